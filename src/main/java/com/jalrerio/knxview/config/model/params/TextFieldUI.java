package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

import app.config.fields.FormatterTextField;
import app.config.fields.LimitedTextField;
import app.model.Parameter;

/**
 * Text field editor.
 */
class TextFieldUI extends ParameterUI {
  
  protected FormatterTextField component;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Creates a new text field editor.
   * 
   * @param  parameter  the parameter model
   */
  public TextFieldUI(ParameterBase parameter) {
    super(parameter);
    
    // create editor component
    component = createEditor(parameter.descriptor);
    component.addPropertyChangeListener("value", new ValueChangeListener(this));
  }

  // -------------------------------------------------------------------------
  // Rendering
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public final JComponent getComponent() {
    return component;
  }

  /**
   * Creates and configures the editor component.
   * 
   * @param  parameter  the parameter definition
   * @return the created editor
   */
  protected FormatterTextField createEditor(Parameter parameter) {
    Double max;
    int maxValue = (max = parameter.getMax()) != null ? max.intValue() : Integer.MAX_VALUE;
    return new LimitedTextField(maxValue);
  }

  // -------------------------------------------------------------------------
  // Value changes
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setUIValue(Object value) {
    component.setValue(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setUIReadOnly(boolean readOnly) {
    component.setEnabled(!readOnly);
  }

}
