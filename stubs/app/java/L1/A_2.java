// Stand-in for a piece of AndroidX core (FontRequest) merged, under one name, with the
// webview_flutter_android pigeon registrar (messenger g, instance manager h, codec h()) used by
// CalendarWidgetUtils and CallbackRunnable; compile only.
package L1;

import java.util.List;

public final class A_2 {
    public Object g;
    public Object h;

    public A_2(String authority, String providerPackage, String query, List<List<byte[]>> certificates) {
    }

    public d2.k_2 h() {
        return new k2.b_2(2);
    }
}
