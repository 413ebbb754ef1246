// Stand-in for Firebase Remote Config (not served here): defaults from the app's XML resource; "fetched"
// values come from a local java.util.Properties file named by the system property teno.remoteconfig.file
// and are in force once activated.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Remote Config: a value is the activated one for its key, else the default, else the type's
 * empty value ("", false, 0). A fetch reads the settings file (no file named: nothing new);
 * activate puts the last fetched values in force.
 */
public class FirebaseRemoteConfig {
    /** System property naming the settings file whose values count as fetched. */
    public static final String FILE_PROPERTY = "teno.remoteconfig.file";
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    /** A defaults resource that could not be read yet because no context was found; read on first use. */
    private int pendingDefaults;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return DoneTask.success(null);
    }

    /** Reads the defaults from an XML resource of entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = applicationContext();
        if (context == null) {
            synchronized (this) {
                pendingDefaults = resourceId;
            }
            return DoneTask.failure(new IllegalStateException("no application context"));
        }
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        parsed.put(key, value == null ? "" : value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "defaults not read", e);
            return DoneTask.failure(e);
        }
        synchronized (this) {
            pendingDefaults = 0;
            defaults.clear();
            defaults.putAll(parsed);
        }
        return DoneTask.success(null);
    }

    public Task<Void> fetch() {
        return fetch(0L);
    }

    /** Reads the settings file; the interval is not used, as reading a local file costs nothing. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        String path = System.getProperty(FILE_PROPERTY);
        Map<String, String> values = new HashMap<>();
        if (path != null && !path.isEmpty()) {
            Properties properties = new Properties();
            try (Reader reader = new InputStreamReader(Files.newInputStream(new File(path).toPath()), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                Log.w(TAG, "fetch failed: " + path, e);
                return DoneTask.failure(e);
            }
            for (String name : properties.stringPropertyNames()) {
                values.put(name, properties.getProperty(name));
            }
        }
        synchronized (this) {
            fetched = values;
        }
        return DoneTask.success(null);
    }

    /** Puts the last fetched values in force; true when there were fetched values not yet active. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return DoneTask.success(false);
        }
        active = fetched;
        fetched = null;
        return DoneTask.success(true);
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) {
            return DoneTask.failure(fetch.getException());
        }
        return activate();
    }

    public String getString(String key) {
        int pending;
        synchronized (this) {
            pending = pendingDefaults;
        }
        if (pending != 0) {
            setDefaultsAsync(pending);
        }
        synchronized (this) {
            return valueOf(key);
        }
    }

    private String valueOf(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /** True for 1, true, t, yes, y or on (any case); false otherwise. */
    public boolean getBoolean(String key) {
        switch (getString(key).trim().toLowerCase(java.util.Locale.ROOT)) {
            case "1":
            case "true":
            case "t":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }

    /** The value as a whole number, or 0 when it is not one. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The running application, found without the app's help (the app hands no context in). */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall through to FirebaseApp
        }
        try {
            Class<?> firebaseApp = Class.forName("com.google.firebase.FirebaseApp");
            Object app = firebaseApp.getMethod("getInstance").invoke(null);
            return (Context) firebaseApp.getMethod("getApplicationContext").invoke(app);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
