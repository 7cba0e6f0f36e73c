/*
 * After the first full poll, View → Refresh now should make a compact poll at once rather than
 * wait for the hour-long timer. Sent grows from 10 to 30 over one server second, so the sent ratio
 * is 20.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

/** View → Refresh now polls at once. */
class RefreshNowTest {
  @Test
  void refreshNowPollsAtOnce() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 10 20"))) {
      fixture.start(fixture.config());
      fixture.compact = Fixture.xml(1, "1 30:20");
      // The next Date header is one second later, and that second is what the ratio divides by.
      fixture.date += 1000;

      Fixture.onEdt(() -> fixture.item("View", "Refresh now").doClick());
      assertEquals(List.of("/statistic", "/statistic?compact=Y"), fixture.requests);
      assertEquals(30, Statistic.items.getItem("net/lo").getSent());
      assertEquals(20, Statistic.items.getItem("net/lo").getSentRatio());
    }
  }
}
