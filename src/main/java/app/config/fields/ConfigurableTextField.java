package app.config.fields;

/**
 * A validated text field whose formatter is chosen by the constructor: numeric text with an optional
 * plus prefix, e-mail address, printable text of limited length or IPv4 address.
 *
 */
public class ConfigurableTextField extends ValidatedTextField {
	/**
	 * Overloads differ only by parameters: (boolean, boolean, int) numeric, (int) e-mail, (int,
	 * int) printable text, () IPv4.
	 */
	public ConfigurableTextField(boolean allowEmpty, boolean addPlus, int maxLength) {
		applyFormatter(new SignedIntegerFormatter(allowEmpty, addPlus, maxLength));
	}
	
	public ConfigurableTextField(int maxLength) {
		applyFormatter(new EmailFormatter(maxLength));
	}
	
	public ConfigurableTextField(int minLength, int maxLength) {
		applyFormatter(new PrintableLengthFormatter(minLength, maxLength), "");
	}
	
	public ConfigurableTextField() {
		applyFormatter(new Ipv4Formatter(), "0.0.0.0");
	}
}
