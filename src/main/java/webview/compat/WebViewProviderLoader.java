/*
 * Builds the single WebView provider factory during class initialization. When the boundary class
 * is missing, a ClassNotFoundException yields the unavailable fallback. Other reflection errors
 * are rethrown and fail class loading. Otherwise a proxy for the boundary interface is wrapped in
 * an adapter.
 */
package webview.compat;

import adapters.ProviderFactoryAdapter;

import boundary.Closeables;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public abstract class WebViewProviderLoader {
    public static final WebViewProviderFactory provider;

    static {
        WebViewProviderFactory loaded;
        InvocationHandler handler;
        try {
            handler = Closeables.createHandler();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException unused) {
            handler = null;
        }
        if (handler == null) {
            loaded = new UnavailableProvider();
        } else {
            loaded = new ProviderFactoryAdapter((WebViewProviderFactoryBoundaryInterface) Closeables.createProxy(WebViewProviderFactoryBoundaryInterface.class, handler));
        }
        provider = loaded;
    }
}
