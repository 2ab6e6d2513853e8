/*
 * Exposes the application name and version read from a resource bundle named after this class.
 */
package com.jalrerio.knxview.config;

import java.util.ResourceBundle;

/**
 * Application metadata
 */
public class AppInfo {
    /**
     * A missing bundle or key throws during class initialization, on first use of NAME or VERSION.
     */
    private final static ResourceBundle BUNDLE = ResourceBundle
            .getBundle(AppInfo.class.getName());

    /** Application official name */
    public final static String NAME = BUNDLE.getString("app.name");

    /** Version string */
    public final static String VERSION = BUNDLE.getString("app.version");
}
