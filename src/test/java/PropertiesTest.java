/*
 * Opens Client → Properties… from the menu and drives the dialog. The scope field's input verifier
 * rewrites typed durations and sets the time scale in seconds, and the slider sets the refresh
 * period. Set hands server, refresh and scope to Statistic and polls the new server, while Cancel
 * leaves the address as it was. The second test applies a 24-hour scope with the default button
 * and keeps polling, so that the ring grows while the graph still holds the rule.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.awt.image.BufferedImage;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** Client → Properties… Set restarts polling with the new values, Cancel changes nothing. */
class PropertiesTest {
  /**
   * The click is posted with invokeLater rather than run through onEdt. The test thread then scans
   * Window.getWindows until a TV3PropertiesDlg is showing.
   */
  static TV3PropertiesDlg open(Fixture fixture) {
    SwingUtilities.invokeLater(() -> fixture.item("Client", "Properties...").doClick());
    TV3PropertiesDlg[] dialog = new TV3PropertiesDlg[1];
    Fixture.waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof TV3PropertiesDlg && w.isShowing())
          dialog[0] = (TV3PropertiesDlg) w;
      return dialog[0] != null;
    });
    return dialog[0];
  }

  /**
   * Presses every JButton in the dialog whose text matches.
   */
  static void click(TV3PropertiesDlg dialog, String text) {
    for (AbstractButton button : Fixture.all(dialog, JButton.class))
      if (button.getText().equals(text))
        button.doClick();
  }

  @Test
  void setRestartsPollingWithTheNewValues() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 0 0"));
        Fixture other = new Fixture(Fixture.xml(1, "1 net/lo 100 100"))) {
      TV3Config config = fixture.config();
      config.setTimeScale(360000);
      fixture.start(config);
      fixture.compact = Fixture.xml(1, "1 0:0");
      // With a scale of 360000 and a refresh of 3600 the ring has 100 points. Twenty immediate
      // polls move its position past the 10 points that a scale of 600 and a refresh of 60 will
      // give after Set.
      for (int i = 0; i < 20; i++)
        Fixture.onEdt(() -> fixture.item("View", "Refresh now").doClick());

      TV3PropertiesDlg dialog = open(fixture);
      JTextField server = Fixture.all(dialog, JTextField.class).get(0);
      JTextField scope = Fixture.all(dialog, JTextField.class).get(1);
      JSlider slider = Fixture.find(dialog, JSlider.class);
      Fixture.onEdt(() -> {
        // Each row holds the typed text, the text expected after verification, and the scale in
        // seconds. "2.05", "1/00" and "3\00" are read like h:mm. "90" is taken as minutes and
        // becomes 1:30. "2:x" becomes 2:30. "30:00" is held to 24:00 = 86400, and "0:05" is raised
        // to 0:10 = 600.
        String[][] scopes = {{"1:30", "1:30", "5400"}, {"2.05", "2.05", "7500"}, {"1/00", "1/00", "3600"},
            {"3\\00", "3\\00", "10800"}, {"90", "1:30", "5400"}, {"2:x", "2:30", "9000"},
            {"30:00", "24:00", "86400"}, {"0:05", "0:10", "600"}};
        for (String[] s : scopes) {
          scope.setText(s[0]);
          scope.getInputVerifier().shouldYieldFocus(scope);
          assertEquals(s[1], scope.getText(), s[0]);
          assertEquals(Integer.parseInt(s[2]), dialog.getTimeScale(), s[0]);
        }
        // The slider runs from 5 to 60 seconds. At 60, with the last scope of 600 s, the label
        // reads 600 / 60 = 10 points.
        assertEquals(5, slider.getMinimum());
        assertEquals(60, slider.getMaximum());
        slider.setValue(60);
        assertEquals("Refresh every 60 seconds, 10 points.", Fixture.all(dialog, JLabel.class).get(3).getText());
        server.setText(other.url());
        click(dialog, "Set");
      });
      assertEquals(other.url(), Statistic.tv3url);
      assertEquals(60, Statistic.refreshFreq);
      assertEquals(600, Statistic.timeScale);

      // the new axis is shorter than the old ring position, and polling goes on
      Fixture.waitFor(() -> Statistic.items != null);
      // The new server's full poll gave sent 100; 400 three seconds later gives (400 − 100) / 3 =
      // 100 b/s.
      other.compact = Fixture.xml(1, "1 400:100");
      other.date += 3000;
      Fixture.onEdt(() -> fixture.item("View", "Refresh now").doClick());
      assertEquals(100, Statistic.items.getItem("net/lo").getSentRatio());
      // Set made the new server answer a full poll first, and Refresh now then made a compact one.
      assertEquals("[/statistic, /statistic?compact=Y]", other.requests.toString());

      TV3PropertiesDlg cancelled = open(fixture);
      Fixture.onEdt(() -> {
        Fixture.all(cancelled, JTextField.class).get(0).setText(fixture.url());
        click(cancelled, "Cancel");
      });
      // Cancel leaves the address where Set put it, even though the field was changed.
      assertEquals(other.url(), Statistic.tv3url);
    }
  }

  @Test
  void enterSetsTheTypedScopeAndTheGraphOutlivesALongerAxis() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 0 0"))) {
      fixture.start(fixture.config());
      fixture.poll(2, "1 200:400");
      TV3GraphLoad load = fixture.find(TV3GraphLoad.class);
      Fixture.onEdt(() -> {
        fixture.find(TV3Tree.class).setSelectionRow(1);
        fixture.find(TV3Table.class).setRowSelectionInterval(0, 0);
      });
      TV3PropertiesDlg dialog = open(fixture);
      Fixture.onEdt(() -> {
        Fixture.all(dialog, JTextField.class).get(1).setText("24:00");
        Fixture.find(dialog, JSlider.class).setValue(3600);
        dialog.getRootPane().getDefaultButton().doClick(); // Enter, the field keeps the focus
      });
      // "24:00" is 24 × 3600 = 86400 seconds.
      assertEquals(86400, Statistic.timeScale);

      // the ring grows from 12 to 26 slots while the graph still holds the rule from before
      for (int i = 0; i < 13; i++)
        fixture.poll(3600, "1 0:0");
      // Paints onto an offscreen image while the rule selected before the axis grew is still
      // shown. The test passes if no exception escapes paint.
      Fixture.onEdt(() -> load.paint(new BufferedImage(load.getWidth(), load.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
    }
  }
}
