/*
 * Support code shared by the tests. Recorder stands in as application server, keeping log and info
 * lines in static lists and giving a fixed name, port and address. logFolder, lines, write and
 * lastRecord prepare log folders, rewrite message files and read back the pipe-separated records
 * that tests check. printed swaps standard error or output for a buffer while a Runnable runs.
 */
package com.bt.util.logging.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.bt.util.logging.AppServerConfig;
import com.bt.util.logging.AppServerLogging;
import com.bt.util.logging.IApplicationServer;

/**
 * Helpers for the tests: an application server that keeps what it is told, what is printed, and
 * the records of a log file.
 */
public class LogTestSupport
{
	/**
	 * Implements the server, logging and configuration interfaces at once, so one instance can be
	 * passed to LoggingFramework.setApplicationServer.
	 */
	public static class Recorder implements IApplicationServer, AppServerLogging, AppServerConfig
	{
		/**
		 * Static, so lines from every Recorder instance and every thread collect in one place
		 * until a test clears them; Vector is synchronized, so concurrent adds are kept.
		 */
		public static Vector logs = new Vector();
		public static Vector infos = new Vector();

		public void log(String message) { logs.add(message); }
		public void info(String message) { infos.add(message); }
		public String getServerName() { return "recorder-host"; }
		public String getServerPort() { return "4242"; }
		public String getServerAddress() { return "recorder-address"; }
	}

	/**
	 * Empties the folder target/test-logs/<name> and returns its path.
	 */
	public static String logFolder(String name)
	{
		// mkdirs creates the folder if it is missing, so listFiles returns an array; only the
		// files directly inside are deleted.
		File folder = new File("target/test-logs/" + name);
		folder.mkdirs();
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			files[i].delete();
		}
		return folder.getPath();
	}

	public static List lines(String fileName) throws IOException
	{
		File file = new File(fileName);
		// A missing file reads as no lines, so a count taken before the first write is 0.
		return (file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList());
	}

	public static void write(String fileName, String text) throws IOException
	{
		FileWriter writer = new FileWriter(fileName);
		writer.write(text);
		writer.close();
	}

	public static String[] lastRecord(String fileName) throws IOException
	{
		List lines = lines(fileName);
		// The limit of -1 keeps trailing empty fields, so a record that ends in empty fields still
		// has all its fields, e.g. field 13 and 14 as "".
		return ((String) lines.get(lines.size() - 1)).split("\\|", -1);
	}

	/**
	 * Returns what the calls print to standard error, or to standard output.
	 */
	public static String printed(boolean toStandardError, Runnable calls)
	{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream original = (toStandardError ? System.err : System.out);
		// Autoflush sends each println straight into the buffer.
		PrintStream capture = new PrintStream(printed, true);
		if (toStandardError) System.setErr(capture); else System.setOut(capture);
		try
		{
			calls.run();
		}
		finally
		{
			// The original stream is put back even if the calls throw.
			if (toStandardError) System.setErr(original); else System.setOut(original);
		}
		return printed.toString();
	}
}
