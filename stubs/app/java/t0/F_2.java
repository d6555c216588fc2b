// Stand-in for a piece of WorkManager (WorkerWrapper) merged into UpdateCallable; compile only.
package t0;

public class F_2 {
    /** The WorkSpec the worker runs. */
    public B0.o_2 a_3;
}
