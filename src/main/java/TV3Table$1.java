import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TV3Table$1 extends MouseAdapter {
  
  private final TV3Table table;
  
  TV3Table$1(final TV3Table table) {
    this.table = table;
  }
  
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    // Only the release of a double click navigates. rowSelect ignores -1 from a point below the
    // last row.
    if (e.getClickCount() > 1) {
      Point clickPoint = e.getPoint();
      TV3Table TV3t = (TV3Table) e.getComponent();
      int row = TV3t.rowAtPoint(clickPoint);
      TV3t.rowSelect(row);
    }
  }
  
  
}//class TV3Table$1
