/*
 * The first test checks that compact polls give ratios as counter growth divided by the seconds
 * between the server's Date headers. A changed rule-set timestamp should make a compact poll give
 * way to a full one, and a Date earlier than the last one should rebuild Statistic.items from a
 * full poll. The second test sets Statistic's ring fields by hand and traces the pixel coordinates
 * computed by calcGraphAxisTime and calcGraphAxisRatio.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Compact polls give the ratios; a new rule set or a server clock that went back rebuilds. */
class UpdateTest {
  @Test
  void ratiosAreGrowthOverServerSeconds() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 1000 2000", "2 net/eth0 0 0"))) {
      fixture.start(fixture.config());
      statItem lo = Statistic.items.getItem("net/lo");

      // Over 2 s, sent goes 1000 → 3000 (1000 b/s) and received 2000 → 8000 (3000 b/s). Over the
      // next 4 s, sent grows by 400 (100 b/s) and received by 800 (200 b/s).
      fixture.poll(2, "1 3000:8000", "2 0:0");
      assertEquals(1000, lo.getSentRatio());
      assertEquals(3000, lo.getRecvRatio());
      fixture.poll(4, "1 3400:8800", "2 0:0");
      assertEquals(100, lo.getSentRatio());
      assertEquals(200, lo.getRecvRatio());
      assertEquals(List.of("/statistic", "/statistic?compact=Y", "/statistic?compact=Y"), fixture.requests);

      // a new rule set: the compact poll gives way to a full one
      fixture.full = Fixture.xml(2, "1 net/lo 3400 8800", "3 net/wan 5 5");
      fixture.compact = Fixture.xml(2, "1 3400:8800", "3 5:5");
      fixture.date += 2000;
      // This run logs a compact request and then a full one, so the log's last entry is /statistic
      // and the tree now has wan under net.
      new TimerUpdate().run();
      statItem before = Statistic.items;
      assertEquals("wan", before.getItem("net").getItem(1).getCaption());
      assertEquals("/statistic", fixture.requests.get(fixture.requests.size() - 1));

      // the server's clock went back
      fixture.date -= 10000;
      // Date is now 10 s before the previous one. The run logs a compact request and then a full
      // one, entries 5 and 6, and items is a new tree.
      new TimerUpdate().run();
      assertNotSame(before, Statistic.items);
      assertEquals(List.of("/statistic?compact=Y", "/statistic"), fixture.requests.subList(5, 7));
    }
  }

  @Test
  void graphAxesWalkTheRingBackwardsFromTheNewest() {
    // Position 1 makes index 0 (130) the newest, and the walk goes back through 120, 110 and 100.
    // At 300 px for 60 s, each second is 5 px: 299, then 299 − 50 = 249, 199 and 149.
    Statistic.graphTimeAxisLen = 4;
    Statistic.graphTimeAxisPos = 1;
    Statistic.timeScale = 60;
    Statistic.graphTimeAxis = new int[] {130, 100, 110, 120};
    int[] x = new int[6];
    assertEquals(4, Statistic.calcGraphAxisTime(x, 300));
    assertArrayEquals(new int[] {299, 249, 199, 149, 149, 299}, x);
    Statistic.graphTimeAxis = new int[] {130, 0, 0, 120};
    // A zero entry ends the walk, so only 130 and 120 are counted.
    assertEquals(2, Statistic.calcGraphAxisTime(x, 300));

    statItem rule = new statItem();
    rule.setGraphTimeAxisLen(4);
    // The walk starts from the same ring position and reads 40, 20, 10, 0. Each value maps to 102
    // − v·100/40, giving 2, 52, 77 and 102.
    rule.graphRatioAxisRecv = new int[] {40, 0, 10, 20};
    int[] y = new int[6];
    assertEquals(6, rule.calcGraphAxisRatio(y, 102, 4, 40, statItem.RECV));
    assertArrayEquals(new int[] {2, 52, 77, 102, 102, 102}, y);
    assertEquals(4, rule.calcGraphAxisRatio(y, 102, 4, 40, statItem.SENT));
  }
}
