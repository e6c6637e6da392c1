package com.bt.util.logging;

/**
 * The basic application server: errors go to standard error, audit messages to standard output,
 * and the server details are those of the local machine, with no port.
 */
public class BasicAppServerClass implements IApplicationServer
{
	public void log(String message)
	{
		System.err.println(message);
	}

	public void info(String message)
	{
		System.out.println(message);
	}

	public String getServerName()
	{
		return CurrentHost.getInstance().getMachineName();
	}

	public String getServerPort()
	{
		return null;
	}

	public String getServerAddress()
	{
		return CurrentHost.getInstance().getIPAddress();
	}
}
