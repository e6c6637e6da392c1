/*
 * Tests that the application server is built from the classes named in the log-handling
 * properties, with the Recorder test class as both the log class and the config class. Each test
 * that changes a property calls ApplicationServer.reset() so that the change takes effect, and
 * restores the property in a finally block.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.ApplicationServer;
import com.bt.util.logging.CurrentHost;
import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * Application server classes named in the log-handling file, or set with setProperty and taken up
 * by ApplicationServer.reset().
 */
public class AppServerClassesTest
{
	private static final String RECORDER = LogTestSupport.Recorder.class.getName();
	private static String folder;

	@BeforeClass
	public static void initialise()
	{
		folder = LogTestSupport.logFolder("classes");
		//  Reports through the application server built before the file is read.
		LoggingFramework.setKeepFilesOpen(false);
		// Only category A is mapped, so PROJ_MSG1 records land in A.log. Recorder is named for
		// both roles, so error reports reach Recorder.logs and the server fields come from
		// Recorder.
		LoggingFramework.initialise(new ByteArrayInputStream(("category.A=" + folder + "/A.log\n"
			+ "appServerLogClassName=" + RECORDER + "\nappServerConfigClassName=" + RECORDER).getBytes()));
	}

	@Test
	public void logAndConfigClassesNamedInTheFileReceiveTheCallsAndGiveTheServerFields() throws IOException
	{
		LogManager manager = new LogManager("TestMessages", "src/test/resources/messages.properties");
		manager.log("PROJ_NOWHERE", "", null, null);
		manager.log("PROJ_MSG1", "", null, null);

		assertTrue(((String) LogTestSupport.Recorder.logs.lastElement()).startsWith("No message found with UMI=\"PROJ_NOWHERE\""));
		// Fields 10 to 12 of the record are the server name, port and address, which is the order
		// LogDirector.log writes them in.
		assertEquals(Arrays.asList("recorder-host", "4242", "recorder-address"), Arrays.asList(lastRecord(folder + "/A.log")).subList(10, 13));
	}

	@Test
	public void unloadableAppServerClassIsReportedAndTheBasicClassTakesOver()
	{
		String errors;
		try
		{
			errors = LogTestSupport.printed(true, new Runnable()
			{
				public void run()
				{
					LoggingFramework.setProperty("appServerClassName", "no.such.AppServer");
					// Calling getInstance after reset builds the server from the new property
					// inside the capture, so the load failure is reported while the output is
					// being captured.
					ApplicationServer.reset();
					ApplicationServer.getInstance();
				}
			});
			assertEquals(CurrentHost.getInstance().getMachineName(), ApplicationServer.getInstance().getServerName());
		}
		finally
		{
			// Makes Recorder the whole server class, so the other tests again read its reports and
			// its server name.
			LoggingFramework.setProperty("appServerClassName", RECORDER);
			ApplicationServer.reset();
		}
		assertTrue(errors, errors.startsWith("When initialising the class ApplicationServer using the classname no.such.AppServer. Reverting to basic app server class."));
		assertEquals("recorder-host", ApplicationServer.getInstance().getServerName());
	}

	@Test
	public void oracleLeavesTheCodeLocationOffErrorReports()
	{
		ApplicationServer.getInstance().log("Before oracle");
		assertTrue(((String) LogTestSupport.Recorder.logs.lastElement()).contains(" Location: "));

		LoggingFramework.setProperty("oracle", "true");
		ApplicationServer.reset();
		try
		{
			ApplicationServer.getInstance().log("With oracle");
			// With oracle set, the report is only the message with a full stop added, whereas
			// before it also carried a Location: part.
			assertEquals("With oracle.", LogTestSupport.Recorder.logs.lastElement());
		}
		finally
		{
			LoggingFramework.setProperty("oracle", "false");
			ApplicationServer.reset();
		}
	}
}
