package com.jalrerio.knxview.config.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.ui2.ImageData;

/**
 * Simple registry for image resources.
 */
public final class ResourceRegistry {

  private int counter = 0;
  private Map resources = new LinkedHashMap();

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------

  /**
   * Registers the specified resource and returns a unique name for it.
   * 
   * @param   resource  the resource to be registered
   * @return  a name associated with the resource
   */
  public final String register(ImageData resource) {

    // generate new unique name
    String extension;
    String name = resource.getName();
    int idx; 
    if (name == null || (idx = name.lastIndexOf('.')) <= 0 || idx >= name.length() - 1)
      extension = ".bin";
    else
      extension = name.substring(idx);
    
    String result = new StringBuffer().append("res").append(++counter).append(extension).toString();
    
    // register resource
    resources.put(result, resource);
    return result;
  }
  
  /**
   * Returns the registered resource entries.
   * 
   * @return  the set of (resource name + resource) entries
   */
  public final Set entries() {
    return resources.entrySet();
  }
  
}
