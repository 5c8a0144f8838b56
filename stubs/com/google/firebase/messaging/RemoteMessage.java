// Stand-in for com.google.firebase.messaging.RemoteMessage: a push message's data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    // The data payload is every string value in the bundle.
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) data.put(key, value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
