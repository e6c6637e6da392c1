/*
 * Tests the framework with no application server set: the calls refused before initialisation, the
 * records written after it, and the machine's own server fields. The class setup captures the
 * reports from an initialise with a null stream and from a zero queue length, then initialises
 * from a real stream. Each test either reads those captured reports or logs through the shared
 * manager.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * Initialising from a stream, with no application server set and neither LFERROR nor LFAUDIT
 * mapped, so the framework's reports go to standard error and standard output.
 */
public class DefaultServerTest
{
	private static String folder;
	private static String reportsBeforeInitialise;
	private static LogManager manager;

	@BeforeClass
	public static void initialise()
	{
		folder = LogTestSupport.logFolder("default");
		reportsBeforeInitialise = LogTestSupport.printed(true, new Runnable()
		{
			public void run()
			{
				// The cast selects the InputStream overload of initialise for the null argument.
				LoggingFramework.initialise((InputStream) null);
				LoggingFramework.setMessageQueueing(0);
			}
		});
		// Because this comes after the refused null-stream call, it shows that a refusal does not
		// stop a later initialise from taking effect.
		LoggingFramework.initialise(new ByteArrayInputStream(("category.A=" + folder + "/A.log").getBytes()));
		manager = new LogManager("TestMessages", "src/test/resources/messages.properties");
	}

	@Test
	public void nullStreamIsReportedAndALaterCallStillInitialises() throws IOException
	{
		assertTrue(reportsBeforeInitialise, reportsBeforeInitialise.startsWith("Call to \"LoggingFramework.initialise(InputStream logHandlingPropertiesStream)\" ignored, InputStream passed to method is null."));

		manager.log("PROJ_MSG1", "", null, null);
		// Field 3 of the record is the message's UMI.
		assertEquals("PROJ_MSG1", lastRecord(folder + "/A.log")[3]);
	}

	@Test
	public void queueOfLengthZeroIsRefused()
	{
		assertTrue(reportsBeforeInitialise, reportsBeforeInitialise.contains("Call to \"LoggingFramework.setMessageQueueing()\" ignored: maxQueueLength is zero."));
	}

	@Test
	public void serverFieldsAreTheMachinesOwn() throws IOException
	{
		manager.log("PROJ_MSG1", "", null, null);

		String[] record = lastRecord(folder + "/A.log");
		assertEquals(InetAddress.getLocalHost().getHostName(), record[10]);
		// The port field is expected to be NONE here, and the address either four dotted numbers
		// or Unobtainable.
		assertEquals("NONE", record[11]);
		assertTrue(record[12], record[12].matches("\\d+\\.\\d+\\.\\d+\\.\\d+|Unobtainable"));
	}

	@Test
	public void errorsAfterInitialiseGoToStandardErrorAtMostOnceAMinute()
	{
		String errors = LogTestSupport.printed(true, new Runnable()
		{
			public void run()
			{
				manager.log("FIRST_UNDEFINED", "", null, null);
				manager.log("SECOND_UNDEFINED", "", null, null);
			}
		});

		assertTrue(errors, errors.startsWith("No message found with UMI=\"FIRST_UNDEFINED\""));
		// The second undefined UMI follows within the same minute, so only the first report is
		// expected in the captured output.
		assertEquals(1, errors.split("\n").length);
	}

	@Test
	public void infoLinesGoToStandardOutput()
	{
		String output = LogTestSupport.printed(false, new Runnable()
		{
			public void run()
			{
				// A manager under a new name loads its messages file, and that load is reported as
				// an info line.
				new LogManager("Other", "src/test/resources/messages.properties").log("PROJ_MSG1", "", null, null);
			}
		});

		assertTrue(output, output.startsWith("Loading messages from file \"src/test/resources/messages.properties\"."));
	}
}
