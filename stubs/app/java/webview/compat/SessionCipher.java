// Stand-in for a piece of AndroidX webkit (the WebView support-library provider adapter) merged into webview.compat; compile only.
package webview.compat;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;

public interface SessionCipher {
    InvocationHandler getWebkitToCompatConverter();

    StaticsBoundaryInterface getStatics();

    String[] getSupportedFeatures();
}
