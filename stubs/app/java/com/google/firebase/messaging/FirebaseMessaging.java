// Stand-in for Firebase Messaging: com.google.firebase.messaging.FirebaseMessaging, the entry point
// that hands out this installation's registration token. There is no push server here: the token
// is made on first request and kept in the app's preferences, as the client keeps its own.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.security.SecureRandom;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    /** The instance of the default FirebaseApp; throws IllegalStateException when none is set up. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public Task<String> getToken() {
        Context context = app.getApplicationContext();
        String senderId = app.getOptions().getGcmSenderId();
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging_token", Context.MODE_PRIVATE);
        String key = "token|" + senderId;
        String token = prefs.getString(key, null);
        // Unlike Firebase, which obtains the token from its servers, this stub makes 24 random
        // bytes, 48 hex digits.
        if (token == null) {
            byte[] raw = new byte[24];
            new SecureRandom().nextBytes(raw);
            StringBuilder builder = new StringBuilder();
            for (byte b : raw) {
                builder.append(String.format("%02x", b));
            }
            token = builder.toString();
            prefs.edit().putString(key, token).apply();
        }
        return Tasks.forResult(token);
    }
}
