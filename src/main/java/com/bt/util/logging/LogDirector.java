package com.bt.util.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Reads the log-handling properties and writes each logged message as one record, its fields
 * joined by "|", to the file mapped to the message's category by the category.<id> property.
 * The text passes through the message filters first. Records can wait in a queue, and files can
 * be kept open, until the JVM exits.
 */
public class LogDirector
{
	private static boolean initialised = false;
	private static boolean shuttingDown = false;
	private static Vector messageFilters = new Vector();
	private static boolean keepFilesOpen = false;
	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	private static Hashtable openWriters = new Hashtable();

	//  "_<machine name>_<process id>", put into each file name; null without uniqueFileNames.
	private static String uniqueFileSuffix = null;

	//  Records waiting to be written, each a file name and a record; null without queueing.
	private static LinkedList queue = null;
	private static int maxQueueLength;

	//  The thread's failed writes, each a message and an exception, reported once the lock on this
	//  class is released: the report takes the ApplicationServer's lock, which a thread reporting
	//  through LFERROR holds while it waits for this one.
	private static ThreadLocal writeFailures = ThreadLocal.withInitial(LinkedList::new);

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

		//  Filters are ordered by the number n of their messageFilter.<n> key.
		TreeMap filters = new TreeMap();
		Enumeration keys = LoggingFrameworkProperties.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			if (key.startsWith("category."))
			{
				LogCategory.logCategoryWithId(key.substring("category.".length()), true);
			}
			else if (key.startsWith("messageFilter."))
			{
				String value = LoggingFrameworkProperties.get(key);
				try
				{
					StringTokenizer params = new StringTokenizer(value, ",");
					IMessageFilter filter = (IMessageFilter) Class.forName(params.nextToken().trim()).newInstance();
					filter.init(params);
					filters.put(Integer.valueOf(key.substring("messageFilter.".length())), filter);
				}
				catch (Exception e)
				{
					ApplicationServer.getInstance().log("Loading message filter " + key + "=" + value + ".", e);
				}
			}
		}
		messageFilters = new Vector(filters.values());

		keepFilesOpen = LoggingFrameworkProperties.get("keepFilesOpen", "false").equalsIgnoreCase("true");
		if (LoggingFrameworkProperties.get("uniqueFileNames", "false").equalsIgnoreCase("true"))
		{
			uniqueFileSuffix = "_" + CurrentHost.getInstance().getMachineName() + "_" + ProcessHandle.current().pid();
		}

		//  -1 selects the default queue length or flush interval.
		String queueLength = LoggingFrameworkProperties.get("maxQueueLength");
		if (queueLength != null)
		{
			int length = Integer.parseInt(queueLength.trim());
			maxQueueLength = (length == -1 ? 100 : length);
			int flushInterval = Integer.parseInt(LoggingFrameworkProperties.get("queueFlushIntervalSeconds", "-1").trim());
			final long flushIntervalMillis = (flushInterval == -1 ? 10 : flushInterval) * 1000L;

			queue = new LinkedList();
			Thread flusher = new Thread("Logging Framework queue flusher")
			{
				public void run()
				{
					while (true)
					{
						try
						{
							Thread.sleep(flushIntervalMillis);
						}
						catch (InterruptedException e)
						{
							return;
						}
						flushQueue();
						reportWriteFailures();
					}
				}
			};
			flusher.setDaemon(true);
			flusher.start();
		}

		if ((queue != null) || keepFilesOpen)
		{
			Runtime.getRuntime().addShutdownHook(new Thread("Logging Framework shutdown")
			{
				public void run()
				{
					shuttingDown = true;
					flushQueue();
					closeFiles();
					reportWriteFailures();
				}
			});
		}

		initialised = true;
	}

	public static boolean isInitialised()
	{
		return initialised;
	}

	public static boolean isShuttingDown()
	{
		return shuttingDown;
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

		String text = message.getText();
		for (Iterator i = messageFilters.iterator(); (text != null) && i.hasNext(); )
		{
			text = ((IMessageFilter) i.next()).filter(text);
		}

		ApplicationServer server = ApplicationServer.getInstance();
		String status = (message.isAborted() ? "ABORTED" : (message.isFailed() ? "FAILED" : ""));
		String[] fields = {
			TIMESTAMP.format(LocalDateTime.now()),
			category.getId(), entry.getSeverity().getId(), message.getUMI(), entry.getMessage(),
			text, message.getPCK(), message.getCallerID(), message.getTier(), status,
			server.getServerName(), server.getServerPort(), server.getServerAddress(),
			message.getLocation(), message.getAPIName()};

		StringBuffer record = new StringBuffer();
		for (int i = 0; i < fields.length; i++)
		{
			record.append(i == 0 ? "" : "|").append(fields[i] == null ? "" : fields[i]);
		}

		if (uniqueFileSuffix != null)
		{
			fileName = uniqueFileName(fileName);
		}
		write(fileName, record.toString());
		reportWriteFailures();
	}

	/**
	 * Puts _<machine name>_<process id> before the file's extension: "audit.log" becomes
	 * "audit_host1_4242.log".
	 */
	private static String uniqueFileName(String fileName)
	{
		int extension = fileName.lastIndexOf('.');
		if (extension <= Math.max(fileName.lastIndexOf(File.separatorChar), fileName.lastIndexOf('/')))
		{
			return fileName + uniqueFileSuffix;
		}
		return fileName.substring(0, extension) + uniqueFileSuffix + fileName.substring(extension);
	}

	private static synchronized void write(String fileName, String record)
	{
		if (queue == null)
		{
			writeToFile(fileName, record);
		}
		else
		{
			queue.add(new String[] {fileName, record});
			if (queue.size() >= maxQueueLength)
			{
				flushQueue();
			}
		}
	}

	private static synchronized void flushQueue()
	{
		while ((queue != null) && !queue.isEmpty())
		{
			String[] queued = (String[]) queue.removeFirst();
			writeToFile(queued[0], queued[1]);
		}
	}

	private static void writeToFile(String fileName, String record)
	{
		try
		{
			Writer writer = (Writer) openWriters.get(fileName);
			if (writer == null)
			{
				writer = new FileWriter(fileName, true);
				if (keepFilesOpen)
				{
					openWriters.put(fileName, writer);
				}
			}
			writer.write(record + System.lineSeparator());
			writer.flush();
			if (!keepFilesOpen)
			{
				writer.close();
			}
		}
		catch (IOException e)
		{
			((LinkedList) writeFailures.get()).add(new Object[] {"Writing to log file " + fileName + ".", e});
		}
	}

	private static synchronized void closeFiles()
	{
		Enumeration writers = openWriters.elements();
		while (writers.hasMoreElements())
		{
			try
			{
				((Writer) writers.nextElement()).close();
			}
			catch (IOException e)
			{
				((LinkedList) writeFailures.get()).add(new Object[] {"Closing a log file.", e});
			}
		}
		openWriters.clear();
	}

	private static void reportWriteFailures()
	{
		LinkedList failures = (LinkedList) writeFailures.get();
		while (!failures.isEmpty())
		{
			Object[] failure = (Object[]) failures.removeFirst();
			ApplicationServer.getInstance().log((String) failure[0], (Throwable) failure[1]);
		}
	}
}
