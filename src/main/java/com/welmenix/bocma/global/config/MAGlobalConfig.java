package com.welmenix.bocma.global.config;

/**
 * Global switches of the bank client.
 */
public class MAGlobalConfig {

    /** Demo mode: the app skips the SDK sign-in. */
    public static boolean ISDEMO = false;

    private MAGlobalConfig() {
    }
}
