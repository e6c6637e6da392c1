package com.bt.util.logging;

/**
* LogSeverity provides a strongly typed class that identifies the severity
* of the message being logged, in rising order: INFO, WARNING, ERROR.
**/

public final class LogSeverity implements Comparable
{
	private LogSeverity(String anID, String aMsg)
	{
		id = anID;
		msg = aMsg;
		ord = upperBound++;
	}

	/**
	* Returns a unique ordinal for the LogSeverity; a more severe one has a higher ord.
	*/
	public final int ord;

	public String getId() {return id ;}
	public String toString() {return msg; }

	private static int upperBound = 0;

	private String id;
	private String msg;

	/**
	* Looks up a severity by its id, or returns null if there is none.
	*/
	public static LogSeverity logSeverityWithId(String s)
	{
		for (int i = 0; i < ALL.length; i++)
		{
			if (ALL[i].id.equals(s)) return ALL[i];
		}

		return null;
	}

	/**
	 * Orders by ord, so that INFO comes before WARNING and WARNING before ERROR.
	 */
	public int compareTo(Object ls)
	{
		return ord - ((LogSeverity) ls).ord;
	}

	public static final LogSeverity INFO    = new LogSeverity("INFO",    "Information");
	public static final LogSeverity WARNING = new LogSeverity("WARNING", "Warning");
	public static final LogSeverity ERROR   = new LogSeverity("ERROR",   "Error");

	private static final LogSeverity[] ALL = {INFO, WARNING, ERROR};
}
