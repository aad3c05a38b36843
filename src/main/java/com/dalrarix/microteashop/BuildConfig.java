package com.dalrarix.microteashop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
