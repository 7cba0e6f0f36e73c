import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.JTree;
import org.junit.jupiter.api.Test;

/** J2: a host's init and start give the panel without the Client menu, polling its server. */
class AppletTest {
  static TV3C applet(String codeBase, Map<String, String> params) throws Exception {
    URL url = new URL(codeBase);
    TV3C applet = new TV3C();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return url; }
      public URL getCodeBase() { return url; }
      public String getParameter(String name) { return params.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    return applet;
  }

  @Test
  void initAndStartFillTheTreeFromTheServerParameter() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 10 20"))) {
      TV3C applet = applet("http://localhost:1/applets/", Map.of("server", fixture.url(), "refresh", "3600"));
      fixture.frame = new JFrame();
      fixture.frame.add(applet);
      applet.init();
      fixture.frame.setVisible(true);
      applet.start();

      Fixture.waitFor(() -> fixture.status().getText().equals("ready"));
      assertEquals("[/statistic]", fixture.requests.toString());
      assertEquals(3600, Statistic.refreshFreq);
      JTree tree = fixture.find(JTree.class);
      Fixture.onEdt(() -> assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot())));
      assertNull(fixture.item("Client"));
      assertNotNull(fixture.item("View"));

      // without the parameter, the server is the code base's host and port
      assertEquals("http://localhost:1/", new TV3Config(applet("http://localhost:1/applets/", Map.of())).getServerAddr());
    }
  }
}
