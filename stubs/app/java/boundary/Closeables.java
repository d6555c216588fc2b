// Stand-in for a piece of AndroidX webkit (the reflection bridge to the WebView's support-library glue) merged into webview.compat; compile only.
package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public final class Closeables {
    private Closeables() {
    }

    /** The WebView's provider factory; this host's WebView carries no support-library glue. */
    public static InvocationHandler createHandler()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Always throws here; AndroidX webkit loads the glue by reflection.
        throw new ClassNotFoundException("No WebView support-library glue on this host");
    }

    public static Object createProxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
