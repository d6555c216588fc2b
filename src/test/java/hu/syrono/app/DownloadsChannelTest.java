/*
 * Calls MainActivity's channel 1 through Dart. Saving bytes must yield a MediaStore downloads
 * content URI whose data reads back unchanged, and opening that URI must start an ACTION_VIEW
 * activity for it. A file URI is refused with invalid_download, and a save without bytes fails
 * with missing_bytes.
 */
package hu.syrono.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadsChannelTest {
    @Test
    public void savesBytesToDownloadsAndOpensOnlyMediaStoreUris() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart saved = Dart.call(activity, 1, "saveBytesToDownloads", "fileName", "report.pdf",
            "mimeType", "application/pdf", "bytes", "%PDF-1.7".getBytes());
        String uri = (String) saved.value;
        // Passing the reply's message makes a failed save show its error text.
        assertTrue(saved.message, uri.startsWith("content://media/external/downloads/"));
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
            assertArrayEquals("%PDF-1.7".getBytes(), in.readAllBytes());
        }

        // A null code means the call answered with success.
        assertEquals(null, Dart.call(activity, 1, "openDownloadedFile", "uri", uri, "mimeType", "application/pdf").code);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(uri, viewer.getData().toString());

        assertEquals("invalid_download", Dart.call(activity, 1, "openDownloadedFile", "uri", "file:///sdcard/x.pdf").code);
        assertEquals("missing_bytes", Dart.call(activity, 1, "saveBytesToDownloads", "fileName", "x").code);
    }
}
