package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.address.ConfigNode;
import app.ui.Icons;

/**
 * Renders each list entry with its node's section icon; null has none. Non-null values other than
 * ConfigNode fail the cast.
 */
final class NodeListCellRenderer extends DefaultListCellRenderer
{
	NodeListCellRenderer ( NodeSelectUI ui ) {
	}

	@Override
	public final Component getListCellRendererComponent ( JList list, Object value, int index, boolean selected, boolean hasFocus ) {
		super.getListCellRendererComponent(list,value,index,selected,hasFocus);
		ConfigNode node = (ConfigNode) value;
		setIcon(node == null ? null : Icons.sectionIcon(node));
		return this;
	}
}
