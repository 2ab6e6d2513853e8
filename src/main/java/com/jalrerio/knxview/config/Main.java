/*
 * Program entry point. It turns on a Swing drag property and installs the JGoodies Windows look
 * and feel, falling back to the platform look. It then initializes the ConfigApp singleton and
 * shows its window.
 */
package com.jalrerio.knxview.config;

import app.config.ConfigApp;
import app.log.DebugLog;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {
    public static void main(String[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            UnsupportedLookAndFeelException {

        // Enable improved drag gesture
        System.setProperty("sun.swing.enableImprovedDragGesture", "true");

        // Install look and feel
        try {
            // Catching LinkageError as well lets a missing or broken look-and-feel library fall
            // back instead of aborting startup.
            UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | LinkageError e) {
            // a fall-back look and feel
            DebugLog.debug("Using fallback look and feel");
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
        }

        // Initialize application
        ConfigApp app = ConfigApp.getInstance();
        // initialize must run before showWindow.
        app.initialize();
        // Start GUI
        app.showWindow();
    }
}
