/*
 * Answers Flutter method-channel calls for one MainActivity, and the constructor's kind number
 * picks which group of methods an instance serves: 0 handles app version and APK update checks, 1
 * opens and saves downloads, 2 handles the stored session, the string cache and widget background
 * work, 3 handles notifications and push tokens, and any other value handles voice recording and
 * playback. Each branch reads its arguments from the MethodCall and replies through the Result. It
 * replies either at once or by handing the Result to a background thread, a task listener or a
 * field on the activity. State shared across calls lives on the activity: the pending permission
 * result, the pending notification, and the voice bridge's recorder, player and files.
 */
package app.widget

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import hu.syrono.app.SyronoCalendarWidgetWorker
import hu.syrono.app.SyronoMailWidgetWorker
import hu.syrono.app.SyronoWorkspaceWidgetProvider
import hu.syrono.app.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import scheduling.CalendarWidgetSync
import kotlin.concurrent.thread
import app.util.CalendarWidgetUtils

/**
 * One instance is registered per channel, and kind stays fixed for its lifetime, so the same
 * method name can mean different things on different instances; unknown names in each group reply
 * notImplemented.
 */
class NativeBridgeHandler(
    val activity: MainActivity,
    val kind: Int
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Dispatch goes first on kind and then on the method name; any kind other than 0 to 3
        // falls through to the voice branch.
        when (kind) {
            0 -> when (call.method) {
                    "versionCode" -> {
                        // Flags 0 ask for no extra package details, because only the version
                        // fields are read.
                        val info = activity.packageManager.getPackageInfo(
                            activity.packageName,
                            0
                        )
                        // The API check picks the field that exists on the running OS; on Android
                        // 9 and later, longVersionCode also carries the major version code in its
                        // upper 32 bits.
                        result.success(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                info.longVersionCode
                            } else {
                                // Before Android 9 only the int version code exists, so it is
                                // widened to Long and Dart always receives the same numeric type.
                                @Suppress("DEPRECATION")
                                info.versionCode.toLong()
                            }
                        )
                    }
                    "versionName" -> {
                        val info = activity.packageManager.getPackageInfo(
                            activity.packageName,
                            0
                        )
                        // versionName may be null in the manifest, and orEmpty turns that into an
                        // empty string instead of sending null.
                        result.success(info.versionName.orEmpty())
                    }
                    "installApk" -> {
                        val path = call.argument<String>("path")
                        // The expected metadata is parsed before the path is checked, but it is
                        // used only once the path is known to be non-blank.
                        val expected = activity.parseUpdateRequest(call)
                        if (path.isNullOrBlank()) {
                            result.error("missing_path", "APK path is missing.", null)
                        } else {
                            if (expected == null) {
                                result.error(
                                    "invalid_expected_metadata",
                                    "Expected APK metadata is missing or invalid.",
                                    null
                                )
                            } else {
                                // Preflight and install run off the calling thread, and the reply
                                // is left to UpdateCallable, which receives the Result; this
                                // branch returns without answering.
                                thread(name = "syrono-apk-install-preflight") {
                                    // The trailing 1 is the only argument that differs from the
                                    // inspectApk call, which passes 0 to the same class.
                                    UpdateCallable(activity, path, expected, result, 1).invoke()
                                }
                            }
                        }
                    }
                    "canRequestPackageInstalls" -> result.success(
                        activity.canInstallPackages()
                    )
                    "inspectApk" -> {
                        val path = call.argument<String>("path")
                        val expected = activity.parseUpdateRequest(call)
                        if (path.isNullOrBlank()) {
                            result.error("missing_path", "APK path is missing.", null)
                        } else {
                            if (expected == null) {
                                result.error(
                                    "invalid_expected_metadata",
                                    "Expected APK metadata is missing or invalid.",
                                    null
                                )
                            } else {
                                // The same validation as installApk comes first: a missing path is
                                // reported before missing metadata, so a call lacking both gets
                                // missing_path.
                                thread(name = "syrono-apk-inspect") {
                                    UpdateCallable(activity, path, expected, result, 0).invoke()
                                }
                            }
                        }
                    }
                    "updateCacheDirectory" -> {
                        try {
                            // The directory sits under the app's private cache, so the OS may
                            // clear it and it is recreated on demand.
                            val directory = File(activity.cacheDir, "updates")
                            // isDirectory is tested first, so mkdirs runs only when the folder is
                            // absent. A false return from mkdirs, for example because a plain file
                            // already holds that name, is turned into an exception that the catch
                            // below reports.
                            if (!directory.isDirectory && !directory.mkdirs()) {
                                throw IllegalStateException(
                                    "Nem sikerült létrehozni a védett frissítési gyorsítótárat."
                                )
                            }
                            // The canonical path resolves any symlinks or relative parts, so the
                            // Dart side gets one stable absolute path.
                            result.success(directory.canonicalPath)
                        } catch (error: Exception) {
                            result.error(
                                "update_cache_unavailable",
                                error.message,
                                null
                            )
                        }
                    }
                    "openInstallPermissionSettings" -> result.success(
                        if (activity.canInstallPackages()) {
                            // When installing is already allowed, no settings screen opens and the
                            // map says so with opened false and granted true.
                            mapOf(
                                "opened" to false,
                                "granted" to true,
                                "status" to "granted",
                                "message" to "A telepítési engedély rendelkezésre áll."
                            )
                        } else {
                            try {
                                // The package URI scopes the settings screen to this app's entry
                                // in the unknown-sources list.
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:${activity.packageName}")
                                )
                                activity.startActivity(intent)
                                // granted stays false here because startActivity only opens the
                                // screen; the user's choice is not known until the app is asked
                                // again through canRequestPackageInstalls.
                                mapOf(
                                    "opened" to true,
                                    "granted" to false,
                                    "status" to "permissionRequired",
                                    "message" to "Engedélyezd az SYRONO számára az ismeretlen alkalmazások telepítését, majd térj vissza."
                                )
                            } catch (error: Exception) {
                                // Any failure to start the settings activity still replies with
                                // success, carrying status error in the map, so Dart never sees a
                                // platform exception from this method.
                                mapOf(
                                    "opened" to false,
                                    "granted" to false,
                                    "status" to "error",
                                    "message" to (
                                        error.message
                                            ?: "Nem sikerült megnyitni a telepítési engedély beállítását."
                                        )
                                )
                            }
                        }
                    )

                    else -> result.notImplemented()
                }
            1 -> when (call.method) {
                    "openDownloadedFile" -> {
                        // A missing argument parses as an empty URI whose scheme is null, so it is
                        // rejected by the check below, just as a file or http URI is.
                        val uri = Uri.parse(call.argument<String>("uri") ?: "")
                        // Only content URIs served by the MediaStore authority are opened, so this
                        // method can only hand media-store entries to other apps.
                        if (
                            uri.scheme != "content" ||
                            uri.authority != MediaStore.AUTHORITY
                        ) {
                            result.error(
                                "invalid_download",
                                "Invalid download URI.",
                                null
                            )
                        } else {
                            try {
                                // Without a mimeType argument the generic binary type is used,
                                // leaving the choice of viewer to the system chooser.
                                val intent = Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(
                                        uri,
                                        call.argument<String>("mimeType")
                                            ?: "application/octet-stream"
                                    )
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                // The read-grant flag gives the receiving app temporary read
                                // access to the content URI; when no app can handle the intent,
                                // startActivity throws and the catch replies open_failed.
                                activity.startActivity(intent)
                                result.success(null)
                            } catch (error: Exception) {
                                result.error(
                                    "open_failed",
                                    error.message,
                                    null
                                )
                            }
                        }
                    }
                    "saveBytesToDownloads" -> {
                        // An absent file name becomes an empty string and is passed on unchanged;
                        // only the bytes are validated here.
                        val fileName = call.argument<String>("fileName").orEmpty()
                        val mimeType = call.argument<String>("mimeType")
                            ?: "application/octet-stream"
                        val bytes = call.argument<ByteArray>("bytes")
                        // Null and zero-length payloads are both rejected before any thread is
                        // started.
                        if (bytes == null || bytes.isEmpty()) {
                            result.error("missing_bytes", "File bytes are missing.", null)
                        } else {
                            // The write runs on a new thread, and SaveDownloadTask receives the
                            // Result, so the reply comes from that task and not from this branch.
                            java.lang.Thread(
                                SaveDownloadTask(activity, fileName, mimeType, bytes, result, 0)
                            ).start()
                        }
                    }
                    else -> result.notImplemented()
                }
            2 -> {
                // Both handles open the same private preferences file; cache and session values go
                // through the wrapper, while the purge below works on the raw key names.
                val preferences = EncryptedSharedPreferences(
                    activity.getSharedPreferences("syrono_app_session", Context.MODE_PRIVATE)
                )
                // Same preferences file as the EncryptedSharedPreferences wrapper above, opened raw so that
                // every stored key can be listed and filtered.
                val legacy = activity.getSharedPreferences(
                    "syrono_app_session",
                    Context.MODE_PRIVATE
                )
                // Remove stored email page and message cache entries.
                val staleKeys = legacy.all.keys.filter {
                    // The purge runs at the start of every call on this channel, not just cache
                    // calls. For example, a saveCache with key email_page_v1:3 is stored as
                    // cache_email_page_v1:3, and the next call on this channel removes it again.
                    it.startsWith("cache_email_page_v1:") ||
                        it.startsWith("cache_email_msg_v2:")
                }

                // The editor is opened only when there are keys to remove, so most calls do not
                // write the file.
                if (staleKeys.isNotEmpty()) {
                    // commit writes synchronously, so the removal is on disk before the method
                    // below runs.
                    legacy.edit().apply {
                        staleKeys.forEach { remove(it) }
                    }.commit()
                }

                when (call.method) {
            "saveSession" -> try {
                // Missing arguments become empty strings instead of failing. The session is
                // written first, and only then is the calendar, mail and workspace widget work
                // scheduled.
                SessionCipher.saveSession(
                    activity,
                    call.argument<String>("token").orEmpty(),
                    call.argument<String>("user").orEmpty(),
                    call.argument<String>("links").orEmpty()
                )
                // Each widget has both a periodic job and an immediate refresh queued, so the
                // widgets show data for the new session without waiting for the first period.
                CalendarWidgetSync.schedulePeriodic(activity)
                CalendarWidgetSync.enqueue(activity)
                SyronoMailWidgetWorker.schedulePeriodic(activity)
                SyronoMailWidgetWorker.enqueue(activity)
                WidgetUpdater.refreshAllWidgets(activity)
                CalendarWidgetUtils.enqueuePeriodicWork(activity)
                CalendarWidgetUtils.enqueueRefreshWork(activity)
                // Success is reported only after every scheduling call returns; if any of them
                // throws, the reply is secure_session_write_failed even though the session may
                // already be saved.
                result.success(null)
            } catch (error: Exception) {
                result.error(
                    "secure_session_write_failed",
                    error.message ?: "Encrypted session write failed.",
                    null
                )
            }

            "loadSession" -> result.success(SessionCipher.loadSession(activity))

            "saveCache" -> {
                val key = call.argument<String>("key").orEmpty()
                val value = call.argument<String>("value").orEmpty()
                if (key.isBlank()) {
                    result.error("missing_key", "Cache key is missing.", null)
                } else {
                    // Keys are prefixed with cache_ so they stay apart from other entries in the
                    // shared file; a key of profile is stored as cache_profile.
                    preferences.edit { putString("cache_$key", value) }
                    result.success(null)
                }
            }

            "loadCache" -> {
                val key = call.argument<String>("key").orEmpty()
                // A blank key, a missing entry and a stored null all come back as an empty string,
                // so Dart cannot tell an absent value from an empty one.
                result.success(
                    if (key.isBlank()) {
                        ""
                    } else {
                        preferences.getString("cache_$key", "").orEmpty()
                    }
                )
            }

            "removeCache" -> {
                val key = call.argument<String>("key").orEmpty()
                // A blank key is ignored but still answered with success, so removing is
                // idempotent.
                if (key.isNotBlank()) {
                    preferences.edit { remove("cache_$key") }
                }
                result.success(null)
            }

            "clearSession" -> {
                // Logout clears the stored session first and then cancels the workspace widget
                // work by its unique names. It wipes the cached widget data and redraws the
                // widgets so they stop showing the old account.
                SessionCipher.clearSession(activity)
                WorkManager.getInstance(activity)
                    .cancelUniqueWork("syrono_workspace_widgets_periodic")
                WorkManager.getInstance(activity)
                    .cancelUniqueWork("syrono_workspace_widgets_refresh")
                WidgetUpdater.WORKSPACE.clearCache(activity)
                WidgetUpdater.refreshAllWidgets(activity)
                // The clear goes through the wrapper, and then the separate calendar and mail
                // widget preference files are emptied and their workers cancelled.
                preferences.edit { clear() }
                activity.getSharedPreferences(
                    "syrono_calendar_widget",
                    Context.MODE_PRIVATE
                ).edit { clear() }
                CalendarWidgetSync.cancel(activity)
                activity.getSharedPreferences(
                    "syrono_mail_widget",
                    Context.MODE_PRIVATE
                ).edit { clear() }
                SyronoMailWidgetWorker.cancel(activity)
                result.success(null)
            }


            "refreshMailWidget" -> {
                // This branch only enqueues a refresh and does not schedule the periodic mail job,
                // which saveSession sets up.
                SyronoMailWidgetWorker.enqueue(activity)
                result.success(null)
            }

            "refreshCalendarWidget" -> {
                // The worker runs only once the device has a connected network, so an offline
                // request waits in WorkManager instead of failing.
                val request = OneTimeWorkRequest.Builder(SyronoCalendarWidgetWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .build()
                // REPLACE cancels any queued or running request with this unique name, so repeated
                // taps leave at most one refresh pending.
                WorkManager.getInstance(activity).enqueueUniqueWork(
                    "syrono_calendar_widget_refresh",
                    ExistingWorkPolicy.REPLACE,
                    request
                )
                result.success(null)
            }

            "refreshWorkspaceWidgets" -> {
                CalendarWidgetUtils.enqueueRefreshWork(activity)
                result.success(null)
            }

                    else -> result.notImplemented()
                }
            }
            3 -> when (call.method) {
                    "requestPermission" -> {
                        // The notification channel is ensured on every request, even when
                        // permission is already held, so notifications can be posted on Android 8
                        // and later.
                        activity.ensureNotificationChannel()
                        // Below Android 13 posting notifications needs no runtime permission, so
                        // the answer is true at once.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            result.success(true)
                        } else if (
                            ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            result.success(true)
                        } else {
                            // A request that is still waiting is answered false before being
                            // replaced, so an earlier Dart caller is not left hanging.
                            activity.pendingPermissionResult?.success(false)
                            // This branch does not reply itself; the stored Result is left for
                            // whatever code handles the permission outcome under the activity's
                            // request code.
                            activity.pendingPermissionResult = result
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                                activity.permissionRequestCode
                            )
                        }
                    }
                    "notificationToken" -> {
                        try {
                            // An empty list of Firebase apps means no configuration file was
                            // loaded, so the token call is skipped.
                            val configured = FirebaseApp.getApps(activity).isNotEmpty()
                            if (!configured) {
                                result.error(
                                    "fcm_not_configured",
                                    "Firebase config is missing. Add android/app/google-services.json.",
                                    null
                                )
                            } else {
                                // The token arrives asynchronously from a Task, and exactly one of
                                // the two listeners replies.
                                FirebaseMessaging.getInstance()
                                    .token
                                    .addOnSuccessListener { token ->
                                        result.success(token)
                                    }
                                    .addOnFailureListener { failure ->
                                        result.error(
                                            "fcm_token_failed",
                                            failure.message,
                                            null
                                        )
                                    }
                            }
                        } catch (exception: Exception) {
                            // Any exception thrown while checking configuration or starting the
                            // token request is reported as not configured.
                            result.error(
                                "fcm_not_configured",
                                exception.message
                                    ?: "Firebase is not configured.",
                                null
                            )
                        }
                    }
                    "dismissEmail" -> {
                        // Missing arguments default to 0, 0 and INBOX. For example, accountId 3
                        // with uid 42 and no folder builds email|3|INBOX|42.
                        val accountId = call.argument<Int>("accountId") ?: 0
                        val uid = call.argument<Int>("uid") ?: 0
                        val folder = call.argument<String>("folder") ?: "INBOX"
                        // The notification id is the String hashCode of this identity, so only a
                        // notification posted under the same id is cancelled; cancelling an id
                        // that is not shown does nothing.
                        val identity = "email|$accountId|$folder|$uid"
                        (activity.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager).cancel(identity.hashCode())
                        result.success(null)
                    }
                    "pendingNotification" -> {
                        // The pending notification is read and cleared together, so it is
                        // delivered to Dart at most once; when none is waiting, an empty map is
                        // sent instead of null.
                        val pending = activity.pendingNotification
                        activity.pendingNotification = null
                        result.success(pending ?: emptyMap<String, Any?>())
                    }
                    else -> result.notImplemented()
                }
            else -> {
                val voiceBridge = activity.voiceBridge
                val bridgeActivity = voiceBridge.activity
                // Every voice method runs inside this try. Any exception, including those raised
                // by error, check and require, cancels the voice bridge's state and replies
                // voice_error with the message.
                try {
                    when (call.method) {
                        "start" -> {
                            // Only one recording can be active, and a permission prompt still
                            // waiting also counts as busy.
                            if (voiceBridge.recorder != null || voiceBridge.pendingResult != null) {
                                result.error(
                                    "busy",
                                    "Már folyamatban van hangfelvétel.",
                                    null
                                )
                            } else {
                                val microphone = ContextCompat.checkSelfPermission(
                                    bridgeActivity,
                                    Manifest.permission.RECORD_AUDIO
                                ) == PackageManager.PERMISSION_GRANTED
                                if (microphone) {
                                    voiceBridge.startRecording(result)
                                } else {
                                    // Without the microphone permission, the Result is parked on
                                    // the voice bridge and 4210 is used as the request code;
                                    // recording is expected to start when that request is
                                    // answered.
                                    voiceBridge.pendingResult = result
                                    ActivityCompat.requestPermissions(
                                        bridgeActivity,
                                        arrayOf(Manifest.permission.RECORD_AUDIO),
                                        4210
                                    )
                                }
                            }
                        }
                        "stop" -> {
                            // With no recorder present, error throws IllegalStateException, which
                            // the outer catch turns into voice_error.
                            val activeRecorder = voiceBridge.recorder
                                ?: error("Nincs aktív hangfelvétel.")
                            // The field is cleared before stop is called, so a throwing stop still
                            // leaves no stale recorder, and finally always releases it.
                            voiceBridge.recorder = null
                            try {
                                activeRecorder.stop()
                            } finally {
                                activeRecorder.release()
                            }
                            // The file is read into memory and then deleted before the size check,
                            // so a rejected recording leaves no file behind.
                            val bytes = voiceBridge.recordingFile().readBytes()
                            voiceBridge.recordingFile().delete()
                            // An accepted recording is 1 to 8,388,608 bytes, which is 8 MiB.
                            check(bytes.isNotEmpty() && bytes.size <= 8 * 1024 * 1024) {
                                "A hangfelvétel üres vagy túl nagy."
                            }
                            result.success(bytes)
                        }
                        "cancel" -> {
                            voiceBridge.cancel()
                            result.success(null)
                        }
                        "play" -> {
                            val bytes = call.argument<ByteArray>("bytes")
                                ?: throw IllegalArgumentException("Hiányzó hangfájl.")
                            // Playback accepts up to 12 MiB, which is 12,582,912 bytes; an empty
                            // array fails require with IllegalArgumentException.
                            require(bytes.isNotEmpty() && bytes.size <= 12 * 1024 * 1024) {
                                "Érvénytelen hangfájl."
                            }
                            // Any earlier player is released before the file is overwritten, so
                            // only one playback exists at a time.
                            voiceBridge.playback?.release()
                            voiceBridge.playback = null
                            voiceBridge.playbackFile().writeBytes(bytes)
                            val mediaPlayer = MediaPlayer()
                            voiceBridge.playback = mediaPlayer
                            // The player reads from the file written just above and not from the
                            // byte array.
                            mediaPlayer.setDataSource(voiceBridge.playbackFile().absolutePath)
                            mediaPlayer.setOnCompletionListener { voiceBridge.cancel() }
                            // Returning false makes MediaPlayer also call the completion listener
                            // after an error, so cancel runs on both paths.
                            mediaPlayer.setOnErrorListener { _, _, _ -> voiceBridge.cancel(); false }
                            // prepare is synchronous and blocks the calling thread until the file
                            // is ready, so the reply comes only after playback has started.
                            mediaPlayer.prepare()
                            mediaPlayer.start()
                            result.success(null)
                        }
                        "stopPlayback" -> {
                            // Stopping releases the player and deletes the playback file; calling
                            // it with nothing playing still succeeds.
                            voiceBridge.playback?.release()
                            voiceBridge.playback = null
                            voiceBridge.playbackFile().delete()
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (failure: Exception) {
                    voiceBridge.cancel()
                    result.error("voice_error", failure.message, null)
                }
            }
        }
    }
}
