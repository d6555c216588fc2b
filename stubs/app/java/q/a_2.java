// Stand-in for a piece of AndroidX core's font styleables (FontFamily, FontFamilyFont) merged into CalendarWidgetUtils; compile only.
// This app declares none of those attributes, so the arrays only have the sizes the reader indexes.
package q;

public final class a_2 {
    public static final int[] a = new int[7];
    public static final int[] b = new int[10];

    private a_2() {
    }
}
