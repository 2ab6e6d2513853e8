package com.jalrerio.knxview.config.model.params;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.model.Option;

/**
 * Selection from a list of options: the model's options whose condition holds, or the collection
 * that the options expression gives (such as a list of nodes).
 */
public class ParameterSelect extends ParameterBase
{
	public ParameterUI instantiateUI() {
		return new ComboUI(this);
	}

	/**
	 * The first option of the model, or null without options.
	 */
	protected Object defaultValue() {
		Iterator it = descriptor.getOptionMap().keySet().iterator();
		return it.hasNext() ? it.next() : null;
	}

	protected void refreshOptions() {
		List options = new ArrayList();
		if ( descriptor.getOptionsExpr() != null ) {
			// a set (such as the area targets) is copied into a list
			Object values = evaluate(descriptor.getOptionsExpr(),"options");
			if ( values instanceof Collection )
				options.addAll((Collection)values);
		} else {
			for ( Iterator it = descriptor.getOptionMap().values().iterator(); it.hasNext(); ) {
				Option option = (Option)it.next();
				if ( evaluateBoolean(option.getCondition(),"options") )
					options.add(option.getValue());
			}
		}
		setOptions(options);
	}
}
