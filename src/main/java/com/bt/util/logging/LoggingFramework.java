package com.bt.util.logging;

import java.io.InputStream;

/**
 * Static entry point. After a successful initialise, the setters below are ignored with a logged
 * message, so configure the application server, queueing and file options first.
 */
public class LoggingFramework
{
	private static boolean initialised = false;

	public static final String VERSION = "v3.3.9.10";

	private LoggingFramework()
	{
		//  Prevent instances of this class from being created.
	}

	/**
	 * Only the first call takes effect. Later calls are logged and ignored.
	 */
	public static void initialise(String logHandlingPropertiesFile)
	{
		synchronized (InitLock.class)
		{
			if (initialised)
			{
				ApplicationServer.getInstance().log("Call to \"LoggingFramework.initialise(String logHandlingPropertiesFile)\" ignored, logging framework is already initialised.");
			}
			else
			{
				LogDirector.updateLogHandlingFromPropertiesFile(logHandlingPropertiesFile);

				initialised = true;
			}
		}
	}
	
	//	Closure of the InputStream is done by the caller.
	public static void initialise(InputStream logHandlingPropertiesStream)
	{
		synchronized (InitLock.class)
		{
			if (initialised)
			{
				ApplicationServer.getInstance().log("Call to \"LoggingFramework.initialise(InputStream logHandlingPropertiesStream)\" ignored, logging framework is already initialised.");
			}
			else
			{
				// A null stream leaves the framework uninitialised, so a later call can still
				// succeed.
				if (logHandlingPropertiesStream == null)
				{
					ApplicationServer.getInstance().log("Call to \"LoggingFramework.initialise(InputStream logHandlingPropertiesStream)\" ignored, InputStream passed to method is null.");
				}
				else
				{
					LogDirector.updateLogHandlingFromStream(logHandlingPropertiesStream);

					initialised = true;
				}
			}
		}
	}

//	Use to set Logging Framework properties programmatically as an alternative to using the property file.
//	All the property names in this file must therefore be valid.
	public static void setProperty(String key, String value)
	{
		// Unlike the other setters, this does not check `initialised`, so it is also applied after
		// initialisation.
		synchronized (InitLock.class)
		{
			LoggingFrameworkProperties.putProgrammatic(key, value);
		}
	}
	
	public static void refreshMessagesBundle(String messagesBundleName)
	{
		synchronized (InitLock.class)
		{
			LogManagerHome.removeLogManager(messagesBundleName);
		}
	}

	//	Removes the log manager with the given name only, does not touch other
	//	loggers or the handling properties file.
	public static void refreshLogManager(String logManagerName)
	{
	    // Unlike refreshMessagesBundle, this does not take the InitLock monitor.
	    LogManagerHome.removeLogManager(logManagerName);
	}

	//	This method allows the Logging Framework to talk back to the Application Server to log.
	public static void setApplicationServer(IApplicationServer applicationServer)
	{
		// Once set, the info line below is logged through the new server.
		synchronized (InitLock.class)
		{
			if (initialised)
			{
				ApplicationServer.getInstance().log("Call to \"LoggingFramework.setApplicationServer()\" ignored, logging framework is already initialised.");
			}
			else
			{
				ApplicationServer.setApplicationServer(applicationServer);

				ApplicationServer.getInstance().info("Setting application server.");
			}
		}
	}

	//	Enable message queueing with the default queue length and flush interval.
	public static void setMessageQueueing()
	{
		synchronized (InitLock.class)
		{
			// Re-entering the same monitor in the nested call is allowed by Java's reentrant
			// locks.
			setMessageQueueing(-1);
		}
	}
	
	//	Enable message queueing with the default flush interval.
	public static void setMessageQueueing(int maxQueueLength)
	{
		synchronized (InitLock.class)
		{
			setMessageQueueing(maxQueueLength, -1);
		}
	}
	
	//	Enable message queueing; -1 for either value selects the default.
	public static void setMessageQueueing(int maxQueueLength, int flushIntervalSeconds)
	{
		synchronized (InitLock.class)
		{
			if (initialised)
			{
				ApplicationServer.getInstance().log("Call to \"LoggingFramework.setMessageQueueing()\" ignored, logging framework is already initialised.");
			}
			else
			{
				// Zero is rejected and -1 means default; any other value is stored as given. For
				// example, setMessageQueueing(500) stores "500" and "-1".
				if (maxQueueLength == 0)
				{
					ApplicationServer.getInstance().log("Call to \"LoggingFramework.setMessageQueueing()\" ignored: maxQueueLength is zero.");
				}
				else
				{
					ApplicationServer.getInstance().info("Setting message queueing properties maxQueueLength=" + (maxQueueLength == -1 ? "<Default>" : (maxQueueLength + "")) + ", flushIntervalSeconds=" + (flushIntervalSeconds == -1 ? "<Default>" : (flushIntervalSeconds + "")) + ".");
					LoggingFrameworkProperties.putProgrammatic("maxQueueLength", maxQueueLength + "");
					LoggingFrameworkProperties.putProgrammatic("queueFlushIntervalSeconds", flushIntervalSeconds + "");
				}
			}
		}
	}
	
	public static void setKeepFilesOpen(boolean keepFilesOpen)
	{
		synchronized (InitLock.class)
		{
			if (initialised)
			{
				ApplicationServer.getInstance().log("Call to \"LoggingFramework.setKeepFilesOpen()\" ignored, logging framework is already initialised.");
			}
			else
			{
				ApplicationServer.getInstance().info("Setting keepFilesOpen property to " + (keepFilesOpen ? "true." : "false."));
				LoggingFrameworkProperties.putProgrammatic("keepFilesOpen", keepFilesOpen ? "true" : "false");
			}
		}
	}
	
	public static void setUniqueFileNames(boolean uniqueFileNames)
	{
		synchronized (InitLock.class)
		{
			if (initialised)
			{
				ApplicationServer.getInstance().log("Call to \"LoggingFramework.setUniqueFileNames()\" ignored, logging framework is already initialised.");
			}
			else
			{
				ApplicationServer.getInstance().info("Setting uniqueFileNames property to " + (uniqueFileNames ? "true." : "false."));
				LoggingFrameworkProperties.putProgrammatic("uniqueFileNames", uniqueFileNames ? "true" : "false");
			}
		}
	}
}
