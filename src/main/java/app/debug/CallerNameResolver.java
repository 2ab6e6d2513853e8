package app.debug;

// Saca el nombre de la clase desde donde se llamo a Debug.log
final class CallerNameResolver
  extends SecurityManager
{
  final String resolveCallerName()
  {
    Class[] classContext;
    // 0 is this class, 1 is Debug and 2 the class that called Debug.log
    if ((classContext = getClassContext()).length > 2)
    {
      String className;
      int dotIndex;
      if ((dotIndex = (className = classContext[2].getName()).lastIndexOf(".")) != -1)
        className = className.substring(dotIndex + 1);
      return className;
    }
    return "Unknown";
  }

}
