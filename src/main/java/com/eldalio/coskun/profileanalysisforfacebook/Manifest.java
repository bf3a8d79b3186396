/*
 * Declares the app's C2D_MESSAGE permission name as a string constant for code.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.eldalio.coskun.profileanalysisforfacebook.permission.C2D_MESSAGE";
    }
}
