package app.widget

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import hu.syrono.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import java.io.File

/**
 * State of the voice channel: at most one recorder, one player and one start waiting for the
 * microphone permission. Recordings and playback go through two fixed files in the cache.
 */
class VoiceBridge(@JvmField val activity: MainActivity) {
    @JvmField
    var recorder: MediaRecorder? = null

    /** A start call waiting for the microphone permission answer (request code 4210). */
    @JvmField
    var pendingResult: MethodChannel.Result? = null

    @JvmField
    var playback: MediaPlayer? = null

    fun recordingFile(): File = File(activity.cacheDir, "voice_recording.m4a")

    fun playbackFile(): File = File(activity.cacheDir, "voice_playback.m4a")

    fun startRecording(result: MethodChannel.Result) {
        pendingResult = null
        try {
            recordingFile().delete()
            @Suppress("DEPRECATION")
            val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(activity)
            } else {
                MediaRecorder()
            }
            recorder = mediaRecorder
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(recordingFile().absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            result.success(null)
        } catch (failure: Exception) {
            cancel()
            result.error("voice_error", failure.message, null)
        }
    }

    /** Releases recorder and player, drops a waiting start and deletes both files; safe to repeat. */
    fun cancel() {
        val activeRecorder = recorder
        recorder = null
        activeRecorder?.release()
        val activePlayer = playback
        playback = null
        activePlayer?.release()
        pendingResult = null
        recordingFile().delete()
        playbackFile().delete()
    }
}
