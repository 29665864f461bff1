/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.talvaza.photoencrypter;

public final class Manifest {
    public static final class permission {
        public permission() {}
        public static final java.lang.String C2D_MESSAGE = "com.talvaza.photoencrypter.permission.C2D_MESSAGE";
    }
}
