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
      String str2;
      int i;
      if ((i = (str2 = classContext[2].getName()).lastIndexOf(".")) != -1)
        str2 = str2.substring(i + 1);
      return str2;
    }
    return "Unknown";
  }

}
