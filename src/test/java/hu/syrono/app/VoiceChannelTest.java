/*
 * Walks channel 4 of MainActivity, backed by the activity's VoiceBridge, through one recording and
 * one playback. Starting waits on the RECORD_AUDIO prompt. The test then writes the recording file
 * itself and plays those bytes back, checking the bridge's recorder and playback fields and the
 * error codes for repeated or empty calls.
 */
package hu.syrono.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import app.widget.VoiceBridge;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceChannelTest {
    @Test
    public void recordsAfterTheMicrophonePromptAndPlaysBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VoiceBridge voice = activity.getVoiceBridge();

        // The start answer is held while the microphone prompt, request code 4210, is open.
        Dart started = Dart.send(activity, 4, "start");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4210, request.requestCode);
        // A second start while the prompt is open is refused as busy.
        assertEquals("busy", Dart.call(activity, 4, "start").code);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(4210, request.requestedPermissions, new int[] {0});
        assertNull(started.await().code);
        assertNotNull(voice.recorder);

        // Robolectric's recorder writes no audio: these bytes stand in for what the microphone recorded.
        byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(voice.recordingFile().toPath(), audio);
        // Stop answers with the recording file's bytes and deletes the file, so stopping again
        // fails with voice_error.
        assertArrayEquals(audio, (byte[]) Dart.call(activity, 4, "stop").value);
        assertFalse(voice.recordingFile().exists());
        assertEquals("voice_error", Dart.call(activity, 4, "stop").code);

        // MediaInfo(1000, 0) gives the playback file a 1000 ms duration and no preparation delay,
        // so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.playbackFile().getAbsolutePath()),
            new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertNull(Dart.call(activity, 4, "play", "bytes", audio).code);
        assertNotNull(voice.playback);
        Dart.call(activity, 4, "stopPlayback");
        assertNull(voice.playback);
        // Empty bytes cannot be played.
        assertEquals("voice_error", Dart.call(activity, 4, "play", "bytes", new byte[0]).code);
        // Cancel with nothing recording or playing still answers without an error.
        assertNull(Dart.call(activity, 4, "cancel").code);
    }
}
