/*
 * Returned by EncryptedSharedPreferences.edit, this editor encrypts string values for the keys
 * that the wrapper marks as encrypted and forwards everything else to the wrapped editor. Each
 * method returns this wrapper rather than the inner editor, so chained calls keep encrypting.
 * Nothing is written until commit or apply runs on the inner editor. The fields delegate and
 * editor hold the same object, so edits queued through either are committed together.
 */
package app.widget;

import android.content.SharedPreferences;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class EncryptingEditor implements SharedPreferences.Editor {
    public final SharedPreferences.Editor delegate;
    public final SharedPreferences.Editor editor;
    public final EncryptedSharedPreferences prefs;

    public EncryptingEditor(SharedPreferences.Editor editor, EncryptedSharedPreferences prefs) {
        this.editor = editor;
        this.prefs = prefs;
        this.delegate = editor;
    }

    @Override // android.content.SharedPreferences.Editor
    public final void apply() {
        this.delegate.apply();
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor clear() {
        // Android's editor applies clear before the other pending changes on commit, so clear()
        // followed by putString(...) keeps the new value.
        this.editor.clear();
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public final boolean commit() {
        return this.delegate.commit();
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor putBoolean(String key, boolean value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.editor;
        edit.putBoolean(key, value);
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor putFloat(String key, float value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.editor;
        edit.putFloat(key, value);
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.editor;
        edit.putInt(key, value);
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor putLong(String key, long value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.editor;
        edit.putLong(key, value);
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor putString(String key, String value) {
        EncryptingEditor result;
        Intrinsics.checkNotNullParameter(key, "key");
        this.prefs.getClass();
        SharedPreferences.Editor editor = this.editor;
        // Null values, empty strings and keys outside the encrypted set are stored as given. A
        // null value removes the key, as Editor.putString defines, and an empty string stays
        // plain, which matches getString returning empty strings unchanged.
        if (!EncryptedSharedPreferences.isEncryptedKey(key) || value == null || value.length() == 0) {
            editor.putString(key, value);
            result = this;
        } else {
            try {
                // Encryption happens at put time with the same label-plus-key context that
                // getString uses to decrypt, so the two must stay in step.
                editor.putString(key, SessionCipher.encryptDeviceValue("syrono_app_session:".concat(key), value));
                return this;
            } catch (Exception e) {
                // A value that cannot be encrypted is not stored at all
                editor.remove(key);
                return this;
            }
        }
        return result;
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.editor;
        // String sets are stored unencrypted, which matches getStringSet in the wrapper.
        edit.putStringSet(key, values);
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public final SharedPreferences.Editor remove(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = this.editor;
        edit.remove(key);
        return this;
    }
}
