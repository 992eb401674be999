// Stand-in for Google Play services (no registry serves it): only the result code the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
