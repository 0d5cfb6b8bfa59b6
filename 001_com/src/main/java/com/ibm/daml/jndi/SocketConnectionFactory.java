package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * This class is used for creating a <code>SocketConnection</code>
 * based upon the configured properties for <code>DAMLContext</code>.
 * 
 */
class SocketConnectionFactory {
	/** name of this class */
	private static final String CLASS_NAME = SocketConnectionFactory.class.getName();
	
	/** environment variable name for customized socket connection class */
	private static final String SOCKET_CONNECTION_CLASS = "com.ibm.daml.jndi.DAMLContext.SOCKET_CONNECTION_CLASS";

	/** for https connections, use JSSE implementation by default */
	private static final String DEFAULT_SSL_CONNECTION_CLASS = "com.ibm.daml.jndi.JSSESocketConnection";

	/** for http connections, use plain socket implementation by default */
	private static final String DEFAULT_PLAIN_CONNECTION_CLASS = "com.ibm.daml.jndi.PlainSocketConnection";

    /** make the constructor private to disallow instantiation */
	private SocketConnectionFactory() { }
	
	/**
	 * Get a socket connection from a socket connection factory.
	 * 
	 * @param protocol used for socket connections
	 * @param env the environment used to create the initial DAMLContext.
	 * @return socket connection
	 * @throws DAMLCommunicationException when socket connection 
	 * cannot be created due to some reason
	 */
	public static SocketConnection getSocketConnection(String protocol, Hashtable env)
        throws NamingException {
		String className = null;
		Object result = null;

		// determine the name of the class to be used.
		if ("https".equalsIgnoreCase(protocol)) {
			// The override applies only to https; any other protocol, including null, always gets
			// the plain connection class.
			className = (String) env.get(SOCKET_CONNECTION_CLASS);
			if (className == null || className.length() == 0) {
				// if socket connection class isn't set, use JSSE by default
				className = DEFAULT_SSL_CONNECTION_CLASS;
			}				
		} else {
			className = DEFAULT_PLAIN_CONNECTION_CLASS;
		}

		Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME, "getSocketConnection", 
				"using socket connection class name: " + className);

		// create an instance of the class with Hashtable as the constructor parameter
		String errmsg = "[getSocketConnection] failed to create class instance of " + className +
		    " using constructor parameter (Hashtable)";

		try {
			// getConstructor needs a public constructor whose parameter type is exactly the
			// runtime class of env, so a Hashtable subclass such as Properties does not match a
			// Hashtable constructor. env must be non-null.
			result = Class.forName(className).getConstructor(new Class[] { env.getClass() }).newInstance(new Object[] {env});
		}
		catch (ClassNotFoundException ex) {
			Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "getSocketConnection", 
				"class not found, classname: " + className);
			throw new DAMLCommunicationException(errmsg, ex);
		}
		catch (SecurityException ex) {
			throw new DAMLCommunicationException(errmsg, ex);
		}
		catch (NoSuchMethodException ex) {
			throw new DAMLCommunicationException(errmsg, ex);
		}
		catch (IllegalArgumentException ex) {
			throw new DAMLCommunicationException(errmsg, ex);
		}
		catch (InstantiationException ex) {
			throw new DAMLCommunicationException(errmsg, ex);
		}
		catch (IllegalAccessException ex) {
			throw new DAMLCommunicationException(errmsg, ex);
		}
		catch (InvocationTargetException ex) {
			// This carries any exception thrown by the connection constructor itself. Every
			// failure here surfaces with the same errmsg.
			throw new DAMLCommunicationException(errmsg, ex);
		}

		// The cast throws ClassCastException if the configured class does not implement
		// SocketConnection.
		return (SocketConnection) result;
	}
}
