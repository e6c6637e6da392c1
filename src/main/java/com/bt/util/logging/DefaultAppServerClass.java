package com.bt.util.logging;

/**
 * The default implementation of interface IApplicationServer
 * - AppServer.log() writes to the LFERROR category if it is mapped, otherwise
 *   it falls back to the basic application server log and is rate limited
 * - AppServer.info() writes to the LFAUDIT category if it is mapped
 */
public class DefaultAppServerClass extends BasicAppServerClass {


  /**
   * Write error message to the application server log. If the LFERROR category
   * has a mapping, the message is written through the Logging Framework with any
   * "Location" suffix moved into the message's location. Otherwise the message
   * is passed to fallbackLog, at most once per configured interval.
   *
   * @param message The error message to be written
   **/
  public void log(String message)
  {
    // writeToLogEnabled is false while writeLog runs. A log() call made from inside the Logging
    // Framework therefore takes the rate-limited fallback path instead of recursing.
    if (writeToLogEnabled && usesMappingForLFERROR())
    {
      String location;
      // Extract location suffix
      int pos = message.lastIndexOf(" Location: ");
      if (pos == -1)
      {
        location = null;
      }
      else
      {
        // 11 is the length of " Location: ". For example, "Disk full. Location: A.b(A.java:5)"
        // gives the location "A.b(A.java:5)" and the message "Disk full.".
        location = message.substring(pos+11).replace('\n', ' ').replace('\r',' ');
        message = message.substring(0,pos);
      }
      try
      {
        // The flag is static, so it stays off for every instance until the finally block runs.
        disableWriteToLog();
        writeLog(  "BPTM_LoggingFramework_Error"
                 , LogCategory.LFERROR
                 , LogSeverity.WARNING
                 , message.replace('\n', ' ').replace('\r',' ')
                 , location
                );
      }
      finally { enableWriteToLog(); }
    }
    else
    {
      // Limit the rate of messages written to the application server log

      long now = System.currentTimeMillis();

      // With the starting interval of 0, every message passes. With 60000, a second message within
      // a minute of the last written one is dropped, not queued.
      if ( (now-lastAppServerErrorTimeMillis) < appServerErrorIntervalMillis)
      {
        return; // fail silently
      }
      else
      {
        lastAppServerErrorTimeMillis = now;
        fallbackLog(message);
      }
    }
  }

  protected void fallbackLog(String message)
  {
    super.log(message);
  }

  /**
   * Write an audit message to the log. If the LFAUDIT category has a mapping,
   * the message is written through the Logging Framework.
   *
   * If there is no mapping, the message is written to the default
   * (i.e. super.info)
   *
   * @param message The info message to be written
   **/
  public void info(String message)
  {
    if (writeToLogEnabled && usesMappingForLFAUDIT())
    {
      try
      {
        disableWriteToLog();
        writeLog( "BPTM_LoggingFramework_Info"
                , LogCategory.LFAUDIT
                , LogSeverity.INFO
                , message.replace('\n', ' ').replace('\r',' ')
                , null
                );
      }
      finally { enableWriteToLog(); }
    }
    else
    {
      // If mapping does not exist use default
      fallbackInfo(message);
    }
  }

  protected void fallbackInfo(String message)
  {
    super.info(message);
  }

  // Static boolean that enables and disables use of the application
  // server logging mechanism.
  private static boolean writeToLogEnabled = true;

  //----------------------------------------------------------------------------
  // Disable and enable writing to the application server log
  //----------------------------------------------------------------------------
  protected static void enableWriteToLog()
  {
    writeToLogEnabled = true;
  }

  protected static void disableWriteToLog()
  {
    writeToLogEnabled = false;
  }

  // Support for the log method and rate limiting

  private static long appServerErrorIntervalMillis = 0L;
  private static long lastAppServerErrorTimeMillis = 0L;

  /**
   * Set the application server error interval in seconds.
   * @param appServerErrorInterval number of seconds
   */
  public static void setAppServerErrorInterval(String appServerErrorInterval)
  {
    // For example, "30" gives 30000 ms and null gives 60000 ms. Text that is not an integer throws
    // NumberFormatException.
    if (appServerErrorInterval == null)
    {
      // Default interval of 1 minute
      appServerErrorIntervalMillis = 60 * 1000L;
    }
    else
    {
       // Interval specified in seconds
      appServerErrorIntervalMillis = Integer.parseInt(appServerErrorInterval)*1000;
    }
    // Reset so can start sending messages immediately
    lastAppServerErrorTimeMillis = 0L;
  }

  /**
   * This is true only when the framework is initialised, not shutting down, and LFAUDIT has a
   * mapping; otherwise info() uses the fallback.
   */
  private boolean usesMappingForLFAUDIT()
  {

      // May only write if returns true
      if (LogDirector.isInitialised() && !(LogDirector.isShuttingDown())
            && LogDirector.hasMappingForCategory(LogCategory.LFAUDIT))
      {
        return true;
      }

    return false;
  }

   private boolean usesMappingForLFERROR()
   {

       // May only write if returns true
       if (LogDirector.isInitialised() && !(LogDirector.isShuttingDown())
             && LogDirector.hasMappingForCategory(LogCategory.LFERROR))
       {
         return true;
       }

     return false;
   }

  /**
   * Writes one entry through LogDirector under the "LF" component with the given UMI. LogMessage's
   * last message is left as it was before the call, so ApplicationServer keeps reporting the
   * caller's current message.
   */
  protected  void writeLog( String UMI, LogCategory cat
                                  , LogSeverity sev , String message
                                  , String location
                                  )
  {

    // Save the current last message, since logging will replace it
    LogEntry le = new LogEntry("LF",cat,sev,null);
    ILogMessage lastLogMsg = LogMessage.getLastMsg();

    LogMessage logMessage = new LogMessage();
    logMessage.setUMI(UMI);
    logMessage.setText(message);
    logMessage.setAPIName(getAPIName());
    if (location!=null)
    {
      logMessage.setLocation(location);
    }
    try
    {
      LogDirector.log(le,logMessage);
    } finally
    {
      // Restore the previous last message
      LogMessage.setLastMsg(lastLogMsg);
    }

  }

  /**
   * May be overridden to allow specialisation
   * @return always null
   */
  protected  String getAPIName()
  {
    return null;
  }


}
