// Stand-in for a piece of webview_flutter_android (its instance manager) merged into CallbackRunnable; compile only.
package m2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class c_2 {
    public final Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Whether the instance is known to the manager. */
    public boolean d(Object instance) {
        return instances.contains(instance);
    }
}
