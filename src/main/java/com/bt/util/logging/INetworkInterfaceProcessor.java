package com.bt.util.logging;

/**
* Allows for the abstraction of local machine IP address retrieval, so that
* a custom class can supply the IP address of the local machine.
**/
public interface INetworkInterfaceProcessor {
	/**
	* Retrieves the network address of the application running on the local
	* machine.
	*
	* @return The local network address of the current application.
	**/
        public String getLocalIPAddress();
}
