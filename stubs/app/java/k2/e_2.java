// Stand-in for a piece of webview_flutter_android (its pigeon error helper) merged into CallbackRunnable; compile only.
package k2;

public final class e_2 {
    private e_2() {
    }

    public static IllegalStateException e(String code, String message, String details) {
        return new IllegalStateException(code + ": " + message);
    }
}
