// Stand-in for a piece of Play services Tasks (the latch listener a blocking await waits on) merged into CalendarWidgetUtils; compile only.
package c2;

import java.util.concurrent.CountDownLatch;

public final class k_2 implements o1.b_2 {
    public final Object g = new CountDownLatch(1);

    public k_2(int kind) {
    }

    @Override
    public void a(o1.n_2 task) {
        ((CountDownLatch) g).countDown();
    }
}
