// Stand-in for a piece of AndroidX webkit (a WebView feature and its support check) merged into webview.compat; compile only.
package webview.compat;

import core.FeatureLookup;

public class FeatureCheck {
    public final String key;

    public FeatureCheck(int type, String name, String key) {
        this.key = key;
    }

    /** Whether the installed WebView reports this feature. */
    public boolean isAvailable() {
        return FeatureLookup.isSupported(key);
    }

    public boolean isSupported() {
        return isAvailable();
    }
}
