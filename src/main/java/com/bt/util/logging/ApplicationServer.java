package com.bt.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
* The Logging Framework program's service for indicating the name and port of
* the connected application server. This is a singleton class.
**/
public class ApplicationServer
{
	/**
	* A singleton class should have the getInstance method. This implementation
	* will return the application server - there is only one application server.
	* @return The current application server.
	**/
	public static synchronized ApplicationServer getInstance()
	{
		// Built on first call. reset() can clear it, and the next call then rebuilds it from the
		// properties.
		if (theInstance == null) { theInstance = new ApplicationServer(); }
		return theInstance;
	}
	
	/**
	* The object returned from ApplicationServer.getInstance(). Set in the 
	* getInstance method to prevent unnecessary creation of the singleton.
	**/
	private static ApplicationServer theInstance;
	
	/**
	* Member variable to hold the instance of the class that does the 
	* all the work.
	**/
	private IApplicationServer realApplicationServer = null;
	
	private AppServerLogging realAppServerLog = null;
	private AppServerConfig realAppServerConfig = null;

        private static boolean programmaticallySet = false;

	/**
	* Constructor that instantiates the appropriate class. Obtains the name of
	* the class from the application server properties member variable.
	**/
	private ApplicationServer()
	{
		// Suppress verbose output while initialising
		LoggingFrameworkProperties.setVerbose(false);
		
		// When appServerClassName is set it takes precedence, and the separate log and config
		// class properties are not read at all.
		String appServerClassName = 
			LoggingFrameworkProperties.get("appServerClassName");
		if (appServerClassName != null)
		{
			try 
			{
				realApplicationServer = (IApplicationServer)
					Class.forName(appServerClassName).newInstance();
			}
			catch (Exception e)
			{
				// The fallback must be assigned before log() is called, because log() forwards to
				// realApplicationServer while realAppServerLog is still null.
				realApplicationServer = new BasicAppServerClass();
				log("When initialising the class ApplicationServer using " +
					"the classname " + appServerClassName +
					". Reverting to basic app server class.", e);
			}
		}
		else
		{

			String appServerLogClassName = LoggingFrameworkProperties.get("appServerLogClassName");
			String appServerConfigClassName = LoggingFrameworkProperties.get("appServerConfigClassName");

			// DefaultAppServerClass is loaded only when at least one of the two class names is
			// missing. When both are named and both load, realApplicationServer stays null and
			// every call goes to the log and config objects.
			if ((appServerLogClassName == null)  || (appServerConfigClassName == null))
			{

				try
				{
					realApplicationServer =
						(IApplicationServer) Class.forName("com.bt.util.logging.DefaultAppServerClass").
																newInstance();
				}
				catch (Exception e)
				{
					realApplicationServer = new BasicAppServerClass();
					log("When initialising the class ApplicationServer using " +
					"the classname " + "com.bt.util.logging.DefaultAppServerClass" +
					". Reverting to basic app server class.", e);
				}

			}
			if (appServerLogClassName != null)
			{
				try
				{
					realAppServerLog = (AppServerLogging)
						Class.forName(appServerLogClassName).newInstance();
				}
				catch (Exception e)
				{

					realAppServerLog = null;
					// When both class names were given no default was loaded, so without this the
					// log() call below would have no target.
					if (realApplicationServer == null) {
						realApplicationServer = new BasicAppServerClass();
					}
				log("When initialising the class ApplicationServer using " +
					"the classname " + appServerLogClassName +
					". Reverting to basic app server class.", e);
				}
			}

			if (appServerConfigClassName != null)
			{
				try {
					realAppServerConfig = (AppServerConfig)
						Class.forName(appServerConfigClassName).newInstance();
				}
				catch (Exception e)
				{

					realAppServerConfig = null;
					// getServerName, getServerPort and getServerAddress need a target now that
					// realAppServerConfig is null.
					if (realApplicationServer == null) {
						realApplicationServer = new BasicAppServerClass();
					}
			// Trace message in the event of problem
					log("When initialising the class ApplicationServer using " +
						"the classname " + appServerConfigClassName +
						". Reverting to basic app server class.", e);
				}
			}

		}
		// If Oracle then the code location is not appended to logged messages
		oracle = LoggingFrameworkProperties.get("oracle", "false").equalsIgnoreCase("true");

		LoggingFrameworkProperties.setVerbose(true);
	}
	
	/**
	 * Replaces the singleton with one wrapping the given server. That constructor reads no
	 * properties, so no log or config class is used and oracle keeps its current value. After
	 * this, reset() no longer clears the instance.
	 */
	protected static synchronized void setApplicationServer(IApplicationServer applicationServer)
	{
		theInstance = new ApplicationServer(applicationServer);
                programmaticallySet = true;
	}

        protected static boolean isSet()
        {
          return programmaticallySet;
        }

        /**
         * Only an instance built from properties is dropped; one installed by setApplicationServer
         * survives.
         */
        public static synchronized void reset()
        {
         if (!programmaticallySet)
         {
          theInstance = null;
         }
        }

	protected ApplicationServer(IApplicationServer applicationServer)
	{
		realApplicationServer = applicationServer;
	}

	/**
	* Member variables to local cache the server's name and port.
	**/
	private String serverName = null;
	private String serverPort = null;
	private String serverAddress = null;

	
	/**
	* Used to decide whether or not to append the code location to logged
	* messages. If running in an oracle environment then it won't; in any
	* other environment it will.
	**/
	private static boolean oracle;

