package com.bt.util.logging;

/**
 * The PCK value written with a log message.
 */
public class PCK
{
	private String value;

	public PCK(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value;
	}
}
