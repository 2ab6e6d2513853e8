package com.jalrerio.knxview.config.model.params;

import javax.swing.ListCellRenderer;

/**
 * Selection of a page layout, shown with the layout's icon.
 */
final class LayoutSelectUI extends ComboUI
{
	public LayoutSelectUI ( ParameterLayoutSelect parameter ) {
		super(parameter);
	}

	protected final ListCellRenderer createRenderer() {
		return new LayoutListCellRenderer(this);
	}
}
