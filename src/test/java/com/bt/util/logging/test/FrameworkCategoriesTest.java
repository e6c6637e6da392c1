/*
 * Checks where the framework's own reports go when no application server has been set. It
 * initialises from in-memory properties that give the LFERROR and LFAUDIT categories their own
 * files, then triggers an error report and an audit line. A third test makes a write fail while
 * the test itself holds the ApplicationServer lock. It checks that the blocked writer's report is
 * still written, after the one made meanwhile. All tests share one folder, emptied once before
 * they run.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.ApplicationServer;
import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * With no application server set, the framework's errors and audit lines become records of the
 * LFERROR and LFAUDIT categories.
 */
public class FrameworkCategoriesTest
{
	/**
	 * Set once in initialise and read by every test to build the LFERROR.log and LFAUDIT.log
	 * paths.
	 */
	private static String folder;

	@BeforeClass
	public static void initialise()
	{
		folder = LogTestSupport.logFolder("framework");
		// The two entries are joined by a newline, so the stream reads as a properties file with
		// one category-to-file mapping per line.
		LoggingFramework.initialise(new ByteArrayInputStream(("category.LFERROR=" + folder + "/LFERROR.log\n"
			+ "category.LFAUDIT=" + folder + "/LFAUDIT.log").getBytes()));
	}

	@Test
	public void errorsBecomeLferrorRecordsLocatedAtTheCallersLine() throws IOException
	{
		// An undefined UMI is an error of the framework itself, so its report becomes an LFERROR
		// record rather than a record of the manager's messages.
		new LogManager("TestMessages", "src/test/resources/messages.properties").log("PROJ_NOWHERE", "", null, null);

		String[] record = lastRecord(folder + "/LFERROR.log");
		// Fields 1 to 4 of a record are category, severity, UMI and description; the report has an
		// empty description.
		assertEquals(Arrays.asList("LFERROR", "WARNING", "BPTM_LoggingFramework_Error", ""), Arrays.asList(record).subList(1, 5));
		assertEquals("No message found with UMI=\"PROJ_NOWHERE\" in messages file \"src/test/resources/messages.properties\": Call ignored.", record[5]);
		// Field 13 holds the location of the call that caused the report, so it must name this
		// test method and file rather than a framework class; the field is also the failure
		// message.
		assertTrue(record[13], record[13].startsWith(getClass().getName() + ".errorsBecomeLferrorRecordsLocatedAtTheCallersLine(FrameworkCategoriesTest.java:"));
	}

	@Test
	public void infoLinesBecomeLfauditRecords() throws IOException
	{
		// Loading a messages file produces an info line, which becomes an LFAUDIT record.
		new LogManager("Audited", "src/test/resources/MyMessages.properties").log("BUNDLE_MSG", "", null, null);

		String[] record = lastRecord(folder + "/LFAUDIT.log");
		assertEquals(Arrays.asList("LFAUDIT", "INFO", "BPTM_LoggingFramework_Info", "", "Messages from file \"src/test/resources/MyMessages.properties\" loaded OK."),
			Arrays.asList(record).subList(1, 6));
	}

	/**
	 * The timeout ends the test if the lock hand-off below deadlocks instead of completing.
	 */
	@Test(timeout = 10000)
	public void failedWriteIsReportedWhileAnotherThreadReportsAnError() throws Exception
	{
		// Category A points into a folder that does not exist, so every write of an A record fails
		// and is reported.
		LoggingFramework.setProperty("category.A", folder + "/no-such-folder/A.log");
		final LogManager manager = new LogManager("TestMessages", "src/test/resources/messages.properties");
		manager.log("PROJ_MSG1", "", null, null);
		// The writer is a daemon so that, if it stays stuck, it cannot keep the JVM alive after
		// the timeout.
		Thread writer = new Thread(() -> manager.log("PROJ_MSG1", "", null, null));
		writer.setDaemon(true);
		//  As if in ApplicationServer.log: the writer's report of its failed write waits for this.
		synchronized (ApplicationServer.getInstance())
		{
			writer.start();
			// Spins until the writer is waiting for the monitor held here, or has already
			// finished, so the report below is made while the writer's report is pending.
			while (writer.getState() != Thread.State.BLOCKED && writer.isAlive())
			{
				Thread.yield();
			}
			// Made while the writer is blocked, so this report must be written before the
			// writer's.
			ApplicationServer.getInstance().log("Reported meanwhile");
		}
		writer.join();

		List records = LogTestSupport.lines(folder + "/LFERROR.log");
		// The second-to-last LFERROR line is the report made under the lock; the text gets a
		// trailing full stop in the record.
		assertTrue(((String) records.get(records.size() - 2)).contains("|Reported meanwhile.|"));
		// The last record is the writer's failed-write report, which names the target file and the
		// UMI being logged.
		assertTrue(lastRecord(folder + "/LFERROR.log")[5].startsWith("Writing to log file " + folder + "/no-such-folder/A.log. Current log message UMI=\"PROJ_MSG1\""));
	}
}
