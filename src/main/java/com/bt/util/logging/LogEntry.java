/*
 * Holds one message definition, fixed at construction. LogDirector.log maps its category to the
 * target file, drops the message when its severity is below the category's minimum, and writes its
 * message as the record's fifth field.
 */
package com.bt.util.logging;

/**
 * One message definition: its UMI, category, severity and message.
 */
public class LogEntry
{
	private String id;
	private LogCategory category;
	private LogSeverity severity;
	private String message;

	public LogEntry(String id, LogCategory category, LogSeverity severity, String message)
	{
		this.id = id;
		this.category = category;
		this.severity = severity;
		this.message = message;
	}

	public String getId()
	{
		return id;
	}

	public LogCategory getCategory()
	{
		return category;
	}

	public LogSeverity getSeverity()
	{
		return severity;
	}

	public String getMessage()
	{
		return message;
	}
}
