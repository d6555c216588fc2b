package app.widget;

import hu.syrono.app.SyronoMailWidgetConfigureActivity;
import hu.syrono.app.MainActivity;

import java.util.Arrays;

import kotlin.Result;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import m2.Defaults;
import m2.Limits;
import m2.Sizes;

/**
 * Selects one of several mappings by kind; kinds 7 and above return null regardless of input.
 */
public final class MappingFunction implements Function1 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                ((Integer) value).intValue();
                // Every input maps to the same bullet, so only the count of items matters.
                return "•";
            case 1:
                WidgetEventInfo event = (WidgetEventInfo) value;
                Intrinsics.checkNotNullParameter(event, "it");
                return event.date;
            case 2:
                WidgetEventInfo event2 = (WidgetEventInfo) value;
                Intrinsics.checkNotNullParameter(event2, "it");
                String str = event2.startTime;
                // Events with a blank start time get "99:99", which sorts after any real time.
                return StringsKt.isBlank(str) ? "99:99" : str;
            case 3:
                WidgetEventInfo event3 = (WidgetEventInfo) value;
                Intrinsics.checkNotNullParameter(event3, "it");
                return event3.title;
            case 4:
                MailAccount account = (MailAccount) value;
                int noId = SyronoMailWidgetConfigureActivity.NO_ID;
                Intrinsics.checkNotNullParameter(account, "it");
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
                Result row = (Result) value;
                return null;
            case 8:
                Result row2 = (Result) value;
                int height = Sizes.height;
                return null;
            case 9:
                Result row3 = (Result) value;
                int count = Limits.count;
                return null;
            default:
                Result row4 = (Result) value;
                int index = Defaults.index;
                return null;
        }
    }
}
