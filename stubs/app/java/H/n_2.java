// Stand-in for a piece of AndroidX core's TextViewCompat (its API 23 calls) merged into CalendarWidgetUtils; compile only.
package H;

import android.widget.TextView;

public final class n_2 {
    private n_2() {
    }

    public static int a(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int d(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
