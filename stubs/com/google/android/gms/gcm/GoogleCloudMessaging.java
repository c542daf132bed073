// Stand-in for Google Cloud Messaging: the scope under which push tokens are requested.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
