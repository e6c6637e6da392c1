package com.bt.util.logging;

/**
 * Supplies the server details written in each record. Named by the appServerConfigClassName
 * property.
 */
public interface AppServerConfig
{
	public String getServerName();

	public String getServerPort();

	public String getServerAddress();
}
