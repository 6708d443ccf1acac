package com.cylevex.app;

/**
 * Build configuration for Release
 */
public final class BuildConfig {

        public static final int VERSION_CODE = 987;
        public static final String VERSION_NAME = "5.0.17";
        public static final boolean DEBUG = false;
        public static final String APPLICATION_ID = "com.cylevex.app";
        public static  final String BUILD_TYPE = "release";
}
