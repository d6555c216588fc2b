// Stand-in for a piece of webview_flutter_android (a callback result holder) merged into TokenCallbackAdapter; compile only.
package m2;

public final class K_2 {
    public K_2(Object a) {
    }
}
