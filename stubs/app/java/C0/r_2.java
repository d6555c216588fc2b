// Stand-in for a piece of WorkManager (WorkForegroundUpdater) merged into UpdateCallable; compile only.
package C0;

public class r_2 {
    public t0.e_2 b;
    public WorkSpecs c;

    /** WorkSpec lookup by id. */
    public interface WorkSpecs {
        B0.o_2 h(String id);
    }
}
