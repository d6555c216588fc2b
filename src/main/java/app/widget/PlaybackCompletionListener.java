/*
 * Completion callback for VoiceBridge playback that frees the finished player, clears the owner's
 * playback reference and deletes the file returned by playbackFile.
 */
package app.widget;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VoiceBridge owner;

    public PlaybackCompletionListener(VoiceBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        mediaPlayer.release();
        // The reference is cleared only while it still points at this player, so a newer player
        // started in the meantime is kept.
        if (this.owner.playback == mediaPlayer) {
            this.owner.playback = null;
        }
        this.owner.playbackFile().delete();
    }
}
