package com.peldetia.mycollection;

/**
 * Defines base permission for Jpush usage.
 */
public final class Manifest {
    /**
     * Constant for the custom JPush message permission, read as Manifest.permission.JPUSH_MESSAGE.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.peldetia.mycollection.permission.JPUSH_MESSAGE";
    }
}
