// Stand-in for a piece of webview_flutter_android (the SslCertificateDName pigeon API) merged into CalendarWidgetUtils; compile only.
package m2;

public class i_2 {
    /** The registrar that gives the codec. */
    public L1.A_2 a;
}
