/*
 * Holds one shared CompatAdapter, created when the class loads, that wraps the loaded provider's
 * webkit-to-compat converter.
 */
package webview.compat;

import adapters.CompatAdapter;

public abstract class WebViewCompat {
    public static final CompatAdapter converter = new CompatAdapter(6, WebViewProviderLoader.provider.getWebkitToCompatConverter());
}
