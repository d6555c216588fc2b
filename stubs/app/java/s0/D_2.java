// Stand-in for a piece of WorkManager (the WorkSpec to WorkGenerationalId helper) merged into UpdateCallable; compile only.
package s0;

import B0.j_2;
import B0.o_2;

public final class D_2 {
    private D_2() {
    }

    public static j_2 u(o_2 workSpec) {
        return new j_2(workSpec.a, workSpec.generation);
    }
}
