// Stand-in for a piece of Firebase components (Component, whose constructor the served class keeps
// private) merged into CalendarWidgetUtils; compile only.
package firebase.components;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import java.util.Set;

public final class Component {
    /**
     * Keeps no arguments, unlike Firebase.
     */
    public Component(String name, Set<Qualified<?>> providedInterfaces, Set<Dependency> dependencies, int instantiation, int type,
                     Object factory, Set<Class<?>> publishedEvents) {
    }
}
