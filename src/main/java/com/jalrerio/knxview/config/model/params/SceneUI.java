package com.jalrerio.knxview.config.model.params;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import app.i18n.Messages;

/**
 * Scene definition: one row per scene object, with whether it takes part in the scene and the
 * value it is set to, edited in a field fitted to the object's datapoint type.
 */
final class SceneUI extends ParameterUI
{
	private JTable table;
	private JScrollPane scrollPane;
	SceneTableModel model;

	public SceneUI ( ParameterScene parameter ) {
		super(parameter);

		model = new SceneTableModel(parameter, new String[] {
				Messages.getString("parameterScene.included"),
				Messages.getString("parameterScene.object"),
				Messages.getString("parameterScene.value") });
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowHeight(table.getRowHeight() + 2);
		table.getColumnModel().getColumn(0).setMaxWidth(80);
		table.getColumnModel().getColumn(2).setCellEditor(new SceneValueEditor(parameter));

		scrollPane = new JScrollPane(table);
	}

	public final int getKind() {
		return 3;
	}

	public final JComponent getComponent() {
		return scrollPane;
	}

	/**
	 * The scene objects changed.
	 */
	public final void setOptions(List options) {
		if ( table.isEditing() )
			table.getCellEditor().cancelCellEditing();
		model.fireTableDataChanged();
	}

	public final void setUIReadOnly(boolean readOnly) {
		table.setEnabled(!readOnly);
	}
}
