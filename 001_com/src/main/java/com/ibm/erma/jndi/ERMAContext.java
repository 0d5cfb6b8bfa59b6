package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Description: The ERMAContext class is the main interface to the ERMA API.
 * ERMAContext implements the JNDI DirContext interface.
 * Limitations: Most DirContext operations are unsupported
 */

public class ERMAContext implements DirContext {

    protected Hashtable environment;
    private long ermaConnection = 0;
    private boolean bReturnAttributes = false;
    private Attributes returnAttributes = null;
    private String myName = "";
    protected static ERMAWrapper erma = null;

    // erma specific keys, parameters, etc
    private static final String ERMA_PROTOCOL = "PROTOCOL";
    private static final String ERMA_FTP_PROTOCOL = "FTP";
    private static final String ERMA_ESP_PROTOCOL = "ESP";
    private static final String ERMA_PING_REQUEST = "PING";
    private static final String ERMA_LOGINID = "erUid";

    // adksdk condition code constants
    private static final int ADK_CONDITION_SUCCESS = 0;
    private static final int ADK_CONDITION_INACTIVE = 1;
    private static final int ADK_CONDITION_WARNING = 4;
    private static final int ADK_CONDITION_FAILURE = 5;

    private static final String ERMA_LOG_FILE = "erma.log";

    // Exception messages
    private static final String PROTOCOL_PROPERTY_NOT_FOUND = "com.ibm.erma.jndi.ERMAContext.PROTOCOL_PROPERTY_NOT_FOUND";
    private static final String INVALID_PROTOCOL = "com.ibm.erma.jndi.ERMAContext.INVALID_PROTOCOL";
    private static final String CONNECTION_CREATE_FAILED = "com.ibm.erma.jndi.ERMAContext.CONNECTION_CREATE_FAILED";
    private static final String ENTRY_CREATE_FAILED = "com.ibm.erma.jndi.ERMAContext.ENTRY_CREATE_FAILED";
    private static final String SEND_PING_FAILED = "com.ibm.erma.jndi.ERMAContext.SEND_PING_FAILED";
    private static final String AGENT_TRANSACTION_FAILED = "com.ibm.erma.jndi.ERMAContext.AGENT_TRANSACTION_FAILED";
    private static final String ATTRIBUTE_CREATE_FAILED = "com.ibm.erma.jndi.ERMAContext.ATTRIBUTE_CREATE_FAILED";
    private static final String ADD_ATTRIBUTE_FAILED = "com.ibm.erma.jndi.ERMAContext.ADD_ATTRIBUTE_FAILED";
    private static final String ADD_REQUEST_FAILED = "com.ibm.erma.jndi.ERMAContext.ADD_REQUEST_FAILED";
    private static final String DELETE_REQUEST_FAILED = "com.ibm.erma.jndi.ERMAContext.DELETE_REQUEST_FAILED";
    private static final String FAILED_NO_ATTRIBUTES = "com.ibm.erma.jndi.ERMAContext.FAILED_NO_ATTRIBUTES";
    private static final String MODIFY_FAILED = "com.ibm.erma.jndi.ERMAContext.MODIFY_FAILED";
    private static final String SEARCH_FAILED = "com.ibm.erma.jndi.ERMAContext.SEARCH_FAILED";
    private static final String TOO_MANY_NAME_COMPONENTS = "com.ibm.erma.jndi.ERMAContext.TOO_MANY_NAME_COMPONENTS";
    private static final String EMPTY_NAME = "com.ibm.erma.jndi.ERMAContext.EMPTY_NAME";
    private static final String LOGIN_ID_NOT_PASSED = "com.ibm.erma.jndi.ERMAContext.LOGIN_ID_NOT_PASSED";
    private static final String PDU_CREATE_FAILED = "com.ibm.erma.jndi.ERMAContext.PDU_CREATE_FAILED";
    private static final String PDU_ADD_ENTRY_FAILED = "com.ibm.erma.jndi.ERMAContext.PDU_ADD_ENTRY_FAILED";
    private static final String METHOD_UNSUPPORTED = "com.ibm.erma.jndi.ERMAContext.METHOD_UNSUPPORTED";

	/**
	 * Prefix stripped from environment keys before they are passed to ERMA.
	 */
	String KEY_PREFIX = "ERMAWrapper."; //$NON-NLS-1$

