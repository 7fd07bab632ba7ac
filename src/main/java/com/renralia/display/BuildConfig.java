package com.renralia.display;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
