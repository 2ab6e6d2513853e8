/*
 * Holds one configurable value of a node together with its descriptor, options, visibility and
 * read-only state, and reports changes to registered listeners. bind must run first: it stores the
 * node and descriptor, builds a GroupObject for each entity of the descriptor, then evaluates
 * value, visibility, options and read-only from the descriptor's expressions. notifyVariableChange
 * re-runs the matching refresh when a watched property changes. setValue runs the value through
 * convert, fires a variable change on the node and, for local updates, notifies the loader with
 * the descriptor's trigger. The subclass creates the UI lazily, and it is seeded with the current
 * state.
 */
package com.jalrerio.knxview.config.model.params;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.address.ConfigNode;
import app.address.GroupObject;
import app.model.EntitySection;
import app.model.Option;
import app.model.Parameter;
import expression.EvalContext;
import expression.Expression;

public abstract class ParameterBase
{
	protected Parameter	descriptor;
	protected Object	value;
	private Object		previousValue;

	private List		options;

	protected ConfigNode node;

	private boolean		visible;
	private boolean		readOnly;

	/**
	 * GroupObjects built from the descriptor's objects, or null when it has none; they are added
	 * to and removed from the node as visibility changes.
	 */
	private List		children	= null;

	private ParameterUI ui;
	
	/**
	 * Binds a loaded node to this parameter
	 * 
	 * @param node the parent node
	 * @param descriptor the parameter descriptor
	 */
	final void bind(ConfigNode node,Parameter descriptor)
	{
		this.node = node;
		this.descriptor = descriptor;
		List objects = descriptor.getObjects();
		if ( !objects.isEmpty() )
		{
			children = new ArrayList();
			for ( Iterator it = objects.iterator(); it.hasNext(); )
			{
				EntitySection entity = (EntitySection)it.next();
				children.add(new GroupObject(entity));
			}
		}

		// this always comes last
		registerListeners();
		refreshValue();
		// visible starts false, so a condition that holds adds the children here on bind.
		refreshVisible();
		refreshOptions();
		refreshReadOnly();
	}
	
	/**
	 * Additional listener registration
	 */
	protected void registerListeners()
	{
		// overridden for special parameters
	}

	private void refreshValue()
	{
		// Without a value expression the subclass default is used; either path may give null.
		Object newValue = descriptor.getValueExpr() != null
			? evaluate(descriptor.getValueExpr(),"value")
			: defaultValue();

		// A null result still replaces the value and fires the node's variable change, but neither
		// fires listeners nor counts as a local update.
		setValue(newValue,newValue != null,newValue != null);
	}

	private void refreshVisible()
	{
		// A missing condition counts as visible.
		boolean nowVisible = evaluateBoolean(descriptor.getConditionExpr(),"visible");

		if ( children != null )
		{
			// Children move only when visibility flips, so repeated refreshes with the same result
			// don't add them twice.
			if ( visible && !nowVisible )
			{
				// remove the children
				for ( Iterator it = children.iterator(); it.hasNext(); )
				{
					GroupObject child = (GroupObject)it.next();
					node.removeChild(child);
				}
			}
			else if ( !visible && nowVisible )
			{
				// add the children
				for ( Iterator it = children.iterator(); it.hasNext(); )
				{
					GroupObject child = (GroupObject)it.next();
					node.addChild(child);
				}
			}
		}

		visible = nowVisible;
	}

	public void notifyVariableChange(ConfigNode changedNode,String key,String property)
	{
		if ( "visible".equals(property) )
		{
			refreshVisible();
			refreshOptions();
		}
		else if ( "readOnly".equals(property) )
		{
			refreshReadOnly();
		}
		else if ( "options".equals(property) )
		{
			refreshOptions();
		}
		else if ( "value".equals(property) )
		{
			refreshValue();
		}
	}

	/**
	 * Refreshes the options
	 */
	protected void refreshOptions()
	{
	}

	private void refreshReadOnly()
	{
		// A missing read-only expression means editable.
		readOnly = evaluateBooleanDefault(descriptor.getReadOnlyExpr(),"readOnly",false);
		fireReadOnlyChanged(readOnly);
		// A read-only parameter is re-evaluated, so its value resets to its expression or default.
		if ( readOnly )
			refreshValue();
	}

