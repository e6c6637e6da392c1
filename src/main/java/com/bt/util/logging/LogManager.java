package com.bt.util.logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Holds message definitions keyed by UMI and registers itself with LogManagerHome under the given
 * name. Messages are loaded lazily on first use, not in the constructor.
 */
public class LogManager
{
	public static final int CONSTRUCTOR_DEFAULT = 0;
	public static final int CONSTRUCTOR_STANDARD_FILE = 1;
	public static final int CONSTRUCTOR_RSB = 3;

	//  A Hashtable to keep the currently used messages, initially empty
	private Hashtable currentMessages = new Hashtable();

	private int constructorTypeInd = CONSTRUCTOR_DEFAULT;
	private String constructorFileName = null;
	private String constructorRSBName = null;
	private String constructorEntryName = null;
	private boolean loadedOK = false;
	private boolean initialised = false;
	private ResourceBundle constructorRSB = null;
	private static LogManager commonMessages = null;

	/**
	 * Nothing is ever loaded for this form, so log(ILogMessage) can only resolve ARM timing
	 * messages or entries from the common messages bundle.
	 */
	public LogManager(String name)
	{
		constructorTypeInd = CONSTRUCTOR_DEFAULT;
		
		LogManagerHome.addLogManager(name, this);
	}

	public LogManager(String name, String fileName)
	{
		constructorTypeInd = CONSTRUCTOR_STANDARD_FILE;
		constructorFileName = fileName;

		//  Initialisation actually happens later on demand.

		LogManagerHome.addLogManager(name, this);
	}

	public LogManager(String name, ResourceBundle rsb)
	{
		constructorTypeInd = CONSTRUCTOR_RSB;
		constructorRSBName = name;
		constructorRSB = rsb;

		//  Initialisation actually happens later on demand.

		LogManagerHome.addLogManager(name, this);
	}
	
	/**
	 * Callers test `initialised` outside the lock, so the check below stops two threads from
	 * loading twice. The flag is set even when loading fails, so a failed load is not retried
	 * here; only reload() re-reads a file.
	 */
	private synchronized void initialise()
	{
		if (initialised)
		{
			//  May have been initialised by another thread while this one was waiting for lock.
			return;
		}
		
		if (constructorTypeInd == CONSTRUCTOR_STANDARD_FILE)
		{
			init(constructorFileName);
		}
		else if (constructorTypeInd == CONSTRUCTOR_RSB)
		{
			//  Create an empty properties that we can pretend came from a file.
			Properties p = new Properties();

			// A null bundle leaves the table empty but still counts as initialised.
			if (constructorRSB != null)
			{
				ApplicationServer.getInstance().info("Loading messages from resource bundle \"" + constructorRSBName + "\".");
				
				Enumeration e = constructorRSB.getKeys();

				while (e.hasMoreElements())
				{
					String name = (String)e.nextElement();
					String value = constructorRSB.getString(name);
	
					p.put(name, value);
				}

				// Bundle values are parsed exactly like file values: "category, severity[,
				// message]".
				updateLogMsgsFromProperties(p);
				
				if (loadedOK)
				{
					ApplicationServer.getInstance().info("Messages from resource bundle \"" + constructorRSBName + "\" loaded OK.");
				}
			}
		}
		
		initialised = true;
	}

	public void setComponentVersion(String componentVersion)
	{
		//  Not supported.
	}

	public String getComponentVersion()
	{
		return("NOT SUPPORTED");
	}

	/**
	 * If the file cannot be opened, the previous table stays in place and loadedOK stays false.
	 * The "not found" report in log shows that failure.
	 */
	private void init(String fileName)
	{
		loadedOK = false;
		
		try
		{
			ApplicationServer.getInstance().info("Loading messages from file \"" + fileName + "\".");
			
			FileInputStream in = new FileInputStream(fileName);
			updateLogMsgsFromPropertiesFile(fileName, in);

			in.close();
			
			if (loadedOK)
			{
				ApplicationServer.getInstance().info("Messages from file \"" + fileName + "\" loaded OK.");
			}
		}
		catch (Exception ex)
		{
			ApplicationServer.getInstance().log("Loading messages from file " + fileName + ".", ex); 
		}
	}

