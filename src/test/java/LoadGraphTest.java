/*
 * Two compact polls, each two seconds after the last, give net/lo two rate samples. Selecting its
 * row should name the graph after the rule's caption. calcGraphAxisRatio should map those rates to
 * pixel heights, and a mouse move over the plot should fill the info label with a time and a rate.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

/** A rule row gives the graph its name and rate history; hovering reads time and rate. */
class LoadGraphTest {
  @Test
  void ruleRowShowsItsLoad() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/eth0 0 0", "2 net/lo 0 0"))) {
      fixture.start(fixture.config());
      // Received grows by 400 over 2 s, which is 200 b/s; the next poll adds 600, which is 300
      // b/s. Sent grows by 200 each time, which is 100 b/s.
      fixture.poll(2, "1 0:0", "2 200:400");
      fixture.poll(2, "1 0:0", "2 400:1000");
      TV3Table table = fixture.find(TV3Table.class);
      TV3Graph graph = fixture.find(TV3Graph.class);
      JLabel direction = Fixture.find(graph, JLabel.class);
      JLabel info = (JLabel) ((BorderLayout) graph.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
      TV3GraphLoad load = Fixture.find(graph, TV3GraphLoad.class);

      Fixture.onEdt(() -> {
        fixture.find(TV3Tree.class).setSelectionRow(1);
        table.setRowSelectionInterval(1, 1);
      });
      assertEquals("Direction: lo", direction.getText());
      statItem lo = Statistic.items.getItem("net/lo");
      int[] recv = new int[4];
      // Heights fall from 102 toward 2 as the rate nears the peak of 300: 102 − 300·100/300 = 2,
      // and 102 − 200·100/300 = 36.
      lo.calcGraphAxisRatio(recv, 102, 2, 300, statItem.RECV);
      assertArrayEquals(new int[] {2, 36, 102, 102}, recv); // 300 b/s, then 200 b/s before it
      assertEquals(100, lo.getSentRatio());

      // The move is sent again on each check until the info label is no longer blank.
      Fixture.waitFor(() -> {
        load.dispatchEvent(new MouseEvent(load, MouseEvent.MOUSE_MOVED, 0, 0, load.getWidth() / 2, load.getHeight() / 2, 0, false));
        return !info.getText().isBlank();
      });
      assertTrue(info.getText().matches(" \\d\\d:\\d\\d:\\d\\d   \\d+ b/s"), info.getText());
    }
  }
}
