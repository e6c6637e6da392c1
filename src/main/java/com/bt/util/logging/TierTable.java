package com.bt.util.logging;

/**
 * Gives the tier of a project, set by the tier.<projectID> property.
 */
public class TierTable
{
	public static String getTier(String projectID)
	{
		return LoggingFrameworkProperties.get("tier." + projectID);
	}
}
