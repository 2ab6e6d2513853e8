package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.i18n.Messages;
import app.model.Option;

/**
 * Specialized list cell renderer that resolves list values to their
 * option texts, displayed using the {@link Messages} class.
 */
final class NamedListCellRenderer extends DefaultListCellRenderer {
  
  private ComboUI source;

  /**
   * Creates a new cell renderer.
   * 
   * @param  source  the combo editor model
   */
  NamedListCellRenderer(ComboUI source) {
    this.source = source;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus) {

    // get default renderer component
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // lookup text
    Option option = (Option)source.parameter.descriptor.getOptionMap().get(value);
    // a null selection shows no text
    setText(value == null ? "" : Messages.getString(option != null ? option.getText() : value.toString()));

    return this;
  }

}
