package com.fentezo.baiweiadwalls;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
