package app.config.fields;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the background color of a text field when its edit validity changes. 
 *
 */
final class ValidityColorListener implements PropertyChangeListener {
	private ValidatedTextField field;
	
	ValidityColorListener(ValidatedTextField field) { this.field = field; }
	
	/**
	 * Only isEditValid is read, so the event's old and new values do not matter.
	 */
	public final void propertyChange(PropertyChangeEvent evt) {
		field.setBackground(field.isEditValid() ? ValidatedTextField.validBackground : ValidatedTextField.invalidBackground);
	}
}
