// Stand-in for a piece of Firebase components (Component) merged into CalendarWidgetUtils; compile only.
package t1;

import java.util.Set;

public final class a_2 {
    public a_2(String name, Set<o_2> providedInterfaces, Set<g_2> dependencies, int instantiation, int type,
               Object factory, Set<Class<?>> publishedEvents) {
    }
}
