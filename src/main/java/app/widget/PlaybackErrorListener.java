/*
 * Error callback for VoiceBridge playback that cleans up the same way as completion: it releases
 * the player, clears the matching reference and deletes the playback file.
 */
package app.widget;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final VoiceBridge owner;

    public PlaybackErrorListener(VoiceBridge owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        mediaPlayer.release();
        if (this.owner.playback == mediaPlayer) {
            this.owner.playback = null;
        }
        this.owner.playbackFile().delete();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
