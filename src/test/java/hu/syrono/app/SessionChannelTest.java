/*
 * Exercises channel 2 of MainActivity, which keeps the session and named caches in the
 * syrono_app_session preferences. The test reads those preferences directly to show that values
 * are stored with the keystore-gcm-v1: prefix rather than in plain text. It also checks that
 * saving a session enqueues the periodic calendar widget work and that clearing it cancels that
 * work.
 */
package hu.syrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionChannelTest {
    /**
     * State of the first WorkInfo under the unique name, or null when nothing was ever enqueued
     * under it.
     */
    static WorkInfo.State state(MainActivity activity, String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(activity).getWorkInfosForUniqueWork(name).get();
        return infos.isEmpty() ? null : infos.get(0).getState();
    }

    @Test
    public void keepsTheSessionEncryptedCachesUnderPrefixAndWipesAllOnClear() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.AppHost.start(activity);
        SharedPreferences raw = activity.getSharedPreferences("syrono_app_session", 0);

        // A null error code means the save succeeded.
        assertEquals(null, Dart.call(activity, 2, "saveSession", "token", "tok-1", "user", "{\"id\":7}", "links", "[]").code);
        assertTrue(raw.getString("token", "").startsWith("keystore-gcm-v1:"));
        Map<?, ?> session = (Map<?, ?>) Dart.call(activity, 2, "loadSession").value;
        assertEquals("tok-1", session.get("token"));
        assertEquals("{\"id\":7}", session.get("user"));
        assertEquals(WorkInfo.State.ENQUEUED, state(activity, "syrono_calendar_widget_periodic"));

        Dart.call(activity, 2, "saveCache", "key", "events", "value", "[1,2]");
        // Caches live under "cache_" plus the key and are encrypted like the token.
        assertTrue(raw.getString("cache_events", "").startsWith("keystore-gcm-v1:"));
        assertEquals("[1,2]", Dart.call(activity, 2, "loadCache", "key", "events").value);
        // A key made only of whitespace is rejected as missing.
        assertEquals("missing_key", Dart.call(activity, 2, "saveCache", "key", " ", "value", "x").code);

        Dart.call(activity, 2, "clearSession");
        // After clearSession, both the token and the events cache read back as empty strings.
        assertEquals("", ((Map<?, ?>) Dart.call(activity, 2, "loadSession").value).get("token"));
        assertEquals("", Dart.call(activity, 2, "loadCache", "key", "events").value);
        assertEquals(WorkInfo.State.CANCELLED, state(activity, "syrono_calendar_widget_periodic"));
    }
}
