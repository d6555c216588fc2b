// Stand-in for a piece of AndroidX core's FontResourcesParserCompat (a provider-backed family) merged into CalendarWidgetUtils; compile only.
package u;

import L1.A_2;

public final class e_2 implements b_2 {
    public e_2(A_2 request, int fetchStrategy, int fetchTimeout, String systemFontFamilyName) {
    }
}
