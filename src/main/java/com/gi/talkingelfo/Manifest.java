/*
 * Holds the app's custom local push permission name as a constant.
 */
package com.gi.talkingelfo;

public final class Manifest {
    public static final class permission {
        public static final String localpushpermission="com.gi.talkingelfo.localpushpermission";
    }
}
