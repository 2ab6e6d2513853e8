package app.config.fields;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

/**
 * A formattable text field is like a standard text field, but supports changing a formatter at 
 * runtime. 
 *
 */
public class FormatterTextField extends JFormattedTextField {
	protected final void applyFormatter(JFormattedTextField.AbstractFormatter formatter) {
		applyFormatter(formatter, null);
	}
	
	/**
	 * With an initial value, the old formatter is removed and the value cleared first, so the old
	 * formatter never formats the new value. Without one, the current value stays.
	 */
	protected void applyFormatter(JFormattedTextField.AbstractFormatter formatter, Object initialValue) {
		if (initialValue != null) {
			setFormatterFactory(null);
			setValue(null);
		}
		
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		
		if (initialValue != null)
			setValue(initialValue);
	}
}
