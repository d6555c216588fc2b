// Stand-in for a piece of webview_flutter_android (an SslCertificateDName pigeon message handler) merged into CalendarWidgetUtils; compile only.
package m2;

public final class C_2 implements io.flutter.plugin.common.BasicMessageChannel.MessageHandler<Object> {
    public C_2(i_2 api, int kind) {
    }
}
