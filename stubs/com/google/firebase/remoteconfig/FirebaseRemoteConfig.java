// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig. No
// Firebase server here: a fetch reads a JSON object of parameter values from the URL in the Java
// system property "pocketmoney.remoteconfig.url", else the environment variable
// POCKETMONEY_REMOTECONFIG_URL (e.g. a file: or http://127.0.0.1 URL). No setting or an unreadable
// URL makes the fetch fail. The read runs on a background thread; the served Task still calls
// listeners on the main thread.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> activeValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    // Fetches the parameters and makes them the active values at once.
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Thread thread = new Thread(() -> {
            try {
                activeValues = fetch();
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "FirebaseRemoteConfig-fetch");
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    private Map<String, String> fetch() throws Exception {
        String url = System.getProperty("pocketmoney.remoteconfig.url");
        if (url == null || url.isEmpty()) url = System.getenv("POCKETMONEY_REMOTECONFIG_URL");
        if (url == null || url.isEmpty()) throw new IOException("No remote config URL is set.");

        int timeoutMillis = (int) (settings.fetchTimeoutInSeconds * 1000);
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        }

        // Every value is kept as text, as Remote Config keeps it: a nested object becomes its JSON.
        JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }

    // "" when the key has no fetched value.
    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
