package app.debug;

import java.io.PrintStream;

public final class Debug
{

  private static boolean enabled = 
    (System.getProperty("jalrerio.nodebug") == null);

  private static final CallerNameResolver callerResolver = 
    new CallerNameResolver();

  public static void log(String str) {
      PrintStream err = System.err;
      Object nombreClase = null;
      String message = str;
      PrintStream out = err;
  
      if (enabled)
      {
        out.print(callerResolver.resolveCallerName() + ": ");
	if (message != null)
          out.println(message);
      }
  }

}
