/*
 * Holds a messaging permission name as a string constant.
 */
package net.cyrorix.kocshifts;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
    }
}
