package com.rallano.yiruhang;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
