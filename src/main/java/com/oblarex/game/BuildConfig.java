package com.oblarex.game;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.oblarex.aygd.taptap";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "暗夜格斗_taptap";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "1.2";
}
