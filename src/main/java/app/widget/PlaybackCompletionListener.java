package app.widget;

import android.media.MediaPlayer;

import B0.PlayerHolder;

/**
 * Frees the player once playback ends and removes the temporary audio file it played from.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerHolder owner;

    public PlaybackCompletionListener(PlayerHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        D2.i_2.e(this.owner, "this$0");
        mediaPlayer.release();
        // Only clear the holder's reference if it still points at this player, so a newer player
        // started meanwhile is not dropped.
        if (this.owner.mediaPlayer == mediaPlayer) {
            this.owner.mediaPlayer = null;
        }
        this.owner.tempFile().delete();
    }
}
