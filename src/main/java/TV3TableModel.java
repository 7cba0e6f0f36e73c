/*
 * Table model over the direct children of one statItem, with an index array that maps view rows to
 * child indexes in sorted order. Every table change goes through fireTableChanged, which rebuilds
 * and re-sorts that array before listeners are told, so the row count and the mapping are
 * refreshed together. Columns show the caption, the sent and received totals divided by
 * dividerStat, the ratios divided by dividerRatio, and the item itself for the Load column. Rows
 * for items that are not rules show only their caption.
 */
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

class TV3TableModel extends AbstractTableModel implements Comparator {

  /**
   * Column order fixes the indexes used in compare, getValueAt and getColumnClass.
   */
  private String[] columnNames = {"Direction", "Sent", "Send Ratio",
                                  "Received", "Receive Ratio", "Load"};
  private statItem si;
  /**
   * sort[viewRow] holds the child index in si that is shown at that row.
   */
  private Integer[] sort;
  private int sortColumn = 0;
  private boolean sortForward = true;
  private int edStat = TV3Table.ED_BYTE, edRatio = TV3Table.ED_BYTE;
  /**
   * Divisors that go with edStat and edRatio; getValueAt divides by them.
   */
  private long dividerStat = 1l;
  private int dividerRatio = 1;

  public TV3TableModel() {}

  public int getSortColumn() {
    return sortColumn;
  }

  public boolean getSortForward() {
    return sortForward;
  }

  /**
   * Columns outside 0..5 are ignored. Example: with column 1 forward, SORT_INVERT on 1 gives
   * backward, and SORT_INVERT on 2 gives forward on 2. An unknown mode keeps the current
   * direction.
   */
  public void setSortColumn(int col, int how) {
    if ((col < 0) || (col >= getColumnCount())) return;
    switch (how) {
      case TV3Table.SORT_FRWD:
        sortForward = true;
        break;
      case TV3Table.SORT_BKWD:
        sortForward = false;
        break;
      case TV3Table.SORT_INVERT:
        if (sortColumn == col) sortForward = !sortForward;
        else sortForward = true;
        break;
    }
    sortColumn = col;

    doSort();
    fireTableDataChanged();
  }

  /**
   * Starts from the identity order and sorts it with compare. Arrays.sort on objects is stable, so
   * children with equal keys keep their child order. With no item, the row count is 0 and compare
   * is never called.
   */
  private void doSort() {
    sort = new Integer[getRowCount()];
    for (int i = 0; i < sort.length; i++) {
      sort[i] = new Integer(i);
    }
    Arrays.sort(sort, this);
  }

  /**
   * Longs are compared with compareTo. Columns 0 and 5 (Load) both fall to the default and sort by
   * caption.
   */
  public int compare(Object o1, Object o2) {
    int i1 = ( (Integer) o1).intValue();
    int i2 = ( (Integer) o2).intValue();

    statItem sti1 = si.getItem(i1);
    statItem sti2 = si.getItem(i2);
    int rc;

    switch (sortColumn) {
      case 1: //SORT_SENT:
        rc = (new Long(sti1.getSent())).compareTo(new Long(sti2.getSent()));
        break;
      case 2: //SORT_SENT_RATIO:
        rc = sti1.getSentRatio() - sti2.getSentRatio();
        break;
      case 3: //SORT_RECEIVED:
        rc = (new Long(sti1.getRecv())).compareTo(new Long(sti2.getRecv()));
        break;
      case 4: //SORT_RECEIVED_RATIO:
        rc = sti1.getRecvRatio() - sti2.getRecvRatio();
        break;
      default:
        rc = sti1.getCaption().compareTo(sti2.getCaption());
        break;
    }
    // Negating the result reverses the order for a backward sort.
    if (!sortForward) rc = -rc;

    return rc;
  }

  /**
   * An unknown what or ed returns without firing, and the ratio divider stops at MB. Example:
   * DP_STAT with ED_KB sets 1024, so 5,000,000 bytes show as 4882.
   */
  public void setEd(int what, int ed) {
    if (what == TV3Table.DP_STAT) {
      switch (ed) {
        case TV3Table.ED_BYTE:
          dividerStat = 1l;
          break;
        case TV3Table.ED_KB:
          dividerStat = 1024l;
          break;
        case TV3Table.ED_MB:
          dividerStat = 1024l * 1024;
          break;
        case TV3Table.ED_GB:
          dividerStat = 1024l * 1024 * 1024;
          break;
        default:
          return;
      }
      edStat = ed;
    }
    else if (what == TV3Table.DP_RATIO) {
      switch (ed) {
        case TV3Table.ED_BYTE:
          dividerRatio = 1;
          break;
        case TV3Table.ED_KB:
          dividerRatio = 1024;
          break;
        case TV3Table.ED_MB:
          dividerRatio = 1024 * 1024;
          break;
        default:
          return;
      }
      edRatio = ed;
    }

    fireTableDataChanged();
  }

  /**
   * Maps the divider back to its unit code; any what other than DP_STAT reads the ratio divider.
   */
  public int getEd(int what) {
    long div;

    if (what == TV3Table.DP_STAT) div = dividerStat;
    else div = (long) dividerRatio;
    if (div == 1024l) {
      return TV3Table.ED_KB;
    }
    else if (div == 1024l * 1024) {
      return TV3Table.ED_MB;
    }
    else if (div == 1024l * 1024 * 1024) {
      return TV3Table.ED_GB;
    }
    else return TV3Table.ED_BYTE;
  }

  public void setStatItem(statItem nsi) {
    si = nsi;
    this.fireTableDataChanged();
  }

  /**
   * Every event, including those from setStatItem and setEd, re-sorts first, so sort matches the
   * current row count.
   */
  public void fireTableChanged(TableModelEvent e) {
    doSort();
    super.fireTableChanged(e);
  }

  public statItem getStatItem() {
    return si;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    if (si == null) return 0;
    return si.getItemsCount();
  }

  public String getColumnName(int col) {
    return columnNames[col];
  }

  /**
   * Takes a row in view order; it needs a non-null si and a current sort array.
   */
  public statItem getItemAtRow(int row) {
    return si.getItem(sort[row].intValue());
  }

  public Object getValueAt(int row, int col) {
	  if(si == null)
		  return "#null";
    statItem ci = getItemAtRow(row);

    // An item without graph arrays is not a rule, so its number cells are blank and its Load cell
    // is null.
    if (!ci.IsRule() && (col!=0)) {
      switch (col) {
        case 0:
          return ci.getCaption();
        case 5:
          return null;
        default:
          return "";
      }

    }

    switch (col) {
      case 0:
        return ci.getCaption();
      case 1:
        // Integer division by the divider; 3000 bytes in KB shows as 2.
        return new Long(ci.getSent() / dividerStat);
      case 2:
        return new Integer(ci.getSentRatio() / dividerRatio);
      case 3:
        return new Long(ci.getRecv() / dividerStat);
      case 4:
        return new Integer(ci.getRecvRatio() / dividerRatio);
      default:
        return ci;
    }
  }

  /**
   * The class chosen here selects the renderer in TV3Table: column 5 is statItem, so the
   * LoadRenderer draws it.
   */
  public Class getColumnClass(int col) {
    switch (col) {
      case 0:
        return String.class;
      case 1:
      case 3:
        return Long.class;
      case 2:
      case 4:
        return Integer.class;
    }
    return statItem.class;
  }

}
