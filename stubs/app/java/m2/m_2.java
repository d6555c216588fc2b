// Stand-in for a piece of webview_flutter_android (the WebViewClient pigeon API) merged into CallbackRunnable; compile only.
package m2;

public class m_2 {
    /** The registrar that gives the codec, messenger and instance manager. */
    public L1.A_2 a;
}
