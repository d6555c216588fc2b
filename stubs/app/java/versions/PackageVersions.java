// Stand-in for a piece of AndroidX core's PackageInfoCompat (long version code) merged into webview.compat; compile only.
package versions;

import android.content.pm.PackageInfo;

public final class PackageVersions {
    private PackageVersions() {
    }

    public static long longVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
