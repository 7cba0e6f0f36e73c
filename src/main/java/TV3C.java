/*
 * Main window of the client, run either as an applet or as a standalone frame. It builds the tree,
 * table and graph panes inside split panes, together with a menu and a status line. It restores
 * units, sorting, column widths and divider positions from TV3Config, then starts Statistic
 * polling. Statistic reports back through displayStatus on the Swing thread: a build hands the new
 * item tree to the tree view, and an update asks it to refresh. Menu choices change the table
 * units or restart polling. When the frame closes, the current state is written back to the config
 * before the application exits.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Acts as its own ActionListener for every menu item and the properties dialog, as the
 * WindowListener of the application frame, and as the StatusListener that Statistic reports to.
 */
public class TV3C extends JApplet implements ActionListener, WindowListener, StatusListener {
	///////////////////////////////////////////////////////////////////////////////
	//
	// основные элементы
	//
	///////////////////////////////////////////////////////////////////////////////
	private TV3Tree tree;

	private TV3Table table;

	private TV3Graph graph;

	private JSplitPane splitHPane;

	private JSplitPane splitVPane;

	///////////////////////////////////////////////////////////////////////////////
	//
	// элементы меню
	//
	///////////////////////////////////////////////////////////////////////////////
	private JMenuItem miProperties;// Client.Properties...
	/**
	 * Stays null in the applet, because the Client menu is never created there.
	 */
	private JMenuItem miRefreshNow;// View.Refresh Now
	private JRadioButtonMenuItem miEdStatByte;// View.Statistic.Bytes
	private JRadioButtonMenuItem miEdStatKb;// View.Statistic.Kb
	private JRadioButtonMenuItem miEdStatMb;// View.Statistic.Mb
	private JRadioButtonMenuItem miEdStatGb;// View.Statistic.Gb
	private JRadioButtonMenuItem miEdRatioByte;// View.Ratios.Bytes
	private JRadioButtonMenuItem miEdRatioKb;// View.Ratios.Kb
	private JRadioButtonMenuItem miEdRatioMb;// View.Ratios.Mb

	///////////////////////////////////////////////////////////////////////////////
	//
	// компоненты
	//
	///////////////////////////////////////////////////////////////////////////////
	// панель состояния
	private JLabel statusLine;

	////////////////////////////////////////////////////////////////////////////////
	//
	// загруженные конфигурационные настройки
	//
	////////////////////////////////////////////////////////////////////////////////
	private TV3Config config;

	// отображение в апплет или приложение
	private boolean IsApplet;

	///////////////////////////////////////////////////////////////////////////////
	//
	// пульт
	//
	///////////////////////////////////////////////////////////////////////////////
	private JPanel pane;

	///////////////////////////////////////////////////////////////////////////////
	//
	// создание и наполнение меню
	//
	///////////////////////////////////////////////////////////////////////////////
	private JMenuBar createMenu() {
		JMenuBar bar; // верхняя полоса
		JMenu menu; // выпадашка
		JMenu submenu;

		bar = new JMenuBar();

		// меню Client есть только в приложении
		if (!IsApplet) {
			// main.client
			menu = new JMenu("Client");
			menu.setMnemonic(KeyEvent.VK_C);
			bar.add(menu);

			// Properties
			miProperties = new JMenuItem("Properties...", KeyEvent.VK_P);
			miProperties.addActionListener(this);
			menu.add(miProperties);
		}

		// главная View
		menu = new JMenu("View");
		bar.add(menu);

		submenu = new JMenu("Statistics");
		// The group makes the unit items exclusive. Which one starts selected is set later in
		// createPane from the config.
		ButtonGroup g1 = new ButtonGroup();
		miEdStatByte = new JRadioButtonMenuItem("Bytes");
		miEdStatByte.setMnemonic(KeyEvent.VK_B);
		miEdStatByte.addActionListener(this);
		g1.add(miEdStatByte);
		submenu.add(miEdStatByte);
		miEdStatKb = new JRadioButtonMenuItem("Kb");
		miEdStatKb.setMnemonic(KeyEvent.VK_K);
		miEdStatKb.addActionListener(this);
		g1.add(miEdStatKb);
		submenu.add(miEdStatKb);
		miEdStatMb = new JRadioButtonMenuItem("Mb");
		miEdStatMb.setMnemonic(KeyEvent.VK_M);
		miEdStatMb.addActionListener(this);
		g1.add(miEdStatMb);
		submenu.add(miEdStatMb);
		miEdStatGb = new JRadioButtonMenuItem("Gb");
		miEdStatGb.setMnemonic(KeyEvent.VK_G);
		miEdStatGb.addActionListener(this);
		g1.add(miEdStatGb);
		submenu.add(miEdStatGb);

		menu.add(submenu);
		submenu = new JMenu("Ratios");
		ButtonGroup g2 = new ButtonGroup();
		miEdRatioByte = new JRadioButtonMenuItem("Bytes");
		miEdRatioByte.setMnemonic(KeyEvent.VK_B);
		miEdRatioByte.addActionListener(this);
		g2.add(miEdRatioByte);
		submenu.add(miEdRatioByte);
		miEdRatioKb = new JRadioButtonMenuItem("Kb");
		miEdRatioKb.setMnemonic(KeyEvent.VK_K);
		miEdRatioKb.addActionListener(this);
		g2.add(miEdRatioKb);
		submenu.add(miEdRatioKb);
		miEdRatioMb = new JRadioButtonMenuItem("Mb");
		miEdRatioMb.setMnemonic(KeyEvent.VK_M);
		miEdRatioMb.addActionListener(this);
		g2.add(miEdRatioMb);
		submenu.add(miEdRatioMb);

		menu.add(submenu);
		menu.addSeparator();
		miRefreshNow = new JMenuItem("Refresh now", KeyEvent.VK_N);
		// F5 triggers a refresh without opening the menu.
		miRefreshNow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		miRefreshNow.addActionListener(this);
		menu.add(miRefreshNow);

		return bar;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// создание пульта приложения
	//
	///////////////////////////////////////////////////////////////////////////////
	private JPanel createPane() {
		// Built in dependency order: the table is given the graph, and the tree is given the
		// table.
		graph = new TV3Graph();
		table = new TV3Table(graph);
		tree = new TV3Tree(table);
		statusLine = new JLabel("starting...");

		JScrollPane scrollPaneTL = new JScrollPane(tree);
		JScrollPane scrollPaneBL = new JScrollPane(table);
		JScrollPane scrollPaneR = new JScrollPane(graph);

		// создание разделителей области просмотра
		splitHPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPaneBL, scrollPaneR);
		splitHPane.setOneTouchExpandable(true);

		splitVPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPaneTL, splitHPane);
		splitVPane.setOneTouchExpandable(true);

