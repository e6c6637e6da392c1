package com.bt.util.logging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The Logging Framework's properties: those of the log-handling file, and those set
 * programmatically, which take precedence. While verbose, each property found is reported once
 * through the application server.
 */
public class LoggingFrameworkProperties
{
	private static Properties fileProperties = new Properties();
	private static Properties programmaticProperties = new Properties();
	private static Hashtable reported = new Hashtable();
	private static boolean verbose = true;

	private LoggingFrameworkProperties()
	{
		//  Prevent instances of this class from being created.
	}

	public static void setLogHandlingProperties(Properties properties)
	{
		fileProperties = properties;
	}

	public static void putProgrammatic(String key, String value)
	{
		programmaticProperties.put(key, value);
	}

	public static void setVerbose(boolean isVerbose)
	{
		verbose = isVerbose;
	}

	/**
	 * Returns the names of all properties, from the file and set programmatically.
	 */
	public static Enumeration keys()
	{
		Properties all = new Properties();
		all.putAll(fileProperties);
		all.putAll(programmaticProperties);
		return all.propertyNames();
	}

	public static String get(String key)
	{
		String value = programmaticProperties.getProperty(key);
		if (value == null)
		{
			value = fileProperties.getProperty(key);
		}

		// Marked before reporting, so a report that reads the same property does not report again.
		if (verbose && (value != null) && (reported.put(key, value) == null))
		{
			ApplicationServer.getInstance().info("Logging Framework property " + key + "=" + value + ".");
		}

		return value;
	}

	public static String get(String key, String defaultValue)
	{
		String value = get(key);
		return (value == null ? defaultValue : value);
	}
}
