package com.jalrerio.knxview.config.model.params;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import app.config.fields.DptEditorField;

/**
 * Edits a scene object's value in a field fitted to the object's datapoint type. An invalid entry
 * keeps the editor open.
 */
final class SceneValueEditor extends AbstractCellEditor implements TableCellEditor
{
	private ParameterScene scene;
	private DptEditorField field = new DptEditorField(true, true);

	SceneValueEditor ( ParameterScene scene ) {
		this.scene = scene;
		field.setBorder(null);
	}

	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int type = scene.getEditorType(row);
		if ( type != -1 )
			field.setType(type);
		field.setValue(value);
		return field;
	}

	public final Object getCellEditorValue() {
		return field.getValue();
	}

	public final boolean stopCellEditing() {
		try {
			field.commitEdit();
		} catch ( ParseException e ) {
			return false;
		}
		return super.stopCellEditing();
	}
}
