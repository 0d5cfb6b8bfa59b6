package com.ibm.daml.jndi;

import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * This interface provides services for various socket connection objects.
 */
interface SocketConnection
{

	/**
	 * Return the socket.
	 * @return SSL socket instance
	 */
	public Socket getSocket();

	/**
	 * Connect the socket to the remote server.
	 * @param url  the URL to connect to
     * @exception NamingException
	 */
	public Socket connect( URL url ) throws NamingException;

	/**
	 * Close this socket connection.
     * @exception NamingException
	 */
	public void close() throws NamingException;

	/**
	 * Disconnect this socket connection from the remote server.
     * @exception NamingException
	 */
	public void disconnect() throws NamingException;

	/**
	 * Validate socket configuration properties.
	 */
	public boolean validateSocketConfiguration( Hashtable env );
	
}
