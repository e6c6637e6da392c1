/*
 * Exercises LogManager.log end to end, with the framework initialised once from
 * handling.properties and a Recorder as application server. Every test logs through one shared
 * manager, built from messages.properties. Each test then reads the last record of a category's
 * file and checks its pipe-separated fields. Framework state lives for the whole run, so files are
 * not emptied between tests. Severity limits, added categories and the Recorder's lists therefore
 * carry over from one test to the next.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static com.bt.util.logging.test.LogTestSupport.lines;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.ApplicationServer;
import com.bt.util.logging.BasicAppServerClass;
import com.bt.util.logging.LogCategory;
import com.bt.util.logging.LogManager;
import com.bt.util.logging.LogMessage;
import com.bt.util.logging.LogSeverity;
import com.bt.util.logging.LoggingFramework;
import com.bt.util.logging.PCK;

/**
 * Logging through LogManager, with the framework initialised from
 * src/test/resources/handling.properties.
 */
public class LogManagerTest
{
	/**
	 * Folder emptied by logFolder("files") in initialise; the tests read category files such as
	 * A.log, E.log and T.log from it.
	 */
	private static final String DIR = "target/test-logs/files/";
	private static final String MESSAGES = "src/test/resources/messages.properties";
	private static LogManager manager;

	@BeforeClass
	public static void initialise()
	{
		LogTestSupport.logFolder("files");
		// Set before initialise, so this Recorder stays the server; a later call is ignored, as
		// settersAndInitialiseAfterInitialiseAreIgnoredAndReported checks.
		LoggingFramework.setApplicationServer(new LogTestSupport.Recorder());
		LoggingFramework.initialise("src/test/resources/handling.properties");
		manager = new LogManager("TestMessages", MESSAGES);
	}

