// Stand-in for a piece of webview_flutter_android (its pigeon message codec) merged into CalendarWidgetUtils; compile only.
package k2;

public final class b_2 implements io.flutter.plugin.common.MessageCodec<Object> {
    public b_2(int kind) {
    }
}
