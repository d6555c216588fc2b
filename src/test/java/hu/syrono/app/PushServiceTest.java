/*
 * Feeds FCM messages straight into SyronoFirebaseMessagingService.onMessageReceived and inspects
 * what the shadow NotificationManager holds. It checks that nothing is posted before
 * POST_NOTIFICATIONS is granted, that a repeated message replaces its own notification, and the
 * channel, texts, category, group and tap intent chosen for a messenger push and an email push.
 */
package hu.syrono.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Test
    public void postsOnTheTypesChannelReplacesRepeatsAndTapsOpenMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        SyronoFirebaseMessagingService service = Robolectric.setupService(SyronoFirebaseMessagingService.class);
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        RemoteMessage chat = new RemoteMessage(Map.of("type", "messenger", "id", "9", "target", "chat"),
            new RemoteMessage.Notification("Anna", "Szia!"));
        // The permission is not granted yet, so the message is dropped rather than posted.
        service.onMessageReceived(chat);
        assertEquals(0, manager.size());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(chat);
        service.onMessageReceived(chat);
        service.onMessageReceived(new RemoteMessage(Map.of("type", "email", "email_uid", "42", "account_id", "3",
            "body", "Uj level"), null));
        // The chat posted twice keeps one id, so three messages leave two notifications.
        assertEquals(2, manager.size());

        // Messenger notification ids are the hash of the type and id joined by "|", here
        // "messenger|9".
        Notification posted = manager.getNotification("messenger|9".hashCode());
        assertEquals("syrono_messages_v2", posted.getChannelId());
        assertEquals("Anna", posted.extras.getString(Notification.EXTRA_TITLE));
        // "msg" is the value of Notification.CATEGORY_MESSAGE.
        assertEquals("msg", posted.category);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("chat", tap.getStringExtra("notification_target"));

        Notification email = manager.getNotification("email|3|INBOX|42".hashCode());
        assertEquals("syrono_email_v2", email.getChannelId());
        // The email push has no notification payload, so the title is the fixed "Uj email" and the
        // text comes from the body data field.
        assertEquals("Uj email", email.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Uj level", email.extras.getString(Notification.EXTRA_TEXT));
        // Emails are grouped per account: "syrono_email|" followed by account_id.
        assertEquals("syrono_email|3", email.getGroup());
        assertEquals("42", shadowOf(email.contentIntent).getSavedIntent().getStringExtra("email_uid"));
        assertEquals(R.drawable.ic_notification, email.getSmallIcon().getResId());
    }
}
