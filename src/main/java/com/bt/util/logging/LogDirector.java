package com.bt.util.logging;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Reads the log-handling properties and writes each logged message as one record, its fields
 * joined by "|", to the file mapped to the message's category by the category.<id> property.
 */
public class LogDirector
{
	private static boolean initialised = false;

	private LogDirector()
	{
		//  Prevent instances of this class from being created.
	}

	public static void updateLogHandlingFromPropertiesFile(String fileName)
	{
		try
		{
			FileInputStream in = new FileInputStream(fileName);
			try
			{
				updateLogHandlingFromStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			ApplicationServer.getInstance().log("Reading log handling properties file " + fileName + ".", e);
		}
	}

	public static void updateLogHandlingFromStream(InputStream stream)
	{
		Properties properties = new Properties();
		try
		{
			properties.load(stream);
		}
		catch (IOException e)
		{
			ApplicationServer.getInstance().log("Reading log handling properties.", e);
			return;
		}

		LoggingFrameworkProperties.setLogHandlingProperties(properties);

		//  The application server classes named in the properties take effect.
		ApplicationServer.reset();
		DefaultAppServerClass.setAppServerErrorInterval(LoggingFrameworkProperties.get("appServerErrorInterval"));

		Enumeration keys = LoggingFrameworkProperties.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			if (key.startsWith("category."))
			{
				LogCategory.logCategoryWithId(key.substring("category.".length()), true);
			}
		}

		initialised = true;
	}

	public static boolean isInitialised()
	{
		return initialised;
	}

	public static boolean isShuttingDown()
	{
		return false;
	}

	/**
	 * The mapping is read when it is used, so a category.<id> property set after initialisation
	 * also applies.
	 */
	public static boolean hasMappingForCategory(LogCategory category)
	{
		return (getFileName(category) != null);
	}

	private static String getFileName(LogCategory category)
	{
		return LoggingFrameworkProperties.get("category." + category.getId());
	}

	/**
	 * Makes the message the current one, then writes it unless its category has no file or its
	 * severity is below the category's minimum.
	 */
	public static void log(LogEntry entry, ILogMessage message)
	{
		LogMessage.setLastMsg(message);

		LogCategory category = entry.getCategory();
		String fileName = getFileName(category);
		if ((fileName == null) || (entry.getSeverity().compareTo(category.getMinSeverity()) < 0))
		{
			return;
		}

		ApplicationServer server = ApplicationServer.getInstance();
		String status = (message.isAborted() ? "ABORTED" : (message.isFailed() ? "FAILED" : ""));
		String[] fields = {
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()),
			category.getId(), entry.getSeverity().getId(), message.getUMI(), entry.getMessage(),
			message.getText(), message.getPCK(), message.getCallerID(), message.getTier(), status,
			server.getServerName(), server.getServerPort(), server.getServerAddress(),
			message.getLocation(), message.getAPIName()};

		StringBuffer record = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
		{
			record.append(i == 0 ? "" : "|").append(fields[i] == null ? "" : fields[i]);
		}

		write(fileName, record.toString());
	}

	private static synchronized void write(String fileName, String record)
	{
		try
		{
			Writer writer = new FileWriter(fileName, true);
			writer.write(record + System.lineSeparator());
			writer.close();
		}
		catch (IOException e)
		{
			ApplicationServer.getInstance().log("Writing to log file " + fileName + ".", e);
		}
	}
}
