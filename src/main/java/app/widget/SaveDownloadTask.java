package app.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import hu.syrono.app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes the Flutter side downloaded into the shared Downloads collection (kind 0, the only
 * kind) and answers the result on the UI thread with the new item's content URI.
 */
public final class SaveDownloadTask implements Runnable {
    public final MainActivity activity;
    public final String fileName;
    public final String mimeType;
    public final byte[] bytes;
    public final MethodChannel.Result result;
    public final int kind;

    public SaveDownloadTask(MainActivity activity, String fileName, String mimeType, byte[] bytes, MethodChannel.Result result, int kind) {
        this.activity = activity;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.bytes = bytes;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = null;
        try {
            // MediaStore's Downloads collection exists from API 29.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                throw new IOException("A letöltések mentése Android 10 előtt nem támogatott.");
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("A letöltés nem hozható létre.");
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("A letöltés nem írható.");
                }
                out.write(bytes);
            }
            // Clearing IS_PENDING makes the finished file visible to other apps.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            String saved = uri.toString();
            activity.runOnUiThread(() -> result.success(saved));
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            String message = e.getMessage();
            activity.runOnUiThread(() -> result.error("save_failed", message, null));
        }
    }
}
