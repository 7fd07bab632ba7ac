package com.renralia.movie;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
