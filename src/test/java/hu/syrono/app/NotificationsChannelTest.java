/*
 * Checks MainActivity's notification channel, reached as channel 3 through Dart.send and
 * Dart.call, in one ordered scenario. The activity is launched by a tap intent carrying
 * notification extras, so one activity answers the permission prompt, the push token query, the
 * pending-notification query and an email dismissal. The steps depend on each other: the
 * permission is granted midway, and Firebase is initialized only after the unconfigured case is
 * checked.
 */
package hu.syrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationsChannelTest {
    @Test
    public void asksPermissionHandsTokenAndLaunchExtrasOverAndDismissesEmail() {
        // The first three extras are notification fields; "unrelated" is an extra the channel must
        // leave out of the pending map.
        Intent tap = new Intent().putExtra("notification_type", "email").putExtra("account_id", "3")
            .putExtra("email_uid", "42").putExtra("unrelated", "x");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

        // Dart.send does not wait for an answer, so the permission request stays open until the
        // result callback below completes it.
        Dart asked = Dart.send(activity, 3, "requestPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertFalse(asked.answered);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Result code 0 is PERMISSION_GRANTED, so the held request answers true; once granted, a
        // second request answers true at once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        assertEquals(true, asked.await().value);
        assertEquals(true, Dart.call(activity, 3, "requestPermission").value);

        // Without an initialized FirebaseApp the token call fails with fcm_not_configured instead
        // of returning a value.
        assertEquals("fcm_not_configured", Dart.call(activity, 3, "notificationToken").code);
        FirebaseApp.initializeApp(activity, new FirebaseOptions.Builder().setApplicationId("1:42:android:1").setGcmSenderId("42").build());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), Dart.call(activity, 3, "notificationToken").value);

        // The launch extras are handed over once: the known keys come back, and a second query
        // gets an empty map.
        Map<?, ?> pending = (Map<?, ?>) Dart.call(activity, 3, "pendingNotification").value;
        assertEquals("email", pending.get("notification_type"));
        assertEquals("42", pending.get("email_uid"));
        assertFalse(pending.containsKey("unrelated"));
        assertTrue(((Map<?, ?>) Dart.call(activity, 3, "pendingNotification").value).isEmpty());

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The id is the hash of "email|3|INBOX|42", the key email pushes are posted under, so
        // dismissing account 3, uid 42 must cancel it.
        manager.notify("email|3|INBOX|42".hashCode(), new Notification());
        Dart.call(activity, 3, "dismissEmail", "accountId", 3, "uid", 42);
        assertEquals(0, shadowOf(manager).size());
    }
}
