/*
 * Stacks a "Direction:" header, a TV3GraphLoad chart and a white info label, which the chart fills
 * with the time and rate under the mouse pointer. setStatItem and statUpdate forward to the chart.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TV3Graph extends JComponent
{
	private JLabel hdrDirection;
	private TV3GraphLoad load;

	private static String labDirection = "Direction: ";


	public TV3Graph()
	{
		setLayout( new BorderLayout());

		hdrDirection = new JLabel(labDirection);
		JPanel panelHead = new JPanel( new GridLayout(1,1,0,3));
		panelHead.setBorder( BorderFactory.createEmptyBorder(3,5,3,0) );
		panelHead.add(hdrDirection);

		add( panelHead, BorderLayout.NORTH );

		// Created before the chart because TV3GraphLoad writes its pointer readout into this
		// label.
		JLabel info = new JLabel(" ");
		load = new TV3GraphLoad(info);
		add(load);

		info.setOpaque(true);
		info.setBackground(Color.white);
		info.setBorder( BorderFactory.createEmptyBorder(0,15,0,0) );
		add(info, BorderLayout.SOUTH);
	}

	public void setStatItem(statItem item)
	{
		// The item's text appears only for rule items; for any other item the header falls back to
		// the bare label, the same way the chart treats non-rule items as none.
		hdrDirection.setText(
			(item.IsRule()) ? labDirection+item : labDirection);
		load.setStatItem(item);
	}

	public void statUpdate()
	{
		load.statUpdate();
	}
}
