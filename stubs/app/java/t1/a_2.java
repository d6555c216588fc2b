// Stand-in for a piece of Firebase components (Component) merged into CalendarWidgetUtils; compile only.
package t1;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import java.util.Set;

public final class a_2 {
    public a_2(String name, Set<Qualified<?>> providedInterfaces, Set<Dependency> dependencies, int instantiation, int type,
               Object factory, Set<Class<?>> publishedEvents) {
    }
}
