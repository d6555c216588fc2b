// Stand-in for Firebase's core: com.google.firebase.FirebaseApp, the per-process registry of
// configured Firebase apps (firebase-common 21.0.0 does not load under Robolectric without its
// component runtime). The host configures an app with initializeApp; code asks getApps/getInstance.
package com.google.firebase;

import android.content.Context;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> INSTANCES = new LinkedHashMap<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, String name, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.name = name;
        this.options = options;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(INSTANCES.values());
    }

    public static synchronized FirebaseApp getInstance() {
        FirebaseApp app = INSTANCES.get(DEFAULT_APP_NAME);
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return app;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (INSTANCES.containsKey(DEFAULT_APP_NAME)) {
            throw new IllegalStateException("FirebaseApp name " + DEFAULT_APP_NAME + " already exists!");
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        FirebaseApp app = new FirebaseApp(appContext, DEFAULT_APP_NAME, options);
        INSTANCES.put(DEFAULT_APP_NAME, app);
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