    // Protocol-specific property information:
    // key, erma property, mandatory
    private static final String[][] ftpProtocolProperties = {
        {"ERMAWrapper.HOSTNAME", "NODENAME", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.USERNAME", "USERNAME", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.PASSWORD", "PASSWORD", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.INBOX", "INBOX", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.OUTBOX", "OUTBOX", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ENCRYPTION_TYPE", "ENCRYPTION_TYPE", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ENCRYPTION_KEY", "ENCRYPTION_KEY", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.CATEGORY", "AGENT_CATEGORY", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.TARGET", "TARGET_RESOURCE", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.RESPONSE_TIMEOUT", "RESPONSE_TIMEOUT", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.PACKET_NAME", "PACKET_NAME", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.RESPONSE_INTERVAL", "RESPONSE_INTERVAL", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.NUM_RETRIES", "NUM_RETRIES", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ACCESS_TYPE", "ACCESS_TYPE", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ZERO_PADDED", "ZERO_PADDED", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.APPLICATION_NAME", "APPLICATION_NAME", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ENROLE_VERSION", "ENROLE_VERSION", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.RECON_USER_NAME", "RECON_USER_NAME", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES", "SUBVARPREFIX", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES", "RETURN_ADDED_ATTRIBUTES", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		// Caching
		{"ERMAWrapper.CACHE_LIMIT", "CACHE_LIMIT", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.CACHE_PATH", "CACHE_PATH", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		// reserved properties
		{"ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES", "RETURN_ADDED_ATTRIBUTES", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		// debug dump options
		{"ERMAWrapper.DUMP_SCRIPT", "DEBUG_DUMP_SCRIPT", "FALSE"},
		{"ERMAWrapper.DUMP_PACKET", "DEBUG_DUMP_PACKET", "FALSE"},
		{"ERMAWrapper.KEEP_REQUEST", "DEBUG_KEEP_REQUEST", "FALSE"},
		{"ERMAWrapper.KEEP_RESPONSE", "DEBUG_KEEP_RESPONSE", "FALSE"}
    };

    // esp properties
    private static final String[][] espProtocolProperties = {
        {"ERMAWrapper.HOSTNAME", "NODENAME", "TRUE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.PORT_NUMBER", "PORTNUMBER", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.USERNAME", "USERNAME", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.PASSWORD", "PASSWORD", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ENCRYPTION_TYPE", "ENCRYPTION_TYPE", "FALSE"}, //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
		{"ERMAWrapper.ENCRYPTION_KEY", "ENCRYPTION_KEY", "FALSE"},  //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-5$
    };

    public ERMAContext(Hashtable environment) {

    	// The environment is copied so that defaults and stripped global keys never change the
    	// caller's Hashtable.
    	if (environment != null)
			this.environment = (Hashtable) environment.clone();
		else
			this.environment = new Hashtable(40);
		// allow global settings uses provider properties
		getGlobalPropertiesForSP(this.environment);
		// Logging is set up after the global properties are merged, so logger settings given with
		// the class name prefix take effect.
		initLogging();
		// set some default values
		String val = (String) this.environment.get("ERMAWrapper.NUM_RETRIES");
		// A missing or empty value gets a default: one retry and a 300 response timeout, both
		// stored as Strings.
		if ((val == null) || val.length() == 0) {
			addToEnvironment("ERMAWrapper.NUM_RETRIES", "1"); //$NON-NLS-1$
		}
		val = (String) this.environment.get("ERMAWrapper.RESPONSE_TIMEOUT");
		if (val == null || val.length() == 0) {
			addToEnvironment("ERMAWrapper.RESPONSE_TIMEOUT", "300"); //$NON-NLS-1$
		}
    }

    /**
     * Returns a single instance of ERMAWrapper and creates it if null.
     * @return
     */
    protected ERMAWrapper getERMAWrapper() {
        // This lazy setup is not synchronized, so two threads calling it at the same time can each
        // create a wrapper.
        if (erma == null) {
            erma = new ERMAWrapper();
        }
        return erma;
    }

	/**
	 * Copy every property whose key is prefixed by this class name into the
	 * environment under the key without the prefix, unless that key already
	 * has a non-empty value.
	 */
	private void getGlobalPropertiesForSP(Hashtable environment) {
		String spName = getClass().getName();
		Logger.getInstance().logText(Level.DEBUG_MAX, this, "getGlobalPropertiesForSP", //$NON-NLS-1$
			"renaming any global properties in environment to strip " + //$NON-NLS-1$
			"prefix \"" + spName + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		// check each key and replace any that contain the service provider name
		Enumeration keys = environment.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// The key must also have at least one character after the prefix and its separator.
			// For example, "com.ibm.erma.jndi.ERMAContext.ERMAWrapper.PORT_NUMBER" maps to
			// "ERMAWrapper.PORT_NUMBER". The character right after the class name is skipped
			// without being checked.
			if (key.startsWith(spName) &&
				key.length() >= spName.length() + 2) {
				String ermaVal = (String) environment.get(key);
				String ttKey = key.substring(spName.length()+1);
				// never log secret values
				boolean secret = ttKey.equals("ERMAWrapper.PASSWORD") || ttKey.equals("ERMAWrapper.ENCRYPTION_KEY");
				if (ermaVal != null && ermaVal.length() > 0) {
					String currVal = (String) environment.get(ttKey);
					// A value already in the environment wins over the global one, and empty
					// strings count as not set.
					if (currVal == null || currVal.length() == 0) {
						// existing values in the environment take precedence
						environment.put(ttKey, ermaVal);
						Logger.getInstance().logText(Level.DEBUG_MAX, this,
							"getGlobalPropertiesForSP", //$NON-NLS-1$
							"added: " + ttKey + " = \"" + (secret ? "******" : ermaVal) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						Logger.getInstance().logText(Level.DEBUG_MAX, this,
							"getGlobalPropertiesForSP", //$NON-NLS-1$
							"skipped \"" + ttKey + "\", key exists in " + //$NON-NLS-1$ //$NON-NLS-2$
							"environment, current value \"" + (secret ? "******" : currVal) + "\""); //$NON-NLS-1$ //$NON-NLS-2$
	}
				} else {
					Logger.getInstance().logText(Level.DEBUG_MAX, this,
						"getGlobalPropertiesForSP", //$NON-NLS-1$
						"skipped \"" + ttKey + "\", null value"); //$NON-NLS-1$ //$NON-NLS-2$
				}
		}
		}
	}

    /** Initialize the logging subsystem.
     */ 
    private void initLogging() {

        Logger.getInstance(environment).logText(Level.DEBUG_MID, this, "initLogging", "initialized" );
    }

    /**
     * Add a property to the environment. If the property name or value is null, nothing is done.
     *
     */
    public Object addToEnvironment(String propName, Object propValue) {

		// Hashtable rejects null keys and values, so null input is ignored and null is returned
		// instead of an exception being thrown.
		if (propName != null && propValue != null) {
        return this.environment.put(propName, propValue);
		}
		return null;
    }

    /**
     * Logs every environment entry, masking the password and encryption key.
     */ 
    protected void dumpEnvironment() {
        Logger.getInstance().logText(Level.DEBUG_MID, this, "dumpEnvironment", "entry" );
        Enumeration k = environment.keys();
        while (k.hasMoreElements()) {
            String key = (String)k.nextElement();
            Logger.getInstance().logText(Level.DEBUG_MID, this, "dumpEnvironment", "Key:"+key+"   Value:"+(((key.endsWith("ERMAWrapper.PASSWORD")) || (key.endsWith("ERMAWrapper.ENCRYPTION_KEY")) ? "******" : environment.get(key))));
        }
    }

    /**
     * Extract the DN.
     * The name must be a single simple name/DN; a composite name with more
     * than one component is rejected.
     */
    protected String getMyComponents(Name name) throws NamingException {
        // An empty name is rejected, and a CompositeName with more than one part is rejected. Any
        // other Name type is taken whole through toString.
        if (name.isEmpty()) {
            throw new ERMAInvalidNameException(EMPTY_NAME, new Object[] {});
        }

        if ((name instanceof CompositeName) && name.size() > 1) {
            throw new ERMAInvalidNameException(TOO_MANY_NAME_COMPONENTS, new Object[] {name.toString()} );
        }

        return (name instanceof CompositeName ? name.get(0) : name.toString());
    }

    /**
     * Create a ESP Protocol Context.
     *
     */
    private long createContext_ESP()  throws ErmaCommunicationException {

        return createContext(ERMA_ESP_PROTOCOL, espProtocolProperties);
    }

    /**
     * Create an FTP Protocol Context.
     *
     */
    private long createContext_FTP()  throws ErmaCommunicationException {

        long ftpCtx = createContext(ERMA_FTP_PROTOCOL, ftpProtocolProperties);
		// A null or unrecognised value parses as false, and only FTP sets this flag. Under ESP it
		// keeps its earlier value.
		bReturnAttributes = (new Boolean((String) environment.get("ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES"))).booleanValue();
		return ftpCtx;		
    }

    /**
     * Initialize the specified protocol (cares about protocol-specific properties).
     *
     */
    private long createContext(String protocol, String[][] protocolProperties) throws ErmaCommunicationException {

        long protocolCtx = ERMAWrapper.contextCreate();
        if (protocolCtx == 0) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "createContext", "contextCreate failed for " + protocol);
            throw new ErmaCommunicationException(CONNECTION_CREATE_FAILED, new Object[] {ermaError()} );
        }

        // A clone is used so that properties can be crossed off without changing the context
        // environment. Every remaining entry is then passed on to ERMA as well.
        Hashtable inputProps = (Hashtable)environment.clone();

        // First add in the protocol 
        ERMAWrapper.contextAddPropertyValue(protocolCtx, ERMA_PROTOCOL, protocol);

        // Set protocol-specific properties (look for the specific key).
        // Cross off the ones we find.
        for (int i=0; i<protocolProperties.length; i++) {

            // Properties in the table are sent under their ERMA name, such as NODENAME for
            // ERMAWrapper.HOSTNAME. Removing them keeps them from being sent a second time under
            // their stripped key below.
            String evalue = (String)inputProps.get(protocolProperties[i][0]);
            if (evalue != null) {
                ERMAWrapper.contextAddPropertyValue(protocolCtx, protocolProperties[i][1], evalue);
                inputProps.remove(protocolProperties[i][0]);
            }
        }

        // Any remaining properties are added with their names as-is,
		// except that any key prefixed by ERMAWrapper. has the prefix stripped.
        Enumeration e = inputProps.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            // Every environment value is cast to String, so a value of any other type throws
            // ClassCastException here.
            String value = (String)inputProps.get(key);
			if (value != null) {
				// A key such as "ERMAWrapper.FOO" that is not in the table is sent as "FOO". Keys
				// without the prefix are sent unchanged.
				if (key.startsWith(KEY_PREFIX))
					key = key.substring(KEY_PREFIX.length());
		    	ERMAWrapper.contextAddPropertyValue(protocolCtx, key, value);
			}
        }
        return protocolCtx;
    }

    private void checkForEmptyPropertyValues(String protocol) throws NamingException {

        String[][] protocolProperties =  (protocol.equalsIgnoreCase(ERMA_ESP_PROTOCOL) ? espProtocolProperties : ftpProtocolProperties);

        String missingProps = "";
        for (int i=0; i<protocolProperties.length; i++) {

            // Only rows marked "TRUE" are checked. An empty string counts as missing, even though
            // createContext would send it.
            if ((new Boolean(protocolProperties[i][2])).booleanValue()) { // if mandatory

                String key = protocolProperties[i][0];
                String value = (String)environment.get(key);

                // empty values count as missing
                if (value == null || value.length() == 0) {
                    // The missing keys are joined with a trailing space. For example,
                    // "ERMAWrapper.INBOX ERMAWrapper.OUTBOX " is passed into the exception.
                    missingProps = missingProps + key + ' ';
                }
            }
        }
        if (missingProps.length() != 0) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkForEmptyPropertyValues", "One or more mandatory " + protocol + " protocol properties is missing: " + missingProps);

            throw new ErmaCommunicationException(PROTOCOL_PROPERTY_NOT_FOUND, new Object[] {missingProps} );
        }
    }

    /** Create an ERMA connection.
     *
     * Protocol and related protocol-specific properties are required.
     * The remaining environment properties are passed on to ERMA as well.
     */
    private long createErmaConnection() throws NamingException {

		String classname = getClass().getName();
		int lastDot = classname.lastIndexOf("."); //$NON-NLS-1$
		if (lastDot >= 0) {
			classname = classname.substring(0, lastDot);
		}
		classname = classname + ".native"; //$NON-NLS-1$
		// Native debug is on when the logger enables the "<package>.native" category at DEBUG_MID.
		// Otherwise ERMA_LOG_ENABLED=true turns it on. ERMA_LOG_DISABLED=true keeps it off even
		// when this class logs at DEBUG_MID.
		boolean ermaDebug = Logger.getInstance().isEnabled(classname, Level.DEBUG_MID);
		if (ermaDebug) {
			Logger.getInstance().logText(Level.DEBUG_MAX, this,
				"createErmaConnection", "Native ERMA debug = true, " + //$NON-NLS-1$ //$NON-NLS-2$
				"ERMA native log file = " + ERMA_LOG_FILE); //$NON-NLS-1$
		} else {
			
			// either turn ermaDebug on or off if the provider
			// properties override the logger defaults
			
			boolean ermaDebugEnableIC = Boolean.valueOf((String)environment.get("ERMAWrapper.ERMA_LOG_ENABLED")).booleanValue();

			if (ermaDebugEnableIC) {
				ermaDebug = true;
			} else if (environment.containsKey("ERMAWrapper.ERMA_LOG_DISABLED")) {
				boolean ermaDebugDisableIC = Boolean.valueOf((String)environment.get("ERMAWrapper.ERMA_LOG_DISABLED")).booleanValue();
				if (ermaDebugDisableIC)
					ermaDebug=false;
				else if (Logger.getInstance().isEnabled(this, Level.DEBUG_MID))
					ermaDebug = true;
			} else if (Logger.getInstance().isEnabled(this, Level.DEBUG_MID)) {
				ermaDebug = true;
			}
			if (ermaDebug) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this,
					"createErmaConnection", "Native ERMA debug = true, " + //$NON-NLS-1$ //$NON-NLS-2$
					"ERMA native log file = " + ERMA_LOG_FILE); //$NON-NLS-1$

			} else {
				Logger.getInstance().logText(Level.DEBUG_MAX, this,
					"createErmaConnection", "Native ERMA debug = false"); //$NON-NLS-1$
			}
		}

