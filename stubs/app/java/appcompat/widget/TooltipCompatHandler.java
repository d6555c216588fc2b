// Stand-in for a piece of AndroidX appcompat's tooltip support (TooltipCompatHandler, which the
// served package keeps to itself) merged into CalendarWidgetUtils; compile only.
package appcompat.widget;

import android.view.View;

public final class TooltipCompatHandler {
    /** The handler whose tooltip is waiting to be shown. */
    public static TooltipCompatHandler pendingHandler;
    /** The handler whose tooltip is showing. */
    public static TooltipCompatHandler activeHandler;

    public final View anchor;

    public TooltipCompatHandler(View anchor, CharSequence text) {
        this.anchor = anchor;
        // Unlike appcompat, registers no long-click or hover listener.
        anchor.setLongClickable(true);
    }

    public static void setPendingHandler(TooltipCompatHandler handler) {
        pendingHandler = handler;
    }

    /** Hides this handler's tooltip. */
    public void hide() {
        if (activeHandler == this) {
            activeHandler = null;
        }
    }
}
