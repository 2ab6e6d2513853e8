/*
 * Table that, when it has no rows and its owner defines an emptyHint, paints that hint in gray,
 * centered over the normal painting.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTable;
import javax.swing.table.TableModel;

final class PlaceholderTable extends JTable
{
	private TableParameterUI owner;

	PlaceholderTable ( TableParameterUI panel, TableModel model ) {
		super(model);
		this.owner = panel;
	}

	protected final void paintComponent ( Graphics g )
	{
		super.paintComponent(g);

		if ( getRowCount() == 0 && this.owner.emptyHint != null )
		{
			Graphics2D g2 = (Graphics2D) g;
			Dimension s = getSize();
			FontMetrics fm = g2.getFontMetrics();
			int height = fm.getAscent();
			int width = fm.stringWidth(this.owner.emptyHint);
			g2.setColor(Color.GRAY);
			// The baseline sits half the ascent below the middle, so the text is centered. In a
			// 300 by 200 table with ascent 12 and text width 100, it is drawn at x 100, y 106.
			g2.drawString(this.owner.emptyHint,(s.width-width)/2,(s.height+height)/2);
		}
	}
}
