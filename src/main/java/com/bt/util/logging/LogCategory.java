package com.bt.util.logging;

import java.util.Enumeration;

/**
* LogCategory provides a strongly typed class that identifies the destination
* of the message being logged.<br>
* The predefined values for the Log Category are: <br>
* <ul>
* <li> A                - <b>Audit</b> </li>
* <li> B                - <b>Business Error</b> </li>
* <li> E                - <b>Component Error</b> </li>
* <li> I                - <b>Interface Error</b> </li>
* <li> R                - <b>Recovery</b> </li>
* <li> X                - <b>Frequency</b> </li>
* <li> T                - <b>Test Log</b> </li>
* <li> D                - <b>Debug</b> </li>
* <li> PS or PE         - <b>Start and End of a Timing Period, respectively</b> </li>
* <li> PSO or PEO       - <b>Start and End of Outbound call, respectively</b> </li>
* <li> PSI or PEI       - <b>Start and End of Inbound call, respectively</b> </li>
* <li> LFERROR          - <b>Logging Framework Error</b> </li>
* <li> LFAUDIT          - <b>Logging Framework Audit</b> </li>
* </ul>
*
* User-defined categories can be created through logCategoryWithId.
**/

public final class LogCategory implements Comparable
{

	protected LogSeverity getMinSeverity()
	{
		return minSeverity;
	}

	public void setMinSeverity(LogSeverity minSeverity)
	{
		this.minSeverity = minSeverity;
	}

	protected LogCategory(String anID) { this(anID, "User defined category"); }

	/**
	 * Every category, predefined or user-defined, gets the next ord and is appended to the static
	 * chain, so ord values run from 0 to size()-1 in creation order.
	 */
	private LogCategory(String anID, String aMsg)
	{
		id = anID;
		msg = aMsg;
		ord = upperBound++;
		if (first == null) first = this;
		if (last != null) { prev = last; last.next = this; }
		last = this;
	}

	/**
	* Returns an enumeration of LogCategory elements. Provides an unmodifiable
	* collection of the available Categories. The elements are unique, such
	* that they can be used in a hash table, and the order of the elements
	* is defined by (and indexed by) the LogCategory ord values.
	*/
	public static Enumeration elements()
  {
  	// Walks the chain in ord order. nextElement throws NullPointerException once hasMoreElements
  	// is false.
  	return new Enumeration()
    {
    	private LogCategory curr = first;
    	public boolean hasMoreElements() { return curr != null; }
      public Object nextElement()
      {
      	LogCategory c = curr;
        curr = curr.next();
        return c;
      }
    } ;
  }

	/**
	* Returns a unique ordinal for the LogCategory.
	*/
	public final int ord;

	public String getId() {return id ;}
	public String toString() {return msg; }

	/**
	* Returns the number of elements in the LogCategory collection.
	*/
	public static int size() {return upperBound; }

	public static LogCategory first() { return first; }
	public static LogCategory last() { return last; }
  public LogCategory prev() { return prev; }
	public LogCategory next() { return next; }

	/**
	 * These static fields must stay declared above the predefined constants. Static initialisers
	 * run in textual order, so declaring them later would reset the count and chain after the
	 * constants were linked.
	 */
	private static int upperBound = 0;

	private static LogCategory first = null;
	private static LogCategory last = null;
	private String id;
	private String msg;
	private LogCategory prev;
	private LogCategory next;

	/**
	 * Each category starts with INFO as its minimum severity.
	 */
	private LogSeverity minSeverity = LogSeverity.INFO;

	/**
	* Looks up a category by its id. LFAUDIT and LFERROR are also matched
	* case-insensitively. If no category is found and create is true, a
	* user-defined category is created; otherwise null is returned.
	*/
	public static LogCategory logCategoryWithId(String s, boolean create)
	{
	  // s must not be null. An exact id match is tried first. For example, "lferror" finds
	  // LFERROR, but "a" does not find A and, with create true, becomes a new category. A created
	  // id is matched exactly on later calls, so it is never created twice.
	  Enumeration e = elements();

		while(e.hasMoreElements())
		{
    	LogCategory lc = (LogCategory)e.nextElement();
      if (lc.id.equals(s)) return lc; 
	  }

		if (s.equalsIgnoreCase("LFAUDIT"))
		{
			return LFAUDIT;
		}
		if (s.equalsIgnoreCase("LFERROR"))
		{
			return LFERROR;
		}

		if (create)
		{
			ApplicationServer.getInstance().info("Creating user-defined category \"" + s + "\".");
			return new LogCategory(s);
		}

    return null;
  }

	/**
	 * Orders by id text, not by ord. For example, "PS" sorts before "PSI" and "LFAUDIT" before
	 * "LFERROR".
	 */
	public int compareTo(Object lc)
	{
		LogCategory lc1 = (LogCategory) lc;
		return id.compareTo(lc1.getId());
	}

	/**
	 * Creation order fixes ord: A is 0 and LFAUDIT is 15, so the first user-defined category gets
	 * 16 and size() becomes 17.
	 */
	public static final LogCategory A    = new LogCategory("A",    "Audit");
	public static final LogCategory B    = new LogCategory("B",    "Business Error");
	public static final LogCategory E    = new LogCategory("E",    "Component Error");
	public static final LogCategory I    = new LogCategory("I",    "Interface Error");
	public static final LogCategory R    = new LogCategory("R",    "Recovery");
	public static final LogCategory X    = new LogCategory("X",    "Frequency");
  public static final LogCategory T    = new LogCategory("T",    "Test Log");
  public static final LogCategory D    = new LogCategory("D",    "Debug");

	public static final LogCategory PSI  = new LogCategory("PSI", "Start Inbound Call");
	public static final LogCategory PSO  = new LogCategory("PSO", "Start Outbound Call");
	public static final LogCategory PS   = new LogCategory("PS",  "Start Timing Period");
	public static final LogCategory PEI  = new LogCategory("PEI", "End Inbound Call");
	public static final LogCategory PEO  = new LogCategory("PEO", "End Outbound Call");
	public static final LogCategory PE   = new LogCategory("PE",  "End Timing Period");

	// LFERROR is for Logging Framework error messages
	public static final LogCategory LFERROR = new LogCategory("LFERROR", "Logging Framework Error");

	// LFAUDIT is for Logging Framework audit messages
  public static final LogCategory LFAUDIT = new LogCategory("LFAUDIT", "Logging Framework Audit");
}
