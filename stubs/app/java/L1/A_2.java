// Stand-in for a piece of webview_flutter_android (the pigeon registrar: messenger g, instance
// manager h, codec h()) used by CalendarWidgetUtils and CallbackRunnable; compile only.
package L1;

public final class A_2 {
    public Object g;
    public Object h;

    public io.flutter.plugin.common.MessageCodec<Object> h() {
        return new k2.b_2(2);
    }
}
