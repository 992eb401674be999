// Stand-in for Google Play services push (no registry serves it): the scope name the app passes.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
