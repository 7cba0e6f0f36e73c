/*
 * Starts the desktop client with saved bounds and checks that the frame stands exactly there.
 * Client → Properties… and View → Refresh now should both exist, and the tree, table and graph
 * should all be showing once the first poll reports "ready".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import javax.swing.JFrame;
import org.junit.jupiter.api.Test;

/** The desktop client opens at the saved bounds with its menus, tree, table and graph. */
class StartClientTest {
  @Test
  void mainWindowStandsAtTheSavedBounds() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 10 20"))) {
      TV3Config config = fixture.config();
      // start waits for "ready", and the hour-long refresh from config() keeps the timer from
      // polling again during the checks.
      config.setBounds(60, 70, 640, 420);
      JFrame frame = fixture.start(config);

      assertEquals(new Rectangle(60, 70, 640, 420), frame.getBounds());
      assertNotNull(fixture.item("Client", "Properties..."));
      assertNotNull(fixture.item("View", "Refresh now"));
      assertTrue(fixture.find(TV3Tree.class).isShowing());
      assertTrue(fixture.find(TV3Table.class).isShowing());
      assertTrue(fixture.find(TV3Graph.class).isShowing());
    }
  }
}
