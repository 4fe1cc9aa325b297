package com.sylafen.pianokeys;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