	/**
	* Returns the name of the application server. The real call is redirected
	* to the class in Oracle/Netscape style depending on the properties. Two
	* potential types of class can actually handle this, the custom one, and
	* the basic one.
	*
	* @return The name of the application server (e.g. myServer.example) 
	**/
	public String getServerName()
	{
		// Faster if cached
		if (serverName != null) { return serverName; }

		// Checked again under the lock so the delegate is asked at most once. A null answer is
		// cached as "NONE", so the delegate is not asked again.
		synchronized (this)
		{
			if (serverName != null) { return serverName; }
			if (realAppServerConfig == null) {
				serverName = realApplicationServer.getServerName();
			} else {
				serverName = realAppServerConfig.getServerName();
			}
			if (serverName == null) { serverName = "NONE"; }
		}

		return serverName;
	}
	
	/**
	* Returns the port of the application server. The real call is redirected
	* to the class in Oracle/Netscape style depending on the properties. Two
	* potential types of class can actually handle this, the custom one, and
	* the basic one.
	*
	* @return The port of the application server (e.g. 80)
	**/
	public String getServerPort()
	{
		// Faster if cached
		if (serverPort != null) { return serverPort; }

		// Same caching rule as getServerName: asked once, null cached as "NONE".
		synchronized (this)
		{
			if (serverPort != null) { return serverPort; }
			if (realAppServerConfig == null) {
				serverPort = realApplicationServer.getServerPort();
			} else {
				serverPort = realAppServerConfig.getServerPort();
			}
			if (serverPort == null) { serverPort = "NONE"; }
		}
		
		return serverPort;
	}
	
	/**
	* Returns the network address of the application server. The real call is
	* redirected to the class in Oracle/Netscape style depending on the 
	* properties. Two potential types of class can actually handle this, the 
	* custom one, and the basic one.
	*
	* @return The address of the application server (e.g. aa.b.cc.ddd)
	**/
	public String getServerAddress()
	{
		// Faster if cached
		if (serverAddress != null) { return serverAddress; }
			synchronized (this)
		{
			if (serverAddress != null) { return serverAddress; }
			if (realAppServerConfig == null) {
				try
				{
					// AbstractMethodError is raised when the loaded delegate class has no
					// implementation of this interface method. BasicAppServerClass then supplies
					// the value instead.
					serverAddress = realApplicationServer.getServerAddress();
				}
				catch (AbstractMethodError e)
				{
					/* if there is no implementation of getServerAddress then
						use the default from BasicAppServerClass */
					serverAddress = new BasicAppServerClass().getServerAddress();
				}
			} else {
				serverAddress = realAppServerConfig.getServerAddress();
			}
			// CurrentHost never returns a null address, so a value is always cached once this
			// block ends.
			if (serverAddress == null)
			{
				serverAddress = CurrentHost.getInstance().getIPAddress();
			}
		}

		return serverAddress;
	}

	/**
	* Logs an error message that is intended for the application server's log.
	* The actual function called is specific to the particular implementation 
	* for the application server. If null is received as a parameter, this may
	* cause an exception.
	*
	* @param message Error message to be logged to the application server's
	* log.
	**/
	public synchronized void log(String message)
	{

		// Unlike info(), this adds the current log message and, outside Oracle, the code location.
		// DefaultAppServerClass later strips that " Location: " suffix by its exact text.
		message = addCurrentLogMessage(message);

		// If not oracle then add the code location to message
		if (oracle == false) {
			message += " Location: " + CodeLoc.here(true);
		}
		if (realAppServerLog == null)
			realApplicationServer.log(message);

		else
			realAppServerLog.log(message);
	}

	/**
         * Write an audit message to the log
	* @param message Audit message
	**/
	public synchronized void info(String message)
	{
		if (realAppServerLog == null)
		{
			realApplicationServer.info(message);
		}
		else
		{
			realAppServerLog.info(message);
		}
	}

	/**
	* Function is similar to the log(String) function, but it supplies 
	* the application logging support with a throwable object which it 
	* can interpret if it is able to, also logs the current log message
	* and the stack trace.
	* @param message An error message to be logged.
	* @param t A throwable object that is passed to the application server
	* facility to be logged
	**/
	public synchronized void log(String message, Throwable t)
	{

		// A null t throws NullPointerException below. This overload appends the stack trace but
		// never the code location.
		message = addCurrentLogMessage(message);

  		StringWriter sr = new StringWriter();

                // On .NET the stack trace is refilled before printing
                boolean dotNet = LoggingFrameworkProperties.get("dotNet", "false").equals("true");
                if (dotNet)
                {
                  t.fillInStackTrace();
                }

		t.printStackTrace(new PrintWriter(sr));
		message += " Exception=[" + sr.toString() + "]";

		if (realAppServerLog == null)
			realApplicationServer.log(message);
		else
			realAppServerLog.log(message);
		
	}

	/**
	* Obtains information about the current log message and adds it to the
	* supplied string.
	*
	* @param initialString The supplied string.
	* @return A new string that includes the initial supplied string and
	* some additional information on the current log message.
	**/
        private String addCurrentLogMessage(String initialString)
	{
		// For example, "Disk full" becomes "Disk full.", "Done." is kept as it is, and "Done "
		// becomes "Done .". A null string throws NullPointerException.
		if (!initialString.trim().endsWith(".")) { initialString += "."; }

		String result = initialString;
		
		// This is null when no log message is current, and the text is then returned with only the
		// full stop added.
		ILogMessage currentLogMessage = LogMessage.getLastMsg();
		if (currentLogMessage != null)
		{
			result += " Current log message UMI=\"" +
				currentLogMessage.getUMI() + "\", text=\"" + 
				currentLogMessage.getText() + "\".";
		}

		return result;
	}
}
