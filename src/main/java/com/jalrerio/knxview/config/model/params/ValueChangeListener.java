package com.jalrerio.knxview.config.model.params;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Writes a committed field value to the parameter. A value equal to the parameter's is not written
 * back, so the field and the parameter do not update each other in a loop.
 */
final class ValueChangeListener implements PropertyChangeListener
{
	private TextFieldUI owner;

	ValueChangeListener ( TextFieldUI owner ) {
		this.owner = owner;
	}

	public final void propertyChange ( PropertyChangeEvent ev ) {
		Object value = ev.getNewValue();
		Object current = owner.parameter.getValue();
		if ( value == null ? current != null : !value.equals(current) )
			owner.parameter.setValue(value);
	}
}
