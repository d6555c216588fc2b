// Stand-in for a piece of AndroidX webkit (WebViewProviderFactory, the WebView support-library provider) merged into webview.compat; compile only.
package webview.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public interface WebViewProviderFactory {
    InvocationHandler getWebkitToCompatConverter();

    StaticsBoundaryInterface getStatics();

    String[] getSupportedFeatures();
}
