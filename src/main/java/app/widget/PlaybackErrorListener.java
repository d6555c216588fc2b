package app.widget;

import android.media.MediaPlayer;

import B0.PlayerHolder;

/**
 * Same cleanup as on completion, for a player that failed.
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerHolder owner;

    public PlaybackErrorListener(PlayerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        D2.i_2.e(this.owner, "this$0");
        mediaPlayer.release();
        if (this.owner.mediaPlayer == mediaPlayer) {
            this.owner.mediaPlayer = null;
        }
        this.owner.tempFile().delete();
        // Returning true marks the error handled, so MediaPlayer does not also invoke the
        // completion listener afterwards.
        return true;
    }
}
