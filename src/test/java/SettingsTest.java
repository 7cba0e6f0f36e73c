/*
 * The first test stores settings into a temp file through TV3Config, as the window's close would.
 * It then starts a client from a new TV3Config that reads the file and checks that each value
 * reached the frame, table, menus, split panes and Statistic. The second test checks that
 * getPropertyInt reads 0x as hex and a leading 0 as octal, and gives 0 for text and for absent
 * keys.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the window's close stores reaches the named file and comes back on the next start. */
class SettingsTest {
  @Test
  void settingsGoToTheNamedFileAndComeBack(@TempDir Path dir) throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 10 20"))) {
      String file = dir.resolve("other.cfg").toString();
      TV3Config config = new TV3Config(file);
      // The file does not exist yet, so the config holds the default server address.
      assertEquals("http://localhost:5462/", config.getServerAddr());

      // what windowClosing hands to the config before it stores it
      config.setBounds(40, 30, 600, 400);
      config.setServerAddr(fixture.url());
      config.setEdStat(TV3Table.ED_GB);
      config.setEdRatio(TV3Table.ED_KB);
      config.setSort(3, false);
      config.setColWidth(2, 150);
      config.setHSplit(120, 10);
      config.setVSplit(130, 20);
      config.setRefreshFreq(1800);
      config.setTimeScale(7200);
      config.store();
      // The stored file holds plain key=value text, and sort_column=3 shows that the sort column
      // was written.
      assertTrue(Files.readString(Path.of(file)).contains("sort_column=3"));

      JFrame frame = fixture.start(new TV3Config(file));
      TV3Table table = fixture.find(TV3Table.class);
      JSplitPane vertical = fixture.find(JSplitPane.class);
      // The search is depth-first, so the first split pane found is the outer one. The inner pane
      // is then looked for inside its right component.
      JSplitPane horizontal = Fixture.find(vertical.getRightComponent(), JSplitPane.class);
      Fixture.onEdt(() -> {
        assertEquals(new Rectangle(40, 30, 600, 400), frame.getBounds());
        assertEquals(TV3Table.ED_GB, table.getEd(TV3Table.DP_STAT));
        assertTrue(fixture.item("View", "Statistics", "Gb").isSelected());
        assertTrue(fixture.item("View", "Ratios", "Kb").isSelected());
        assertEquals(3, table.getSortColumn());
        assertFalse(table.getSortForward());
        assertEquals(150, table.getColumnWidth(2));
        // setHSplit's first value comes back as the inner pane's divider location, and setVSplit's
        // second value as the outer pane's last divider location.
        assertEquals(120, horizontal.getDividerLocation());
        assertEquals(20, vertical.getLastDividerLocation());
      });
      assertEquals(fixture.url(), Statistic.tv3url);
      assertEquals(1800, Statistic.refreshFreq);
      assertEquals(7200, Statistic.timeScale);
    }
  }

  @Test
  void numbersReadAsDecimalHexOrOctal() {
    TV3Properties properties = new TV3Properties();
    properties.setProperty("hex", "0x10");
    properties.setProperty("octal", "010");
    properties.setProperty("text", "wide");
    properties.setPropertyInt("decimal", 42);
    assertEquals(16, properties.getPropertyInt("hex"));
    assertEquals(8, properties.getPropertyInt("octal"));
    // "wide" is not a number, so it reads as 0, the same as a key that was never set.
    assertEquals(0, properties.getPropertyInt("text"));
    assertEquals(42, properties.getPropertyInt("decimal"));
    assertEquals(0, properties.getPropertyInt("unset"));
  }
}
