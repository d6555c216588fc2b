// Stand-in for a piece of AndroidX webkit (the provider adapter over the WebView's provider factory) merged into webview.compat; compile only.
package adapters;

import boundary.Closeables;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import webview.compat.WebViewProviderFactory;

public final class ProviderFactoryAdapter implements WebViewProviderFactory {
    public final WebViewProviderFactoryBoundaryInterface factory;

    public ProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface factory) {
        this.factory = factory;
    }

    @Override
    public InvocationHandler getWebkitToCompatConverter() {
        return factory.getWebkitToCompatConverter();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) Closeables.createProxy(StaticsBoundaryInterface.class, factory.getStatics());
    }

    @Override
    public String[] getSupportedFeatures() {
        return factory.getSupportedFeatures();
    }
}
