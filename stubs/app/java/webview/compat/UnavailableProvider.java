// Stand-in for a piece of AndroidX webkit (the provider used when the WebView has no support library) merged into webview.compat; compile only.
package webview.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public final class UnavailableProvider implements WebViewProviderFactory {
    @Override
    public InvocationHandler getWebkitToCompatConverter() {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[0];
    }
}
