/*
 * Feature check whose mode picks one of three tests on top of the base check. Mode 0 also needs
 * the current WebView package at version 636700000 or higher. Mode 1 needs the MULTI_PROCESS
 * lookup and then asks the loaded provider whether multi-process is on, throwing if the required
 * flag is unavailable. Any other mode needs the MULTI_PROFILE lookup.
 */
package webview.compat;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import core.FeatureLookup;

import java.lang.reflect.InvocationTargetException;

import packages.WebViewPackages;

public final class WebViewFeatureChecker extends FeatureCheck {
    public final int mode;

    public WebViewFeatureChecker(int mode, String name, String key) {
        super(2, name, key);
        this.mode = mode;
    }

    @Override
    public final boolean isSupported() {
        switch (this.mode) {
            case 0:
                boolean supported = false;
                if (super.isSupported()) {
                    PackageInfo currentWebViewPackage = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        currentWebViewPackage = WebView.getCurrentWebViewPackage();
                    } else {
                        // Before API 26 the package comes from a reflection helper; any of its
                        // reflection errors leaves it null, which makes the check false.
                        try {
                            currentWebViewPackage = WebViewPackages.currentPackage();
                        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException unused) {
                        }
                    }
                    if (currentWebViewPackage != null) {
                        // The long version code is used from API 28, the int field before, and
                        // both are compared against the same threshold.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? currentWebViewPackage.getLongVersionCode() : currentWebViewPackage.versionCode) >= 636700000) {
                            supported = true;
                        }
                    }
                }
                return supported;
            case 1:
                boolean multiProcessEnabled = false;
                if (super.isSupported() && FeatureLookup.isSupported("MULTI_PROCESS")) {
                    if (!FeatureFlags.multiProcess.isAvailable()) {
                        // The base check and lookup passed but the flag is missing, so this throws
                        // instead of returning false.
                        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                    }
                    multiProcessEnabled = WebViewProviderLoader.provider.getStatics().isMultiProcessEnabled();
                }
                return multiProcessEnabled;
            default:
                return FeatureLookup.isSupported("MULTI_PROFILE") ? super.isSupported() : false;
        }
    }
}
