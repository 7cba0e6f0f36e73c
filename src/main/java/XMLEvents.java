/*
 * SAX handler for statistic XML that works in one of two modes, chosen by Statistic.building. In
 * building mode it creates a fresh statItem tree from path elements, sets each item's id, sent and
 * recv values, and appends each rule to Statistic.plainItemsList in document order. In update mode
 * it checks that the timestamp matches. If it does not, it sets needRebuild and throws to stop
 * parsing. If it does, each rule's "sent:recv" text updates the item found by scanning
 * plainItemsList forward from the last match. The end of the statistic element publishes items to
 * Statistic.items.
 */
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class XMLEvents extends DefaultHandler {
  private String elementVal;
  private statItem curItem;
  private int curId;
  private statItem items;

  public XMLEvents(statItem items) {
    this.items = items;
  }

  public void startElement(String namespaceURI, String sName, String qName,
                           Attributes attrs) throws SAXException {

    // The text is reset at each start tag; characters may arrive in several chunks, which are
    // joined.
    elementVal = null;

    if (Statistic.building) {
      if (qName.equals("statistic")) {
        Statistic.timestamp = Long.parseLong(attrs.getValue("timestamp"));

        // The previous tree's top-level list is emptied before the new root replaces it.
        if (items != null) items.clear();

        Statistic.plainItemsList.clear();

        items = new statItem();
        items.setCaption("Statistic");

        curItem = null;
      }
      else if (qName.equals("rule")) {
        curItem = null;
        curId = Integer.parseInt(attrs.getValue("id"));
      }
    }
    else {
      /* building == false*/
      if (qName.equals("statistic")) {
        // A timestamp mismatch means the rule list no longer fits, so parsing is stopped.
        Statistic.needRebuild = !(Statistic.timestamp == Long.parseLong(attrs.getValue("timestamp")));
        if (Statistic.needRebuild) throw new SAXException();
        // curId is the scan cursor into plainItemsList for the following rules.
        curId = 0;
      }
      else if (qName.equals("rule")) {
        int id = Integer.parseInt(attrs.getValue("id"));
        curItem = null;
        // The scan assumes ids ascend in list order and stops at the first greater id. Example:
        // with ids 1, 2, 5 and the cursor at 0, rule 2 matches index 1 and moves the cursor to 2.
        // Rule 3 then meets 5 and stops, so curItem stays null and the value is skipped. Null
        // entries are passed over.
        for (int i = curId; i < Statistic.plainItemsList.size(); i++) {
          statItem si = (statItem) Statistic.plainItemsList.get(i);
          if (si != null) {
            int rid = si.getId();
            if (rid == id) {
              curId = i + 1;
              curItem = si;
              break;
            }
            else if (rid > id) break;
          }
        }
      }
    }
  }

  public void characters(char buf[], int offset, int len) throws SAXException {
    if (elementVal != null)
      elementVal += new String(buf, offset, len);
    else
      elementVal = new String(buf, offset, len);
  }

  public void endElement(String namespaceURI, String sName, String qName)
         throws SAXException {

    // This is handled before the mode check, so both modes publish the tree here.
    if (qName.equals("statistic")) {

      Statistic.items = items;
      return;

    }

    if (Statistic.building) {
      if (qName.equalsIgnoreCase("path")) {
        // The path finds or creates the item and returns null when the path has an empty part.
        // Allocating the graph arrays makes the item a rule.
        curItem = items.getItem(elementVal);
        if(curItem != null)
        {
          curItem.setGraphTimeAxisLen(Statistic.graphTimeAxisLen);
          curItem.setId(curId);
        }
      }
      else if (qName.equals("sent")) {
        if(curItem!=null)
        curItem.setSent(Long.parseLong(elementVal));
      }
      else if (qName.equals("recv")) {
        if(curItem!=null)
        curItem.setRecv(Long.parseLong(elementVal));
      }
      else if (qName.equalsIgnoreCase("rule")) {
        // A null curItem is also appended, so a path that cannot be resolved still takes its
        // position in the list.
        Statistic.plainItemsList.add(curItem);
        curItem = null;
      }
    }
    else {
      /* building == false */
      if (qName.equals("statistic")) {
        Statistic.items = items;
      }
      else if (qName.equalsIgnoreCase("rule")) {
        if (curItem != null) {
          // Example: "1200:300" gives dp 4, sent 1200 and recv 300. When there is no colon, or it
          // comes first, nothing is updated.
          int dp = elementVal.indexOf(':');
          if (dp > 0) {
            curItem.statUpdate(Statistic.dataTimeDelta, Statistic.graphTimeAxisPos,
            		Long.parseLong(elementVal.substring(0, dp)),
            		Long.parseLong(elementVal.substring(dp + 1)));
          }
          curItem = null;
        }
      }
    }
  }

}
