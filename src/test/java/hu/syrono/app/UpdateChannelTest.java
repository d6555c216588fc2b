/*
 * Covers channel 0 of MainActivity, which checks a downloaded APK against expected metadata and
 * opens the system installer for it. A file is written into the channel's update cache, and
 * Robolectric's package manager is given package info for it and for its install copy. One request
 * array is then inspected and installed, and is altered step by step to trigger each refusal.
 */
package hu.syrono.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateChannelTest {
    /**
     * Lowercase hex of the SHA-256 digest, two characters per byte; %02x on a Byte adds 256 to
     * negative values, so -1 becomes "ff" and 10 becomes "0a".
     */
    static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void inspectsAndInstallsOnlyAMatchingApkFromTheUpdateCache() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String dir = (String) Dart.call(activity, 0, "updateCacheDirectory").value;
        File apk = new File(dir, "download.apk");
        byte[] bytes = "apk bytes".getBytes();
        Files.write(apk.toPath(), bytes);
        // Robolectric cannot parse an APK: the package info the device's archive parser would read
        // (package, version, signer) is registered for the downloaded file and for its install copy.
        Signature signer = new Signature(new byte[] {1, 2, 3, 4});
        PackageInfo info = new PackageInfo();
        info.packageName = "hu.syrono.app";
        info.versionName = "2.0.0";
        info.setLongVersionCode(20);
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {signer});
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), info);
        // The install copy is named after the version code: install/update-20.apk.
        packages.setPackageArchiveInfo(new File(dir, "install/update-20.apk").getAbsolutePath(), info);
        // Flat key/value pairs: index 1 holds the path and index 11 the expected SHA-256, both
        // replaced further down.
        Object[] request = {"path", apk.getAbsolutePath(), "packageName", "hu.syrono.app", "versionCode", 20,
            "versionName", "2.0.0", "sizeBytes", bytes.length, "sha256", sha256(bytes),
            "signerSha256", sha256(signer.toByteArray())};

        assertEquals(true, ((Map<?, ?>) Dart.call(activity, 0, "inspectApk", request).value).get("validated"));
        // The installer is opened only after the app may request package installs.
        packages.setCanRequestPackageInstalls(true);
        assertEquals("installerOpened", ((Map<?, ?>) Dart.call(activity, 0, "installApk", request).value).get("status"));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        // The installer receives a content URI for the install copy, not the file path of the
        // download.
        assertEquals("content://hu.syrono.app.update_provider/updates/install/update-20.apk", installer.getData().toString());

        // Only the expected hash changes, so inspection fails on the checksum alone.
        request[11] = sha256("other".getBytes());
        Map<?, ?> refused = (Map<?, ?>) Dart.call(activity, 0, "inspectApk", request).value;
        assertEquals(false, refused.get("validated"));
        assertEquals("Az APK SHA-256 ellenőrzőösszege eltér.", refused.get("message"));
        // A path in the files directory, outside the update cache and still paired with the wrong
        // hash, makes install report error.
        request[1] = new File(activity.getFilesDir(), "download.apk").getAbsolutePath();
        assertEquals("error", ((Map<?, ?>) Dart.call(activity, 0, "installApk", request).value).get("status"));
        // A path with no expected metadata fails with invalid_expected_metadata; a call with no
        // arguments fails with missing_path.
        assertEquals("invalid_expected_metadata", Dart.call(activity, 0, "inspectApk", "path", apk.getAbsolutePath()).code);
        assertEquals("missing_path", Dart.call(activity, 0, "installApk").code);
    }
}
