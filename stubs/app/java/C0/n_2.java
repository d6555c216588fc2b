// Stand-in for a piece of WorkManager (WakeLocks) merged into UpdateCallable; compile only.
package C0;

import android.content.Context;
import android.os.PowerManager;

public final class n_2 {
    private n_2() {
    }

    public static PowerManager.WakeLock a(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WorkManager: " + tag);
    }
}
