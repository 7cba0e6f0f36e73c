/*
 * Starts the client the way an applet host would and checks what the applet shows. The host helper
 * runs AppletHost.main with a code base and name=value arguments, takes the frame that is showing,
 * and waits until the status label reads "ready". The test expects a menu bar without Client but
 * with View, the refresh parameter in Statistic.refreshFreq, and a server parameter that takes the
 * place of the code base as the polled address.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Frame;
import javax.swing.JFrame;
import javax.swing.JTree;
import org.junit.jupiter.api.Test;

/** The host's init and start give the panel without the Client menu, polling its server. */
class AppletTest {
  /**
   * The previous host's frame is disposed first so that it no longer shows; the scan of
   * Frame.getFrames then keeps only the new window.
   */
  static void host(Fixture fixture, String... args) throws Exception {
    if (fixture.frame != null)
      Fixture.onEdt(fixture.frame::dispose);
    AppletHost.main(args);
    for (Frame frame : Frame.getFrames())
      if (frame.isShowing())
        fixture.frame = (JFrame) frame;
    Fixture.waitFor(() -> fixture.status().getText().equals("ready"));
  }

  @Test
  void panelPollsTheCodeBaseOrTheServerParameter() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 10 20"))) {
      host(fixture, fixture.url() + "applets/", "refresh=3600");
      assertNull(fixture.item("Client"));
      assertNotNull(fixture.item("View"));
      assertEquals(3600, Statistic.refreshFreq);
      JTree tree = fixture.find(JTree.class);
      Fixture.onEdt(() -> assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot())));

      // Nothing listens on port 1, so only the server named by the server parameter can answer.
      // Each host's first poll is a full one, which puts exactly two /statistic requests in the
      // log.
      host(fixture, "http://localhost:1/applets/", "server=" + fixture.url(), "refresh=3600");
      assertEquals(fixture.url(), Statistic.tv3url);
      assertEquals("[/statistic, /statistic]", fixture.requests.toString());
    }
  }
}
