// Stand-in for a piece of Play services basement (Preconditions) merged into CalendarWidgetUtils; compile only.
package Y0;

import android.os.Looper;

public final class o_2 {
    private o_2() {
    }

    public static void d() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
    }

    public static Object f(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