		// заполнение макета пульта
		pane = new JPanel(new BorderLayout());
		// createMenu reads IsApplet, so that flag must be set before createPane runs.
		pane.add(createMenu(), BorderLayout.NORTH);
		pane.add(splitVPane);
		pane.add(statusLine, BorderLayout.SOUTH);

		// единицы измерения статистики
		// Any stored value other than Kb, Mb or Gb falls back to Bytes.
		int stat = config.getEdStat();
		JRadioButtonMenuItem mi;
		switch (stat) {
		case TV3Table.ED_KB:
			mi = miEdStatKb;
			break;
		case TV3Table.ED_MB:
			mi = miEdStatMb;
			break;
		case TV3Table.ED_GB:
			mi = miEdStatGb;
			break;
		default:
			stat = TV3Table.ED_BYTE;
			mi = miEdStatByte;
			break;
		}
		mi.setSelected(true);
		// The table receives the normalized unit, so an unknown stored value is saved back as
		// Bytes at close.
		table.setEd(TV3Table.DP_STAT, stat);

		// единицы измерения нагрузки
		// Ratios have no Gb unit, so anything but Kb or Mb falls back to Bytes.
		int ratio = config.getEdRatio();
		switch (ratio) {
		case TV3Table.ED_KB:
			mi = miEdRatioKb;
			break;
		case TV3Table.ED_MB:
			mi = miEdRatioMb;
			break;
		default:
			ratio = TV3Table.ED_BYTE;
			mi = miEdRatioByte;
			break;
		}
		mi.setSelected(true);
		table.setEd(TV3Table.DP_RATIO, ratio);

		// Restores the sort column and its direction from the boolean stored in the config.
		table.setSortColumn(config.getSortColumn(), config.getSortForward() ? TV3Table.SORT_FRWD : TV3Table.SORT_BKWD);

		for (int i = 0; i < table.getColumnCount(); i++) {
			// Widths are restored by column index i, in the same order that windowClosing saves
			// them.
			table.setColumnWidth(i, config.getColWidth(i));
		}

		// Both the current and the last divider locations are restored. The last one is where a
		// one-touch expand returns to.
		splitHPane.setDividerLocation(config.getHSplitLoc());
		splitHPane.setLastDividerLocation(config.getHSplitLastLoc());

		splitVPane.setDividerLocation(config.getVSplitLoc());
		splitVPane.setLastDividerLocation(config.getVSplitLastLoc());

