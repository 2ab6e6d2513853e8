package com.jalrerio.knxview.config.model.params;

import java.util.List;

/**
 * Receives the value, read-only and option changes of one parameter.
 */
public interface ParameterListener
{
	void onValueChanged(Object value);

	void onReadOnlyChanged(boolean readOnly);

	void setOptions(List options);
}