	/**
	 * Only file-backed managers re-read their source. A reload replaces the whole table, so keys
	 * removed from the file disappear.
	 */
	public void reload()
	{
		switch (constructorTypeInd)
		{
			case CONSTRUCTOR_STANDARD_FILE:
				init(constructorFileName);
				break;
            default:
                break;
		}
	}

	//  These two functions are intended for use only by the test stubs themselves.
	//  End users should instantiate a LogMessage, use its mutators and then use one of
	//	the log methods in the LogDirector class.

	//  Log a message without specifying PCK or callerID values.
	public void testLog(String id, LogSeverity level, String message)
	{
		// Builds its own entry with category T instead of looking up the table, so the id need not
		// be defined and no initialisation happens.
		LogEntry le = new LogEntry(id,LogCategory.T, level, null);
		ILogMessage logMessage = null;
		try
		{
			logMessage = legacyLogMessage(id, message, null, null);
			LogDirector.log(le, logMessage);
		}
		finally
		{
			LogMessage.clearCurrentMessage();
		}
	}

	/**
	 * Same as testLog but with category D and severity INFO.
	 */
	public void debugLog(String id, String message)
	{
		LogEntry le = new LogEntry(id,LogCategory.D, LogSeverity.INFO, null);
		ILogMessage logMessage = null;
		try
		{
			logMessage = legacyLogMessage(id, message, null, null);
			LogDirector.log(le, logMessage);
		}
		finally
		{
			LogMessage.clearCurrentMessage();
		}
	}

	//  The text argument is required, if the text field is to be unused, pass in the "".
	public void log(String id, String errorMsg, PCK pck, String callerID)
	{
		// This overload always initialises. log(ILogMessage) initialises only when it needs a
		// table lookup.
		if (!initialised)
		{
			initialise();
		}
		
		ILogMessage logMessage = null;
		try
		{
			logMessage = legacyLogMessage(id, errorMsg, pck, callerID);
			log(logMessage);
		}
		finally
		{
			LogMessage.clearCurrentMessage();
		}
	}

	public void log(ILogMessage logMessage)
	{
		//  Look the entry up by the full UMI first, then by projectID_messageID and
		//  finally by messageID in the common messages.
		String UMI = logMessage.getUMI();
		LogEntry anEntry = null;

		// Check for PSI, PSO, PS, PEI, PEO and PE
		if (logMessage.isStartInboundMsg())
		{
			// ARM start and end flags take precedence over any table entry and need no loaded
			// messages.
			anEntry = new LogEntry(UMI, LogCategory.PSI, LogSeverity.INFO, null);
		}
		else if (logMessage.isStartOutboundMsg())
		{
			anEntry = new LogEntry(UMI, LogCategory.PSO, LogSeverity.INFO, null);
		}
		else if (logMessage.isStartTimingPeriodMsg())
		{
			anEntry = new LogEntry(UMI, LogCategory.PS, LogSeverity.INFO, null);
		}
		else if (logMessage.isEndInboundMsg())
		{
			anEntry = new LogEntry(UMI, LogCategory.PEI, LogSeverity.INFO, null);
		}
		else if (logMessage.isEndOutboundMsg())
		{
			anEntry = new LogEntry(UMI, LogCategory.PEO, LogSeverity.INFO, null);
		}
		else if (logMessage.isEndTimingPeriodMsg())
		{
			anEntry = new LogEntry(UMI, LogCategory.PE, LogSeverity.INFO, null);
		}
		else if (UMI != null)
		{
			if (!initialised)
			{
				initialise();
			}
			
			anEntry = (LogEntry)currentMessages.get(UMI);

			if (anEntry == null)
			{
				String messageID = logMessage.getMessageID();

				//  Look for projectID and messageID, must both be set (so we don't look up projectID_null).
				String projectID = logMessage.getProjectID();

				if ((projectID != null) && (messageID != null))
				{
					anEntry = (LogEntry)currentMessages.get(projectID + "_" + messageID);
				}
			}

			if (anEntry == null)
			{
				//	One final attempt - look in the CommonLogMessages bundle.

				if (commonMessages == null)
				{
					// The lock is the LogManager Class object, so the common bundle is built once
					// even if several threads miss at the same time. getBundle throws
					// MissingResourceException out of this call if CommonLogMessages is absent.
					synchronized (LogManager.class)
					{
						if (commonMessages == null)
						{
							commonMessages = new LogManager("E2E Logging Framework Common Messages", ResourceBundle.getBundle("CommonLogMessages"));
						}
					}
				}

				//  Look for messageID only, project may not be set (local call from component).
				String messageID = logMessage.getMessageID();

				if (messageID != null)
				{
					commonMessages.initialise();
					anEntry = (LogEntry)commonMessages.currentMessages.get(messageID);
				}
			}
		}

		if (anEntry == null)
		{
			// Names the source that was searched, and whether it failed to load. The bundle name
			// "NullLogMessages" is shown as a placeholder.
			ApplicationServer.getInstance().log("No message found with UMI=\"" + UMI + "\"" +
				(constructorTypeInd == CONSTRUCTOR_DEFAULT ? "" : 
					(constructorTypeInd == CONSTRUCTOR_STANDARD_FILE ? (" in messages file \"" + constructorFileName + "\"" + (loadedOK ? "" : " (messages file failed to load)")) :
						(constructorTypeInd == CONSTRUCTOR_RSB ? (" in resource bundle \"" + (constructorRSBName.equals("NullLogMessages") ? "<No Messages Bundle Set>" : constructorRSBName) + "\"" + (loadedOK ? "" : " (resource bundle failed to load)")) : "")
					)
				)
				+ ": Call ignored.");
		}
		else
		{
			try
			{
				// Runtime failures in the director are reported here and not passed back to the
				// caller.
				LogDirector.log(anEntry, logMessage);
			}
			catch (RuntimeException e)
			{
				ApplicationServer.getInstance().log("When the log manager calls the log director.", e);
			}
		}
	}

