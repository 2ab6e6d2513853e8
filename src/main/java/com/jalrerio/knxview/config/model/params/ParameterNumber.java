package com.jalrerio.knxview.config.model.params;

/**
 * Number parameter, limited by the descriptor's min and max. An optional number may be empty.
 */
public class ParameterNumber extends ParameterBase
{
	public ParameterUI instantiateUI() {
		return new NumberUI(this);
	}

	/**
	 * Optional numbers start empty, others at 0 or at the minimum when that is above 0.
	 */
	protected Object defaultValue() {
		if ( descriptor.isOptional() )
			return null;
		Double min = descriptor.getMin();
		return Long.valueOf(min != null && min.doubleValue() > 0 ? min.longValue() : 0);
	}

	/**
	 * Numbers are kept; text becomes a Long, or a Double when it has a fraction. Empty text is
	 * null.
	 */
	protected Object convert(Object value) {
		if ( value == null || value instanceof Number )
			return value;
		String text = value.toString().trim();
		if ( text.length() == 0 )
			return null;
		try {
			return Long.valueOf(text);
		} catch ( NumberFormatException e ) {
			return Double.valueOf(text);
		}
	}
}
