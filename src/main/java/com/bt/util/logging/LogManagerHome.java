package com.bt.util.logging;

import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Holds the log managers by name. Each LogManager registers itself here when it is constructed.
 */
public class LogManagerHome
{
	private static Hashtable logManagers = new Hashtable();

	private LogManagerHome()
	{
		//  Prevent instances of this class from being created.
	}

	public static void addLogManager(String name, LogManager logManager)
	{
		logManagers.put(name, logManager);
	}

	/**
	 * Returns the log manager registered under the name, or else a new one for the resource
	 * bundle of that name, which registers itself.
	 */
	public static synchronized LogManager getLogManager(String name)
	{
		LogManager logManager = (LogManager) logManagers.get(name);
		if (logManager == null)
		{
			logManager = new LogManager(name, ResourceBundle.getBundle(name));
		}
		return logManager;
	}

	/**
	 * Also empties the resource bundle cache, so that the next getLogManager reads the bundle
	 * afresh.
	 */
	public static void removeLogManager(String name)
	{
		logManagers.remove(name);
		ResourceBundle.clearCache();
	}
}
