// Stand-in for a piece of WorkManager (WorkForegroundUpdater) merged into UpdateCallable; compile only.
package C0;

import androidx.work.impl.model.WorkSpecDao;

public class r_2 {
    public t0.e_2 b;
    public WorkSpecDao c;
}
