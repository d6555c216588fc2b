// Stand-in for a piece of WorkManager (WorkGenerationalId: a work id and its generation) merged into UpdateCallable and CallbackRunnable; compile only.
package B0;

public final class j_2 {
    public final String a;
    public final int b;

    public j_2(String a, int b) {
        this.a = a;
        this.b = b;
    }
}
