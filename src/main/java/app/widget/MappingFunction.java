/*
 * A single Function1 whose kind, fixed at construction, selects one of several small mappers over
 * events, mail accounts or single values.
 */
package app.widget;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MappingFunction implements Function1 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 1 to 4 cast the argument and throw on a wrong type or on null. Kind 0 ignores the
        // argument, kinds 5 and 6 format it directly, and any other kind yields null.
        switch (kind) {
            case 0:
                return "•";
            case 1:
                WidgetEventInfo event = (WidgetEventInfo) value;
                Intrinsics.checkNotNullParameter(event, "it");
                return event.date;
            case 2:
                WidgetEventInfo event2 = (WidgetEventInfo) value;
                Intrinsics.checkNotNullParameter(event2, "it");
                String str = event2.startTime;
                // A blank start time maps to "99:99", which compares as a string after times such
                // as "23:59".
                return StringsKt.isBlank(str) ? "99:99" : str;
            case 3:
                WidgetEventInfo event3 = (WidgetEventInfo) value;
                Intrinsics.checkNotNullParameter(event3, "it");
                return event3.title;
            case 4:
                MailAccount account = (MailAccount) value;
                Intrinsics.checkNotNullParameter(account, "it");
                // The id, email and configured flag are joined with colons, so id 7 with
                // configured true gives "7:", then the email, then ":true".
                return account.id + ":" + account.email + ":" + account.configured;
            case 5:
                // Kinds 5 and 6 both produce lowercase hex with at least two digits: a Byte of -1
                // gives "ff" and an Integer 10 gives "0a", while values above 255 give more
                // digits.
                return String.format("%02x", value);
            case 6:
                return String.format("%02x", value);
            default:
                return null;
        }
    }
}
