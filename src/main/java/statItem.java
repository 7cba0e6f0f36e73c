/*
 * A node in a caption-keyed hierarchy whose children are kept in an ArrayList sorted by caption,
 * so getItem(String) can binary-search for a child and insert a new one in order. Items with graph
 * arrays are rules. They hold cumulative sent and received totals, the rates from the last update,
 * and histories indexed by Statistic.graphTimeAxisPos. The comparator compares toString values, so
 * it works both between two items and between an item and a String key.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public
		class statItem implements Comparator {
	/**
	 * Direction flags for calcGraphAxisRatio that pick the sent or the received history.
	 */
	static final boolean SENT = true;
	static final boolean RECV = false;
	private ArrayList subItems;
	private int Id;
	private String caption;
	private long sent;
	private long recv;
	private int sentRatio;
	private int recvRatio;
	public int[] graphRatioAxisSent;
	public int[] graphRatioAxisRecv;

	/**
	 * Allocation turns the item into a rule and discards any earlier history.
	 */
	public void setGraphTimeAxisLen(int len) {
		graphRatioAxisSent = new int[len];
		graphRatioAxisRecv = new int[len];
	}

	/**
	 * binarySearch in getItem compares child items with a String key, and toString makes both
	 * sides comparable.
	 */
	public int compare(Object o1, Object o2) {
		return o1.toString().compareTo(o2.toString());
	}

	/**
	 * Resolves a slash path and creates missing nodes. Every non-empty part is a node, so "a/x"
	 * splits into "a" and "x"; an empty part (a slash at position 0, as in "/x" or "a//x") gives
	 * null.
	 */
	public statItem getItem(String name) {
		String key;
		int i, pos = -1;

		i = name.indexOf('/');
		if (i > 0)
		{
			key = name.substring(0, i);
		}
		else
		{
			if(i >= 0)
				return null;
			key = new String(name);
		}

		statItem crt = null;

		if (subItems == null)
		{
			subItems = new ArrayList();
			pos = 0;
		}
		else
		{
			// A miss returns -(insertion point) - 1. Example: with children "a" and "c", key "b"
			// gives -2, so pos 1, which keeps the list sorted.
			pos = Arrays.binarySearch(subItems.toArray(), key, this);

			if(pos >= 0)
			{
				crt = (statItem)subItems.get(pos);
				if(i < 0)
					return crt;
				return crt.getItem(name.substring(i + 1));
			}
			pos = -pos - 1;
		}
		crt = new statItem();
		crt.setCaption(key);
		subItems.add(pos, crt);

		if(i < 0)
			return crt;
		return crt.getItem(name.substring(i + 1));
	}

	public String toString() {
		return caption;
	}

	/**
	 * Empties only the direct child list.
	 */
	public void clear() {
		subItems.clear();
	}

	/**
	 * Rate = (new total − old total) / dataTimeDelta. Example: 1000 → 3000 over a delta of 2 gives
	 * 1000. The rates are stored in the history slot before the totals are overwritten, because
	 * they need the old totals. The item must be a rule.
	 */
	public void statUpdate(long dataTimeDelta, int graphTimeAxisPos, long sent, long recv) {
		if (dataTimeDelta == 0l) {
			recvRatio = 0;
			sentRatio = 0;
		}
		else {
			sentRatio =(int) ((sent - this.sent) / dataTimeDelta);
			recvRatio = (int) ((recv - this.recv) / dataTimeDelta);
		}
		graphRatioAxisSent[graphTimeAxisPos] = sentRatio;
		graphRatioAxisRecv[graphTimeAxisPos] = recvRatio;

		setSent(sent);
		setRecv(recv);
	}

  public int getItemsCount(){
		if(subItems == null)
			return 0;
		return subItems.size();

  }

  public statItem getItem(int i){
    if(subItems == null || i>= getItemsCount())
      return null;
    return (statItem)subItems.get(i);
  }

  public int getIndexOfItem(Object o){
    if(subItems == null)
      return -1;
    return subItems.indexOf(o);
  }


  /**
   * Largest current sent or received rate among the direct children.
   */
  public int getMaxRatio(){
    statItem si;
    int i;
    int sr = 0;

    for(i = 0; i<subItems.size(); i++)
    {
      si = (statItem)subItems.get(i);
      sr = Math.max(sr, Math.max(si.getSentRatio(), si.getRecvRatio()));
    }

    return sr;
  }

  /**
   * Largest history value over all children; a child that is not a rule contributes 0.
   */
  public int getMaxGraphRatio(){
    int crt;
    int i;
    int sr = 0;


    if(subItems == null)
      return 0;

    for(i = 0; i<subItems.size(); i++)
    {
      crt = ((statItem)subItems.get(i)).getGraphRatio();
      sr = Math.max(sr, crt);
    }

    return sr;
  }

  public int getGraphRatio(){
    int crt;
    int i;
    int sr = 0;

    if(IsRule())
    {
      crt = graphRatioAxisSent.length;
      for(i = 0; i<crt; i++)
        sr = Math.max(sr,
                      Math.max(graphRatioAxisSent[i],
                               graphRatioAxisRecv[i]));
    }
    return sr;
  }

  public boolean IsRule(){
    return graphRatioAxisSent != null;
  }

  /**
   * Walks backward from the slot before graphTimeAxisPos, wrapping to the end, and turns each
   * value into a y coordinate. 0 maps to zeroPos and max maps to 2. Example: zeroPos 102, max 50,
   * value 25 gives 102 − 100·25/50 = 52. The 2L keeps the product in long. For RECV two more
   * points at zeroPos are appended, so p needs size + 2 slots. The return value is the number of
   * points.
   */
  public int calcGraphAxisRatio(int[] p, int zeroPos, int size, int max, boolean direction){
    int i, idx;
    int[] axisArr;

    idx = Statistic.graphTimeAxisPos;
		if(direction == SENT)
			axisArr = graphRatioAxisSent;
		else
			axisArr = graphRatioAxisRecv;
    for (i = 0; i < size; i++) {
      if (--idx < 0)
        idx = Statistic.graphTimeAxisLen - 1;
      p[i]= (int)(zeroPos - (zeroPos -2L) * axisArr[idx]/ max);
    }
    if(direction == RECV)
    {
      p[i++] = zeroPos;
      p[i++] = zeroPos;
    }
    return i;

  }

  /**
   * True once a child list exists, even an empty one after clear.
   */
  public boolean hasChildren(){
    return subItems != null;
  }

	public void setId(int nId)
	{
		Id = nId;
	}
  public void setCaption(String nCaption){
    caption = nCaption;
  }

  public void setSent(long nSent){
    sent = nSent;
  }

  public void setRecv(long nRecv){
    recv = nRecv;
  }

	public int getId()
	{
		return Id;
	}
  public String getCaption(){
    return caption;
  }


  public long getSent(){
    return sent;
  }

  public long getRecv(){
    return recv;
  }

  public int getSentRatio(){
    return sentRatio;
  }

  public int getRecvRatio(){
    return recvRatio;
  }

}
