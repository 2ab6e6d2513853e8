package com.jalrerio.knxview.config.model.params;

import java.util.HashMap;
import java.util.Map;

import app.address.ConfigNode;
import app.model.Parameter;

/**
 * Registry for all parameter protocols.
 */
public final class ParameterRegistry {

  private Map types = new HashMap();

  // -------------------------------------------------------------------------
  // Registration
  // -------------------------------------------------------------------------

  /**
   * Registers a parameter type with the specified name.
   * 
   * @param  name   the type name
   * @param  clazz  the parameter protocol class
   */
  public final void registerType(String name, String clazz) {
    try {
      Class c = Class.forName(clazz);
      if (!ParameterBase.class.isAssignableFrom(c))
        throw new IllegalArgumentException("Invalid parameter class ");
      
      types.put(name, c);
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Cannot load class", e);
    }
  }
  
  /**
   * Determines whether a parameter type is registered.
   * 
   * @param   name   the type name
   * @return  <code>true</code> if registered, <code>false</code> otherwise
   */
  public final boolean isRegistered(String name) {
    return types.containsKey(name);
  }

  // -------------------------------------------------------------------------
  // Accessors
  // -------------------------------------------------------------------------

  /**
   * Creates a new parameter for the type named by the parameter model.
   * 
   * @param   context     the address context
   * @param   parameter   the underlying parameter model
   * @return  the newly created parameter
   */
  public final ParameterBase createParameter(ConfigNode context, Parameter parameter) {
    String name = parameter.getTypeName();
    Class clazz;
    if ((clazz = (Class)types.get(name)) == null)
      throw new IllegalArgumentException("Unknown parameter type: " + name);

    try {
      // instantiate parameter
      ParameterBase result = (ParameterBase)clazz.newInstance();
      result.bind(context, parameter);
      return result;
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Error instantiating parameter type '" + name + "': " + e, e);
    }
  }

}
