/*
 * Checks the table's sort order. The first test presses the Sent header twice and expects the
 * order by sent to go up and then down. The header renderer's sortMark should show forward, then
 * backward, for that column and no sort for the others. The second test gives three rules two
 * samples each and sorts every one of the six columns both ways. It then checks that SORT_INVERT
 * on a new column sorts it forward, and that an index past the columns does nothing.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.table.JTableHeader;
import org.junit.jupiter.api.Test;

/** A header click sorts by its column, a second one reverses, and the header marks it. */
class SortTest {
  /**
   * Concatenates the captions in row order, so the order reads as a word such as "bca".
   */
  static String order(TV3TableModel model) {
    String order = "";
    for (int row = 0; row < model.getRowCount(); row++)
      order += model.getItemAtRow(row).getCaption();
    return order;
  }

  /**
   * Row −1 asks for the header cell. The call sets sortMark, which is then read back for that
   * column.
   */
  static int mark(TV3Table table, int column) {
    TV3CHdrCellRenderer renderer = (TV3CHdrCellRenderer) table.getTableHeader().getDefaultRenderer();
    renderer.getTableCellRendererComponent(table, "", false, false, -1, column);
    return renderer.sortMark;
  }

  @Test
  void headerClicksSortAndReverse() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/a 300 1", "2 net/b 100 3", "3 net/c 200 2"))) {
      fixture.start(fixture.config());
      TV3Table table = fixture.find(TV3Table.class);
      TV3TableModel model = (TV3TableModel) table.getModel();
      JTableHeader header = table.getTableHeader();
      Rectangle sent = header.getHeaderRect(1);

      Fixture.onEdt(() -> {
        fixture.find(TV3Tree.class).setSelectionRow(1);
        // The first press sorts sent upward: b 100, c 200, a 300.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, sent.x + 5, 5, 1, false));
        assertEquals("bca", order(model));
        assertEquals(TV3CHdrCellRenderer.SORT_FRWD, mark(table, 1));
        assertEquals(TV3CHdrCellRenderer.NO_SORT, mark(table, 0));
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, sent.x + 5, 5, 1, false));
        assertEquals("acb", order(model));
        assertEquals(TV3CHdrCellRenderer.SORT_BKWD, mark(table, 1));
      });
    }
  }

  @Test
  void everyColumnOrdersBothWays() {
    statItem net = new statItem();
    // Each rule is given as "caption sent received sentGrowth receivedGrowth". The second update
    // adds the growth values, so sent totals are 305, 107, 206 (bca), received totals 10, 11, 9
    // (cab), sent growth 5, 7, 6 (acb) and received growth 9, 8, 7 (cba).
    String[] rules = {"a 300 1 5 9", "b 100 3 7 8", "c 200 2 6 7"};
    for (String rule : rules) {
      String[] p = rule.split(" ");
      statItem item = net.getItem(p[0]);
      item.setGraphTimeAxisLen(3);
      item.statUpdate(1, 0, Long.parseLong(p[1]), Long.parseLong(p[2]));
      item.statUpdate(1, 1, Long.parseLong(p[1]) + Long.parseLong(p[3]), Long.parseLong(p[2]) + Long.parseLong(p[4]));
    }
    TV3TableModel model = new TV3TableModel();
    model.setStatItem(net);
    String[] forward = {"abc", "bca", "acb", "cab", "cba", "abc"};
    for (int column = 0; column < 6; column++) {
      model.setSortColumn(column, TV3Table.SORT_FRWD);
      assertEquals(forward[column], order(model), "column " + column);
      model.setSortColumn(column, TV3Table.SORT_BKWD);
      assertEquals(new StringBuilder(forward[column]).reverse().toString(), order(model), "column " + column);
    }
    // a new column starts forward; an index past the columns changes nothing
    model.setSortColumn(1, TV3Table.SORT_INVERT);
    model.setSortColumn(9, TV3Table.SORT_INVERT);
    // The loop ended on column 5. Inverting column 1, a column that was not sorted before, sorts
    // it forward by sent, giving bca, and index 9 leaves that order as it is.
    assertEquals("bca", order(model));
  }
}
