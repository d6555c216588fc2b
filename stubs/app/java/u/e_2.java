// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (a provider-backed family) merged into CalendarWidgetUtils; compile only.
package u;

import L1.A_2;

public final class e_2 implements b_2 {
    public final A_2 request;
    public final int fetchStrategy;
    public final int fetchTimeout;
    public final String systemFontFamilyName;

    public e_2(A_2 request, int fetchStrategy, int fetchTimeout, String systemFontFamilyName) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.fetchTimeout = fetchTimeout;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
