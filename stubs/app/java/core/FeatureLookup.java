// Stand-in for a piece of AndroidX webkit (the WebView feature lookup) merged into webview.compat; compile only.
package core;

import java.util.Arrays;

import webview.compat.WebViewProviderLoader;

public final class FeatureLookup {
    private FeatureLookup() {
    }

    public static boolean isSupported(String feature) {
        return Arrays.asList(WebViewProviderLoader.provider.getSupportedFeatures()).contains(feature);
    }
}
