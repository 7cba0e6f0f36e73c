/*
 * Checks browsing from the table into the tree. Row 0 of the tree is the root, and selecting it
 * lists the top-level nodes. Enter on a selected row, or a double click on a row, should select
 * that node in the tree and list its children in the table. A rule row has no children, so opening
 * it leaves the tree selection where it was.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/** A tree node lists its sub-items; Enter or a double click on a row opens that item. */
class BrowseTest {
  /**
   * Each row becomes "caption|column 1" followed by a space, and trim drops the last space. A node
   * that is not a rule has a blank column 1, so it reads "hosts|", while a rule shows its sent
   * count, as in "ssh|50".
   */
  static String rows(TV3Table table) {
    String rows = "";
    for (int row = 0; row < table.getRowCount(); row++)
      rows += table.getValueAt(row, 0) + "|" + table.getValueAt(row, 1) + " ";
    return rows.trim();
  }

  @Test
  void selectingAndOpeningItems() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 hosts/alpha/web 10 20", "2 hosts/alpha/mail 30 40",
        "3 hosts/beta/ssh 50 60", "4 net/lo 70 80"))) {
      fixture.start(fixture.config());
      TV3Tree tree = fixture.find(TV3Tree.class);
      TV3Table table = fixture.find(TV3Table.class);

      Fixture.onEdt(() -> {
        tree.setSelectionRow(0);
        assertEquals("hosts| net|", rows(table));
        table.setRowSelectionInterval(0, 0);
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertEquals("hosts", tree.getLastSelectedPathComponent().toString());
        assertEquals("alpha| beta|", rows(table));

        Rectangle beta = table.getCellRect(1, 0, true);
        // A MOUSE_RELEASED with a click count of 2 stands for the double click. The point sits 2
        // px inside the cell rectangle of row 1, which is beta.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, beta.x + 2, beta.y + 2, 2, false));
        assertEquals("beta", tree.getLastSelectedPathComponent().toString());
        assertEquals("ssh|50", rows(table));

        // a rule has no sub-items to open
        table.setRowSelectionInterval(0, 0);
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertEquals("beta", tree.getLastSelectedPathComponent().toString());
      });
    }
  }
}
