/*
 * Points Statistic.tv3url at three failing sources in turn: a port whose socket was just closed,
 * an address without a scheme, and a server that answers with truncated XML. Each one should put
 * its message in the status label in red. Once the fixture serves valid XML, the one-second
 * polling reports "ready" in black and fills the tree.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;

/** Errors show in red, polling goes on and recovers once the server answers. */
class ErrorsTest {
  /**
   * The address is changed directly, and the next timer poll picks it up; waitFor gives it up to
   * 10 s.
   */
  static void showsError(Fixture fixture, String url, String status) {
    Statistic.tv3url = url;
    Fixture.waitFor(() -> fixture.status().getText().equals(status));
    assertEquals(Color.red, fixture.status().getForeground());
  }

  @Test
  void errorsShowAndPollingRecovers() throws Exception {
    try (Fixture fixture = new Fixture("<statistic timestamp=\"1\"><rule id=\"1\"><path>")) {
      // Binding port 0 and closing the socket at once leaves a local port that nothing listens on.
      ServerSocket closed = new ServerSocket(0);
      closed.close();
      TV3Config config = fixture.config();
      config.setRefreshFreq(1);
      Fixture.onEdt(() -> fixture.frame = new TV3C().createFrame(config));

      showsError(fixture, "http://localhost:" + closed.getLocalPort() + "/", "cannot open connection");
      showsError(fixture, "localhost/", "invalid URL");
      showsError(fixture, fixture.url(), "SAXException");
      fixture.full = Fixture.xml(1, "1 net/lo 10 20");
      Fixture.waitFor(() -> fixture.status().getText().equals("ready"));
      assertEquals(Color.black, fixture.status().getForeground());
      assertEquals(10, Statistic.items.getItem("net/lo").getSent());
    }
  }
}
