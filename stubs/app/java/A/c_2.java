// Stand-in for a piece of AndroidX core's PrecomputedTextCompat (its Params) merged into CalendarWidgetUtils; compile only.
package A;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

public final class c_2 {
    public c_2(PrecomputedText.Params params) {
    }

    public c_2(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
    }
}
