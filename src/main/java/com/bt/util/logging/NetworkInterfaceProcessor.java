package com.bt.util.logging;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class NetworkInterfaceProcessor implements INetworkInterfaceProcessor
{
    public String getLocalIPAddress()
    {
        String localIPAddress = null;
        
        try
        {
            Enumeration eInterfaces = NetworkInterface.getNetworkInterfaces(); 
            while(eInterfaces.hasMoreElements())
            { 
                NetworkInterface iface = (NetworkInterface)eInterfaces.nextElement();
                Enumeration eAddresses = iface.getInetAddresses();
                while(eAddresses.hasMoreElements())
                {
                    InetAddress addr = (InetAddress)eAddresses.nextElement();
                    // Drops the first character of toString, which is "/" when no host name is
                    // held; otherwise the text fails the pattern.
                    String address = addr.toString().substring(1);
                    if ((!(address.equals("127.0.0.1"))) && (IP4AddressPattern.matcher(address).matches()))
                    {
                         // Later matches overwrite earlier ones, so the last qualifying address is
                         // returned.
                         localIPAddress = address;
                    }
                }
            }
        } 
        catch(Exception e)
        {
            localIPAddress = null;
            ApplicationServer.getInstance().log("Can't get local IP address.", e);
        }
        
        return(localIPAddress);        
    }
    
    /**
     * Accepts four dot-separated digit runs of any length; IPv6 text never matches.
     */
    private Pattern IP4AddressPattern = Pattern.compile("^\\d+\\.\\d+\\.\\d+\\.\\d+$");
}
