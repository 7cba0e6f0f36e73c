/*
 * Draws a load chart for one rule item: received rate as a filled green polygon and sent rate as a
 * red polyline, under a grid drawn in XOR mode, with rate marks at the left and the last update
 * time at the lower right. Point arrays come from Statistic.calcGraphAxisTime and the item's
 * calcGraphAxisRatio. They are recomputed only when the drawing size changes or statUpdate has set
 * the update flag. paint records the chart rectangle in graphX..graphH, which mousePointInfo uses
 * to turn the pointer position into a time and a rate for the info label.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TV3GraphLoad extends JPanel implements MouseMotionListener
{
	private JLabel info;
	private statItem item;
	private int maxRatio;

	/**
	 * Sized in setStatItem: axisTime and axisRatioRecv get two slots more than the time axis
	 * length, axisRatioSent none; the calc methods return how many slots hold points.
	 */
	private int[] axisTime;
	private int[] axisRatioSent;
	private int[] axisRatioRecv;
	private int axisTimeScale;
	private int axisTimePointsCnt;
	private int axisRatioSentPointsCnt;
	private int axisRatioRecvPointsCnt;
	private int axisRatioScale;
	/**
	 * Set by statUpdate and cleared after a paint with data, so new statistics force a recompute
	 * even when the size is unchanged.
	 */
	private boolean update;
	private Point mousePos;
	/**
	 * Chart rectangle from the last paint; it stays zero until then, which makes mousePointInfo
	 * clear the label.
	 */
	private int graphX, graphY, graphW, graphH;


	public TV3GraphLoad(JLabel info)
	{
		this.info = info;
		setOpaque(true);
		setBackground(Color.white);
		setBorder( BorderFactory.createMatteBorder(1, 0, 1, 0, Color.black));
		mousePos = new Point(-1,-1);
		addMouseMotionListener(this);
	}


	public void setStatItem(statItem item)
	{
		// A non-rule item counts as null; when it matches the current item (null to null too), the
		// arrays and the display are left alone.
		statItem new_item = item.IsRule() ? item : null;
		if (new_item == this.item)
			return;

		this.item = new_item;
		// Reallocated at the current Statistic.graphTimeAxisLen on every item change.
		axisTime = new int[Statistic.graphTimeAxisLen+2];
		axisRatioSent = new int[Statistic.graphTimeAxisLen];
		axisRatioRecv = new int[Statistic.graphTimeAxisLen+2];
		statUpdate();
	}

	public void statUpdate()
	{
		// A maxRatio of 0 skips the curves and makes mousePointInfo clear the label.
		maxRatio = (item == null)
			? 0
			: item.getGraphRatio();
		update = true;
		repaint(0, 0, getWidth(), getHeight());
		// The data under the pointer changed, so the readout is recomputed for the last known
		// pointer position.
		mousePointInfo();
	}


	public void paint(Graphics g)
	{
		super.paint(g);
		// An item from before Statistic.Init has a ring of the old length, which the new axis
		// position would run past.
		if (item == null || item.graphRatioAxisSent.length != Statistic.graphTimeAxisLen)
			return;
		
		// calculate needed rectangle
		int contentW = getWidth()  -4;
		int contentH = getHeight() -8;
		int w = contentW;
		int h = contentH;
		// Caps the aspect ratio at 8:3: for 800x200 content, 2400 > 1600 gives w = 533, and startX
		// = 2 + (800-533)/2 = 135 centers it.
		if (3*w > 8*h) // w/h at most 8:3
		{
			w = 8*h/3;
		}

		int startX = 2 + (contentW-w)/2;
		int startY = 4 + (contentH-h)/2;
		graphX = startX;
		graphY = startY;
        graphW = w;
        graphH = h;
		g.translate(startX, startY);

		if (maxRatio != 0)
		{
			if (axisTimeScale != w || update)
			{
				axisTimeScale = w;
				axisTimePointsCnt = Statistic.calcGraphAxisTime(axisTime, w);
			}
			if (axisTimePointsCnt > 0)
			{
				if (axisRatioScale != h || update)
				{
					axisRatioScale = h;
					axisRatioSentPointsCnt = item.calcGraphAxisRatio(
						axisRatioSent, h, axisTimePointsCnt, maxRatio, true);
					axisRatioRecvPointsCnt = item.calcGraphAxisRatio(
						axisRatioRecv, h, axisTimePointsCnt, maxRatio, false);
				}
			}

			// paint diagram
			if (axisTimePointsCnt > 0)
			{
				// The clip keeps both curves inside the chart, and it is reset before the grid and
				// marks are drawn outside it.
				g.setClip(0, 0, w, h);
				g.setColor(Color.green);
				g.fillPolygon( axisTime, axisRatioRecv, axisRatioRecvPointsCnt );
				g.setColor(Color.red);
				g.drawPolyline( axisTime, axisRatioSent, axisRatioSentPointsCnt );
				g.setClip(null);
			}
			update = false;
		}

		// paint coordinate grid
		FontMetrics fm = g.getFontMetrics();
		int lineH = fm.getHeight();
		int southLine = fm.getAscent();

		g.setColor(Color.white);
		// In XOR mode the grid lines change whatever pixels they cross, so they stay visible over
		// the green fill.
		g.setXORMode(new Color(180, 180, 186));

		int startPosStep = w;
		// Vertical lines are lineH apart and offset by Statistic.dataTime: w=600, dataTime=50,
		// timeScale=240, lineH=16 gives 600*50/240 = 125, 125 % 16 = 13, so lines start at x = 587
		// and step left.
		int startPos = startPosStep - startPosStep*Statistic.dataTime/Statistic.timeScale % lineH;
		if (startPos > startPosStep)
			startPos -= lineH;

		for (int x=startPos; x>=0; x-=lineH)
			g.drawLine(x, 0, x, h);

		for (int y=0; y<h; y+=lineH)
			g.drawLine(0, y, w, y);
		g.drawLine(0, h, w, h);
		g.setColor(Color.black);

		// mark value axes
		for (int posY=0; posY+southLine<h; posY+=lineH)
		{
			// The rate at height posY is maxRatio*(h-posY)/h, in long to avoid overflow: maxRatio
			// 20000, h 200, posY 50 gives 15000, shown as "14 Kb/s".
			int ratio = (int)((long)maxRatio * (h-posY) / h);
			String markRatio = RatioMark(ratio);
			int len = fm.stringWidth(markRatio);
			// Marks are drawn left of the origin; capping len at startX keeps them from starting
			// left of the panel's edge.
			if (len > startX) // g rect x < 0
				len = startX;
			g.drawString( markRatio, -len, posY + southLine );
		}

		String markTime = TimeMark(Statistic.updated);
		int len = fm.stringWidth(markTime);
		// The time mark is right-aligned at w and may overhang into the right margin by up to
		// startX pixels.
		if (len > startX)
			len -= startX;
		else
			len = 0;
		g.drawString( markTime, w - len, h );
	}

	private String TimeMark(long time)
	{
		Date date = new Date();
		date.setTime(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(date);
	}

	private String RatioMark(int ratio)
	{
		String format = " b/s";
		// The unit changes only from 10*1024 up, and division truncates: 10239 shows "10239 b/s",
		// 10240 shows "10 Kb/s".
		if (ratio >= 10*1024)
		{
			ratio = ratio / 1024;
			format = " Kb/s";
			if (ratio >= 10*1024)
			{
				ratio = ratio / 1024;
				format = " Mb/s";
			}
		}
		return new Integer(ratio).toString() + format;
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
		mousePos.setLocation(e.getPoint());
		mousePointInfo();
		e.consume();
	}

	private void mousePointInfo()
	{
		if (maxRatio == 0 || graphH == 0 || graphW == 0)
		{
			clearInfo();
			return;
		}
		
		// Distances from the chart's right and bottom edges; w pixels left of the right edge means
		// that much time before Statistic.updated.
		int w = graphW - (mousePos.x - graphX);
		int h = graphH - (mousePos.y - graphY);
		if (w < 0 || h < 0 || w > graphW || h > graphH)
		{
			clearInfo();
		}
		else
		{
			// Milliseconds back from the update time: timeScale 240, graphW 480 and w 120 give 60
			// s.
			long time = 1000L * ((long)Statistic.timeScale * w / graphW);
			String markTime = TimeMark(Statistic.updated - time);
			String markRatio = RatioMark((int)((long)maxRatio * h / graphH));
			info.setText(" " + markTime + "   " + markRatio);
		}
	}

	private void clearInfo()
	{
		info.setText(" ");
	}
};
