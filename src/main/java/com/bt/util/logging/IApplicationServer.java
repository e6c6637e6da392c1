package com.bt.util.logging;

/**
 * The application server that the Logging Framework talks back to. Named by the
 * appServerClassName property or set with LoggingFramework.setApplicationServer.
 */
public interface IApplicationServer
{
	public void log(String message);

	public void info(String message);

	public String getServerName();

	public String getServerPort();

	public String getServerAddress();
}
