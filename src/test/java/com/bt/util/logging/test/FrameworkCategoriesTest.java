package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * With no application server set, the framework's errors and audit lines become records of the
 * LFERROR and LFAUDIT categories.
 */
public class FrameworkCategoriesTest
{
	private static String folder;

	@BeforeClass
	public static void initialise()
	{
		folder = LogTestSupport.logFolder("framework");
		LoggingFramework.initialise(new ByteArrayInputStream(("category.LFERROR=" + folder + "/LFERROR.log\n"
			+ "category.LFAUDIT=" + folder + "/LFAUDIT.log").getBytes()));
	}

	@Test
	public void errorsBecomeLferrorRecordsLocatedAtTheCallersLine() throws IOException
	{
		new LogManager("TestMessages", "src/test/resources/messages.properties").log("PROJ_NOWHERE", "", null, null);

		String[] record = lastRecord(folder + "/LFERROR.log");
		assertEquals(Arrays.asList("LFERROR", "WARNING", "BPTM_LoggingFramework_Error", ""), Arrays.asList(record).subList(1, 5));
		assertEquals("No message found with UMI=\"PROJ_NOWHERE\" in messages file \"src/test/resources/messages.properties\": Call ignored.", record[5]);
		assertTrue(record[13], record[13].startsWith(getClass().getName() + ".errorsBecomeLferrorRecordsLocatedAtTheCallersLine(FrameworkCategoriesTest.java:"));
	}

	@Test
	public void infoLinesBecomeLfauditRecords() throws IOException
	{
		new LogManager("Audited", "src/test/resources/MyMessages.properties").log("BUNDLE_MSG", "", null, null);

		String[] record = lastRecord(folder + "/LFAUDIT.log");
		assertEquals(Arrays.asList("LFAUDIT", "INFO", "BPTM_LoggingFramework_Info", "", "Messages from file \"src/test/resources/MyMessages.properties\" loaded OK."),
			Arrays.asList(record).subList(1, 6));
	}
}
