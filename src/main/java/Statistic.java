/*
 * Polls the TV3 server over HTTP, parses the XML reply into the shared statistic item tree, and
 * keeps a ring of server timestamps that the load graph turns into x coordinates. All state is
 * static and shared by the window, the table renderers and the timer thread. Init has to run
 * first, because it sizes the ring and the scratch arrays and then starts the polling timer.
 * reqStat fetches the full or the compact form, checks the server time, advances the ring and
 * reports each stage through sendStatus, which passes the message to the Swing thread.
 * calcGraphAxisTime reads the ring at the position that reqStat last moved.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

//
// действия во время присутствия данных
//
public class Statistic {
	///////////////////////////////////////////////////////////////////////////////
	//
	// основные данные:
	//
	///////////////////////////////////////////////////////////////////////////////
	//  частота обновления данных
	public static int refreshFreq;

	//  ширина шкалы времени графика нагрузки в секундах
	public static int timeScale;

	//  TV3 сервер
	public static String tv3url;

	///////////////////////////////////////////////////////////////////////////////
	//
	// строение идет?
	//
	///////////////////////////////////////////////////////////////////////////////
	public static boolean building;

	///////////////////////////////////////////////////////////////////////////////
	//
	// время локальное Date().getTime()
	//
	///////////////////////////////////////////////////////////////////////////////
	public static long timestamp;

	///////////////////////////////////////////////////////////////////////////////
	//
	// дерево элементов статистики и их плоский список
	//
	///////////////////////////////////////////////////////////////////////////////
	public static statItem items;
	public static ArrayList plainItemsList;

	///////////////////////////////////////////////////////////////////////////////
	//
	// текущее время сервера в секундах
	//
	///////////////////////////////////////////////////////////////////////////////
	public static int dataTime;

	///////////////////////////////////////////////////////////////////////////////
	//
	// прошло секунд с последнего запроса данных
	//
	///////////////////////////////////////////////////////////////////////////////
	public static int dataTimeDelta;

	///////////////////////////////////////////////////////////////////////////////
	//
	// время последней модификации данных
	//
	///////////////////////////////////////////////////////////////////////////////
	public static long updated;

	///////////////////////////////////////////////////////////////////////////////
	//
	// массив секунд шкалы времени
	//
	///////////////////////////////////////////////////////////////////////////////
	public static int[] graphTimeAxis;

	///////////////////////////////////////////////////////////////////////////////
	//
	// массив координат нагрузки для полигона
	//
	///////////////////////////////////////////////////////////////////////////////
	public static int[] memGraphRatio;

	///////////////////////////////////////////////////////////////////////////////
	//
	// длина шкалы времени
	//
	///////////////////////////////////////////////////////////////////////////////
	public static int graphTimeAxisLen;

	///////////////////////////////////////////////////////////////////////////////
	//
	// позиция в шкале времени
	//
	///////////////////////////////////////////////////////////////////////////////
	public static int graphTimeAxisPos;

	///////////////////////////////////////////////////////////////////////////////
	//
	// нужно перестроение = обновление архитектуры
	//
	///////////////////////////////////////////////////////////////////////////////
	public static boolean needRebuild;

	////////////////////////////////////////////////////////////////////////////////
	//
	// таймер
	//
	////////////////////////////////////////////////////////////////////////////////
	private static Timer timer;

	////////////////////////////////////////////////////////////////////////////////
	//
	//  слушатель статуса
	//
	////////////////////////////////////////////////////////////////////////////////
	private static StatusListener statusListener;

	////////////////////////////////////////////////////////////////////////////////
	//
	// инициализация
	//
	////////////////////////////////////////////////////////////////////////////////
	public static void Init(String url, int refresh, int scale) {
		// A second Init, for example after the properties dialog, first cancels the old schedule
		// so it does not keep polling alongside the new one.
		if (timer != null) {
			timer.cancel();
		}
		// With the tree cleared, the next parse hands a null tree to its handler.
		items = null;
		plainItemsList = new ArrayList();

		tv3url = url;
		// refreshFreq has to be stored before the division below, which uses it.
		refreshFreq = refresh;
		timeScale = scale;

		// There is one ring slot per poll over the time scale, plus two. For example, a scale of
		// 300 with refresh 5 gives 300 / 5 + 2 = 62 slots.
		graphTimeAxisLen = scale / refreshFreq + 2;
		graphTimeAxis = new int[graphTimeAxisLen];
		graphTimeAxisPos = 0;
		// This holds two more entries than the ring because calcGraphAxisTime writes up to index
		// graphTimeAxisLen + 1 for its closing points.
		memGraphRatio = new int[graphTimeAxisLen + 2];

		timer = new Timer();
		// The first poll runs 150 ms after Init and then every refreshFreq seconds, on the timer's
		// own thread rather than the Swing thread.
		timer.schedule(new TimerUpdate(), 150, refreshFreq * 1000);
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// обновление данных
	//
	///////////////////////////////////////////////////////////////////////////////
	public static void Update() {
		// A manual refresh always asks for the compact form and goes through the same time checks
		// as a timed poll.
		reqStat(false);
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	// устанавливает св-во statusListener для вывода сообщений в окно главной формы
	//
	////////////////////////////////////////////////////////////////////////////////
	public static void setStatusListener(StatusListener sl) {
		statusListener = sl;
	}

	///////////////////////////////////////////////////////////////////////////////
	//
	// запрос данных с сервера, true - успешный
	//
	///////////////////////////////////////////////////////////////////////////////
	public static boolean reqStat(boolean build) {
		String _url;

		// формирование URL-запроса
		if (tv3url.endsWith("/"))
			_url = tv3url + "statistic";
		else
			_url = tv3url + "/statistic";
		// Only updates request the compact form. A build fetches the whole tree.
		if (build == false) {
			_url = _url + "?compact=Y";
		}

		sendStatus("read data...", StatusListener.PROCESS);

		// открытие соединения
		URLConnection connection;
		InputStream inp;
		try {
			connection = new URL(_url).openConnection();
			connection.setAllowUserInteraction(true);

			// запрос на поддержку компактного формата
			connection.setRequestProperty("Accept-Format", "no-spaces");

			inp = connection.getInputStream();
		} catch (MalformedURLException e) {
			sendStatus("invalid URL", StatusListener.ERROR);
			return false;
		} catch (IOException e) {
			sendStatus("cannot open connection", StatusListener.ERROR);
			return false;
		}

		// подготовка нового времени
		// It is taken before the parse, so the ratios that the parse computes divide the growth by
		// the seconds since the last poll.
		updated = connection.getDate();
		// A server Date that trails the local clock by 59 minutes or more is moved one hour
		// forward. The value is in milliseconds.
		if (System.currentTimeMillis() - updated >= 3540000/* 59mins */)
			updated += 3600000/* 1hr */;
		// Converted to whole seconds, the unit used by dataTime and the ring.
		int newTime = (int) (updated / 1000);

		// задержка сек?
		if (build == true) {
			// A build has no previous sample, so the delta is zero and no ring slot is written.
			// The position still advances after the parse, which leaves that slot's old value,
			// zero at first, and a zero ends the backward walk in calcGraphAxisTime.
			dataTimeDelta = 0;
		} else if (newTime < dataTime) {
			// обновление при нарушении времени = сервер был перезагружен?
			return reqStat(true);
		} else {
			// For example, dataTime 1000 and newTime 1005 give a delta of 5. The current slot gets
			// 1005 before the parse.
			dataTimeDelta = newTime - dataTime;

			// времяинфа для схемы
			graphTimeAxis[graphTimeAxisPos] = newTime;
		}

		// парсинг полученных данных
		SAXParserFactory factory = SAXParserFactory.newInstance();

		// запрет загрузки внешних сущностей из полученного XML
		try {
			// These features stop the parser from fetching external entities or DTDs. A parser
			// that rejects a feature throws, the exception is swallowed, and the parse goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// парсер не поддерживает эти настройки
		}

		try {
			SAXParser saxParser = factory.newSAXParser();

			// building mirrors the request kind while the handler runs.
			building = build;
			saxParser.parse(inp, new XMLEvents(items));
			building = false;
		} catch (SAXException e) {
			// If needRebuild is set when the parse fails, it is cleared and a full build is done
			// in place of an error report.
			if (Statistic.needRebuild) {
				Statistic.needRebuild = false;
				return reqStat(true);
			}

			sendStatus("SAXException", StatusListener.ERROR);
			return false;
		} catch (ParserConfigurationException e) {
			sendStatus("parse error", StatusListener.ERROR);
			return false;
		} catch (IOException e) {
			sendStatus("input/output error", StatusListener.ERROR);
			return false;
		}

		// увеличение времени
		dataTime = newTime;
		// The ring position moves only after a successful parse and wraps to 0. With 62 slots,
		// position 61 becomes 0.
		if (++graphTimeAxisPos == graphTimeAxisLen)
			graphTimeAxisPos = 0;

		sendStatus("ready", build ? StatusListener.BUILD : StatusListener.UPDATE);
		return true;
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// посылает сообщение statusListener-у
	//
	//////////////////////////////////////////////////////////////////////////////
	private static void sendStatus(final String s, final int type) {
		// Messages sent before a listener is set are dropped.
		if (statusListener != null) {
			try {
				// reqStat runs on the timer thread, so the message is queued for the Swing thread,
				// where the listener may update components.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						statusListener.displayStatus(s, type);
					}
				});
			} catch (Exception e) {
				System.err.println("-1-");
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	//
	// перестроение массива координат по оси Х
	//
	/////////////////////////////////////////////////////////////////////////////////
	public static int calcGraphAxisTime(int[] time, int scale) {
		// The newest sample sits one slot before graphTimeAxisPos, because reqStat advances the
		// position after writing it.
		int pos = graphTimeAxisPos;
		if (--pos < 0)
			pos = graphTimeAxisLen - 1;

		int now = graphTimeAxis[pos];
		// The newest sample goes at the right edge, x = scale - 1.
		time[0] = scale - 1;

		int i = 1;
		// This walks backwards, wrapping, over at most graphTimeAxisLen - 1 older slots. It stops
		// at a zero slot, which has never been filled.
		for (; i < graphTimeAxisLen; i++) {
			if (--pos < 0)
				pos = graphTimeAxisLen - 1;
			if (graphTimeAxis[pos] == 0)
				break;
			// For example, with a width of 300 px, timeScale 60 and a sample 15 s older than now:
			// 299 - 300 * 15 / 60 = 224.
			time[i] = scale - 1 - (scale * (now - graphTimeAxis[pos])) / timeScale;
		}

		// Two closing points repeat the last x and the first x, so a polygon can close back along
		// the baseline.
		time[i] = time[i - 1];
		time[i + 1] = time[0];

		// Returns the number of sample points, which is at least 1. The load renderer draws
		// nothing when this is 1 or less.
		return i;
	}

}
