/*
 * Writes debug messages to standard output, and errors and exception stack traces to standard
 * error. Each line is prefixed with the simple name of the calling class. All output stops when
 * the nodebug property is present.
 */
package app.log;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple debug facility.
 */
public final class DebugLog
{
    /**
     * Logging is on unless the jalrerio.nodebug system property is set, whatever its value.
     */
    private static boolean enabled = System.getProperty("jalrerio.nodebug") == null;
    private static final CallerResolver callerResolver = new CallerResolver();
    private static final DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");
    private static final Date timestamp = new Date();
    private static boolean quiet = false;
    private static boolean verbose = false;

    private static void print(PrintStream out, String tag, String message,
            Throwable ex)
    {
        if (enabled) {
            // The tag argument is not printed; the caller name is the only prefix.
            out.print("" + callerResolver.getCallerName() + ": ");

            // A null message prints nothing after the prefix, which leaves that line open.
            if (message != null) {
                out.println(message);
            }

            if (ex != null) {
                ex.printStackTrace(out);
            }
        }
    }

    public static void debug(String message)
    {
        print(System.out, "DEBUG", message, null);
    }

    public static void error(String message)
    {
        print(System.err, "ERROR", message, null);
    }

    public static void logException(Throwable ex)
    {
        // The empty message ends the prefix line, so the stack trace starts on its own line.
        print(System.err, "ERROR", "", ex);
    }
}
