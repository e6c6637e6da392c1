/*
 * Carries one message's fields as plain values that the caller sets and LogDirector.log reads to
 * build the record. Only setUMI does more than store: it derives the project ID and the message ID
 * from the UMI. A static per-thread slot holds the message last passed to setLastMsg until
 * clearCurrentMessage empties it. LogDirector.log calls setLastMsg for each message before any
 * check.
 */
package com.bt.util.logging;

/**
 * A message to be logged. End users instantiate one, use its mutators and pass it to
 * LogManager.log(ILogMessage). Each thread also keeps the message it logged last.
 */
public class LogMessage implements ILogMessage
{
	/**
	 * Each thread has its own slot, so messages logged on other threads never replace this
	 * thread's last message. The slot is set even when the category had no file or the severity
	 * was too low.
	 */
	private static ThreadLocal lastMsg = new ThreadLocal();

	private String UMI;
	private String projectID;
	private String messageID;
	private String text;
	private String PCK;
	private String callerID;
	private String tier;
	private String location;
	private String APIName;
	private boolean aborted;
	private boolean failed;
	private boolean startInboundMsg;
	private boolean endInboundMsg;
	private boolean startOutboundMsg;
	private boolean endOutboundMsg;
	private boolean startTimingPeriodMsg;
	private boolean endTimingPeriodMsg;

	public static ILogMessage getLastMsg()
	{
		return (ILogMessage) lastMsg.get();
	}

	public static void setLastMsg(ILogMessage logMessage)
	{
		lastMsg.set(logMessage);
	}

	public static void clearCurrentMessage()
	{
		lastMsg.set(null);
	}

	/**
	 * Also sets the project ID and message ID: "PROJ_SUB_MSG" gives "PROJ" and "MSG", while a UMI
	 * with no "_" is itself the message ID and has no project ID.
	 */
	public void setUMI(String UMI)
	{
		this.UMI = UMI;
		// Cleared first so that a UMI without "_" does not keep the project ID of an earlier UMI;
		// a null UMI leaves both IDs null.
		projectID = null;
		messageID = UMI;

		if ((UMI != null) && (UMI.indexOf("_") != -1))
		{
			projectID = UMI.substring(0, UMI.indexOf("_"));
			// The project ID ends at the first "_" and the message ID starts after the last one,
			// so any middle parts are dropped; "PROJ_" gives the message ID "", because the
			// substring starts at the end of the string.
			messageID = UMI.substring(UMI.lastIndexOf("_") + 1);
		}
	}

	public String getUMI() { return UMI; }
	public String getProjectID() { return projectID; }
	public String getMessageID() { return messageID; }

	public void setText(String text) { this.text = text; }
	public String getText() { return text; }

	public void setPCK(String PCK) { this.PCK = PCK; }
	public String getPCK() { return PCK; }

	public void setCallerID(String callerID) { this.callerID = callerID; }
	public String getCallerID() { return callerID; }

	public void setTier(String tier) { this.tier = tier; }
	public String getTier() { return tier; }

	public void setLocation(String location) { this.location = location; }
	public String getLocation() { return location; }

	public void setAPIName(String APIName) { this.APIName = APIName; }
	public String getAPIName() { return APIName; }

	/**
	 * When this is set, LogDirector.log writes ABORTED in the status field whatever the failed
	 * flag is; with neither flag set, the field is empty.
	 */
	public void setAborted(boolean aborted) { this.aborted = aborted; }
	public boolean isAborted() { return aborted; }

	public void setFailed(boolean failed) { this.failed = failed; }
	public boolean isFailed() { return failed; }

	public void setStartInboundMsg(boolean startInboundMsg) { this.startInboundMsg = startInboundMsg; }
	public boolean isStartInboundMsg() { return startInboundMsg; }

	public void setEndInboundMsg(boolean endInboundMsg) { this.endInboundMsg = endInboundMsg; }
	public boolean isEndInboundMsg() { return endInboundMsg; }

	public void setStartOutboundMsg(boolean startOutboundMsg) { this.startOutboundMsg = startOutboundMsg; }
	public boolean isStartOutboundMsg() { return startOutboundMsg; }

	public void setEndOutboundMsg(boolean endOutboundMsg) { this.endOutboundMsg = endOutboundMsg; }
	public boolean isEndOutboundMsg() { return endOutboundMsg; }

	public void setStartTimingPeriodMsg(boolean startTimingPeriodMsg) { this.startTimingPeriodMsg = startTimingPeriodMsg; }
	public boolean isStartTimingPeriodMsg() { return startTimingPeriodMsg; }

	public void setEndTimingPeriodMsg(boolean endTimingPeriodMsg) { this.endTimingPeriodMsg = endTimingPeriodMsg; }
	public boolean isEndTimingPeriodMsg() { return endTimingPeriodMsg; }
}
