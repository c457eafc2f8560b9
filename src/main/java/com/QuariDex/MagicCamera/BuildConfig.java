package com.QuariDex.MagicCamera;

/** The build's constants (Maven does not generate this class). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.QuariDex.MagicCamera";
}
