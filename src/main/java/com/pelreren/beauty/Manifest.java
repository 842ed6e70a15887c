/*
 * Holds permission name strings as constants so code can reference them instead of repeating
 * literals.
 */
package com.pelreren.beauty;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.pelreren.beauty.permission.JPUSH_MESSAGE";
    }
}
