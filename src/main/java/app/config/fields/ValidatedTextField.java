package app.config.fields;

import java.awt.Color;

/* ------------------------------------------------------------------------------------------------
 * CLASS VALIDATEDTEXTFIELD
 * ------------------------------------------------------------------------------------------------ */
/**
 * A text field will visualize validation errors on the field by changing the background color of the 
 * text field. 
 *
 */
class ValidatedTextField extends FormatterTextField {
	// ------------------------------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------------------------------
	
	/**
	 * Color for the background of the text field when the value is valid.
	 */
	static final Color validBackground = Color.white;
	
	/**
	 * Color for the background of the text field when the value is invalid.
	 */
	static final Color invalidBackground = new Color(255, 128, 128);
	
	// ------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ------------------------------------------------------------------------------------------------
	
	protected ValidatedTextField() {
		// Recolours the field on every change of editValid.
		addPropertyChangeListener("editValid", new ValidityColorListener(this));
		setColumns(20);
		// No event is fired for the starting state, so the initial colour must be set here or the
		// field would show no validity until the first edit.
		setBackground(isEditValid() ? validBackground : invalidBackground);
	}
}