	/**
	 * Tier is set only when the message yields a project ID after the UMI is set. The suffix
	 * checks are independent; for example "OrderArmEndOutbound" sets only the end-outbound flag.
	 */
	private ILogMessage legacyLogMessage (String UMI, String text, PCK pck, String callerID)
	{
		LogMessage logMessage = new LogMessage();
		logMessage.setUMI(UMI);

		//  Set the tier from the project ID, if there is one.
		String projectID = logMessage.getProjectID();
		if (projectID != null)
		{
			logMessage.setTier(TierTable.getTier(projectID));
		}

		//  UMI may be null.  Flag ARM start and end messages from the UMI suffix.
		if (UMI != null)
		{
			if (UMI.endsWith("ArmStartInbound"))
				logMessage.setStartInboundMsg(true);
			if (UMI.endsWith("ArmEndInbound"))
				logMessage.setEndInboundMsg(true);
			if (UMI.endsWith("ArmStartOutbound"))
				logMessage.setStartOutboundMsg(true);
			if (UMI.endsWith("ArmEndOutbound"))
				logMessage.setEndOutboundMsg(true);
		}

		//  A transaction status text sets the matching flag and is replaced by "".
		if ((text != null) && (text.equals("TRANS_STATUS=ABORTED;")))
		{
			logMessage.setAborted(true);
			text = "";
		}

		// Matching is exact. "TRANS_STATUS=FAILED; " with a trailing space stays as ordinary text.
		if ((text != null) && (text.equals("TRANS_STATUS=FAILED;")))
		{
			logMessage.setFailed(true);
			text = "";
		}
		
		logMessage.setText(text);

		// Stored as the PCK's string form; null stays null.
		logMessage.setPCK(pck == null ? null : pck.toString());

		logMessage.setCallerID(callerID);

		return logMessage;
	}

	//  Loads the log messages from a properties stream.
	public synchronized void updateLogMsgsFromPropertiesFile(String fileName, InputStream stream)
	{
		// If reading throws an IOException, the previous table is kept and loadedOK stays false.
		loadedOK = false;
		Properties fileProperties = new Properties();

		try
		{
			fileProperties.load(stream);
			updateLogMsgsFromProperties(fileProperties);
		}
		catch (IOException e)
		{
			ApplicationServer.getInstance().log("Loading messages from file " + fileName + ".", e); 
		}
	}

