package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.daml.exception.DAMLUnknownHostException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 *  Responsible for creation and closure of an non-secure socket connection.
 */

class PlainSocketConnection implements SocketConnection
{   
    private static final int DEFAULT_PORT_NUM = 45580;

    private Socket socket;

    /**
     * In this plain mode we do not read an environment.
     */
    public PlainSocketConnection(Hashtable environment) 
    {
    }

    /**
     * In this plain mode we do not validate an environment.
     */
    public boolean validateSocketConfiguration(Hashtable environment) 
    {
        return true;
    }
    
    public Socket getSocket() 
    {
        return socket;
    }

    /**
     * Establish plain socket connection.
     *
     * @param url Host and port of DAML server.
     * @return Socket Socket used for communication with DAML server.
     *
     * @throws NamingException on lost/severed connection or invalid inputs.
     */
    public Socket connect(URL url) throws NamingException
    {
        // The connection is created once; repeat calls return the same socket until close clears
        // it.
        if (socket != null)
        {
            Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "Already connected");
            return socket;
        }
        
        String host = url.getHost();
        int port = url.getPort();
        
        // A URL without an explicit port gets the default DAML port.
        if (port == -1) port = DEFAULT_PORT_NUM;
        
        try 
        {
           // Diagnostic dump of the local network interfaces and their addresses.
           if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX))
           {
               Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
               int i = 0;
               while (nets.hasMoreElements()) 
               {
                   NetworkInterface netint = nets.nextElement();
                   Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect", "Interface[" + i + "] = " + netint.getDisplayName());
                   Enumeration<InetAddress>  ads = netint.getInetAddresses();
                   while (ads.hasMoreElements())
                   {
                       InetAddress a = ads.nextElement();
                       Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect", "Address = " + 
                                                                                   a.getHostAddress());
                   }
                   i++;
               }
           }
           
           Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "non-SSL connect to " + host + ", port " + port);
           // Create non-secure connection.
           InetAddress addr = InetAddress.getByName(host);
           if (addr instanceof Inet6Address) 
           {
               Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect", "to IPv6 address: " + addr.toString());
           }
           
           socket = new Socket(addr, port );
        }
        catch (UnknownHostException uhe) 
        {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "connect", "UnknownHostException: host \"" + host + "\", port " + port + "; Message \"" + uhe.getMessage() + "\"");
            // Only the host is passed on; the port and original message appear in the log only.
            throw new DAMLUnknownHostException(host);
        }
        catch (IOException ioe)
        {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "connect", "IOException: host \"" + host + "\", port " + port + "; Exception type " + ioe.getClass().getName() + "; getMessage \"" + ioe.getMessage() + "\"; toString \"" + ioe.toString() + "\"");
            throw new DAMLCommunicationException(ioe.getMessage(),ioe);
        }

        return socket;       
    }

    /**
     * Closes a plain socket.
     *
     * @throws NamingException on lost/severed connection
     */
    public void close() throws NamingException
    {
              
        try 
        {
            Logger.getInstance().logText( Level.DEBUG_MAX, this, "close", "socket=" + socket + " @" + ((socket!=null)?socket.hashCode():-1) );  
            
            
            // Do the close proper 
            if (socket != null)
            {
                socket.close();
                socket = null;
            }
        }
        catch (Exception e) 
        {
            // The reference is dropped even when close fails, so a later connect opens a new
            // socket.
            socket = null;
            throw new DAMLCommunicationException(e.getMessage(),e);
        }
          
    }

    /**
     * Method is required by SocketConnection interface.
     *
     * @throws NamingException on underlying error.
     */
    public void disconnect() throws NamingException
    {
        close();
    }
}
