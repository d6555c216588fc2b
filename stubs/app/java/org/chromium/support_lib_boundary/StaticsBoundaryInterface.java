// Stand-in for a piece of the WebView support-library boundary (the statics interface) used by webview.compat; compile only.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
    boolean isMultiProcessEnabled();
}
