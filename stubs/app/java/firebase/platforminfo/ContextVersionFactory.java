// Stand-in for a piece of Firebase's platform info (a component factory reading a library version
// from the Context) merged into CalendarWidgetUtils; compile only.
package firebase.platforminfo;

public final class ContextVersionFactory {
    public ContextVersionFactory(int kind, String name, Object extractor) {
    }
}
