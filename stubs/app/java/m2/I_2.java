// Stand-in for a piece of webview_flutter_android (a pigeon reply/extractor callback) merged into CalendarWidgetUtils and CallbackRunnable; compile only.
package m2;

public final class I_2 implements io.flutter.plugin.common.BasicMessageChannel.Reply<Object> {
    public I_2(int kind, Object callback) {
    }
}
