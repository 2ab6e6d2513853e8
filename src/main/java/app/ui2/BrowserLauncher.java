package app.ui2;

public final class BrowserLauncher {
    private static final int OS_WINDOWS = 0;
    private static final int OS_MAC = 1;
    private static final int OS_UNIX_LIKE = 2;
    /**
     * Set to -1 when os.name is absent, and openUrl then returns false.
     */
    private static final int osType;
    private static String browserCommand = null;

    static {
        // Get os.name system property; determine OS
        String os;
        if ((os=System.getProperty("os.name")) == null)
            osType = -1;
        else if (os.startsWith("Mac OS")) {
            osType = OS_MAC;
            // "open" hands the URL to the default browser
            browserCommand = "open";
        }
        else if (os.startsWith("Win"))
            osType = OS_WINDOWS;
        else
            osType = OS_UNIX_LIKE;
        // Find Unix/Linux browser
        if (osType == OS_UNIX_LIKE) {
            // List of browser executables, tried in order
            String browsers[] = new String[] {
                "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"
            };
            Runtime runtime = Runtime.getRuntime();
            // Runs once at class load. Each candidate is checked with "which", and the first that
            // exits 0 is used.
            for (int n = 0; n < browsers.length; n++)
                try {
                    // Use platform "which" tool
                    if (runtime.exec("which " + browsers[n]).waitFor() == 0) {
                        browserCommand = browsers[n];
                        break;
                    }
                } catch (Exception ex) {
                    // Don't care!
                }
        }
    }

    public static boolean openUrl(String url) {
        try {
            // Launch
            switch (osType) {
            // The browser is only searched for on Unix-like systems; Mac uses "open".
            case OS_MAC:
            case OS_UNIX_LIKE:
                // Execute with 1st detected browser
                if (browserCommand != null) {
                    // The array form passes the URL as a single argument, with no shell word
                    // splitting.
                    Runtime.getRuntime().exec(new String[] { browserCommand, url });
                    return true;
                }
                // Failed to find browser
                return false;
            case OS_WINDOWS:
                // Run DLL
                Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
                // True only means the process started, not that the page opened.
                return true;
            default:
                // Don't care!
                return false;
            }
        } catch (Exception ex) {
            // Failed!
            return false;
        }
    }
}
