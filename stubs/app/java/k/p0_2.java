// Stand-in for a piece of AndroidX appcompat's tooltip support (TooltipCompatHandler) merged into CalendarWidgetUtils; compile only.
package k;

import android.view.View;

public final class p0_2 {
    /** The handler whose tooltip is waiting to be shown. */
    public static p0_2 j;
    /** The handler whose tooltip is showing. */
    public static p0_2 k;

    public final View a;

    public p0_2(View view, CharSequence text) {
        this.a = view;
        view.setLongClickable(true);
    }

    public static void b(p0_2 handler) {
        j = handler;
    }

    /** Hides this handler's tooltip. */
    public void a() {
        if (k == this) {
            k = null;
        }
    }
}
