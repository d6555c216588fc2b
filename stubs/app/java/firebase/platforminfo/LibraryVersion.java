// Stand-in for a piece of Firebase's platform info (LibraryVersion, a library name and version,
// which the served package keeps to itself) merged into CalendarWidgetUtils; compile only.
package firebase.platforminfo;

public final class LibraryVersion {
    public LibraryVersion(String name, String version) {
    }
}
