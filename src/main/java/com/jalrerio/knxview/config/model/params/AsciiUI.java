package com.jalrerio.knxview.config.model.params;

import app.config.fields.ConfigurableTextField;
import app.config.fields.FormatterTextField;
import app.model.Parameter;

/**
 * ASCII text editor.
 */
final class AsciiUI extends TextFieldUI {

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Creates a new ASCII text editor.
   * 
   * @param  param  the parameter model
   */
  public AsciiUI(ParameterAscii param) {
    super(param);
  }
  
  // -------------------------------------------------------------------------
  // Service methods
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  protected final FormatterTextField createEditor(Parameter parameter) {
    Double min = parameter.getMin();
    Double max = parameter.getMax();
    
    // check for a defined range
    int minLength = (min != null ? min.intValue() : 0);
    int maxLength = (max != null ? max.intValue() : Integer.MAX_VALUE);
    
    return new ConfigurableTextField(minLength, maxLength);
  }
  
}
