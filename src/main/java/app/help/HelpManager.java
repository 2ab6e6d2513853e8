/*
 * Reads the help HTML resource for the current language and stores the inner text of each div
 * under its id. loadHelp builds the path, reads the whole file as ISO-8859-1 and passes it to
 * parseHelp. getHelp returns null for an unknown id or before loading.
 */
package app.help;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HelpManager
{
  private static final String packageName = 
    app.lang.Language.class.getPackage().getName();

  // Accedo con el id del div, al contenido del div
  private HashMap helpTexts = new HashMap();

  public final void loadHelp()
  {
    Reader reader;
    // For example, package app.lang and code es give /app/lang/help_es.html.
    String path = "/" 
	+ packageName.replace('.', '/') 
	+ "/" + "help_" 
	+ app.lang.Language.getCurrent().getCode() + "." + "html";
    reader = null;
    try
    {
      StringBuilder sb = new StringBuilder();
      reader = new InputStreamReader(
	getClass().getResourceAsStream(path), "8859_1");
      char[] buffer = new char[1024];
      int read;
      while ((read = reader.read(buffer)) != -1)
        sb.append(buffer, 0, read);
      parseHelp(sb.toString());
    }
    catch (IOException ex)
    {
      app.log.DebugLog.error("Exception loading help file: " + ex);
    }
    finally
    {
      if (reader != null)
        try
        {
          reader.close();
        }
        catch (Exception ex)
	{
        }
    }
  }

  private void parseHelp(String html)
  {
    // Expresion regular, para buscar todos los que son: 
    // "<div id=\"?(.*?)\"?>\\s*(.*?)\\s*</div>"
    Matcher matcher;
    // Lazy groups with DOTALL end each match at the next closing div, and text spans lines; a
    // repeated id keeps the last text.
    Pattern pattern = Pattern.compile("<div id=\"?(.*?)\"?>\\s*(.*?)\\s*</div>", Pattern.DOTALL);
    
    for (matcher = pattern.matcher(html); matcher.find(); )
    {
      String id = matcher.group(1);
      String text = matcher.group(2);
      helpTexts.put(id, text);
    }
  }

  public final String getHelp(String id)
  {
    return (String)helpTexts.get(id);
  }

}
