/*
 * Checks that records held in a queue are still written in logging order. Records are written when
 * the queue fills, when the interval passes, and when the JVM exits. Both tests use
 * logFiveRecords, which initialises category A and logs "record 1" to "record 5". The exit test
 * runs main in a fresh JVM, so its own setMessageQueueing call comes before initialise there. The
 * texts helpers turn records into their text fields for comparison.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lines;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * Records that wait in a queue. main() is the program that the exit test runs in a JVM of its own.
 */
public class QueueingTest
{
	public static void main(String[] args)
	{
		// Set before logFiveRecords calls initialise, since setters after initialise are ignored;
		// main then returns at once, so the five records can only reach the file as the JVM exits.
		LoggingFramework.setMessageQueueing(-1, -1);
		logFiveRecords(args[0]);
	}

	private static void logFiveRecords(String folder)
	{
		LoggingFramework.initialise(new ByteArrayInputStream(("category.A=" + folder + "/A.log").getBytes()));
		LogManager manager = new LogManager("TestMessages", "src/test/resources/messages.properties");
		for (int i = 1; i <= 5; i++)
		{
			manager.log("PROJ_MSG1", "record " + i, null, null);
		}
	}

	@Test
	public void queuedRecordsAreWrittenInOrderWhenTheQueueIsFullAndWhenTheIntervalPasses() throws Exception
	{
		String folder = LogTestSupport.logFolder("queue");
		// With these settings the test expects three records on disk as soon as five are logged,
		// and all five within three seconds.
		LoggingFramework.setMessageQueueing(3, 2);
		logFiveRecords(folder);

		assertEquals(texts(3), texts(lines(folder + "/A.log")));
		Thread.sleep(3000);
		assertEquals(texts(5), texts(lines(folder + "/A.log")));
	}

	@Test
	public void queuedRecordsAreWrittenWhenTheJvmExits() throws Exception
	{
		String folder = LogTestSupport.logFolder("queue-exit");
		// Starts the same Java installation with the same class path, running main with the folder
		// as its only argument; inheritIO shows the child's output here.
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), QueueingTest.class.getName(), folder).inheritIO().start();

		// Waits for the child to exit with status 0 before reading A.log, so any records written
		// as it exits are already on disk.
		assertEquals(0, program.waitFor());
		assertEquals(texts(5), texts(lines(folder + "/A.log")));
	}

	private static List texts(int count)
	{
		List texts = new ArrayList();
		for (int i = 1; i <= count; i++)
		{
			texts.add("record " + i);
		}
		return texts;
	}

	private static List texts(List records)
	{
		List texts = new ArrayList();
		for (int i = 0; i < records.size(); i++)
		{
			// Field 5 of a record is the text, e.g. "record 3".
			texts.add(((String) records.get(i)).split("\\|")[5]);
		}
		return texts;
	}
}
