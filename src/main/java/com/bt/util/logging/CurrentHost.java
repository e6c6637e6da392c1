package com.bt.util.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Records the local machine name and IP address once, at first use. getIPAddress never returns
 * null: "Unobtainable" is used when no address is found.
 */
public class CurrentHost
{
	/**
	* A singleton class should have the getInstance method. This implementation
	* will return the current host. Each call to getInstance returns the same
	* instance, but threads that first call it at the same time may each build
	* one. It holds no lock while building: the constructor may log through
	* ApplicationServer, whose lock a caller of getServerAddress holds.
	* @return The current host.
	**/
	public static CurrentHost getInstance()
	{
		if (theInstance == null) { theInstance = new CurrentHost(); }
		return theInstance;
	}

	/**
	* The object returned from CurrentHost.getInstance(). Set in the
	* getInstance method to prevent unnecessary creation of the singleton.
	**/
	private static volatile CurrentHost theInstance;

	private String localMachineName;
	private String localIPAddress;

	/**
	* Constructor which records the local machine name and local machine's
	* IP Address. These are currently not validated except that, if that
	* of the loopback address, 127.0.0.1, then the address is treated as
	* unobtainable.
	**/
	private CurrentHost()
	{
		try
		{
			InetAddress localHostAddress = InetAddress.getLocalHost();

			StringTokenizer tok = new StringTokenizer(
				localHostAddress.toString(),
				"/");

			// Parse "name/address"
			localMachineName = tok.nextToken();
			localIPAddress = tok.nextToken();

			// A loopback address counts as no address, so the network-interface lookup below is
			// tried.
			if (localIPAddress.equals("127.0.0.1")) { localIPAddress = null; }

		}
		catch (UnknownHostException e)
		{
			// The machine name uses lower-case "unobtainable", while the address fallback below
			// uses "Unobtainable".
			localMachineName = "unobtainable";
			localIPAddress = null;
			ApplicationServer.getInstance().log("Can't get local machine " +
							    "name.", e);
		}

		/* If local IP Address is null and not on .NET then try to get it using
           the alternative NetworkInterfaceProcessor class */
		if (localIPAddress == null)
		{
                        // Not attempted when running on .NET
                        boolean dotNet = LoggingFrameworkProperties.get("dotNet", "false").equals("true");
                        if (!dotNet)
                        {
                          try
                          {

                          // Loaded by name, so a missing or failing class only logs and leaves the
                          // address null for the final fallback.
                          INetworkInterfaceProcessor nif = (INetworkInterfaceProcessor)
                              Class.forName("com.bt.util.logging.NetworkInterfaceProcessor").newInstance();

                          localIPAddress = nif.getLocalIPAddress();
                          }

                          catch (Exception e)
                          {
                              localIPAddress = null;
                              ApplicationServer.getInstance().log("Creating class [com.bt.util.logging.NetworkInterfaceProcessor] ", e);
                          }
                        }
		}

		if (localIPAddress == null)
		{
			localIPAddress = "Unobtainable";
		}

	}

	/**
	* Retrieves the address of the local machine. If it could not be
	* determined, a value of "Unobtainable" is returned.
	*
	* @return The network address of the local machine, in the form aa.bbb.cc.dd
	**/
	public String getIPAddress()
	{
		return localIPAddress;

	}

	/**
	* Retrieves the machine name of the local machine
	*
	* @return The machine name of the local machine
	**/
	public String getMachineName()
	{
		return localMachineName;
	}

}
