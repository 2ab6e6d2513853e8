/*
 * Finds the simple name of the class that called the logging facade, using the class stack that
 * SecurityManager exposes to subclasses.
 */
package app.log;

/**
 * Utility class for resolving class names of the calling function
 */
final class CallerResolver extends SecurityManager
{
    CallerResolver()
    {
    }

    final String getCallerName()
    {
        Class[] trace = getClassContext();

        // Index 3 skips this class, DebugLog.print and the public DebugLog method, leaving the
        // class that called DebugLog; a shorter stack gives "Unknown".
        if (trace.length <= 3) {
            return "Unknown";
        } else {
            String className = trace[3].getName();
            int dotIndex = className.lastIndexOf(".");

            if (dotIndex != -1) {
                // Only the package is cut, so a nested class keeps its outer name and dollar sign.
                className = className.substring(dotIndex + 1);
            }

            return className;
        }
    }
}
