package com.bt.util.logging;

import java.util.StringTokenizer;

/**
 * A filter that masks the text of every logged message. It is named in the log-handling file as
 * messageFilter.<n>=<class name>,<param>,<param>...
 */
public interface IMessageFilter
{
	/**
	 * Receives the parameters that follow the class name.
	 */
	public void init(StringTokenizer params);

	public String filter(String input);
}
