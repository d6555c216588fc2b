/*
 * Turns each incoming Firebase message into a local notification. The title and body come from the
 * notification payload, then from data fields, then from defaults chosen by the data "type". The
 * type also maps to one of four categories, which sets the channel (created on Android O and later
 * if missing), the group, the category tag and the importance. A key built from the data is hashed
 * into both the notification id and the PendingIntent request code, so a repeated message replaces
 * its earlier notification. Tapping opens MainActivity with routing fields as extras, and nothing
 * is posted on Android 13+ without POST_NOTIFICATIONS.
 */
package hu.syrono.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.TreeMap

class SyronoFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data

        // For example, a data-only message with type "email" and no title falls through to the
        // email default.
        val title = message.notification?.title
            ?: data["title"]
            ?: when (data["type"]) {
                "messenger" -> "Uj uzenet"
                "friend_request" -> "Uj jeloles"
                "calendar" -> "Naptar ertesites"
                "email" -> "Uj email"
                "editor" -> "ORBITA ertesites"
                else -> "ORBITA"
            }

        val body = message.notification?.body
            ?: data["body"]
            ?: data["message"]
            ?: "Uj ertesites erkezett."

        val type = data["type"]
        // "calendar_reminder" joins the calendar category here but has no title default above, so
        // it gets the generic title.
        val categoryId = when (type) {
            "messenger", "friend_request" -> "messages"
            "calendar", "calendar_reminder" -> "calendar"
            "email" -> "email"
            else -> "general"
        }
        val channelId = "syrono_${categoryId}_v2"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // A channel is created only when the lookup returns null, so an existing channel keeps
            // its name and importance.
            if (mgr.getNotificationChannel(channelId) == null) {
                val nam = when (categoryId) {
                    "messages" -> "Üzenetek és jelölések"
                    "calendar" -> "Naptár"
                    "email" -> "Levelezés"
                    else -> "ORBITA hírek és egyéb értesítések"
                }
                val imp = if (categoryId == "messages" || categoryId == "calendar") NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT
                val ch = NotificationChannel(channelId, nam, imp)
                ch.setDescription(nam)
                mgr.createNotificationChannel(ch)
            }
        }

        // Email messages with a uid are keyed by account, folder and uid; for example, account 7,
        // uid 42 and no folder give "email|7|INBOX|42", and a missing account_id prints as "null".
        // Otherwise the key is type plus "id", then the FCM message id, and last a TreeMap copy of
        // data, so equal maps produce equal text regardless of their iteration order.
        val notificationKey = when {
            categoryId == "email" &&
                !(data["email_uid"] ?: data["uid"]).isNullOrBlank() -> {
                val uid = data["email_uid"] ?: data["uid"]
                val folder = data["email_folder"] ?: data["folder"] ?: "INBOX"
                "email|${data["account_id"]}|$folder|$uid"
            }
            !data["id"].isNullOrBlank() ->
                "${data["type"]}|${data["id"]}"
            !data["google.message_id"].isNullOrBlank() ->
                data["google.message_id"] as String
            else -> "$categoryId|$title|$body|${TreeMap(data)}"
        }
        // Distinct keys can share a hash code, and the later notification then replaces the
        // earlier one.
        val notificationId = notificationKey.hashCode()
        // This check runs after channel creation, so channels exist even when posting is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return

        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity on top receives the intent
        // instead of a new instance being started; absent fields are sent as empty strings, never
        // null.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("notification_type", data["type"] ?: "")
            putExtra("notification_target", data["target"] ?: "")
            putExtra("friend_user_id", data["friend_user_id"] ?: "")
            putExtra("account_id", data["account_id"] ?: "")
            putExtra("calendar_action", data["calendar_action"] ?: "")
            putExtra("calendar_date", data["calendar_date"]
                ?: data["date"] ?: "")
            putExtra("email_uid", data["email_uid"]
                ?: data["uid"] ?: "")
            putExtra("email_folder", data["email_folder"]
                ?: data["folder"] ?: "")
            putExtra("email_action", data["email_action"] ?: "")
            putExtra("item_id", data["item_id"] ?: "")
        }
        // The request code keeps one PendingIntent per key, and FLAG_UPDATE_CURRENT replaces its
        // extras when that key repeats.
        val pending = PendingIntent.getActivity(
            this, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val n = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)

        n.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)

        // Category and account form the group, so mail from different accounts is grouped
        // separately; a missing account leaves a trailing "|".
        n.setGroup("syrono_${categoryId}|${data["account_id"] ?: ""}")
        val track = when (categoryId) {
            "messages" -> "msg"
            "email" -> "email"
            "calendar" -> "event"
            else -> "status"
        }
        // These strings equal NotificationCompat's CATEGORY_MESSAGE, CATEGORY_EMAIL,
        // CATEGORY_EVENT and CATEGORY_STATUS values.
        n.setCategory(track)
        // Priority governs only before Android O; from O on, the channel importance set above
        // applies instead.
        n.setPriority(NotificationCompat.PRIORITY_HIGH)

        NotificationManagerCompat.from(this).notify(notificationId, n.build())
    }
}