	@Test
	public void logWritesOneRecordWithTheProjectsTierToTheCategorysFile() throws IOException
	{
		// A.log is shared with other tests, so the check is for exactly one more line, not for a
		// fixed total.
		int before = lines(DIR + "A.log").size();
		manager.log("PROJ_MSG1", "hello", new PCK("pck-1"), "caller-1");

		assertEquals(before + 1, lines(DIR + "A.log").size());
		String[] record = lastRecord(DIR + "A.log");
		// Field 0 is the timestamp, formatted as date, time and milliseconds, e.g. 2000-01-31
		// 12:00:00.000.
		assertTrue(record[0], record[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		// After the timestamp come category, severity, UMI, description, text, PCK, caller and
		// tier. Then an empty field, the Recorder's name, port and address, and two empty fields.
		assertArrayEquals(new String[] {"A", "INFO", "PROJ_MSG1", "Order received", "hello", "pck-1", "caller-1", "TIER1", "",
			"recorder-host", "4242", "recorder-address", "", ""}, Arrays.copyOfRange(record, 1, record.length));
	}

	@Test
	public void messageOfACategoryWithNoFileWritesNothing() throws IOException
	{
		// PROJ_UNMAPPED's category B has no file, so logging it must not create B.log.
		manager.log("PROJ_UNMAPPED", "text", null, null);

		assertFalse(new File(DIR + "B.log").exists());
	}

	@Test
	public void undefinedUmiIsReportedThroughTheApplicationServer()
	{
		manager.log("PROJ_NOWHERE", "text", null, null);

		String report = (String) LogTestSupport.Recorder.logs.lastElement();
		assertTrue(report, report.startsWith("No message found with UMI=\"PROJ_NOWHERE\" in messages file \"" + MESSAGES + "\": Call ignored."));
		// Clearing keeps this report from being counted by tests that read the Recorder's log list
		// later.
		LogTestSupport.Recorder.logs.clear();
	}

	@Test
	public void umiIsFoundWholeThenAsProjectAndMessageIdThenInTheCommonBundle() throws IOException
	{
		// PROJ_X_MSG1 has an entry of its own. PROJ_Y_MSG1 has none and falls back to project PROJ
		// with message ID MSG1, giving PROJ_MSG1's description. OTHER_COMMON1 is found only in the
		// common bundle.
		manager.log("PROJ_X_MSG1", "", null, null);
		assertEquals("Full UMI", lastRecord(DIR + "A.log")[4]);
		manager.log("PROJ_Y_MSG1", "", null, null);
		assertEquals("Order received", lastRecord(DIR + "A.log")[4]);
		manager.log("OTHER_COMMON1", "", null, null);
		assertEquals("Common message", lastRecord(DIR + "A.log")[4]);
	}

	@Test
	public void armMessagesNeedNoDefinition() throws IOException
	{
		String[] suffixes = {"ArmStartInbound", "ArmEndInbound", "ArmStartOutbound", "ArmEndOutbound"};
		String[] categories = {"PSI", "PEI", "PSO", "PEO"};
		// Each ARM suffix goes to the category at the same index, e.g. PROJ_ArmEndInbound goes to
		// PEI.log, with the UMI in field 3.
		for (int i = 0; i < suffixes.length; i++)
		{
			manager.log("PROJ_" + suffixes[i], "", null, null);
			assertEquals("PROJ_" + suffixes[i], lastRecord(DIR + categories[i] + ".log")[3]);
		}

		// Timing-period flags on a LogMessage route the record to PS or PE without any definition
		// of PROJ_TIMING.
		LogMessage start = new LogMessage();
		start.setUMI("PROJ_TIMING");
		start.setStartTimingPeriodMsg(true);
		manager.log(start);
		assertEquals("PS", lastRecord(DIR + "PS.log")[1]);

		LogMessage end = new LogMessage();
		end.setUMI("PROJ_TIMING");
		end.setEndTimingPeriodMsg(true);
		manager.log(end);
		assertEquals("PE", lastRecord(DIR + "PE.log")[1]);
	}

	@Test
	public void transactionStatusTextsGiveTheStatusAndAnEmptyText() throws IOException
	{
		// A text of the form TRANS_STATUS=<status>; is not logged as text: field 5 is empty and
		// field 9 carries the status.
		manager.log("PROJ_MSG1", "TRANS_STATUS=ABORTED;", null, null);
		String[] record = lastRecord(DIR + "A.log");
		assertEquals("", record[5]);
		assertEquals("ABORTED", record[9]);

		manager.log("PROJ_MSG1", "TRANS_STATUS=FAILED;", null, null);
		record = lastRecord(DIR + "A.log");
		assertEquals("", record[5]);
		assertEquals("FAILED", record[9]);
	}

	@Test
	public void testLogAndDebugLogWriteToTAndD() throws IOException
	{
		// testLog takes its severity as an argument and writes category T; debugLog writes
		// category D at INFO.
		manager.testLog("ANY_TEST", LogSeverity.ERROR, "test text");
		assertEquals(Arrays.asList("T", "ERROR", "ANY_TEST", "", "test text"), Arrays.asList(lastRecord(DIR + "T.log")).subList(1, 6));

		manager.debugLog("ANY_DEBUG", "debug text");
		assertEquals(Arrays.asList("D", "INFO", "ANY_DEBUG", "", "debug text"), Arrays.asList(lastRecord(DIR + "D.log")).subList(1, 6));
	}

	@Test
	public void minimumSeverityKeepsLessSevereMessagesOut() throws IOException
	{
		// The minimum stays set on LogCategory.E after this test. The count of 2 below relies on
		// no other test writing E.log.
		LogCategory.E.setMinSeverity(LogSeverity.WARNING);
		manager.log("PROJ_E_INFO", "", null, null);
		manager.log("PROJ_E_WARNING", "", null, null);
		manager.log("PROJ_E_ERROR", "", null, null);

		assertEquals(2, lines(DIR + "E.log").size());
		// Only WARNING and ERROR pass the WARNING minimum, and the WARNING record comes first;
		// field 2 is the severity, one place later than in a split record because the timestamp is
		// field 0.
		assertEquals("WARNING", ((String) lines(DIR + "E.log").get(0)).split("\\|")[2]);
	}

	@Test
	public void categoryNamedOnlyInTheMessagesFileIsCreatedAndRouted() throws IOException
	{
		// USR is named only in the messages file, yet logging creates the category and writes
		// USR.log.
		manager.log("PROJ_USER", "", null, null);

		assertEquals("USR", lastRecord(DIR + "USR.log")[1]);
	}

	@Test
	public void managerAnswersQueriesAfterLogging()
	{
		manager.log("PROJ_MSG1", "", null, null);

		// IDs come back in sorted order, so the two PROJ_E_ entries come first, ERROR before INFO.
		Iterator ids = manager.getSortedMessageIDIterator();
		assertEquals("PROJ_E_ERROR", ids.next());
		assertEquals("PROJ_E_INFO", ids.next());
		assertEquals(LogCategory.A, manager.getMessage("PROJ_MSG1").getCategory());
		assertEquals("Constructed using file " + MESSAGES, manager.getConstructionDetails());
	}

	@Test
	public void reloadPicksUpAChangedFile() throws IOException
	{
		// The file is written inside DIR, so the folder's emptying in initialise removes it on the
		// next run.
		String file = DIR + "reload.properties";
		LogTestSupport.write(file, "RELOAD_MSG=A, INFO, Before\n");
		LogManager reloading = new LogManager("Reloading", file);
		reloading.log("RELOAD_MSG", "", null, null);
		assertEquals("Before", lastRecord(DIR + "A.log")[4]);

		LogTestSupport.write(file, "RELOAD_MSG=A, INFO, After\n");
		// reload rereads the same file, so the new description "After" appears without building a
		// new manager.
		reloading.reload();
		reloading.log("RELOAD_MSG", "", null, null);
		assertEquals("After", lastRecord(DIR + "A.log")[4]);
	}

	@Test
	public void resourceBundleManagerLogsTheBundlesDefinitions() throws IOException
	{
		// A manager can also be built from a ResourceBundle instead of a file path.
		new LogManager("Bundle", ResourceBundle.getBundle("MyMessages")).log("BUNDLE_MSG", "", null, null);

		assertEquals(Arrays.asList("A", "WARNING", "BUNDLE_MSG", "From bundle"), Arrays.asList(lastRecord(DIR + "A.log")).subList(1, 5));
	}

	@Test
	public void applicationServerSetBeforeInitialiseReceivesInfoLines()
	{
		new LogManager("Informing", MESSAGES).log("PROJ_MSG1", "", null, null);

		// The Recorder was set before initialise, so it receives the framework's info lines,
		// including the one for loading this file.
		assertTrue(LogTestSupport.Recorder.infos.contains("Setting application server."));
		assertTrue(LogTestSupport.Recorder.infos.contains("Loading messages from file \"" + MESSAGES + "\"."));
	}

	@Test
	public void settersAndInitialiseAfterInitialiseAreIgnoredAndReported()
	{
		// Each of these calls comes after initialise, so each is ignored and reported, in call
		// order.
		LoggingFramework.setMessageQueueing();
		LoggingFramework.setKeepFilesOpen(true);
		LoggingFramework.setUniqueFileNames(true);
		LoggingFramework.setApplicationServer(new BasicAppServerClass());
		LoggingFramework.initialise("src/test/resources/handling.properties");

		String[] calls = {"setMessageQueueing()", "setKeepFilesOpen()", "setUniqueFileNames()", "setApplicationServer()", "initialise(String logHandlingPropertiesFile)"};
		for (int i = 0; i < calls.length; i++)
		{
			// The last five reports match the five calls in order, e.g. with 12 reports, entries 7
			// to 11.
			String report = (String) LogTestSupport.Recorder.logs.get(LogTestSupport.Recorder.logs.size() - calls.length + i);
			assertTrue(report, report.startsWith("Call to \"LoggingFramework." + calls[i] + "\" ignored, logging framework is already initialised."));
		}
		// The Recorder is still the server, because the setApplicationServer call above was
		// ignored.
		assertEquals("recorder-host", ApplicationServer.getInstance().getServerName());
	}

	@Test
	public void setPropertyAppliesAfterInitialise() throws IOException
	{
		// setProperty works after initialise: category X gets a file, and PROJ_FREQUENCY records
		// are written there.
		LoggingFramework.setProperty("category.X", DIR + "X.log");
		manager.log("PROJ_FREQUENCY", "", null, null);

		assertEquals("PROJ_FREQUENCY", lastRecord(DIR + "X.log")[3]);
	}
}
