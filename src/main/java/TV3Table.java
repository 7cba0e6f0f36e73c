/*
 * Shows the direct children of one statItem as table rows, through TV3TableModel, and links the
 * table to a TV3Tree and a TV3Graph. Double-clicking a row, or pressing Enter on the selected row,
 * drills into that child through tree.selectChildItem. Header presses choose or flip the sort
 * column, and selecting a row hands its item to the graph. setStatItem and statUpdate push the
 * current item to both renderers and to the model before the data is refreshed. setTree must be
 * called before rowSelect runs, because rowSelect uses tree.
 */
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

class TV3Table extends JTable implements MouseListener {

  /**
   * Sort modes for setSortColumn: forward, backward, or invert, which flips direction when the
   * same column is chosen again and sorts forward otherwise.
   */
  static final int SORT_FRWD = 0;
  static final int SORT_BKWD = 1;
  static final int SORT_INVERT = 2;
  /**
   * Unit codes that pick a model divider of 1, 1024, 1024² or 1024³; the model accepts ED_GB only
   * for DP_STAT.
   */
  static final int ED_BYTE = 0;
  static final int ED_KB = 1;
  static final int ED_MB = 2;
  static final int ED_GB = 3;
  /**
   * Select whether a unit setting applies to the sent and received totals (DP_STAT) or to the
   * ratio columns (DP_RATIO).
   */
  static final int DP_STAT = 0;
  static final int DP_RATIO = 1;

  RatioRenderer ratioRenderer;
  LoadRenderer loadRenderer;
  TV3Tree tree;
  TV3Graph graph;

  public TV3Table(TV3Graph graph) {
    super(new TV3TableModel());
    this.graph = graph;

    // Single selection, so getSelectedRow names the only selected row.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ratioRenderer = new RatioRenderer();
    loadRenderer = new LoadRenderer();
    TV3CRenderer dr = new TV3CRenderer();

    // String and Long columns share one renderer, the Integer ratio columns use the ratio renderer
    // and the statItem load column uses the load renderer.
    setDefaultRenderer(String.class, dr);
    setDefaultRenderer(Long.class, dr);
    setDefaultRenderer(Integer.class, ratioRenderer);
    setDefaultRenderer(statItem.class, loadRenderer);
    // rowAtPoint returns -1 when the click misses every row, and rowSelect ignores that.
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        if (e.getClickCount() > 1) {
          Point clickPoint = e.getPoint();
          TV3Table TV3t = (TV3Table) e.getComponent();
          int row = TV3t.rowAtPoint(clickPoint);
          TV3t.rowSelect(row);
        }
      }
    });

    // The event is consumed so the table's own Enter key binding does not also run and move the
    // selection.
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
          TV3Table TV3t = (TV3Table) ke.getComponent();
          TV3t.rowSelect(TV3t.getSelectedRow());
          ke.consume();
        }
        else super.keyPressed(ke);
      }
    });

    // The table handles header presses itself in mousePressed.
    getTableHeader().addMouseListener(this);
    getTableHeader().setDefaultRenderer(new TV3CHdrCellRenderer());
  }

  public void setSortColumn(int col, int sortMode) {
    ((TV3TableModel) getModel()).setSortColumn(col, sortMode);
  }

  public int getSortColumn() {
    return ((TV3TableModel) getModel()).getSortColumn();
  }

  public boolean getSortForward() {
    return ((TV3TableModel) getModel()).getSortForward();
  }

  public void setColumnWidth(int index, int width) {
    // Widths outside 1..799 are ignored, so a zero or oversized stored width keeps the current
    // width.
    if ((width > 0) && (width < 800)) getColumnModel().getColumn(index).setPreferredWidth(width);
  }

  public int getColumnWidth(int index) {
    return getColumnModel().getColumn(index).getPreferredWidth();
  }

  /** MouseListener implementation */
  public void mouseClicked(MouseEvent e) {}

  /**
       * Used to handle column click
       */
  public void mousePressed(MouseEvent e) {
    // The view column is converted to the model index so that moved columns still sort by their
    // own data; a miss gives -1, which the model rejects.
    Point clickPoint = e.getPoint();
    int column = columnAtPoint(clickPoint);
    setSortColumn(convertColumnIndexToModel(column), SORT_INVERT);
  }

  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void setTree(TV3Tree tree) {
    this.tree = tree;
  }

  public void setStatItem(statItem si) {
    TV3TableModel tm = (TV3TableModel) getModel();

    // The renderers get the new item before the model fires its change, so the repaint draws with
    // that item.
    ratioRenderer.setStatItem(si);
    loadRenderer.setStatItem(si);
    tm.setStatItem(si);
  }

  public void statInit() {
    loadRenderer.statInit();
    statUpdate();
  }

  /**
   * fireTableDataChanged clears the selection, so the row index is saved first and selected again
   * afterwards. It is restored by position, and because every change re-sorts, that position may
   * now hold another item.
   */
  public void statUpdate() {
    TV3TableModel tm = (TV3TableModel) getModel();
    statItem si = tm.getStatItem();
    int row = getSelectedRow();

    ratioRenderer.setStatItem(si);
    loadRenderer.setStatItem(si);
    tm.fireTableDataChanged();
    if (row != -1) addRowSelectionInterval(row, row);
    // The graph is refreshed last, after the table holds the new values.
    graph.statUpdate();
  }

  /**
   * Negative rows are ignored, and only children that have sub-items of their own are drilled
   * into, so leaf rows do nothing.
   */
  final void rowSelect(int row) {
    if (row < 0) return;
    statItem current = ((TV3TableModel) getModel()).getItemAtRow(row);

    if (current.getItemsCount() != 0) tree.selectChildItem(current);
  }

  public void setEd(int what, int ed) {
    TV3TableModel tm = (TV3TableModel) getModel();

    tm.setEd(what, ed);
  }

  public int getEd(int what) {
    return ((TV3TableModel) getModel()).getEd(what);
  }

  /**
   * Acts once the selection has settled. -1 means nothing is selected, which happens after
   * statUpdate's data change clears the selection.
   */
  public void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
    if (e.getValueIsAdjusting()) return;

    int row = getSelectedRow();
    if (row == -1) return;

    TV3TableModel tm = (TV3TableModel) getModel();
    graph.setStatItem(tm.getItemAtRow(row));
  }
}
