import static java.nio.charset.StandardCharsets.UTF_8;
import static java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helper: a small HTTP server on localhost that answers the full and the compact
 * /statistic with the XML and the Date header that the test sets, and the client started
 * against it as TV3C.main starts it.
 */
class Fixture implements Runnable, AutoCloseable {
  private final ServerSocket socket;
  volatile String full, compact;
  volatile long date = System.currentTimeMillis();
  final List<String> requests = new CopyOnWriteArrayList<>();
  JFrame frame;

  Fixture(String full) throws IOException {
    this.full = full;
    socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    Thread thread = new Thread(this);
    thread.setDaemon(true);
    thread.start();
  }

  String url() {
    return "http://localhost:" + socket.getLocalPort() + "/";
  }

  public void run() {
    while (!socket.isClosed()) {
      try (Socket s = socket.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
        String target = in.readLine().split(" ")[1];
        while (!in.readLine().isEmpty()) {}
        requests.add(target);
        byte[] body = (target.endsWith("?compact=Y") ? compact : full).getBytes(UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.0 200 OK\r\nDate: "
            + RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(date).atOffset(ZoneOffset.UTC))
            + "\r\nContent-Type: text/xml\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(UTF_8));
        out.write(body);
      } catch (IOException | RuntimeException e) {
        // closed by close(), a client that went away, or no answer set
      }
    }
  }

  /** Rules "id path sent recv" give the full form, rules "id sent:recv" the compact one. */
  static String xml(long timestamp, String... rules) {
    StringBuilder xml = new StringBuilder("<statistic timestamp=\"" + timestamp + "\">");
    for (String rule : rules) {
      String[] p = rule.split(" ");
      xml.append("<rule id=\"" + p[0] + "\">").append(p.length == 2 ? p[1]
          : "<path>" + p[1] + "</path><sent>" + p[2] + "</sent><recv>" + p[3] + "</recv>");
      xml.append("</rule>");
    }
    return xml.append("</statistic>").toString();
  }

  /** This server, and a refresh so long that only the first poll comes from the timer. */
  TV3Config config() {
    TV3Config config = new TV3Config();
    config.setServerAddr(url());
    config.setRefreshFreq(3600);
    config.setTimeScale(36000);
    return config;
  }

  /** Starts the desktop client as main does and waits for its first poll. */
  JFrame start(TV3Config config) {
    onEdt(() -> frame = new TV3C().createFrame(config));
    waitFor(() -> status().getText().equals("ready"));
    return frame;
  }

  /** The next compact poll, taken seconds after the last one, run as the timer runs it. */
  void poll(int seconds, String... rules) {
    compact = xml(1, rules);
    date += seconds * 1000L;
    new TimerUpdate().run();
    onEdt(() -> {});
  }

  public void close() throws IOException {
    socket.close();
    if (frame != null)
      onEdt(frame::dispose);
  }

  JLabel status() {
    Container pane = find(JSplitPane.class).getParent();
    return (JLabel) ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
  }

  <T> T find(Class<T> type) {
    return find(frame, type);
  }

  static <T> T find(Component c, Class<T> type) {
    List<T> found = all(c, type);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The components of that type in c, c included, in depth-first order. */
  static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c))
      found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        found.addAll(all(child, type));
    return found;
  }

  /** A menu item by the texts of its path, such as "View", "Ratios", "Kb". */
  JMenuItem item(String... path) {
    MenuElement e = find(JMenuBar.class);
    for (String text : path) {
      MenuElement[] sub = e instanceof JMenu ? ((JMenu) e).getPopupMenu().getSubElements() : e.getSubElements();
      e = null;
      for (MenuElement m : sub)
        if (((JMenuItem) m).getText().equals(text))
          e = m;
    }
    return (JMenuItem) e;
  }

  static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static void waitFor(BooleanSupplier condition) {
    boolean[] met = new boolean[1];
    for (int i = 0; i < 200; i++) {
      onEdt(() -> met[0] = condition.getAsBoolean());
      if (met[0])
        return;
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    fail("waited 10 s in vain");
  }
}
