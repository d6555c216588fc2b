// Stand-in for a piece of webview_flutter_android (constants whose class MappingFunction loads) merged into MappingFunction; compile only.
package m2;

public final class Defaults {
    public static int index;

    private Defaults() {
    }
}
