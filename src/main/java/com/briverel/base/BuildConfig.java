package com.briverel.base;

/**
 * Build settings of the base module. IS_TEST builds may switch the server environment at run
 * time (ChangeNetUtils); this build always uses the production environment.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IS_TEST = false;
}
