// Stand-in for a piece of AndroidX webkit (its internal feature list) merged into webview.compat; compile only.
package webview.compat;

public final class FeatureFlags {
    public static final FeatureCheck multiProcess = new FeatureCheck(2, "MULTI_PROCESS", "MULTI_PROCESS");

    private FeatureFlags() {
    }
}
