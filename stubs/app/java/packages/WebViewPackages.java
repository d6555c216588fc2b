// Stand-in for a piece of AndroidX webkit (the current WebView package lookup before API 26) merged into webview.compat; compile only.
package packages;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

public final class WebViewPackages {
    private WebViewPackages() {
    }

    public static PackageInfo currentPackage()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }
}
