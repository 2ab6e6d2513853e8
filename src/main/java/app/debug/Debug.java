/*
 * Prints the caller's simple class name and the message to standard error, unless the
 * jalrerio.nodebug system property was set when the class loaded.
 */
package app.debug;

import java.io.PrintStream;

public final class Debug
{

  private static boolean enabled = 
    (System.getProperty("jalrerio.nodebug") == null);

  private static final CallerNameResolver callerResolver = 
    new CallerNameResolver();

  public static void log(String message) {
      PrintStream out = System.err;
  
      if (enabled)
      {
        out.print(callerResolver.resolveCallerName() + ": ");
	if (message != null)
          out.println(message);
      }
  }

}
