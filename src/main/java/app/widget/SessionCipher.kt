package app.widget

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * The signed-in session in "syrono_app_session": the token is kept encrypted (through
 * EncryptedSharedPreferences) with an AES-GCM key that never leaves the AndroidKeyStore; user and
 * links are the JSON strings the Flutter side hands over.
 */
object SessionCipher {
    private const val PREFIX = "keystore-gcm-v1:"

    private fun preferences(context: Context) = EncryptedSharedPreferences(
        context.getSharedPreferences("syrono_app_session", Context.MODE_PRIVATE)
    )

    @JvmStatic
    fun saveSession(activity: Context, token: String, user: String, links: String) {
        val preferences = preferences(activity)
        check(
            preferences.edit()
                .putString("token", token)
                .putString("user", user)
                .putString("links", links)
                .commit()
        ) { "Encrypted session write failed." }
        // The editor drops a token it cannot encrypt, so the write counts only when it reads back.
        check(preferences.getString("token", "") == token) { "Session token could not be encrypted." }
    }

    @JvmStatic
    fun loadSession(activity: Context): Map<String, String> {
        val preferences = preferences(activity)
        return mapOf(
            "token" to preferences.getString("token", "").orEmpty(),
            "user" to preferences.getString("user", "").orEmpty(),
            "links" to preferences.getString("links", "").orEmpty()
        )
    }

    @JvmStatic
    fun clearSession(activity: Context) {
        preferences(activity).edit().remove("token").remove("user").remove("links").commit()
    }

    @JvmStatic
    fun encryptDeviceValue(alias: String, value: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, deviceKey(alias))
        cipher.updateAAD(alias.toByteArray(Charsets.UTF_8))
        val sealed = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return PREFIX + Base64.encodeToString(cipher.iv, Base64.NO_WRAP) + ":" +
            Base64.encodeToString(sealed, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptDeviceValue(alias: String, value: String): String {
        require(value.startsWith(PREFIX)) { "Not a keystore value." }
        val parts = value.substring(PREFIX.length).split(':')
        require(parts.size == 2) { "Malformed keystore value." }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            deviceKey(alias),
            GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP))
        )
        cipher.updateAAD(alias.toByteArray(Charsets.UTF_8))
        return String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), Charsets.UTF_8)
    }

    /** The AES key stored under alias in the AndroidKeyStore, made on first use. */
    @Synchronized
    private fun deviceKey(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()
        )
        return generator.generateKey()
    }
}
