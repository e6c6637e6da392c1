/*
 * Tests message filters, keepFilesOpen and uniqueFileNames together, all set before a single
 * initialise whose stream maps category A and names four filters, one of them unloadable. Recorder
 * receives the framework's reports, and each test reads the last record of the uniquely named
 * audit file.
 */
package com.bt.util.logging.test;

import static com.bt.util.logging.test.LogTestSupport.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bt.util.logging.CurrentHost;
import com.bt.util.logging.LogManager;
import com.bt.util.logging.LoggingFramework;

/**
 * Message filters, keepFilesOpen and uniqueFileNames.
 */
public class FileOptionsTest
{
	private static String folder;
	private static String auditFile;
	private static LogManager manager;

	@BeforeClass
	public static void initialise()
	{
		folder = LogTestSupport.logFolder("options");
		// uniqueFileNames puts _<machine name>_<process id> before the extension, so audit.log
		// becomes this name.
		auditFile = folder + "/audit_" + CurrentHost.getInstance().getMachineName() + "_" + ProcessHandle.current().pid() + ".log";
		LoggingFramework.setApplicationServer(new LogTestSupport.Recorder());
		LoggingFramework.setKeepFilesOpen(true);
		LoggingFramework.setUniqueFileNames(true);
		// Filters run in numeric order of n, which here is 2, 3 and then 10, because the keys are
		// sorted as Integers; sorted as strings, 10 would come before 2. Filter 4 fails to load
		// and is left out.
		LoggingFramework.initialise(new ByteArrayInputStream(("category.A=" + folder + "/audit.log\n"
			+ "messageFilter.2=com.bt.util.logging.MessageFilterReplaceAfterKeyword,PIN=,4,X\n"
			+ "messageFilter.10=com.bt.util.logging.MessageFilterReplaceAfterKeyword,XX,1,Y\n"
			+ "messageFilter.3=com.bt.util.logging.MessageFilterReplaceTLV,CC,*\n"
			+ "messageFilter.4=no.such.Filter").getBytes()));
		manager = new LogManager("TestMessages", "src/test/resources/messages.properties");
	}

	@Test
	public void filtersMaskTheTextInOrderOfN() throws IOException
	{
		// As the expected value shows, filter 2 masks the four characters after PIN= with X,
		// giving XXXX56. Filter 10 then turns the character after the first XX into Y, and filter
		// 3 masks the four characters after CC=4; with *.
		manager.log("PROJ_MSG1", "PIN=123456 CC=4;1234rest", null, null);

		//  Filter 10 runs after filter 2 and masks part of its mask.
		assertEquals("PIN=XXYX56 CC=4;****rest", lastRecord(auditFile)[5]);
	}

	@Test
	public void tlvWithAShortValueOrNoLengthIsStillLogged() throws IOException
	{
		// Only two characters follow the length 4, and both are masked without an error.
		manager.log("PROJ_MSG1", "CC=4;12", null, null);
		assertEquals("CC=4;**", lastRecord(auditFile)[5]);

		manager.log("PROJ_MSG1", "card CC", null, null);
		assertEquals("card CC", lastRecord(auditFile)[5]);
	}

	@Test
	public void unloadableFilterIsReportedAndTheOthersStillRun() throws IOException
	{
		assertTrue(((String) LogTestSupport.Recorder.logs.firstElement()).startsWith("Loading message filter messageFilter.4=no.such.Filter. Exception=[java.lang.ClassNotFoundException: no.such.Filter"));

		manager.log("PROJ_MSG1", "PIN=1234", null, null);
		assertEquals("PIN=XXYX", lastRecord(auditFile)[5]);
	}

	@Test
	public void fileNamesAreUniqueAndFilesStayOpenWithEachRecordFlushed() throws IOException
	{
		manager.log("PROJ_MSG1", "kept open", null, null);

		assertEquals("kept open", lastRecord(auditFile)[5]);
		assertFalse(new File(folder + "/audit.log").exists());
		boolean open = false;
		// On Linux, /proc/self/fd lists the process's open descriptors as symbolic links to their
		// files; a link to the audit file shows that the writer stayed open.
		for (Iterator i = Files.list(Paths.get("/proc/self/fd")).iterator(); i.hasNext(); )
		{
			Path descriptor = (Path) i.next();
			open |= Files.isSymbolicLink(descriptor) && Files.readSymbolicLink(descriptor).endsWith(Paths.get(auditFile).getFileName());
		}
		assertTrue(open);
	}
}
