// Stand-in for a piece of webview_flutter_android (its WebViewClient) merged into CallbackRunnable; compile only.
package m2;

public class W_2 {
    /** The pigeon API the client reports through. */
    public m_2 a;
}
