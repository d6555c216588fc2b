/*
 * An immutable value with six fields: package name, version code and name, size in bytes, and two
 * digest strings. Its equality, hashing and text form each use all six fields.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class ExpectedApkMetadata {
    public final String packageName;
    public final long versionCode;

    public final String versionName;

    public final long sizeBytes;

    public final String sha256;

    public final String signerSha256;

    /**
     * The argument order differs from the field order: sha256 comes fourth and sizeBytes fifth,
     * and the compiler catches a swap only because their types differ.
     */
    public ExpectedApkMetadata(String packageName, long versionCode, String versionName, String sha256, long sizeBytes, String signerSha256) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.sha256 = sha256;
        this.sizeBytes = sizeBytes;
        this.signerSha256 = signerSha256;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExpectedApkMetadata)) {
            return false;
        }
        ExpectedApkMetadata other = (ExpectedApkMetadata) obj;
        // Strings are compared with a null-safe check and numbers by value, and all six fields
        // must match.
        return Intrinsics.areEqual(this.packageName, other.packageName) && this.versionCode == other.versionCode && Intrinsics.areEqual(this.versionName, other.versionName) && Intrinsics.areEqual(this.sha256, other.sha256) && this.sizeBytes == other.sizeBytes && Intrinsics.areEqual(this.signerSha256, other.signerSha256);
    }

    @Override
    public final int hashCode() {
        // The hash folds the fields in the order packageName, versionCode, versionName, sha256,
        // sizeBytes, signerSha256, multiplying the running value by 31 before adding the next one.
        // It calls hashCode on each string, so all four strings must be non-null here, unlike in
        // equals.
        return this.signerSha256.hashCode() + ((Long.hashCode(this.sizeBytes) + (((((Long.hashCode(this.versionCode) + (this.packageName.hashCode() * 31)) * 31) + this.versionName.hashCode()) * 31) + this.sha256.hashCode()) * 31) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder o = new StringBuilder();
        o.append("ExpectedApkMetadata(packageName=");
        o.append(this.packageName);
        o.append(", versionCode=");
        o.append(this.versionCode);
        o.append(", versionName=");
        o.append(this.versionName);
        o.append(", sha256=");
        o.append(this.sha256);
        o.append(", sizeBytes=");
        o.append(this.sizeBytes);
        o.append(", signerSha256=");
        // Both digests are printed in full, in the same field order as the hash.
        return o.append(this.signerSha256).append(")").toString();
    }
}
