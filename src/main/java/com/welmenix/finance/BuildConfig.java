package com.welmenix.finance;

public final class BuildConfig {

    public static final boolean DEBUG = true;
}
