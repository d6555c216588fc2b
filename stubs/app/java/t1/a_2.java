// Stand-in for a piece of Firebase components (Component) merged into CalendarWidgetUtils; compile only.
package t1;

import java.util.Set;

public final class a_2 {
    public final String name;
    public final Set<o_2> providedInterfaces;
    public final Set<g_2> dependencies;
    public final int instantiation;
    public final int type;
    public final Object factory;
    public final Set<Class<?>> publishedEvents;

    public a_2(String name, Set<o_2> providedInterfaces, Set<g_2> dependencies, int instantiation, int type,
               Object factory, Set<Class<?>> publishedEvents) {
        this.name = name;
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.instantiation = instantiation;
        this.type = type;
        this.factory = factory;
        this.publishedEvents = publishedEvents;
    }
}