	public final String getId()
	{
		return descriptor.getKey();
	}

	public final String getText()
	{
		return descriptor.getLabel();
	}

	public final String getType()
	{
		return descriptor.getTypeName();
	}

	public String toString()
	{
		// Requires a bound node; before bind this throws a NullPointerException.
		return node.toString()+'/'+getId();
	}
	
	protected Object defaultValue()
	{
		return null;
	}

	public final List getOptions()
	{
		return options;
	}

	public final void setOptions(List options)
	{
		this.options = options;
		// listeners is null until the first addListener and again once the last one is removed.
		if ( listeners != null )
		{
			for ( Iterator it = listeners.iterator(); it.hasNext(); )
			{
				ParameterListener listener = (ParameterListener)it.next();
				listener.setOptions(options);
			}
		}
	}

	public final Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		setValue(value,true,true);
	}
	
	public void setValue(Object value,boolean fireListeners)
	{
		setValue(value,fireListeners,true);
	}
	
	public final void revert()
	{
		// Fires listeners but doesn't notify the loader. The value being replaced becomes the new
		// previous value, so a second revert swaps back.
		setValue(previousValue,true,false);
	}
	
	public void setValue(Object value,boolean fireListeners,boolean isLocalUpdate)
	{
		// remember the previous value
		this.previousValue = this.value;
		
		// Subclasses normalize here; ParameterBoolean turns the string "true" into Boolean.TRUE.
		this.value = convert(value);

		// Fires on every call, whatever the two flags say.
		node.fireVariableChange(getId());
		// record a change only for local updates
		if ( isLocalUpdate )
			node.getLoader().notifyListener(descriptor.getTrigger(),this);
		
		if ( fireListeners )
		{
			fireValueChanged(this.value);
		}
	}

	protected Object convert(Object value)
	{
		return value;
	}

	public ParameterUI getUI()
	{
		if ( ui == null )
		{
			// Creating the UI replays the read-only state and the value to every registered
			// listener.
			ui = instantiateUI();
			fireReadOnlyChanged(readOnly);
			fireValueChanged(value);
		}
		return ui;
	}

	protected final boolean evaluateBoolean(Expression expr,String key)
	{
		return evaluateBooleanDefault(expr,key,true);
	}

	private boolean evaluateBooleanDefault(Expression expr,String key,boolean defValue)
	{
		if ( expr == null )
			return defValue;
		else
			return Option.toBoolean(evaluate(expr,key));
	}

	protected final Object evaluate(Expression expr,String key)
	{
		if ( expr == null )
			return null;
		else
			return expr.evaluate(new EvalContext(this,key));
	}

	protected abstract ParameterUI instantiateUI();

	public final ConfigNode getNode()
	{
		return node;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	// event listener stuff

	private List listeners;

	public final void addListener(ParameterListener listener)
	{
		if ( listener != null )
		{
			// Null listeners are ignored; a listener added twice is kept twice and notified twice.
			if ( listeners == null )
				listeners = new ArrayList();
			listeners.add(listener);
		}
	}

	public final void removeListener(ParameterListener listener)
	{
		if ( listener != null && listeners != null )
		{
			// Removes one occurrence; an empty list is dropped so firing is skipped.
			listeners.remove(listener);
			if ( listeners.isEmpty() )
				listeners = null;
		}
	}

	private final void fireValueChanged(Object newValue)
	{
		if ( listeners != null )
		{
			for ( Iterator it = listeners.iterator(); it.hasNext(); )
			{
				ParameterListener listener = (ParameterListener)it.next();
				listener.onValueChanged(newValue);
			}
		}
	}

	private final void fireReadOnlyChanged(boolean newReadOnly)
	{
		if ( listeners != null )
		{
			for ( Iterator it = listeners.iterator(); it.hasNext(); )
			{
				ParameterListener listener = (ParameterListener)it.next();
				listener.onReadOnlyChanged(newReadOnly);
			}
		}
	}
}
