// Stand-in for a piece of AndroidX appcompat (AppCompatTextView) merged into CalendarWidgetUtils; compile only.
package k;

import android.content.Context;
import android.widget.TextView;

public class t_2 extends TextView {
    public t_2(Context context) {
        super(context);
    }
}
