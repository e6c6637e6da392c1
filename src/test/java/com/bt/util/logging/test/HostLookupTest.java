package com.bt.util.logging.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bt.util.logging.ApplicationServer;
import com.bt.util.logging.CurrentHost;
import com.bt.util.logging.LoggingFramework;

/**
 * A local host name that cannot be looked up: the host reports it through the application server.
 */
public class HostLookupTest
{
	static
	{
		//  A hosts file that does not exist resolves no name, so InetAddress.getLocalHost fails.
		System.setProperty("jdk.net.hosts.file", "target/no-such-hosts-file");
	}

	@Test
	public void serverAddressAskedWhileTheHostIsBuiltAndReportsItsFailedLookup() throws InterruptedException
	{
		final String[] address = new String[1];
		LoggingFramework.setApplicationServer(new LogTestSupport.Recorder()
		{
			//  Called under the ApplicationServer's lock: another thread builds the host and waits
			//  for that lock to report the failed lookup. Null then sends this thread to the host.
			public String getServerAddress()
			{
				Thread builder = new Thread(() -> CurrentHost.getInstance());
				builder.start();
				while (builder.getState() != Thread.State.BLOCKED && builder.isAlive())
				{
					Thread.yield();
				}
				return null;
			}
		});
		Thread asker = new Thread(() -> address[0] = ApplicationServer.getInstance().getServerAddress());
		asker.setDaemon(true);
		asker.start();
		asker.join(10000);

		assertFalse("deadlocked", asker.isAlive());
		assertEquals(CurrentHost.getInstance().getIPAddress(), address[0]);
		assertTrue(((String) LogTestSupport.Recorder.logs.firstElement()).startsWith("Can't get local machine name. Exception=[java.net.UnknownHostException"));
		assertEquals("unobtainable", CurrentHost.getInstance().getMachineName());
	}
}
