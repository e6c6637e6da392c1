/*
 * Exposes one message's fields: LogDirector.log writes the UMI, text, PCK, caller ID, tier,
 * location and API name into the record, with ABORTED, else FAILED, as its status.
 */
package com.bt.util.logging;

/**
 * One message to be logged.
 */
public interface ILogMessage
{
	public String getUMI();

	public String getProjectID();

	public String getMessageID();

	public String getText();

	public String getPCK();

	public String getCallerID();

	public String getTier();

	public String getLocation();

	public String getAPIName();

	public boolean isAborted();

	public boolean isFailed();

	public boolean isStartInboundMsg();

	public boolean isEndInboundMsg();

	public boolean isStartOutboundMsg();

	public boolean isEndOutboundMsg();

	public boolean isStartTimingPeriodMsg();

	public boolean isEndTimingPeriodMsg();
}
