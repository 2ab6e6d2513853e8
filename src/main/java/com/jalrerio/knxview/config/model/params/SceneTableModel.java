package com.jalrerio.knxview.config.model.params;

import javax.swing.table.AbstractTableModel;

import app.address.ConfigNode;

/**
 * Rows are the scene objects of a scene parameter: included flag, object, initial value.
 */
final class SceneTableModel extends AbstractTableModel
{
	private ParameterScene scene;
	private String[] columns;

	SceneTableModel ( ParameterScene scene, String[] columns ) {
		this.scene = scene;
		this.columns = columns;
	}

	public final String getColumnName(int column) {
		return columns[column];
	}

	public final int getColumnCount() {
		return columns.length;
	}

	public final Class getColumnClass(int column) {
		return column == 0 ? Boolean.class : Object.class;
	}

	public final int getRowCount() {
		return scene.getSize();
	}

	public final boolean isCellEditable(int row, int column) {
		return column != 1;
	}

	public final Object getValueAt(int row, int column) {
		switch ( column ) {
		case 0:
			return Boolean.valueOf(scene.isIncludedInScene(row));
		case 1:
			return ((ConfigNode)scene.sceneNodes.get(row)).toString();
		default:
			return scene.getInitialValue(row);
		}
	}

	/**
	 * The scene keeps no single unset, so a flag change clears them all and sets the included ones
	 * again.
	 */
	public final void setValueAt(Object value, int row, int column) {
		if ( column == 0 ) {
			boolean[] included = new boolean[getRowCount()];
			for ( int i = 0; i < included.length; i++ )
				included[i] = scene.isIncludedInScene(i);
			included[row] = ((Boolean)value).booleanValue();
			scene.resetIncludedInScene();
			for ( int i = 0; i < included.length; i++ )
				if ( included[i] )
					scene.setIncludedInScene(i);
		} else if ( column == 2 && value != null ) {
			scene.setInitialValue(row, value);
		}
		fireTableRowsUpdated(row, row);
	}
}
