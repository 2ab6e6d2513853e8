package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that runs the parameter's trigger by setting a null value as a local change.
 */
final class RunTriggerListener implements ActionListener {

  private ButtonUI owner;

  /**
   * Creates a new button listener.
   * 
   * @param  owner  the owning editor
   */
  RunTriggerListener(ButtonUI owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  public final void actionPerformed(ActionEvent event) {
    ParameterBase parameter;
    if ((parameter = owner.parameter) != null) {
      parameter.setValue(null, false, true);
    }
  }

}
