package com.bt.util.logging;

import java.util.StringTokenizer;

public class MessageFilterReplaceAfterKeyword implements IMessageFilter
{
	private String			target = "";
	private int				length = 0;
	private String			character = "X";
	private String			obscure = "";
	
	/**
	 * Params are target, length and character in that order. An unparsable length gives 0, which
	 * leaves text unchanged. The mask string is built once here.
	 */
	public void init(StringTokenizer params)
	{
		if (params.hasMoreTokens()) target = params.nextToken();
		if (params.hasMoreTokens())
		{
			try
			{
				length = Integer.parseInt(params.nextToken().trim());
			}
			catch (Exception e)
			{
				length = 0;
			}
		}
		if (params.hasMoreTokens()) character = params.nextToken();

		for (int i = 0; i < length; i++)
		{
			obscure = obscure + character;
		}
	}
	
	public String filter(String input)
	{
		//	An empty target would match everywhere.
		if (target.length() < 1)
		{
			return(input);
		}

		//	For each occurrence of "target" in the input string:
		//  Replace the next "length" characters with the "character"
		int pos = 0;
		while ((pos = input.indexOf(target, pos)) != -1)
		{
			int start = pos + target.length();
			int end = Math.min(start + length, input.length());
			// With target "PIN=" and length 4, "PIN=123456" becomes "PIN=XXXX56". Near the end the
			// mask is cut short: "PIN=12" becomes "PIN=XX".
			input = input.substring(0, start) + obscure.substring(0, end - start) + input.substring(end);
			
			// Skips past the masked span so the mask is never searched again.
			pos += (target.length() + length);
		}
		
		return(input);
	}
}
