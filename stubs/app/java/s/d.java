// Stand-in for a piece of AndroidX core's ContextCompat (its API 26 startForegroundService) merged into UpdateCallable; compile only.
package s;

import android.content.Context;
import android.content.Intent;

public final class d {
    private d() {
    }

    public static void b(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
