package com.admin.ac4you;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.admin.ac4you";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 65;
    public static final String VERSION_NAME = "2.10.05";
}
