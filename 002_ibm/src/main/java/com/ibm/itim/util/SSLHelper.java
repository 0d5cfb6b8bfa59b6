package com.ibm.itim.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * SSLHelper is a utility class use for getting the Certiticate Settings for SSL
 * The SSL Attributes are read from the Enrole.ldap.connection.properties file
 */
public class SSLHelper {
    // all of the attributes associate with a SSL connection
    private static final String ENROLELDAPCONNECTION_SECURITY_PROTOCOL = "java.naming.security.protocol";
    private static final String ENROLE_LDAP_PROPERTIES = "enrole.ldap.connection";
    private static final String ENROLE_PASSWORD_LDAP_ENCRYPTED = "enrole.password.ldap.encrypted";
    private static final String SSL = "ssl";
    private static final String[] SSL_ATTRIBUTES = { "javax.net.ssl.trustStore",
	    "javax.net.ssl.trustStorePassword", "javax.net.ssl.keyStore",
	    "javax.net.ssl.keyStorePassword" };

    /**
     * Retrieves the all of the cert settings for SSL from the enrole.ldap
     * connection file. This will aggregate all of the settings so it can be
     * used later for connections that require setting SSL;
     */
    public static Map getSSLCertSettings() throws IOException {
	Hashtable env = null;
	String strProperty = null;
	Properties properties = PropertiesManager.gInstance().getProperties(
		ENROLE_LDAP_PROPERTIES);
	String isPwdEncrypted = PropertiesManager.gInstance().getProperty(
		"enrole", ENROLE_PASSWORD_LDAP_ENCRYPTED);
	// initiating EncryptionManager for decrypting
	EncryptionManager eManager = EncryptionManager.getInstance();
	// gets the security protocol and compares it to see if it is
	// configured for SSL
	strProperty = properties
		.getProperty(ENROLELDAPCONNECTION_SECURITY_PROTOCOL);
	// Returns null unless the protocol is ssl, so callers must handle a null map.
	if (strProperty != null && strProperty.equalsIgnoreCase(SSL)) {
	    env = new Hashtable();
	    for (int i = 0; i < SSL_ATTRIBUTES.length; i++) {
		strProperty = properties.getProperty(SSL_ATTRIBUTES[i]);
		// Unset or empty attributes are left out of the map.
		if (strProperty != null && strProperty.length() > 0) {
		    // if property is either the trust or keystore
		    // password then we need to decrpyt it
		    if ((i == 1 || i == 3)
			    && isPwdEncrypted != null
			    && isPwdEncrypted.equalsIgnoreCase("true")) {
			strProperty = eManager.decrypt(strProperty);
		    }
		    env.put(SSL_ATTRIBUTES[i], strProperty);
		}
	    }
	}
	return env;
    }

    /**
     * Sets the system level properties, which is required to create the SSL
     * connection. Reads in the certs settings from
     * {@link #getSSLCertSettings()} and sets them on the JVM's System
     * Properties.
     */
    public static void updateSystemSSLProperties() throws IOException {
	Hashtable sslSettings = (Hashtable) getSSLCertSettings();
	// The JVM-wide system properties change only when at least one SSL setting was found.
	if (sslSettings != null && sslSettings.size() != 0) {
	    Properties properties = System.getProperties();
	    properties.putAll(sslSettings);

	    System.setProperties(properties);
	}
    }
}
