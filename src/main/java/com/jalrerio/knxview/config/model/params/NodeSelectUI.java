package com.jalrerio.knxview.config.model.params;

import javax.swing.ListCellRenderer;

/**
 * Selection of a tree node, shown with its section icon.
 */
final class NodeSelectUI extends ComboUI
{
	public NodeSelectUI ( ParameterNodeSelect parameter ) {
		super(parameter);
	}

	protected final ListCellRenderer createRenderer() {
		return new NodeListCellRenderer(this);
	}
}
