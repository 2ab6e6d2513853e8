/*
 * Draws each layout entry of a LayoutSelectUI list with the translated text of the matching option
 * and the icon of that layout.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.i18n.Messages;
import app.model.Option;
import app.ui.Icons;

/**
 * Renders each layout with its option text and its layout icon.
 */
final class LayoutListCellRenderer extends DefaultListCellRenderer
{
	private ComboUI source;

	LayoutListCellRenderer ( ComboUI source ) {
		this.source = source;
	}

	public final Component getListCellRendererComponent ( JList list, Object value, int index, boolean selected, boolean hasFocus ) {
		super.getListCellRendererComponent(list,value,index,selected,hasFocus);
		Option option = (Option)source.parameter.descriptor.getOptionMap().get(value);
		// A value without an option shows its own string, and null shows empty text.
		setText(option != null ? Messages.getString(option.getText()) : value == null ? "" : value.toString());
		setIcon(Icons.layoutIcon((String)value));
		return this;
	}
}
