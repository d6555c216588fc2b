// Stand-in for a piece of webview_flutter_android (a pigeon reply/extractor callback) merged into CalendarWidgetUtils and CallbackRunnable; compile only.
package m2;

public final class I_2 {
    public final int kind;
    public final Object callback;

    public I_2(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }
}
