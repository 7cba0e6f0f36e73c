import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TV3Table$2 extends KeyAdapter {

  private final TV3Table table;

  TV3Table$2(final TV3Table table) {
    this.table = table;
  }

  public void keyPressed(KeyEvent ke) {
    if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
      TV3Table TV3t = (TV3Table) ke.getComponent();
      TV3t.rowSelect(TV3t.getSelectedRow());
      // Consuming Enter keeps the table's own Enter key binding from also running.
      ke.consume();
    }
    else super.keyPressed(ke);
  }
}//class TV3Table$2
