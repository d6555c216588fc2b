package app.widget;

import hu.syrono.app.SyronoMailWidgetConfigureActivity;
import hu.syrono.app.MainActivity;

import java.util.Arrays;

import m2.Defaults;
import m2.Limits;
import m2.Sizes;

/**
 * Selects one of several mappings by kind; kinds 7 and above return null regardless of input.
 */
public final class MappingFunction implements C2.l_2 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object i(Object value) {
        switch (kind) {
            case 0:
                ((Integer) value).intValue();
                // Every input maps to the same bullet, so only the count of items matters.
                return "•";
            case 1:
                WidgetEventInfo event = (WidgetEventInfo) value;
                D2.i_2.e(event, "it");
                return event.date;
            case 2:
                WidgetEventInfo event2 = (WidgetEventInfo) value;
                D2.i_2.e(event2, "it");
                String str = event2.startTime;
                // Events with a blank start time get "99:99", which sorts after any real time.
                return K2.d.V(str) ? "99:99" : str;
            case 3:
                WidgetEventInfo event3 = (WidgetEventInfo) value;
                D2.i_2.e(event3, "it");
                return event3.title;
            case 4:
                MailAccount account = (MailAccount) value;
                int noId = SyronoMailWidgetConfigureActivity.NO_ID;
                D2.i_2.e(account, "it");
                // Joins id, email and configured flag with colons into one identity string per
                // account.
                return account.id + ":" + account.email + ":" + account.configured;
            case 5:
                Object[] objArr = new Object[1];
                Byte b = (Byte) value;
                objArr[0] = b;
                b.byteValue();
                // Formats one byte as two lowercase hex digits; a negative byte such as -1 gives
                // "ff".
                return String.format("%02x", Arrays.copyOf(objArr, 1));
            case 6:
                Object[] args = new Object[1];
                Byte b2 = (Byte) value;
                args[0] = b2;
                b2.byteValue();
                int defaultValue = MainActivity.DEFAULT_VALUE;
                return String.format("%02x", Arrays.copyOf(args, 1));
            case 7:
                p2.f_2 row = (p2.f_2) value;
                return null;
            case 8:
                p2.f_2 row2 = (p2.f_2) value;
                int height = Sizes.height;
                return null;
            case 9:
                p2.f_2 row3 = (p2.f_2) value;
                int count = Limits.count;
                return null;
            default:
                p2.f_2 row4 = (p2.f_2) value;
                int index = Defaults.index;
                return null;
        }
    }
}
