package com.bt.util.logging;

import java.util.Hashtable;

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

	public static void removeLogManager(String name)
	{
		logManagers.remove(name);
	}
}
