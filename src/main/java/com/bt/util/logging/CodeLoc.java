package com.bt.util.logging;

/**
 * Finds the code location of the caller.
 */
public class CodeLoc
{
	private static final String PACKAGE = "com.bt.util.logging";

	/**
	 * Returns the first stack frame outside this class, or, when outsideFramework is true, the
	 * first outside the package com.bt.util.logging, so that the user's line is named.
	 */
	public static String here(boolean outsideFramework)
	{
		StackTraceElement[] stack = new Throwable().getStackTrace();

		for (int i = 0; i < stack.length; i++)
		{
			String className = stack[i].getClassName();
			String packageName = className.substring(0, Math.max(className.lastIndexOf('.'), 0));

			if (!className.equals(CodeLoc.class.getName()) && !(outsideFramework && packageName.equals(PACKAGE)))
			{
				return stack[i].toString();
			}
		}

		return null;
	}
}
