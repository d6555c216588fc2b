// Stand-in for a piece of WorkManager (ForegroundInfo) merged into UpdateCallable; compile only.
package s0;

import android.app.Notification;

public class n_2 {
    /** Notification id. */
    public int a;
    /** Foreground service type. */
    public int b;
    public Notification c;
}