	//  Replaces the current messages with those parsed from the properties.
	//  Each value has the form "category, severity[, message]".
	public synchronized void updateLogMsgsFromProperties(Properties properties)
	{
		// Builds a fresh table and swaps it in at the end, so readers never see a half-built
		// table. Any exception, such as a value with fewer than two comma-separated tokens,
		// abandons the whole load and keeps the old table. A bad severity skips only that record.
		loadedOK = false;
		String propertyLogKey = null;
		String propertyLogValue = null;
		Hashtable newMessages = new Hashtable();

		try
		{
			Enumeration e = properties.propertyNames();

			while (e.hasMoreElements())
			{
				propertyLogKey = (String) e.nextElement();
				propertyLogValue = properties.getProperty(propertyLogKey);

				StringTokenizer tokens = new StringTokenizer(propertyLogValue,",");

				// Splits on every comma, so the message text is cut at its first comma: "E, ERROR,
				// a, b" gives the text "a".
				String newLogCategory = tokens.nextToken(",").trim();
				String newLogSeverity = tokens.nextToken(",").trim();
				String newLogMessage = "";

				// We don't mandate a message but, if it's there, obviously we want to use it.
				if (tokens.hasMoreTokens())
				{
					newLogMessage = tokens.nextToken(",").trim();
				}

				LogCategory lc = LogCategory.logCategoryWithId(newLogCategory, true);
				LogSeverity ls = LogSeverity.logSeverityWithId(newLogSeverity);

				if (null == ls)
				{
					//  This is an invalid log severity value.  Report this in the log and then DO NOT
					//  use this record.

					ApplicationServer.getInstance().log(getErrorFileName() + "Record with UMI=\"" + propertyLogKey + "\" has invalid severity value \"" + newLogSeverity + "\", record will not be used");
				}
				else
				{
					LogEntry anEntry = new LogEntry(propertyLogKey, lc, ls, newLogMessage);
					newMessages.put(propertyLogKey, anEntry);						
				}
			}

			currentMessages = newMessages;
			
			loadedOK = true;
		}
		catch (Exception e)
		{
			ApplicationServer.getInstance().log("When the LogManager was reading in from the log messages properties.");
			ApplicationServer.getInstance().log(getErrorFileName() + "The key equals " + propertyLogKey + " and the properties = " + propertyLogValue, e);
		}
	}
	
	private String getErrorFileName()
	{
		return(constructorTypeInd == CONSTRUCTOR_STANDARD_FILE ? ("Error reading messages file \"" + constructorFileName + "\": ") :
			(constructorTypeInd == CONSTRUCTOR_RSB ? ("Error reading resource bundle \"" + constructorRSBName + "\": ") : "")
		);
	}
	
	public Iterator getSortedMessageIDIterator()
	{
		//  First we have to get the entire list into memory, since this runs asynchronously with
		//  the message updates.  We have to do this as quickly as possible.
		LinkedList l = new LinkedList();
		// Tables are never modified after being swapped in, so this copy reflects one complete
		// load.
		Enumeration e = currentMessages.keys();
		
		while (e.hasMoreElements())
		{
			l.add(e.nextElement());
		}
		
		Collections.sort(l);
		
		return(l.iterator());
	}

	/**
	 * Returns null for unknown IDs. This does not trigger initialisation, so it also returns null
	 * before the first log call.
	 */
	public LogEntry getMessage(String messageID)
	{
		return((LogEntry)currentMessages.get(messageID));
	}
	
	public String getConstructionDetails()
	{
		StringBuffer details = new StringBuffer();
		details.append("Constructed ");
		
		switch (constructorTypeInd)
		{
			case CONSTRUCTOR_DEFAULT:
				details.append("using default constructor");
				break;
				
			case CONSTRUCTOR_STANDARD_FILE:
				details.append("using file ");
				details.append(constructorFileName);
				break;
				
			case CONSTRUCTOR_RSB:
				details.append("using ResourceBundle");
				break;
            default:
                break;
		}

		return(details.toString());
	}
	
	public int getConstructionType()
	{
		return(constructorTypeInd);
	}
}
