package com.bratetra.diarypaid;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
