package com.bt.util.logging;

/**
 * Receives the Logging Framework's error and audit messages. Named by the appServerLogClassName
 * property.
 */
public interface AppServerLogging
{
	public void log(String message);

	public void info(String message);
}
