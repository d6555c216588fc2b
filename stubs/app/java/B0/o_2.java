// Stand-in for a piece of WorkManager (WorkSpec) merged into UpdateCallable; compile only.
package B0;

import androidx.work.WorkInfo;

public class o_2 {
    /** The work id. */
    public String a;
    /** The work state. */
    public WorkInfo.State b;
    public int generation;
}
