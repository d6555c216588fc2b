// Stand-in for a piece of AndroidX core's R (the FontFamily and FontFamilyFont styleables) merged
// into CalendarWidgetUtils; compile only. This app declares none of those attributes, so the arrays
// only have the sizes the reader indexes.
package core;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[7];
        public static final int[] FontFamilyFont = new int[10];

        private styleable() {
        }
    }
}
