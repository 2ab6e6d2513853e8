package com.jalrerio.knxview.config.model.params;

import app.address.ConfigNode;

/**
 * Provides the title, hint and node of a parameter.
 */
public interface ParameterSource {

  /**
   * Returns the parameter source title.
   * 
   * @return  the title provided for this source 
   */
  String getTitle();
  
  /**
   * Returns the parameter hint text.
   * 
   * @return  the hint text
   */
  String getHint();
  
  /**
   * Returns the node the parameter is associated with.
   * 
   * @return  the associated node
   */
  ConfigNode getNode();
  
}
