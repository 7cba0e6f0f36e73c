/*
 * Header cell renderer for the statistics table. It draws a raised bevel around each header cell
 * and, for the column the model sorts by, a small triangle at the right edge that shows the sort
 * direction. For each cell, getTableCellRendererComponent compares the model's sort column with
 * the cell's model column and stores the result in sortMark, which paintComponent then reads.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/////////////////////////////////////////////////////////////////////////////////////
//
// шапка таблицы...
//
/////////////////////////////////////////////////////////////////////////////////////
class TV3CHdrCellRenderer extends DefaultTableCellRenderer {
	//
	// для сортировки
	//
	static final int SORT_FRWD = 0;
	static final int SORT_BKWD = 1;
	static final int NO_SORT = 2;
	/**
	 * One renderer instance paints every header cell, so this is reset on each call before
	 * painting.
	 */
	int sortMark = NO_SORT;

	public TV3CHdrCellRenderer() {
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setVerticalTextPosition(SwingConstants.CENTER);
		this.setForeground(Color.black);
		this.setBackground(Color.lightGray);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// рисование шапки
	//
	///////////////////////////////////////////////////////////////////////////////
	protected void paintComponent(Graphics g) {
		int maxX = getWidth() - 1;
		int maxY = getHeight() - 1;

		super.paintComponent(g);

		g.setColor(Color.darkGray);
		// Dark bottom and right edges with white top and left edges give the raised look.
		g.drawLine(maxX, 0, maxX, maxY);
		g.drawLine(maxX, maxY, 0, maxY);

		g.setColor(Color.white);
		g.drawLine(0, maxY, 0, 0);
		g.drawLine(0, 0, maxX, 0);

		// стрелочки :-)
		int as = (maxY - 9) / 2;
		// For example, height 20 gives maxY 19 and an arm of 5. The points are a1x = maxX - 3, a2x
		// = a1x - 5 and a3x = a1x - 10, with a1y = 4 and a2y = 14.
		int a1x = maxX - 3;
		int a2x = maxX - 3 - as;
		int a3x = maxX - 3 - as - as;
		int a1y = ((maxY - as - as) / 2);
		int a2y = a1y + as + as;

		// Forward draws a triangle pointing down, with its base at a1y. Backward draws one
		// pointing up, with its base at a2y.
		if (sortMark == SORT_FRWD) {
			g.setColor(Color.darkGray);
			g.drawLine(a1x, a1y, a3x, a1y);
			g.drawLine(a3x, a1y, a2x, a2y);
			g.setColor(Color.white);
			g.drawLine(a2x, a2y, a1x, a1y);
		} else if (sortMark == SORT_BKWD) {
			g.setColor(Color.darkGray);
			g.drawLine(a2x, a1y, a3x, a2y);// from (a2x,a1y) to (a3x,a2y)
			g.setColor(Color.white);
			g.drawLine(a3x, a2y, a1x, a2y);
			g.drawLine(a1x, a2y, a2x, a1y);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// получение рендерера (хидера) ячейки таблицы
	//
	///////////////////////////////////////////////////////////////////////////////
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		TV3TableModel m = (TV3TableModel) table.getModel();

		// The view column is converted to the model index, so the mark stays on the right column
		// after columns are dragged.
		if (m.getSortColumn() != table.convertColumnIndexToModel(column)) {
			sortMark = NO_SORT;
		} else {
			sortMark = m.getSortForward() ? SORT_FRWD : SORT_BKWD;
		}

		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
