// Stand-in for Google Cloud Messaging's topic subscriptions: records the subscribed topics in
// this app's private preferences file "com.google.android.gms.gcm".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static final String PREFS_NAME = "com.google.android.gms.gcm";
    private static final String KEY_TOPICS = "topics";

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null) {
            throw new IllegalArgumentException("Invalid registration token");
        }
        if (topic == null || !topic.startsWith("/topics/")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (GcmPubSub.class) {
            Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        }
    }
}
