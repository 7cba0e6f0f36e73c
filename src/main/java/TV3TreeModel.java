/*
 * Builds the tree from a statItem hierarchy, adding a node only for items that have sub-items.
 * Leaf items therefore appear only in the table. The root node is reused and its user object
 * replaced. Listeners added through this model are kept in its own list and told of structure
 * changes after each rebuild.
 */
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class TV3TreeModel
    extends DefaultTreeModel {

  private Vector treeModelListeners = new Vector();

  public TV3TreeModel() {
    super(new DefaultMutableTreeNode("..."));
  }

  /**
   * Example: items → a (has children) → x (no children). The root takes items, one node is added
   * for a, and x is skipped.
   */
  private void treeItem(boolean isRoot, DefaultMutableTreeNode tn, statItem curItem) {
    if (!curItem.hasChildren()) return;

    DefaultMutableTreeNode nn;

    if (!isRoot) {
      nn = new DefaultMutableTreeNode(curItem);
      tn.add(nn);
    }
    else {
      nn = tn;
      tn.setUserObject(curItem);
    }

    for (int i = 0; i < curItem.getItemsCount(); i++) {
      treeItem(false, nn, curItem.getItem(i));
    }
  }

  public void setItems(statItem items) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.root;

    // The old children are removed first, so repeated loads do not duplicate nodes.
    root.removeAllChildren();
    treeItem(true, root, items);
    fireTreeStructureChanged(root);
  }

  protected void fireTreeStructureChanged(DefaultMutableTreeNode root) {
    int len = treeModelListeners.size();
    // The event path contains only the root, so listeners reload the whole tree.
    TreeModelEvent e = new TreeModelEvent(this, new Object[] {root});
    Object[] tl = treeModelListeners.toArray();

    for (int i = 0; i < len; i++) {
      ( (TreeModelListener) tl[i]).treeStructureChanged(e);
    }
  }

  public void addTreeModelListener(TreeModelListener l) {
    treeModelListeners.addElement(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    treeModelListeners.removeElement(l);
  }
}
