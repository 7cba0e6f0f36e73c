/*
 * Modal dialog for the server address, time scope and refresh interval; showDialog centers it on
 * the frame of the given component and blocks in setVisible until it closes. On Set it sends an
 * ActionEvent "properties" with the dialog as source, and the listener reads the values through
 * getServer, getTimeScale and getRefresh. TimeVerifier parses the time field and calls
 * setTimeScale, which clamps the scope, rewrites the field and resets the slider's range and
 * labels. Slider changes update refreshInt and the info line with the resulting point count.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TV3PropertiesDlg extends JDialog
		implements ActionListener, ChangeListener
{
	/**
	 * Bounds on points per scope: the slider's maximum is scope/10 and its minimum scope/400, but
	 * never below MIN_REFRESH seconds.
	 */
	private static final int MIN_POINTS = 10;
	private static final int MAX_POINTS = 400;
	private static final int MIN_REFRESH = 5;

	/**
	 * Replaced by each showDialog; actionPerformed disposes whatever it holds.
	 */
	private static TV3PropertiesDlg dialog;
	private JTextField server, timeScale;
	private JSlider sliderRefresh;
	/**
	 * Both in seconds.
	 */
	private int timeScaleInt, refreshInt;
	private JLabel info;
	private ActionListener actionListener;

	public static void showDialog(Component source,
						String server, int timeScale, int refresh,
						ActionListener actionListener)
	{
		Frame frame = JOptionPane.getFrameForComponent(source);
		dialog = new TV3PropertiesDlg(frame, server, timeScale, refresh);
		dialog.setActionListener(actionListener);
		dialog.setVisible(true);
	}

	private TV3PropertiesDlg(Frame owner,
			String _server, int _timeScale, int _refresh)
	{
		super(owner, "Properties", true);
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(0,1));
		p.setBorder( BorderFactory.createEmptyBorder(10, 10, 3, 10));

		JLabel labServer = new JLabel("Server:");
		server = new JTextField( _server, 30);
		labServer.setLabelFor(server);
		Container child = new JPanel(new FlowLayout(FlowLayout.LEFT));
		child.add(labServer);
		child.add(server);
		p.add(child);

		JLabel labTimeScale = new JLabel("Time scope (HH:MM):");
		timeScale = new JTextField( "", 5);
		timeScale.setInputVerifier(new TimeVerifier());
		labTimeScale.setLabelFor(timeScale);
		child = new JPanel(new FlowLayout(FlowLayout.LEFT));
		child.add(labTimeScale);
		child.add(timeScale);
		p.add(child);

		JLabel labRefresh = new JLabel("Refresh every... (MM:SS):");
		sliderRefresh = new JSlider( JSlider.HORIZONTAL);
		sliderRefresh.setPaintLabels(true);
		sliderRefresh.setPaintTicks(true);
		sliderRefresh.setPaintTrack(true);
		sliderRefresh.addChangeListener(this);
		info = new JLabel(" ");
		p.add(labRefresh);
		p.add(sliderRefresh);
		p.add(info);

		JButton buttonCancel = new JButton("Cancel");
		buttonCancel.addActionListener(this);

		JButton buttonSet = new JButton("Set");
		buttonSet.setActionCommand("Set");
		buttonSet.addActionListener(this);

		getRootPane().setDefaultButton(buttonSet);

		JPanel buttons = new JPanel();
		buttons.add(buttonCancel);
		buttons.add( Box.createRigidArea(new Dimension(10, 0)) );
		buttons.add(buttonSet);
		buttons.setBorder( BorderFactory.createMatteBorder(1, 0, 0, 0, Color.darkGray) );
		p.add(buttons);

		getContentPane().add(p);

		// Set before setValue because the slider sends no change event when the value equals its
		// current one; a value outside the new range is clamped by the slider, and stateChanged
		// stores the result.
		refreshInt = _refresh;
		setTimeScale( _timeScale, ":");
		sliderRefresh.setValue(_refresh);

		pack();
		Rectangle r = owner.getBounds();
		setLocation((int)(r.getX()+(r.getWidth()-getWidth())/2),
				(int)(r.getY()+(r.getHeight()-getHeight())/2));
	}

	/**
	 * Hours appear only when nonzero and minutes and seconds are padded to two digits: 3725 gives
	 * "1:02:05", 90 gives "01:30".
	 */
	private String RefreshToStr(int sec)
	{
		int hh = sec / 3600;
		sec %= 3600;
		int mm = sec / 60;
		sec %= 60;

		String ret = (hh==0)?new String():new Integer(hh).toString()+":";
		ret += (mm<10)?"0":new String();
		ret += new Integer(mm).toString()+":";
		ret += (sec<10)?"0":new String();
		ret += new Integer(sec).toString();
		return ret;
	}

	private void setTimeScale(int seconds, String delimeter)
	{
		// Clamped to 600..86400, i.e. 10 minutes to 24 hours.
		if (seconds > 24*60*60)
			seconds = 24*60*60;
		else if (seconds < 10*60)
			seconds = 10*60;
		
		timeScaleInt = seconds;
		int minutesPart = timeScaleInt / 60 % 60;
		int hoursPart = timeScaleInt / 60 / 60;
		// The padding zero travels with the delimiter: 7500 s gives hours 2, minutes 5 and "2:05".
		if (minutesPart < 10)
			delimeter += "0";
		timeScale.setText(
			new Integer(hoursPart).toString() + delimeter +
			new Integer(minutesPart).toString());

		// ranges, min=5sec, max=timeScaleInt/10
		int maxValue = timeScaleInt / MIN_POINTS;
		int minValue = timeScaleInt / MAX_POINTS;
		if (minValue < MIN_REFRESH)
			minValue = MIN_REFRESH;
		sliderRefresh.setMaximum(maxValue);
		sliderRefresh.setMinimum(minValue);
		sliderRefresh.setMajorTickSpacing( (maxValue-minValue)/60 );
		sliderRefresh.setPaintTicks(true);

		// Labels only at the minimum, middle and maximum.
		Hashtable labels = new Hashtable();
		labels.put( new Integer(minValue), new JLabel(RefreshToStr(minValue)) );
		int middleValue = (minValue+maxValue)/2;
		labels.put( new Integer(middleValue), new JLabel(RefreshToStr(middleValue)) );
		labels.put( new Integer(maxValue), new JLabel(RefreshToStr(maxValue)) );
		sliderRefresh.setLabelTable(labels);
	}


	public void stateChanged(ChangeEvent e)
	{
		JSlider source = (JSlider)e.getSource();
		int value = source.getValue();
		refreshInt = value;

		// Points per scope is timeScaleInt/refreshInt, e.g. 14400/36 = 400; the slider minimum of
		// 5 keeps the divisor nonzero.
		info.setText(
			"Refresh every " + new Integer(value) + " seconds, " +
			new Integer(timeScaleInt/refreshInt) + " points.");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Only Set notifies the listener; Cancel and Set both close the dialog. Enter acts as Set
		// through the default button, so Set first reads the time field, whose verifier runs only
		// when the field loses focus.
		if ("Set".equals(e.getActionCommand()))
		{
			// Set button clicked.
			timeScale.getInputVerifier().shouldYieldFocus(timeScale);
			ActionEvent event = new ActionEvent( this, 0, "properties");
			actionListener.actionPerformed(event);
		}
		// Close dialog
		dialog.dispose();
	}


	public void setActionListener(ActionListener l)
	{
		actionListener = l;
	}

	public String getServer()
	{
		return server.getText();
	}

	public int getTimeScale()
	{
		return timeScaleInt;
	}

	public int getRefresh()
	{
		return refreshInt;
	}

	/**
	 * verify always passes through checkField; all parsing happens in shouldYieldFocus, which also
	 * always returns true, so focus is never held.
	 */
	class TimeVerifier extends InputVerifier
	{
		public boolean verify(JComponent input)
		{
			return checkField(input, false);
		}

		public boolean shouldYieldFocus(JComponent input)
		{
			String value = timeScale.getText().trim();
			int hh = 0, mm;
			String delim;
			// The first delimiter kind found wins, tried in the order ':', '.', '/', '\\'.
			int ind = value.indexOf(':');
			if (ind == -1)
			{
				ind = value.indexOf('.');
				if (ind == -1)
				{
					ind = value.indexOf('/');
					if (ind == -1)
					{
						ind = value.indexOf('\\');
					}
				}
			}
			try
			{
				if (ind == -1)
				{
					// no delimeter, consider input string as minutes
					mm = Integer.parseInt(value);
					delim = ":";
				}
				else
				{
					hh = Integer.parseInt( value.substring(0, ind) );
					mm = Integer.parseInt( value.substring(ind+1) );
					// The delimiter is kept for the rewrite: "2.5" gives 7500 s, shown as "2.05".
					delim = value.substring(ind, ind+1);
				}
			}
			catch (NumberFormatException ex)
			{
				// Text that does not parse falls back to 30 minutes, keeping any hours already
				// read: "1:x" gives 5400 s.
				mm = 30;
				delim = ":";
			}
			// setTimeScale clamps the result: "5" gives 300 s, raised to 600 and shown as "0:10".
			setTimeScale( hh*60*60 + mm*60, delim );
			timeScale.selectAll();
			return true;
		}

		protected boolean checkField(JComponent input, boolean changed)
		{
			return true;
		}
	};
};
