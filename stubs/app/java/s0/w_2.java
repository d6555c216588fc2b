// Stand-in for a piece of WorkManager (its Logger) merged into UpdateCallable; compile only.
package s0;

import android.util.Log;

public final class w_2 {
    private static final w_2 INSTANCE = new w_2();

    public static w_2 d() {
        return INSTANCE;
    }

    public void e(String tag, String message) {
        Log.i(tag, message);
    }
}
