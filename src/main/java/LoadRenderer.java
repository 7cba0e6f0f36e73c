import java.awt.Color;
import java.awt.Graphics;

//
// ячейка-шкала графика нагрузки 
//
class LoadRenderer extends TV3CRenderer {
	//
	// текущий выбранный элемент
	//
	statItem selItem;

	//
	// координаты x для вершин полигона графика нагрузки
	//
	int[] axisTime;

	//
	// ширина графика нагрузки
	//
	int axisTimeScale;

	//
	// максимальное весовое значение нагрузки в графике для данного элемента
	//
	int axisRatioMax;

	//
	// позиция на шкале времени, соответствующая текущему моменту времени
	//
	int pos;

	//
	// длина координатной шкалы времени
	//
	int len;

	public LoadRenderer() {
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// инициализация элемента
	// 
	///////////////////////////////////////////////////////////////////////////////
	public void statInit() {
		// Two extra slots beyond the axis length: calcGraphAxisTime writes two closing points
		// after the last real one.
		axisTime = new int[Statistic.graphTimeAxisLen + 2];
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// задание нового элемента
	// 
	///////////////////////////////////////////////////////////////////////////////
	public void setStatItem(statItem item) {
		// A null item keeps the previous maximum.
		if (item != null)
			axisRatioMax = item.getMaxGraphRatio();
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// рисование шкалы графика нагрузки
	// 
	///////////////////////////////////////////////////////////////////////////////
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// если нет данных... выходим
		if (selItem == null)
			return;

		// проверка возможности показа графика
		if ( Statistic.graphTimeAxisLen <= 0 || axisRatioMax == 0 )
			return;

		// если изменился масштаб шкалы времени, нужно перестроить массив координат x
		boolean posMoved = pos != Statistic.graphTimeAxisPos;
		// The x coordinates are recomputed when the width differs from axisTimeScale or a new
		// sample has moved the ring position. Otherwise the cached len and axisTime are reused.
		if (getWidth() != axisTimeScale || posMoved) {
			pos = Statistic.graphTimeAxisPos;
			len = Statistic.calcGraphAxisTime(axisTime, getWidth());
			// Fewer than two points cannot form a graph.
			if (len <= 1)
				return;
		}

		// высота нагрузки в пикселах
		int h = getHeight();

		// заливаем зону нагрузки
		int np = selItem.calcGraphAxisRatio(Statistic.memGraphRatio, h, len, axisRatioMax, false);
		g.setColor(Color.green);
		// memGraphRatio is a shared static buffer. The fill must be drawn before the second
		// calcGraphAxisRatio call overwrites it for the outline.
		g.fillPolygon(axisTime, Statistic.memGraphRatio, np);

		// обрамляем зону нагрузки
		np = selItem.calcGraphAxisRatio(Statistic.memGraphRatio, h, len, axisRatioMax, true);
		g.setColor(Color.red);
		g.drawPolyline(axisTime, Statistic.memGraphRatio, np);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// задание значения обрабатываемой ячейки
	// 
	///////////////////////////////////////////////////////////////////////////////
	protected void setValue(Object value) {
		selItem = (statItem) value;
	}
}
