/*
 * Wraps a SharedPreferences so that string values under selected keys ("token" and any key
 * starting with "cache_") are encrypted at rest, while callers read and write plain text. Reads go
 * through getString, which decrypts values that carry the cipher prefix and upgrades older
 * plain-text values by encrypting them in place. Writes go through the EncryptingEditor returned
 * by edit, which encrypts on putString. getAll reuses getString for those keys. Every other type
 * and key is passed straight to the wrapped preferences.
 */
package app.widget;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EncryptedSharedPreferences implements SharedPreferences {
    /**
     * Because the lock is static, every instance serialises the read, upgrade and delete steps of
     * getString, even across different wrapped preferences.
     */
    public static final Object LOCK = new Object();
    public final SharedPreferences prefs;

    public EncryptedSharedPreferences(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    /**
     * The match is case-sensitive, so "Token" or "Cache_x" are stored as plain text.
     */
    public static final boolean isEncryptedKey(String key) {
        return Intrinsics.areEqual(key, "token") || StringsKt.startsWith(key, "cache_", false);
    }

    @Override // android.content.SharedPreferences
    public final boolean contains(String key) {
        // This reports raw presence, so it can return true for a value that getString would fail
        // to decrypt and then delete.
        return this.prefs.contains(key);
    }

    @Override // android.content.SharedPreferences
    public final SharedPreferences.Editor edit() {
        return new EncryptingEditor(this.prefs.edit(), this);
    }

    @Override // android.content.SharedPreferences
    public final Map<String, ?> getAll() {
        Map<String, ?> all = this.prefs.getAll();
        Intrinsics.checkNotNullExpressionValue(all, "getAll(...)");
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(all.size()));
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object key = entry.getKey();
            String key2 = entry.getKey();
            Object value = entry.getValue();
            // Only string values under encrypted keys are replaced; a non-string value stored
            // under such a key passes through unchanged.
            if (value instanceof String) {
                Intrinsics.checkNotNull(key2);
                if (isEncryptedKey(key2)) {
                    // Because the default is null, a value that fails to decrypt appears as null
                    // here, and getString also deletes it from storage, so calling getAll can
                    // change what is stored.
                    value = getString(key2, null);
                }
            }
            linkedHashMap.put(key, value);
        }
        // The caller gets a new map, and changes to it never reach storage.
        return new LinkedHashMap(linkedHashMap);
    }

    @Override // android.content.SharedPreferences
    public final boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    @Override // android.content.SharedPreferences
    public final float getFloat(String key, float defValue) {
        return this.prefs.getFloat(key, defValue);
    }

    @Override // android.content.SharedPreferences
    public final int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    @Override // android.content.SharedPreferences
    public final long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    @Override // android.content.SharedPreferences
    public final String getString(String key, String defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        String result = defValue;
        synchronized (LOCK) {
            String string = this.prefs.getString(key, null);
            if (string != null) {
                boolean encrypted = isEncryptedKey(key);
                try {
                    if (encrypted) {
                        if (StringsKt.startsWith(string, "keystore-gcm-v1:", false)) {
                            // The label given to the cipher ends with the key name, so decryption
                            // uses the same per-key context that the editor used when it
                            // encrypted.
                            result = SessionCipher.decryptDeviceValue("syrono_app_session:".concat(key), string);
                        } else {
                            // A value still stored in plain text is encrypted in place and returned as is
                            if (string.length() != 0 && !this.prefs.edit().putString(key, SessionCipher.encryptDeviceValue("syrono_app_session:".concat(key), string)).commit()) {
                                throw new IllegalStateException("Check failed.");
                            }
                            result = string;
                        }
                    } else {
                        result = string;
                    }
                } catch (Exception e) {
                    // Any failure, whether in decrypting or upgrading, deletes the stored value
                    // and returns defValue, because result is only reassigned after a step
                    // succeeds.
                    this.prefs.edit().remove(key).commit();
                }
            }
        }
        return result;
    }

    @Override // android.content.SharedPreferences
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        // String sets are neither encrypted nor decrypted, even under an encrypted key.
        return this.prefs.getStringSet(key, defValues);
    }

    @Override // android.content.SharedPreferences
    public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        this.prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override // android.content.SharedPreferences
    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
