/*
 * A JTree of statItem nodes that drives the table: selecting a node shows that item's children in
 * the table, and the table asks the tree to select a child when the user drills down. The
 * constructor registers the tree with the table through setTree. setItems rebuilds the model and
 * then reinitializes the table statistics.
 */
import java.util.NoSuchElementException;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TV3Tree
    extends JTree implements TreeSelectionListener {

  TV3Table table;

  public TV3Tree(TV3Table table) {
    super(new TV3TreeModel());
    putClientProperty("JTree.lineStyle", "Angled");
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.table = table;
    table.setTree(this);
    addTreeSelectionListener(this);
  }

  public void statUpdate() {
    table.statUpdate();
  }

  public void setItems(statItem items) {
    TV3TreeModel tm = (TV3TreeModel) getModel();

    tm.setItems(items);
    table.statInit();
  }

  /**
   * A cleared selection, or a node whose user object is not a statItem (such as the "..."
   * placeholder root), passes null, and the table then shows no rows.
   */
  public void valueChanged(TreeSelectionEvent e) {
    statItem si = null;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
        getLastSelectedPathComponent();

    if (node != null) {
      Object nodeInfo = node.getUserObject();
      if (nodeInfo.getClass() == statItem.class) {
        si = (statItem) nodeInfo;
      }
    }
    table.setStatItem(si);
  }

  /**
   * Walks the tree in preorder, starting at the first child of the selected node, and matches
   * nodes by identity. getFirstChild throws NoSuchElementException when the node has no children,
   * and that is caught. The match is added to the current path, made visible and selected, which
   * fires valueChanged and updates the table.
   */
  public void selectChildItem(statItem current) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)
        getLastSelectedPathComponent();
    try {
      for (node = (DefaultMutableTreeNode) node.getFirstChild();
           node != null; node = node.getNextNode()) {
        if (node.getUserObject() == current) {
          TreePath np = getSelectionPath();
          np = np.pathByAddingChild(node);
          makeVisible(np);
          setSelectionPath(np);
          break;
        }
      }
    }
    catch (NoSuchElementException sxc) {}
  }

}
