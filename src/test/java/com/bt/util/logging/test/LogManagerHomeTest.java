/*
 * Checks that LogManagerHome returns one shared manager per bundle name, and that the two refresh
 * calls on LoggingFramework change what a lookup returns. refreshMessagesBundle rewrites the
 * MyMessages bundle file and rereads it. The bundle is restored in a finally block, so other tests
 * still see its usual description.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.LogManager;
import com.bt.util.logging.LogManagerHome;
import com.bt.util.logging.LoggingFramework;

/**
 * Log managers looked up by name, and refreshed.
 */
public class LogManagerHomeTest
{
	/**
	 * Set by initialise to the emptied log folder; category A writes A.log inside it.
	 */
	private static String folder;

	@BeforeClass
	public static void initialise()
	{
		folder = LogTestSupport.logFolder("home");
		LoggingFramework.initialise(new ByteArrayInputStream(("category.A=" + folder + "/A.log").getBytes()));
	}

	@Test
	public void lookUpGivesOneManagerForTheBundle() throws IOException
	{
		LogManager manager = LogManagerHome.getLogManager("MyMessages");
		// A second lookup by the same name must return the very same instance.
		assertSame(manager, LogManagerHome.getLogManager("MyMessages"));

		manager.log("BUNDLE_MSG", "", null, null);
		// Field 4 is the description taken from the bundle's BUNDLE_MSG entry.
		assertEquals("From bundle", lastRecord(folder + "/A.log")[4]);
	}

	@Test
	public void refreshMessagesBundleRereadsAChangedBundle() throws Exception
	{
		// The bundle's file as found on the class path, so writing it changes what the next
		// refresh reads.
		File bundle = new File(getClass().getResource("/MyMessages.properties").toURI());
		// Logs once first, so a manager for the bundle already exists with the old definitions
		// when the file changes.
		LogManagerHome.getLogManager("MyMessages").log("BUNDLE_MSG", "", null, null);
		try
		{
			// Entry format is category, severity, description.
			LogTestSupport.write(bundle.getPath(), "BUNDLE_MSG=A, ERROR, Changed\n");
			LoggingFramework.refreshMessagesBundle("MyMessages");
			LogManagerHome.getLogManager("MyMessages").log("BUNDLE_MSG", "", null, null);
			assertEquals("Changed", lastRecord(folder + "/A.log")[4]);
		}
		finally
		{
			// Restores the usual definition and rereads it, so later lookups again log "From
			// bundle" at WARNING.
			LogTestSupport.write(bundle.getPath(), "BUNDLE_MSG=A, WARNING, From bundle\n");
			LoggingFramework.refreshMessagesBundle("MyMessages");
		}
	}

	@Test
	public void refreshLogManagerRemovesOnlyThatManager()
	{
		// A manager built directly under the name "Other" is then returned by a lookup of that
		// name.
		LogManager other = new LogManager("Other", "src/test/resources/messages.properties");
		LogManager bundled = LogManagerHome.getLogManager("MyMessages");

		// Only the named manager is replaced; the next lookup of "MyMessages" builds a new one
		// while "Other" is kept.
		LoggingFramework.refreshLogManager("MyMessages");
		assertNotSame(bundled, LogManagerHome.getLogManager("MyMessages"));
		assertSame(other, LogManagerHome.getLogManager("Other"));
	}
}
