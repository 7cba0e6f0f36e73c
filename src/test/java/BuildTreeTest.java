/*
 * Checks that the first poll splits slash-separated rule paths into nodes under a root captioned
 * Statistic. Children come out sorted by caption, whatever order the XML lists them in, and the
 * table shows the children of the selected node. The second test works on statItem alone: getItem
 * with a path finds or inserts nodes, and getItem with an index reads the sorted children.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import org.junit.jupiter.api.Test;

/** The first poll turns the rule paths into tree nodes and table rows. */
class BuildTreeTest {
  /**
   * Joins the captions of a node's children in model order, separated by spaces.
   */
  static String children(TreeModel model, Object node) {
    String names = "";
    for (int i = 0; i < model.getChildCount(node); i++)
      names += model.getChild(node, i) + " ";
    return names.trim();
  }

  @Test
  void firstPollBuildsTheTreeAndTheTable() throws Exception {
    try (Fixture fixture = new Fixture(Fixture.xml(1, "1 net/lo 10 20", "2 hosts/b/ssh 30 40", "3 a/x 50 60",
        "4 hosts/alpha/web 70 80"))) {
      fixture.start(fixture.config());

      // The refresh period from config() is an hour, so the full poll is the only request made.
      assertEquals("[/statistic]", fixture.requests.toString());
      assertEquals(Color.black, fixture.status().getForeground());
      JTree tree = fixture.find(JTree.class);
      JTable table = fixture.find(JTable.class);
      Fixture.onEdt(() -> {
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        assertEquals("Statistic", root.toString());
        assertEquals("a hosts net", children(model, root));
        assertEquals("alpha b", children(model, model.getChild(root, 1)));
        tree.setSelectionRow(0);
        assertEquals(3, table.getRowCount());
        // Adding root's child 0 to the path of row 0 selects node "a". Its single rule x then
        // shows sent 50 as a Long in column 1.
        tree.setSelectionPath(tree.getPathForRow(0).pathByAddingChild(model.getChild(root, 0)));
        assertEquals("x", table.getValueAt(0, 0));
        assertEquals(50L, table.getValueAt(0, 1));
      });
    }
  }

  @Test
  void pathsFindOrInsertNodesInCaptionOrder() {
    statItem root = new statItem();
    statItem web = root.getItem("hosts/b/web");
    root.getItem("net");
    root.getItem("a/x");
    assertSame(web, root.getItem("hosts/b/web"));
    assertEquals("a hosts net", root.getItem(0) + " " + root.getItem(1) + " " + root.getItem(2));
    assertSame(web, root.getItem(1).getItem(0).getItem(0));
    // A leading slash or an empty segment gives null, and the final count of 3 shows that no child
    // was added to the root.
    assertNull(root.getItem("/x"));
    assertNull(root.getItem("net//x"));
    assertEquals(3, root.getItemsCount());
  }
}
