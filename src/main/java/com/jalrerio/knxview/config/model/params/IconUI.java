/*
 * Edits an icon parameter with a button that shows the current icon. The constructor looks up the
 * icon set named by the parameter's descriptor and wires the button to a ChooseValueListener. Each
 * value change from the parameter then sets the button's icon from that set's map.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import app.ui3.Platform;
import app.ui.IndexedMapHolder;

/**
 * Icon selection editor.
 */
final class IconUI extends ParameterUI {

  private JButton button;
  IndexedMapHolder iconSet;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  /**
   * Creates a new icon selection editor.
   * 
   * @param  parameter  the parameter model
   */
  public IconUI(ParameterIcon parameter) {
    super(parameter);

    // get icon set
    iconSet = Platform.getIconSet(parameter.descriptor.getIconset());
    
    // create editor component
    button = new JButton();
    // The small margin keeps the icon close to the button's border.
    button.setMargin(new Insets(4, 4, 4, 4));
    button.addActionListener(new ChooseValueListener(this));
  }

  // -------------------------------------------------------------------------
  // Rendering
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public final JComponent getComponent() {
    return button;
  }

  // -------------------------------------------------------------------------
  // Value changes
  // -------------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setUIValue(Object value) {
    // The value is used as the key into the icon set's map, and the mapped object is shown as the
    // button's icon.
    button.setIcon((Icon)iconSet.getMap().get(value));
  }
  
}
