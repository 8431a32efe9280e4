package com.gartevio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
