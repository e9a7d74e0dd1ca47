package com.fenbelix.huiju;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
