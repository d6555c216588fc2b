// Stand-in for a piece of AndroidX core (FontRequest) merged, under one name, with the
// webview_flutter_android pigeon registrar (messenger g, instance manager h, codec h()) used by
// CalendarWidgetUtils and CallbackRunnable; compile only.
package L1;

import java.util.List;

public final class A_2 {
    public final String authority;
    public final String providerPackage;
    public final String query;
    public final List<List<byte[]>> certificates;
    public Object g;
    public Object h;

    public A_2(String authority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }

    public d2.k_2 h() {
        return new k2.b_2(2);
    }
}