		return pane;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// построение данных
	//
	///////////////////////////////////////////////////////////////////////////////
	public void BuildStatistic() {
		// The listener is set before Init so that messages from the first poll reach the status
		// line.
		Statistic.setStatusListener(this);
		// Init cancels any earlier timer, clears the item tree and starts polling with these
		// settings.
		Statistic.Init(config.getServerAddr(), config.getRefreshFreq(), config.getTimeScale());
		tree.expandRow(0);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// сюда сообщает statistic по поводу ошибок и событий
	//
	///////////////////////////////////////////////////////////////////////////////
	public void displayStatus(String s, int type) {
		// Always called on the Swing thread, queued by Statistic.sendStatus.
		Color color;
		switch (type) {
		case StatusListener.ERROR:
			color = Color.red;
			break;

		case StatusListener.BUILD:
			// A build replaces the tree's items with the newly parsed tree.
			tree.setItems(Statistic.items);
			color = Color.black;
			break;

		case StatusListener.UPDATE:
			tree.statUpdate();
			color = Color.black;
			break;

		// PROCESS and any unknown type are shown in blue.
		default:
			color = Color.blue;
			break;
		}
		statusLine.setForeground(color);
		statusLine.setText(s);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// выполнение действий по итогу выбора объекта в меню
	//
	///////////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent event) {
		Object obj = event.getSource();

		// The dialog's event is checked first because its source is the dialog, not a menu item.
		// Its values restart polling through Init.
		if ("properties".equals(event.getActionCommand())) {
			Statistic.Init(((TV3PropertiesDlg) obj).getServer(), ((TV3PropertiesDlg) obj).getRefresh(), ((TV3PropertiesDlg) obj).getTimeScale());
		} else if (obj == miProperties) {
			// Passes this window as the listener, together with the current Statistic settings.
			TV3PropertiesDlg.showDialog(pane, Statistic.tv3url, Statistic.timeScale, Statistic.refreshFreq, this);
		} else if (obj == miRefreshNow) {
			Statistic.Update();
		} else if (obj == miEdStatByte) {
			table.setEd(TV3Table.DP_STAT, TV3Table.ED_BYTE);
		} else if (obj == miEdStatKb) {
			table.setEd(TV3Table.DP_STAT, TV3Table.ED_KB);
		} else if (obj == miEdStatMb) {
			table.setEd(TV3Table.DP_STAT, TV3Table.ED_MB);
		} else if (obj == miEdStatGb) {
			table.setEd(TV3Table.DP_STAT, TV3Table.ED_GB);
		} else if (obj == miEdRatioByte) {
			table.setEd(TV3Table.DP_RATIO, TV3Table.ED_BYTE);
		} else if (obj == miEdRatioKb) {
			table.setEd(TV3Table.DP_RATIO, TV3Table.ED_KB);
		} else if (obj == miEdRatioMb) {
			table.setEd(TV3Table.DP_RATIO, TV3Table.ED_MB);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// создание окна приложения
	//
	///////////////////////////////////////////////////////////////////////////////
	public JFrame createFrame(TV3Config cfg) {
		// IsApplet and config are both set before createPane, which reads them.
		IsApplet = false;

		JFrame frame = new JFrame("Traffic Visor III -- Client");
		this.config = cfg;

		// сохранение настроек и выход выполняются в windowClosing
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(this);

		// заполнение пульта приложения
		frame.setContentPane(createPane());

		frame.pack();
		// setBounds after pack means the stored bounds override the packed size.
		frame.setBounds(config.getPosX(), config.getPosY(), config.getWidth(), config.getHeight());
		frame.setVisible(true);

		// построение статистики
		BuildStatistic();

		return frame;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// главный метод
	//
	///////////////////////////////////////////////////////////////////////////////
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The frame is built on the Swing thread. The config file is the first argument,
				// or tv3client.cfg if no argument is given.
				new TV3C().createFrame(args.length == 0 ? new TV3Config("tv3client.cfg") : new TV3Config(args[0]));
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// приложение закрывается
	//
	//////////////////////////////////////////////////////////////////////////////
	public void windowClosing(WindowEvent event) {
		JFrame frame = (JFrame) event.getWindow();

		config.setBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());

		// The Statistic values are those of the last Init, so changes made in the properties
		// dialog are saved.
		config.setServerAddr(Statistic.tv3url);
		config.setEdStat(table.getEd(TV3Table.DP_STAT));
		config.setEdRatio(table.getEd(TV3Table.DP_RATIO));
		config.setSort(table.getSortColumn(), table.getSortForward());

		for (int i = 0; i < table.getColumnCount(); i++) {
			config.setColWidth(i, table.getColumnWidth(i));
		}

		config.setHSplit(splitHPane.getDividerLocation(), splitHPane.getLastDividerLocation());
		config.setVSplit(splitVPane.getDividerLocation(), splitVPane.getLastDividerLocation());
		config.setRefreshFreq(Statistic.refreshFreq);
		config.setTimeScale(Statistic.timeScale);

		config.store();

		// Exiting also ends the polling Timer, whose thread is not a daemon.
		System.exit(0);
	}

	// не используются
	public void windowActivated(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	// функции апплета
	//
	////////////////////////////////////////////////////////////////////////////////
	public void init() {
		config = new TV3Config(this);
		IsApplet = true;

		try {
			// Blocks until the pane is built on the Swing thread. A failure is only logged, which
			// leaves the fields unset.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					TV3C.this.setContentPane(createPane());
				}
			});
		} catch (Exception e) {
			System.err.println("createPane didn't successfully complete");
		}
	}

	/**
	 * Each start rebuilds the statistics. Init cancels the earlier timer, so polling restarts
	 * rather than doubling.
	 */
	public void start() {
		// построение статистики
		BuildStatistic();
	}

	public String getAppletInfo() {
		return "Traffic Visor III -- Client";
	}
	
}
