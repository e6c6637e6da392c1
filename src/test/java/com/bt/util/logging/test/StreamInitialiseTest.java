package com.bt.util.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * Initialising from a stream, with no application server set.
 */
public class StreamInitialiseTest
{
	@Test
	public void nullStreamIsReportedAndALaterCallStillInitialises() throws IOException
	{
		String folder = LogTestSupport.logFolder("stream");
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream standardError = System.err;
		System.setErr(new PrintStream(errors, true));
		try
		{
			LoggingFramework.initialise((InputStream) null);
		}
		finally
		{
			System.setErr(standardError);
		}
		assertTrue(errors.toString(), errors.toString().startsWith("Call to \"LoggingFramework.initialise(InputStream logHandlingPropertiesStream)\" ignored, InputStream passed to method is null."));

		LoggingFramework.initialise(new ByteArrayInputStream(("category.A=" + folder + "/A.log").getBytes()));
		new LogManager("TestMessages", "src/test/resources/messages.properties").log("PROJ_MSG1", "", null, null);
		assertEquals(1, LogTestSupport.lines(folder + "/A.log").size());
	}
}