        // Turn on erma debug, logfile specifies the ERMA native log file name
        ERMAWrapper.setDebug(ermaDebug, ERMA_LOG_FILE);

		// drop any connection left over from a previous request
		if (ermaConnection != 0) {
			close();
		}

        long protocolContext = 0;

        String protocol = (String)environment.get("ERMAWrapper.PROTOCOL");

        if (ermaDebug) {
            Logger.getInstance().logText(Level.DEBUG_MID, this, "createErmaConnection", "Getting " + protocol + " protocol context...");
            dumpEnvironment();
        }
        try {
            // The protocol context is still 0 on these early throws, so the finally block has
            // nothing to destroy.
            if (protocol == null) {
                throw new ErmaCommunicationException(PROTOCOL_PROPERTY_NOT_FOUND, new Object[] {"ERMAWrapper.PROTOCOL"} );
            }

            // Protocol names are matched without regard to case, and mandatory properties are
            // checked before any native context is created.
            if (protocol.equalsIgnoreCase(ERMA_FTP_PROTOCOL)) {

                checkForEmptyPropertyValues(ERMA_FTP_PROTOCOL);
                protocolContext = createContext_FTP();

            } else if (protocol.equalsIgnoreCase(ERMA_ESP_PROTOCOL)) {

                checkForEmptyPropertyValues(ERMA_ESP_PROTOCOL);
                protocolContext = createContext_ESP();
            } else {
                throw new ErmaCommunicationException(INVALID_PROTOCOL, new Object[] {protocol} );
            }
            
            Logger.getInstance().logText(Level.DEBUG_MID, this, "createErmaConnection", "creating connection");
            long rc = ERMAWrapper.connectionCreate(protocolContext);
    
            if (rc == 0) {
               Logger.getInstance().logText(Level.DEBUG_MIN, this, "createErmaConnection", "connectionCreate failed: " + ermaError());
                throw new ErmaCommunicationException(CONNECTION_CREATE_FAILED, new Object[] {ermaError()} );
            } else {
                Logger.getInstance().logText(Level.DEBUG_MID, this, "createErmaConnection", "connection handle = " + rc);
            }
			// check for caching request
			try {
				String cacheLimitKey = (String)environment.get("ERMAWrapper.CACHE_LIMIT");
				int cacheLimit = 0;
				if (cacheLimitKey != null) {
					// An unparsable CACHE_LIMIT is dropped by the empty catch below. The
					// connection is still returned with caching left off. A limit of 0 or less
					// also leaves caching off.
					cacheLimit = Integer.valueOf(cacheLimitKey).intValue();
				}
				cacheLimitKey = (String)environment.get("ERMAWrapper.CACHE_PATH");
				if (cacheLimit > 0) {
					if (cacheLimitKey == null) {
						// When no cache path is given, the current directory is used.
						cacheLimitKey = "."; //$NON-NLS-1$
					}
					// This calls through the static field directly, so it depends on
					// getERMAWrapper having set erma already. Otherwise erma would be null at this
					// point.
					erma.ErmPduCachePath(cacheLimitKey);
					erma.ErmPduCacheLimit(cacheLimit);
					Logger.getInstance().logText(Level.DEBUG_MID,
						this, "createErmaConnection", //$NON-NLS-1$
						"PDU disk cache enabled, limit=" + cacheLimit + //$NON-NLS-1$
						", path=\"" + cacheLimitKey + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (NumberFormatException nfe) {
			}
            return rc;
        } finally {
            // The protocol context is only needed to create the connection. It is destroyed on
            // both the success path and the failure path.
            if (protocolContext != 0) {
                ERMAWrapper.contextDestroy(protocolContext);
            }
        }
    }

    private String ermaError() {
        int err = ERMAWrapper.lastStatusCode();

        String errmsg;
        // Status 7 and status 20 carry extra detail in separate native calls. Every other code is
        // turned into text through statusCodeStr.
        if (err == ERMAWrapper.ERM_STATUS_PROPERTY_NOT_FOUND) {
            errmsg = "Missing Protocol property or value: " + err + ", '" + ERMAWrapper.missingProperty() + "'";
        } else if (err == ERMAWrapper.ERM_STATUS_PROTOCOL_SPECIFIC_ERROR) {
            errmsg = "Protocol specific error: " + err + ", '" + ERMAWrapper.protocolSpecificError() + "'";
        } else {
            errmsg = "Erma ERROR "  + err + ", '" + ERMAWrapper.statusCodeStr(err) + "'";
        }
        return errmsg;
    }

    public void ping() throws NamingException {

        long pduEntry = 0;
        long response = 0;

        // A new connection is made for this request and is always closed in finally, even when the
        // ping succeeds.
        try {
            // Don't allow multiple connections for this context.
            ermaConnection = createErmaConnection();

            pduEntry = ERMAWrapper.entryCreate("USER", ERMA_PING_REQUEST);

            if (pduEntry == 0) {
                throw new ERMANamingException(ENTRY_CREATE_FAILED, new Object[] {ERMA_PING_REQUEST} );
            }
            ERMAWrapper.entryAddAttributeValue(pduEntry, ERMA_PING_REQUEST, ERMA_PING_REQUEST);

            response = ERMAWrapper.modify(ermaConnection, pduEntry);

            if (response == 0) {
                throw new ErmaCommunicationException(SEND_PING_FAILED, new Object[] {ermaError()} );
            }

            String status = checkResultStatus(response);
            if (status != null) {
                throw new ERMANamingException(AGENT_TRANSACTION_FAILED, new Object[] {status} );
            }
        } finally {

            if (response != 0) {
                ERMAWrapper.resultDestroy(response);
            }
            if (pduEntry != 0) {
                ERMAWrapper.entryDestroy(pduEntry);
            }
            close();
        }
    }

    // ----------------------------------------------------

/***********************************************************
The following methods all pertain to the DirContext interface
************************************************************/

    /**
     * Not supported.
     */
    public void bind(Name name, Object obj) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"bind(Name,Object)"} );
    }

    /**
     * Not supported.
     */
    public void bind(String name, Object obj) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"bind(String,Object)"} );
    }

    /**
     * Not supported.
     */
    public void bind(Name name, Object obj, Attributes attrs) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"bind(Name,Object,Attributes)"} );
    }

    /**
     * Not supported.
     */
    public void bind(String name, Object obj, Attributes attrs) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"bind(String,Object,Attributes)"} );
    }


    /**
     * Close the connection.
     */
    public void close() {

        if (ermaConnection != 0) {
            ERMAWrapper.connectionDestroy(ermaConnection);
            ermaConnection = 0;
        }
    }

    /**
     * Composes the name of this context with respect to the given name's name space.
     */
    public Name composeName(Name name, Name prefix) throws NamingException {

        // The prefix is cloned so that the caller's Name is not changed by addAll.
        Name result = (Name) (prefix.clone());
        result.addAll(name);
        return result;
    }

    /**
     * Composes the name of this context with respect to the given name's name space.
     */
    public String composeName(String name, String prefix) throws NamingException {

        Name result = composeName(new CompositeName(name), new CompositeName(prefix));
        return result.toString();
    }

    /**
     * Create subcontext.
     */
    public Context createSubcontext(Name name) throws NamingException {

        return createSubcontext(getMyComponents(name), null);
    }

    /**
     * Create subcontext.
     */
    public Context createSubcontext(String name) throws NamingException {

        return createSubcontext(new CompositeName(name));
    }

    /**
     * Create subcontext.
     */
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {

        return createSubcontext(getMyComponents(name), attrs);
    }

    private long createEntry(String dn, int operation, Attributes attrs) throws NamingException {
        long entry = ERMAWrapper.entryCreate("USER", dn);
        if (entry == 0L) {
            throw new ERMANamingException(ENTRY_CREATE_FAILED, new Object[] {dn} );
        }
        if (attrs != null) {
            try {
                addAttributesToEntry(entry, attrs, operation);
            } catch (NamingException e) {
                // If adding an attribute fails, the half-built entry is destroyed here. The caller
                // never receives a handle it would need to free.
                ERMAWrapper.entryDestroy(entry);
                throw (e);
            }
        }
        return entry;
    }

    /** Create an ERMA entry from a DN.
     *
     * @param operation a DirContext modification type; for REMOVE_ATTRIBUTE
     *                  the DN pairs are not added to the attributes.
     */
    private long createEntryFromDN(String dn, int operation, Attributes attrs) throws NamingException {

        // For REMOVE_ATTRIBUTE the non-login DN pairs are not merged into attrs. Otherwise they
        // would be sent to the agent as removals. For the other operations those pairs are put
        // into the caller's attrs object, which changes it.
        Attributes localAttrs = (operation == DirContext.REMOVE_ATTRIBUTE ? null : attrs);
        String loginId = extractLoginIdFromDN(dn, localAttrs);
        return createEntry(loginId, operation, attrs);
    }

    /**
     * Create an ERMA entry from a DN by combining the DN with modification
     * items to create the ERMA entry.
     */
    private long createEntryFromDN(String dn, ModificationItem[] mods) throws NamingException {

        long entry = 0;
        Logger.getInstance().logText(Level.DEBUG_MID, this, "createEntryFromDN", "dn \"" + dn + "\" ModItem[] size=" + mods.length);

        try {
            // An empty BasicAttributes is passed so that the DN pairs are collected into a scratch
            // set that is never added to the entry. Only the modification items become attributes.
            entry = createEntryFromDN(dn, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes());

            for (int i = 0; i < mods.length; i++) {
                addAttributeToEntry(entry, mods[i].getAttribute(), mods[i].getModificationOp());
            }

            return entry;
        } catch (NamingException e) {
            // The entry is owned here until it is returned, so on any failure it is destroyed
            // before the exception is rethrown. On success the caller must destroy it.
            if (entry != 0) {
                ERMAWrapper.entryDestroy(entry);
            }
            throw (e);
        }
    }

    /** Create attributes.
     * Note: For use of ERMA operation with parameter operation, see
     * addAttributeToEntry methods.
     */
    private void addAttributesToEntry(long entry, Attributes attrs, int operation) throws NamingException {

        if (attrs != null) {
            NamingEnumeration attrenum = attrs.getAll();
            while (attrenum.hasMoreElements()) {
                addAttributeToEntry(entry, (Attribute)attrenum.nextElement(), operation);
            }
        }
    }

    /**
     * This maps to the numeric ERMA operation codes 1, 2 and 3. It must stay the inverse of
     * ermaOperationToDirContextModType. Unknown types map to 0, which means no operation is set.
     */
    protected int dirContextModTypeToERMAOperation(int operation) {
        int ermOperation;

        switch (operation) {
            case DirContext.ADD_ATTRIBUTE:
                ermOperation = ERMAWrapper.ATTRIB_OPERATION_ADD;
                break;

            case DirContext.REPLACE_ATTRIBUTE:
                ermOperation = ERMAWrapper.ATTRIB_OPERATION_MODIFY;
                break;

            case DirContext.REMOVE_ATTRIBUTE:
                ermOperation = ERMAWrapper.ATTRIB_OPERATION_DELETE;
                break;

            default:
                ermOperation = ERMAWrapper.ATTRIB_OPERATION_UNKNOWN;
                break;
        }

        return ermOperation;
    }

    protected int ermaOperationToDirContextModType(int ermOp) {
        int dirContextMod;

        switch (ermOp) {
            case ERMAWrapper.ATTRIB_OPERATION_ADD:
                dirContextMod = DirContext.ADD_ATTRIBUTE;
                break;
            case ERMAWrapper.ATTRIB_OPERATION_DELETE:
                dirContextMod = DirContext.REMOVE_ATTRIBUTE;
                break;
            case ERMAWrapper.ATTRIB_OPERATION_MODIFY:
                dirContextMod = DirContext.REPLACE_ATTRIBUTE;
                break;
            // Codes that are unknown or not set are reported as REPLACE_ATTRIBUTE, so every failed
            // attribute still yields a valid ModificationItem.
            default:
                dirContextMod = DirContext.REPLACE_ATTRIBUTE;
        }
        return dirContextMod;
    }

    /** Add a single attribute.
     */
    protected void addAttributeToEntry(long entry, Attribute attr, int operation) throws NamingException {
        if (attr == null) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "addAttributeToEntry", "Attribute is null");
            return;            
        }

        int ermOperation = dirContextModTypeToERMAOperation(operation);
		String value = null;
		
        // The text in value is used only for the log line below. An empty attribute is still
        // created and sent with no values.
        if (attr.size()==0) {
			value = "<none>";
		}
		else {
			Object valueObject = attr.get(0);
			if (valueObject instanceof String) {
				value = (String)valueObject;
			}
			else {
				value = "<objectclass = " + valueObject.getClass().getName() + ">";
			}
		}
		
        Logger.getInstance().logText(Level.DEBUG_MID, this, "addAttributeToEntry", "Attr name=" + attr.getID() + ", ermOp=" + ermOperation + ", Value[0]=" + value);

        long erattr = 0;
        try {
            // The attribute is created without a value, and every String value is added in the
            // loop below. Values that are not Strings are only logged and dropped.
            erattr = ERMAWrapper.attributeCreate(attr.getID(), (String) null);
            if (erattr == 0) {
                throw new ERMANamingException(ATTRIBUTE_CREATE_FAILED, new Object[] {} );
            }
            // An operation of 0 means the mod type was not ADD, REPLACE or REMOVE. In that case no
            // operation is set, and the agent's default applies.
            if (ermOperation != ERMAWrapper.ATTRIB_OPERATION_UNKNOWN) {
                ERMAWrapper.attributeSetOperation(erattr, ermOperation);
            }

            for (int i = 0; i < attr.size(); i++) {
                Object value_obj = attr.get(i);
				String attrval = null;
                if (value_obj instanceof String) {
					attrval = ((String)value_obj);
					if (attrval == null) attrval = ""; //$NON-NLS-1$
                    if (!ERMAWrapper.attributeAddValue(erattr, attrval)) {
                        throw new ERMANamingException(ADD_ATTRIBUTE_FAILED, new Object[] {attr.getID(), attrval} );
                    }  
                } else  {
                   Logger.getInstance().logText(Level.DEBUG_MIN, this, "addAttributeToEntry", "Attr name=" + attr.getID() + ", value[" + i + "] object type != String");
                }
            }
            // A successful entryAddAttribute hands ownership of the attribute to the entry, so
            // clearing erattr stops the finally block from destroying it a second time. If the add
            // fails, the attribute is destroyed but no exception is thrown.
            if (ERMAWrapper.entryAddAttribute(entry, erattr)) {
                // once added to the entry, we shouldn't destroy the attribute here.
                erattr = 0;
            }
        } finally {
            if (erattr != 0) {
                ERMAWrapper.attributeDestroy(erattr);
            }
        }
    }

    /**
     * This method adds an erma Attribute type (and value) to an entry type.
     * @param entry  entry to receive the new attribute
     * @param erop   operation to place in attribute in entry.
     * @param name   name of the new attribute.
     * @param value  value of the new attribute.
     * @return boolean True if the add/creation was successful, false if they weren't.
     */
    protected boolean addErmaAttribute(long entry, int erop, String name, String value) {
        long retval = 0;

        retval = ERMAWrapper.attributeCreate(name, value);
        if (retval == 0) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "addErmaAttribute", "Erma attributeCreate failed for attribute name=" + name);
        } else {
            if (erop != ERMAWrapper.ATTRIB_OPERATION_UNKNOWN) {
                ERMAWrapper.attributeSetOperation(retval, erop);
            }
            if (!ERMAWrapper.entryAddAttribute(entry, retval)) {
                ERMAWrapper.attributeDestroy(retval);
                retval = 0L;
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "addErmaAttribute", "failed to add attribute to entry, attr name=" + name);
            }
        }
        return retval != 0;
    }

    
    /*
     * Check the attributes of the first entry in the PDU for condition codes
     * other than ADK_CONDITION_SUCCESS and ADK_CONDITION_INACTIVE (the latter
     * taken modulo 10). Each failing attribute is returned as a
     * ModificationItem carrying its condition code string; null is returned
     * when none failed. When attrs is not null, the values of the successful
     * attributes are put into it.
     */
    private ModificationItem[] checkAttributeConditionCode(long pdu, Attributes attrs) {
        ModificationItem[] retval = null;
        if (pdu != 0) {

            // Only the first entry of the result PDU is examined. Any further entries are ignored.
            long pduEntry = ERMAWrapper.pduGetEntry(pdu, 0);
            if (pduEntry != 0) {
                int numAttrs = ERMAWrapper.entryNumAttributes(pduEntry);
                if (numAttrs > 0) {
                    long erattr;
                    int totalAttrs = 0;
                    int m = 0;

                    // How many failures?
                    for (int i = 0; i < numAttrs; i++) {
                        erattr = ERMAWrapper.entryGetAttribute(pduEntry, i);
                        if (erattr != 0) {
                            // A code of 0 is success. Any code whose last decimal digit equals
                            // ADK_CONDITION_INACTIVE also counts as not failed. For example, 1, 11
                            // and 21 are all skipped, while 4 and 5 count as failures.
                            if ((ERMAWrapper.attributeGetConditionCode(erattr) != ADK_CONDITION_SUCCESS) && ((ERMAWrapper.attributeGetConditionCode(erattr) % 10) != ADK_CONDITION_INACTIVE )) {
                                totalAttrs++;
                            }
                        } else {
                            Logger.getInstance().logText(Level.DEBUG_MID, this, "CheckAttributeConditionCode", "entryGetAttribute[" + i + "] failed");
                        }
                    }
                    // The second pass runs when there are failures to report, or when the caller
                    // wants the values of the successful attributes. If neither holds, nothing
                    // more is read from the PDU.
                    if ((totalAttrs > 0) || (attrs != null)) {
                        if (totalAttrs > 0) {
                            retval = new ModificationItem[totalAttrs];
                        }

                        for (int i = 0; i < numAttrs; i++) {
                            erattr = ERMAWrapper.entryGetAttribute(pduEntry, i);
                            if (erattr != 0) {
                                if ((ERMAWrapper.attributeGetConditionCode(erattr) != ADK_CONDITION_SUCCESS) && ((ERMAWrapper.attributeGetConditionCode(erattr) % 10) != ADK_CONDITION_INACTIVE)) {

                                    Attribute attr = new BasicAttribute(ERMAWrapper.attributeGetName(erattr));
                                    // Add the condition code string as the attribute value,
                                    // so that the failure reason reaches the caller.
                                    String csString = ERMAWrapper.attributeGetConditionCodeString(erattr);
                                    if (csString != null) {
                                        attr.add(csString);
                                    }
                                    Logger.getInstance().logText(Level.DEBUG_MID, this, "CheckAttributeConditionCode", "attribute \"" + attr.getID() + "\", ConditionCode \"" + ERMAWrapper.attributeGetConditionCode(erattr) + "\"" + (csString == null ? "" : ", CodeString \"" + csString + "\""));
                                    int ermOp = ERMAWrapper.attributeGetOperation(erattr);
                                    int dirContextOp = ermaOperationToDirContextModType(ermOp);
                                    retval[m++] = new ModificationItem(dirContextOp, attr);

                                } else if (attrs != null) {

                                    // we need to take care of returning attribute values here.
                                    Attribute attr = new BasicAttribute(ERMAWrapper.attributeGetName(erattr));
                                    int numValues = ERMAWrapper.attributeNumValues(erattr);
                                    for (int aval = 0; aval < numValues; aval++) {
                                        attr.add(ERMAWrapper.attributeGetValue(erattr, aval));
                                    }
                                    attrs.put(attr);
                                    Logger.getInstance().logText(Level.DEBUG_MID, this, "CheckAttributeConditionCode", "return attribute \"" + attr.getID() + "\", value \"" + attr.toString() + "\"");
                                }
                            } // end if (erattr != 0)
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * The DN passed to ERMAContext contains the ERMA request information required to
     * send to the agent. This routine parses the DN string for the ERMA login id,
     * which is the value of the erUid key-value pair.
     *
     * @param dn    Distinguished name that contains the client id (required).
     * @param attrs When not null, receives the other key-value pairs of the DN.
     * @return String Contains the client id (login id) extracted from the DN.
     */
    private String extractLoginIdFromDN(String dn, Attributes attrs) throws NamingException {
        String retval = null;
        String key = null;
        String value = null;
        String[] pairs = null;

        if (dn != null) {
            pairs = explodeDN(dn, false);

            if (pairs != null) {
                for (int i=0; i < pairs.length; i++) {
                    // StringTokenizer treats each '=' as a delimiter and skips empty tokens. A
                    // value that itself holds '=' keeps only its first token, and "erUid=" with
                    // nothing after it makes nextToken throw NoSuchElementException.
                    StringTokenizer st = new StringTokenizer(pairs[i], "=");
                    if (st.hasMoreElements()) {
                        key = st.nextToken();
                        if (key != null) {
                            // The login id key is matched without regard to case. If it appears
                            // more than once, the last one wins, and it is never copied into
                            // attrs.
                            if (ERMA_LOGINID.equalsIgnoreCase(key)) {
                                retval = st.nextToken();
                            } else {
                                // add generic attr
                                if (attrs != null) {
                                    value = st.nextToken();
                                    if (value != null) {
                                        attrs.put(key, value);
                                    }
                                }
                            } 
                        }
                    }
                }
            }
        }
        // A DN without an erUid pair, including a null or empty DN, always fails here. Callers
        // rely on this check before any entry or connection is created.
        if (retval == null) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "ExtractLoginIdFromDN", "login id component \"" + ERMA_LOGINID + "\" not found in DN \"" + dn + "\"");
            throw new ErmaConfigurationException(LOGIN_ID_NOT_PASSED, new Object[] {dn} );
        }
        return retval;
    }

    /** Creates a subcontext with the specified attributes.
     *
     * The DN name must contain at least one values named erUid to act as the login name.
     * The same name may also be present in the attribute list.
     */
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {

        long pduEntry = 0;
        long result = 0;
        ERMAContext childCtx = null;
        try {
            String status;
            // The entry is built before connecting, so a DN that lacks erUid fails without any
            // connection being opened.
            long entry = createEntryFromDN(name, DirContext.ADD_ATTRIBUTE, attrs);
            pduEntry = entry;

            // Don't allow a single context to have more than one ERMA connection.
            // ErmaCommunicationException thrown if this fails.
            ermaConnection = createErmaConnection();
            result = ERMAWrapper.add(ermaConnection, entry);
            if (result == 0) {
                throw new ErmaCommunicationException(ADD_REQUEST_FAILED, new Object[] {} );
            }

            status = checkResultStatus(result);
            if (status != null) {
                throw new ERMANamingException(AGENT_TRANSACTION_FAILED, new Object[] {status} );
            }
            ModificationItem[] returnItems = null;
            long returnPdu = 0;
            Attributes returnAttrs = null;
            // Attributes the agent reports as failed are thrown back in an
			// AttributeModificationException.
			
            if (bReturnAttributes)
                returnAttrs = new BasicAttributes();
			
            // Failed attributes are reported together in an AttributeModificationException. The
            // successful values are collected only when bReturnAttributes is set.
            if ((returnPdu = ERMAWrapper.resultGetPdu(result)) != 0) {
                returnItems = checkAttributeConditionCode(returnPdu, returnAttrs);
                if (returnItems != null) {
                    AttributeModificationException amx = new AttributeModificationException("createSubcontext: Attribute Failure Exception");
                    amx.setUnexecutedModifications(returnItems);
                    throw (amx);
                }
            }
            // A child context is returned only when added attributes are to be returned. It keeps
            // the DN and the returned values for getAttributes. Otherwise this context itself is
            // returned.
            if (bReturnAttributes) {
				childCtx = new ERMAContext(this.environment);
				childCtx.myName = name;
				childCtx.returnAttributes = returnAttrs;
			} else {
				childCtx = this;
			}
        } finally {
            if (result != 0) {
                ERMAWrapper.resultDestroy(result);
            }

            if (pduEntry != 0) {
                ERMAWrapper.entryDestroy(pduEntry);
            }
            close();
        }
        return childCtx;
    }

    /**
     * This method deletes the named subcontext.
     * An ERMA PDU is created to hold the name of the entry to be deleted.
     */
    public void destroySubcontext(Name name) throws NamingException {

        destroySubcontext(getMyComponents(name));
    }

    /**
     * Destroy the named subcontext.
     */
    public void destroySubcontext(String name) throws NamingException {

        long result = 0;
        long pduEntry = 0;
        
        try {
            // The entry is made the PDU's own after pduAddEntry succeeds, so only the PDU is
            // destroyed in finally. If the add fails, the entry is destroyed right away.
            pduEntry = ERMAWrapper.pduCreate(ERMAWrapper.PDU_OPERATION_DELETE, 0L);
            if (pduEntry == 0) {
                throw new ERMANamingException(PDU_CREATE_FAILED, new Object[] {} );
            }

            // Here the DN pairs are merged into a scratch set and never sent. Only the login id
            // names the entry to delete.
            long entry = createEntryFromDN(name, DirContext.ADD_ATTRIBUTE, new BasicAttributes());
            if (!ERMAWrapper.pduAddEntry(pduEntry, entry)) {
                ERMAWrapper.entryDestroy(entry);
                throw new ERMANamingException(PDU_ADD_ENTRY_FAILED, new Object[] {} );
            }

            // Don't allow a single context to have more than one ERMA connection.
            // ErmaCommunicationException thrown if this fails.
            ermaConnection = createErmaConnection();
            result = ERMAWrapper.connectionCommit(ermaConnection, pduEntry);
            if (result == 0) {
                throw new ErmaCommunicationException(DELETE_REQUEST_FAILED, new Object[] {} );
            }

            String status = checkResultStatus(result);
            if (status != null) {
                throw new ERMANamingException(AGENT_TRANSACTION_FAILED, new Object[] {status} );
            }
            ModificationItem[] returnItems = null;
            long returnPdu = 0;
            if ((returnPdu = ERMAWrapper.resultGetPdu(result)) != 0) {
                returnItems = checkAttributeConditionCode(returnPdu, null);
                if (returnItems != null) {
                    AttributeModificationException amx = new AttributeModificationException("destroySubcontext: Attribute Failure Exception");
                    amx.setUnexecutedModifications(returnItems);
                    throw (amx);
                }
            }
        } finally {
            if (pduEntry != 0) {
                ERMAWrapper.pduDestroy(pduEntry);
            }
            if (result != 0) {
                ERMAWrapper.resultDestroy(result);
            }
            close();
        }
    }

    /**
     * Retrieves the entire set of attributes associated with a Dir Object.
     */
    public Attributes getAttributes(Name name) throws NamingException {

        return getAttributes(getMyComponents(name));
    }

    /**
     * Retrieves the selected set of attributes associated with a Dir Object.
     * Selecting attributes is not supported; only a null attrIds is accepted,
     * which returns the entire attribute set.
     */
    public Attributes getAttributes(Name name, String [] attrIds)
        throws NamingException {

	if (attrIds != null) {
            throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getAttributes(String,String[])"} );
	}
        return getAttributes(name); 
    }

    /**
     * Retrieves the entire set of attributes associated with a Dir Object.
     * Attributes are only available for this context's own name, when they were
     * returned by createSubcontext.
     */
    public Attributes getAttributes(String name) throws NamingException {

		// An empty name or this context's own name returns a copy of the stored attributes, so
		// callers cannot change them. Any other name is unsupported.
		if ((name != null) && ((name.length() == 0)
			|| (name.equals(myName)))) {
			return (returnAttributes != null ?
				(Attributes)returnAttributes.clone() :
				new BasicAttributes());
		} else {
		    throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getAttributes(String)"} );
		}
	}

    /**
     * Retrieves the selected set of attributes associated with a Dir Object.
     */
    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {

        return getAttributes(new CompositeName(name), attrIds);
    }

    /**
     * get a hashtable containing environment properties used by the context.
     */
    public Hashtable getEnvironment() throws NamingException {
        
        // This returns the live environment table, not a copy, so callers that change it change
        // this context.
        return (environment == null ? new Hashtable(5, 0.75F) : environment);
    }

    public String getNameInNamespace() throws NamingException {
        
        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getNameInNamespace"} );
    }

    /**
     * Not supported.
     */
    public NameParser getNameParser(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getNameParser"} );
    }

    public NameParser getNameParser(String name) throws NamingException {

        return getNameParser(new CompositeName(name));
    }

    /**
     * Not supported.
     */
    public DirContext getSchema(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getSchema"} );
    }

    public DirContext getSchema(String name) throws NamingException {

        return getSchema(new CompositeName(name));
    }

    /**
     * Not supported.
     */
    public DirContext getSchemaClassDefinition(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getSchemaClassDefinition"} );
    }

    public DirContext getSchemaClassDefinition(String name) throws NamingException {

        return getSchemaClassDefinition(new CompositeName(name));
    }

    /**
     * Not supported.
     */
    public NamingEnumeration listBindings(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"listBindings"} );
    }

    public NamingEnumeration listBindings(String name) throws NamingException {

        return listBindings(new CompositeName(name));
    }

    /**
     * Not supported.
     */
    public Object lookup(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"lookup"} );
    }

    public Object lookup(String name) throws NamingException {

        return lookup(new CompositeName(name));
    }

    /**
     * Not supported.
     */
    public Object lookupLink(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"lookupLink"} );
    }

    public Object lookupLink(String name) throws NamingException {

        return lookupLink(new CompositeName(name));
    }

    /**
     * Not supported.
     */
    public NamingEnumeration list(Name name) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"list"} );
    }

    public NamingEnumeration list(String name) throws NamingException {

        return list(new CompositeName(name));
    }

    // DN version
    public void modifyAttributes(Name name, int modType, Attributes attrs) throws NamingException {

        modifyAttributes(getMyComponents(name), modType, attrs);
    }

    // DN version
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {

        modifyAttributes(getMyComponents(name), mods);
    }

    private void processModifyRequest(long pduEntry) throws NamingException {

        long status = 0;
        try {
            // An entry with no attributes is rejected before any connection is opened.
            if (ERMAWrapper.entryNumAttributes(pduEntry) == 0) {
                throw new ERMANamingException(FAILED_NO_ATTRIBUTES, new Object[] {} );
            }

            ermaConnection = createErmaConnection();
            status = ERMAWrapper.modify(ermaConnection, pduEntry);
            if (status == 0) {
                throw new ErmaCommunicationException(MODIFY_FAILED, new Object[] {} );
            }

            String returnMessage = checkResultStatus(status);
            if (returnMessage != null) {
                throw new ERMANamingException(AGENT_TRANSACTION_FAILED, new Object[] {returnMessage} );
            }
            ModificationItem[] returnItems = null;
            long returnPdu = 0;
            if ((returnPdu = ERMAWrapper.resultGetPdu(status)) != 0) {
                returnItems = checkAttributeConditionCode(returnPdu, null);
                if (returnItems != null) {
                    AttributeModificationException amx = new AttributeModificationException("modifyAttributes: Attribute Failure Exception");
                    amx.setUnexecutedModifications(returnItems);
                    throw (amx);
                }
            }
        } finally {
            // The caller owns the entry and destroys it. This method frees only the result and the
            // connection.
            if (status != 0) {
                ERMAWrapper.resultDestroy(status);
            }

            close();
        }
    }


    // DN version
    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {

        long pduEntry = 0;

        try {
            pduEntry = createEntryFromDN(name, mods);

            processModifyRequest(pduEntry);
        } finally {
            if (pduEntry != 0) {
                ERMAWrapper.entryDestroy(pduEntry);
            }
        }
    }

    /**
     * Modifies the named attributes associated with a DirOject.
     */
    public void modifyAttributes(String name, int modType, Attributes attrs) throws NamingException {

        long pduEntry = 0;

        try {
            pduEntry = createEntryFromDN(name, modType, attrs);

            processModifyRequest(pduEntry);
        } finally {
            if (pduEntry != 0) {
                ERMAWrapper.entryDestroy(pduEntry);
            }
        }
    }

    /**
     * Closes the connection, then binds (which is not supported).
     */
    public void rebind(Name name, Object obj) throws NamingException {

        // The connection is closed before bind, and bind always throws.
        close();

        bind(name, obj);
    }

    public void rebind(String name, Object obj) throws NamingException {

        rebind(new CompositeName(name), obj);
    }

    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"rebind"} );
    }

    public void rebind(String name, Object obj, Attributes attrs) throws NamingException {

        rebind(new CompositeName(name), obj, attrs);
    }

    /**
     *  Remove a single property from the environment property set.
     */
    public Object removeFromEnvironment(String propName) throws NamingException {

        return (environment == null ? null : environment.remove(propName));
    }

    /**
     * Not supported.
     */
    public void rename(Name oldname, Name newname) throws NamingException {

        throw new ERMAOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"rename"} );
    }

    public void rename(String oldname, String newname) throws NamingException {

        rename(new CompositeName(oldname), new CompositeName(newname));
    }
    
    /**
     * Returns the agent's failure message for the result, or null when the
     * condition code is below ADK_CONDITION_FAILURE.
     */
    private String checkResultStatus(long result) {
        long pdu = 0;
        String str = null;
        // A result with no PDU yields null, which counts as success, so only a PDU condition code
        // of at least 5 is reported as failure. Warning (4) and lower pass through.
        if ((pdu = ERMAWrapper.resultGetPdu(result)) != 0) {
            int status = ERMAWrapper.pduGetConditionCode(pdu);

            if (status >= ADK_CONDITION_FAILURE) {
                str = ERMAWrapper.pduGetConditionCodeString(pdu);
				// An empty or missing code string falls back to the numeric code, so callers
				// always get a non-null message when the transaction failed. For example, a code
				// of 5 with no string gives "5".
				if (str == null || str.length() == 0) {
					// make sure that at least the error number is returned, then
					str = Integer.toString(status);
                    Logger.getInstance().logText(Level.DEBUG_MID, this, "checkResultStatus", "Agent returned condition code '" + status + "' but no condition code string found in response message");
				}
            }
            Logger.getInstance().logText(Level.DEBUG_MID, this, "checkResultStatus", "returning status message \"" + str + "\"");
        }
        return str;
    }

    /**
     * Searches in a single context for objects that contain a specified set of
     * attributes, and retrieves selected attributes.
     * 
     * Currently the implementation
     * only makes use of the attributes parameter and the filter.
     *
     */
    protected long doExecuteSearchOperation(String name, Attributes matchingAttributes, String filter) throws NamingException {

        long response = 0;
        long pduEntry = 0;

		// The key-value pairs of the DN are added to the search attributes.
		
        try {
			// A fixed "erUid=USER" pair is put in front so that extractLoginIdFromDN finds a login
			// id, since search DNs need not carry one. For example, "ou=x" becomes "erUid=USER,
			// ou=x", and "ou=x" is added to the search attributes.
			if ((name == null) || (name.length() == 0)) {
				name = ERMA_LOGINID+"=USER";
			} else {
				name = ERMA_LOGINID+"=USER, " + name;
			}
			
			Attributes searchAttrs;
			if (matchingAttributes == null) {
				searchAttrs = new BasicAttributes();
			} else {
				// The caller's attributes are cloned because the DN pairs and "__FILTER" are put
				// into this set, and the caller's object must not change.
				searchAttrs = (Attributes)matchingAttributes.clone();
			}
            extractLoginIdFromDN(name, searchAttrs); // we disregard the return value here because its not used yet.
			
			// now add the filter
			if ((filter != null) && (filter.length() != 0)) {
				searchAttrs.put("__FILTER", filter);
			}
        	
			// The search entry is created under the fixed name "RECON". The login id found in the
			// DN is not used for it.
			pduEntry = createEntry("RECON", DirContext.ADD_ATTRIBUTE, searchAttrs); //$NON-NLS-1$
			
			ermaConnection = createErmaConnection();

			Logger.getInstance().logText(Level.DEBUG_MID, this, "doExecuteSearchOperation", "ermaConnection = " + ermaConnection + ", entry = " + pduEntry);

            // On success the result handle is not destroyed here. It is returned to the caller,
            // who owns it, while the entry and the connection are released in finally.
            response = ERMAWrapper.search(ermaConnection, ERMAWrapper.BASE_OBJECT, 0L, pduEntry);
            if (response == 0) {
				int ecode = ERMAWrapper.lastStatusCode();
				String emsg;
				if (ecode == 0) {
					emsg = ""; //$NON-NLS-1$
				} else {
					emsg = ERMAWrapper.statusCodeStr(ecode);
				}
				if (searchAttrs instanceof BasicAttributes) {
					Logger.getInstance().logText(
						Level.DEBUG_MIN, this, "doExecuteSearchOperation", //$NON-NLS-1$
						"ERMA search failed, lastStatusCode " + ecode + //$NON-NLS-1$
						" (" + emsg + ")" +  //$NON-NLS-1$ //$NON-NLS-2$
						": attributes: " + ((BasicAttributes)searchAttrs).toString()); //$NON-NLS-1$
				}
                throw new ErmaCommunicationException(SEARCH_FAILED, new Object[] {emsg} );
            } else {
                String status = checkResultStatus(response);
                if (status != null) {
                    // The result is destroyed before the throw because the finally block frees
                    // only the entry and the connection.
                    ERMAWrapper.resultDestroy(response);
                    Logger.getInstance().logText(Level.DEBUG_MIN, this, "doExecuteSearchOperation", "ERMA search Request returned failure status: " + status);
                    throw new ERMANamingException(AGENT_TRANSACTION_FAILED, new Object[] {status} );
                }
            }
        } finally {
            if (pduEntry != 0) {
                ERMAWrapper.entryDestroy(pduEntry);
            }
            close();
        }
		return response;
	}

    protected ERMASearch executeSearchOperation(String name, Attributes matchingAttributes, String filter) throws NamingException {
		long response = doExecuteSearchOperation(name, matchingAttributes, filter);
        // The shared wrapper instance is passed along with the result handle, and that handle then
        // belongs to the returned ERMASearch.
        return new ERMASearch(getERMAWrapper(), response, (String)environment.get("ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES"));
	}

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {

        return executeSearchOperation(getMyComponents(name), matchingAttributes, null);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {

        String mycomps = getMyComponents(name);
        return executeSearchOperation(mycomps, matchingAttributes, null);
    }

    public NamingEnumeration search(Name name, String filter, Object[] filterArgs, SearchControls cons) throws NamingException {

        throw new OperationNotSupportedException("ERMAContext: search not supported");
    }

    /**
     * Support for filters.
     */
    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {

        return executeSearchOperation(getMyComponents(name), null, filter);
    }

    /**
     * Searches in a single context for objects that contain a specified set of
     * attributes, and retrieves selected attributes.
     */
    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {

        return executeSearchOperation(name, matchingAttributes, null);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {

        // attributesToReturn is ignored
        return executeSearchOperation(name, matchingAttributes, null);
    }

    public NamingEnumeration search(String name, String filter, Object[] filterArgs, SearchControls cons) throws NamingException {

        throw new OperationNotSupportedException("ERMAContext: search not supported");
    }

    /**
     * Support for filters.
     */
    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {

        return executeSearchOperation(name, null, filter);
    }

    /**
     * Closes the connection; nothing is unbound.
     */
    public void unbind(Name name) throws NamingException {

        // Only the connection is closed here. Nothing is removed at the agent.
        close();
    } 

    public void unbind(String name) throws NamingException {

        unbind(new CompositeName(name));
    }

	/**
	 * Returns the index of the first ',' in name that is not escaped by an odd
	 * number of preceding backslashes, or -1 if there is none.
     */
	private int getIndexOfFirstRDN(String name) {
		int offset;
		offset = name.indexOf(',');

		// A comma at index 0 has nothing before it to escape it, so the loop stops there and
		// returns 0. A comma preceded by an odd run of backslashes is escaped, so the search moves
		// on to the next comma. For example, in "a\\,b" the two backslashes escape each other and
		// the comma splits the name. In "a\,b" the comma stays part of the RDN.
		while (offset > 0)
		{
			char ch = name.charAt(offset - 1);
			if (ch == '\\')
			{
				// count the backslashes directly before the comma
				int escapeCount = 0;
				// The run of backslashes is counted back to the start of the string, so "\\\\,"
				// with four backslashes counts as even and is not escaped.
				for (int pos = offset - 1;
					(pos >= 0 && name.charAt(pos) == '\\'); pos--)
				{
					escapeCount++;
				}

				// an even count means the comma itself is not escaped
				if (escapeCount - 2*(escapeCount / 2) == 0)
					break;
			}
			else
			{
				break;
			}
			offset = name.indexOf(',', offset+1);
		}
		return offset;
	}
	/**
	 * return the first RDN in the given name, or the whole name if it has
	 * only one.
	 */
	private String getRDN(String name) { 
 		int offset = getIndexOfFirstRDN(name);
 
 		return (offset!=-1?name.substring(0, offset):name );
 	}
	/**
	 * Get the suffix portion of the DN, i.e. everything after the first
	 * RDN separator, or "" if there is none.
	 */
	private String getSuffix(String name) {
		// get the index of the first component
		int offset = getIndexOfFirstRDN(name);
		return (offset!=-1?name.substring(offset + 1):"");
	}

	/*
	 * Split a DN into its trimmed RDNs.
	 * @param  DNname	 the DN to split
	 * @param  wantValues	if true, each RDN is reduced to the text after its first '='
	 * @return String[]   never null; empty for a null or empty DN
	 */
    private String[] explodeDN(String DNname, boolean wantValues) {

			if ((DNname == null) || (DNname.length() == 0)) {
				return new String[0];
			}

			String rdn = null;
			String remaining = DNname;
 			Vector values = new Vector();
 
 			// Each pass cuts off the text up to the first unescaped comma. For example,
 			// "erUid=jdoe, ou=x" gives "erUid=jdoe" and then "ou=x". Escape backslashes are left
 			// in the pieces.
 			for (int offset = getIndexOfFirstRDN(remaining);
 				 offset != -1;  offset = getIndexOfFirstRDN(remaining)) {

 
 				rdn = remaining.substring(0, offset);
 				values.add(rdn.trim());
				remaining = remaining.substring(offset+1);
 			}
			// The last RDN is always added, even when it is empty, so a trailing comma gives a
			// final "" element.
			values.add(remaining.trim());
			String prefixes[] = (String[])values.toArray(new String[0]);
			if (wantValues) {
				for (int i=0; i< prefixes.length; i++) {
					String name = prefixes[i];
					int nextEqual = name.indexOf('=');
					// When the RDN has no '=', nextEqual is -1 and the whole RDN is kept as its
					// own value.
					prefixes[i] = name.substring(nextEqual + 1);
				}
			}
			return prefixes;
	}	
}
