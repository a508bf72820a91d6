package com.sytevel.xiaoxin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
