package com.talberen.tbebados;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
