// Stand-in for a piece of Play services Tasks (the executor type listeners run on) merged into CalendarWidgetUtils; compile only.
package o1;

import java.util.concurrent.Executor;

public interface m_2 extends Executor {
}
