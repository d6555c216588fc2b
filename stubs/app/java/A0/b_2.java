// Stand-in for a piece of WorkManager (SystemForegroundDispatcher's start intent) merged into UpdateCallable; compile only.
package A0;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.foreground.SystemForegroundService;

public final class b_2 {
    public static final String o = "SystemFgDispatcher";

    private b_2() {
    }

    public static Intent b(Context context, B0.j_2 id, s0.n_2 foregroundInfo) {
        return new Intent(context, SystemForegroundService.class)
                .setAction("ACTION_START_FOREGROUND")
                .putExtra("KEY_WORKSPEC_ID", id.a)
                .putExtra("KEY_GENERATION", id.b)
                .putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a)
                .putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b)
                .putExtra("KEY_NOTIFICATION", foregroundInfo.c);
    }
}
