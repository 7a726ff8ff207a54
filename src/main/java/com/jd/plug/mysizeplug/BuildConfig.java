package com.jd.plug.mysizeplug;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
