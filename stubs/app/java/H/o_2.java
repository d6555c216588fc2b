// Stand-in for a piece of AndroidX core's TextViewCompat (its API 24 call) merged into CalendarWidgetUtils; compile only.
package H;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public final class o_2 {
    private o_2() {
    }

    public static DecimalFormatSymbols a(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
