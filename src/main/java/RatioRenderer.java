import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;

//
// ячейка-шкала нагрузки
//
class RatioRenderer extends TV3CRenderer {
	//
	// признак написания Sent - прием или передача
	//
	boolean Sent;

	//
	// цвета шкалы нагрузки
	//
	Color colorSent = new Color(255, 195, 200);
	Color colorRecv = new Color(150, 255, 150);

	//
	// максимально возможное передаваемое или принимаемое количество данных
	//
	int maxRatio;

	//
	// текущее значение ячейки
	//
	int ratio;

	public RatioRenderer() {
		setForeground(Color.black);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// задание нового элемента
	// 
	///////////////////////////////////////////////////////////////////////////////
	public void setStatItem(statItem item) {
		if (item == null)
			return;
		maxRatio = item.getMaxRatio();
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// рисование шкалы нагрузки
	// 
	///////////////////////////////////////////////////////////////////////////////
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A zero maximum would divide by zero below, and a zero value draws no bar.
		if (maxRatio == 0 || ratio == 0)
			return;
		g.setColor(Color.white);
		g.setXORMode(Sent ? colorSent : colorRecv);
		// The bar grows with ratio / maxRatio; for example width 103, ratio 50, maxRatio 100 gives
		// 1 + 100 * 50 / 100 = 51 px. XOR mode mixes the bar with the text super.paintComponent
		// already drew instead of painting over it.
		g.fillRect(1, 2, 1 + (int)((getWidth() - 3L) * ratio / maxRatio), getHeight() - 4);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// задание значения обрабатываемой ячейки
	// 
	///////////////////////////////////////////////////////////////////////////////
	protected void setValue(Object value) {
		super.setValue(value);
		// Only Integer values produce a bar; any other type gives 0.
		ratio = value.getClass() == Integer.class ? ((Integer) value).intValue() : 0;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// получение рендерера ячейки таблицы
	// 
	///////////////////////////////////////////////////////////////////////////////
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The model index is used, so the colour follows model column 2 even after the user
		// reorders columns. Focus is always passed as false.
		Sent = table.convertColumnIndexToModel(column) == 2;
		return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
	}
}
