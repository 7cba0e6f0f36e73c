/*
 * One compact poll after the full one leaves net/lo with sent 3221225472 (3 × 1024³) and no sent
 * growth, and received 4194304 gained over 2 s, which is 2097152 b/s. The menu units should divide
 * the columns by 1024 per step. The model test checks that an unknown unit, or Gb for the ratios,
 * leaves the earlier setting in place.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The View menu's units divide Sent/Received and the ratio columns. */
class UnitsTest {
  @Test
  void menuUnitsDivideTheColumns() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 3221225472 0"))) {
      fixture.start(fixture.config());
      fixture.poll(2, "1 3221225472:4194304");
      TV3Table table = fixture.find(TV3Table.class);
      Fixture.onEdt(() -> {
        fixture.find(TV3Tree.class).setSelectionRow(1);
        String[] stat = {"Bytes", "Kb", "Mb", "Gb"};
        long[] sent = {3221225472L, 3145728, 3072, 3};
        // The units are walked from Gb down to Bytes. In Gb, received 4194304 / 1024³ becomes 0,
        // which equals 3 / 768 in integer division.
        for (int i = 3; i >= 0; i--) {
          fixture.item("View", "Statistics", stat[i]).doClick();
          assertEquals(sent[i], table.getValueAt(0, 1));
          assertEquals(sent[i] / 768, table.getValueAt(0, 3)); // received is sent / 768
        }
        String[] ratio = {"Bytes", "Kb", "Mb"};
        int[] recv = {2097152, 2048, 2};
        // The Ratios menu offers only Bytes, Kb and Mb, and the sent ratio stays 0 in each.
        for (int i = 2; i >= 0; i--) {
          fixture.item("View", "Ratios", ratio[i]).doClick();
          assertEquals(recv[i], table.getValueAt(0, 4));
          assertEquals(0, table.getValueAt(0, 2));
        }
      });
    }
  }

  @Test
  void unknownUnitsChangeNothing() {
    TV3TableModel model = new TV3TableModel();
    model.setEd(TV3Table.DP_STAT, TV3Table.ED_MB);
    model.setEd(TV3Table.DP_RATIO, TV3Table.ED_KB);
    // 7 is not a unit and ED_GB is not a ratio unit, so neither call changes anything.
    model.setEd(TV3Table.DP_STAT, 7);
    model.setEd(TV3Table.DP_RATIO, TV3Table.ED_GB);
    assertEquals(TV3Table.ED_MB, model.getEd(TV3Table.DP_STAT));
    assertEquals(TV3Table.ED_KB, model.getEd(TV3Table.DP_RATIO));
  }
}
