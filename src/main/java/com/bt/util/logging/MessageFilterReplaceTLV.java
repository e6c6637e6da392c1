package com.bt.util.logging;

import java.util.StringTokenizer;

public class MessageFilterReplaceTLV implements IMessageFilter
{
	private String			target = "";
	private String			character = "X";
	
	public void init(StringTokenizer params)
	{
		if (params.hasMoreTokens()) target = params.nextToken();

		if (params.hasMoreTokens()) character = params.nextToken();
	}
	
	/**
	 * Expects the tag, one separator character, decimal length digits, ";" and then the value.
	 */
	public String filter(String input)
	{
		// don't try and do anything if the target IE is just "" -- too clever for its
		// own good otherwise.
		if (target.length() < 1)
		{
			return(input);
		}
		
		int pos = 0;
		while ((pos = input.indexOf(target, pos)) != -1)
		{
			int length = 0;
			int endOfTarget = pos + target.length();
			//TLV IE always tag len <;>
			endOfTarget++;
			// The length runs from just after the separator to the next ";". With no ";" left there
			// is no value to mask here or after.
			int endOfLength = input.indexOf(";", endOfTarget);
			if (endOfLength == -1) { break; }
			String lenStr = input.substring(endOfTarget , endOfLength);
			try
			{
				length = Integer.parseInt(lenStr.trim());
			}
			catch (Exception e)
			{
				length = 0;
			}
			// A value shorter than its length is masked to the end of the text.
			length = Math.min(length, input.length() - (endOfLength + 1));
			
			String obscure = "";
			for (int i = 0; i < length; i++)
			{
				obscure = obscure + character;
			}
			// With target "CC", "CC=4;1234rest" becomes "CC=4;XXXXrest". An unparsable length
			// masks nothing.
			int endOfFirst = pos + target.length() + 1 + lenStr.length() + 1;
			input = input.substring(0, endOfFirst) + obscure + input.substring(endOfFirst+length);
			// move position along for next search
			pos = endOfFirst + length;

		}
		
		return(input);
	}
}
