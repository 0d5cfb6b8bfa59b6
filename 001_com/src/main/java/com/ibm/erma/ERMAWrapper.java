package com.ibm.erma;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Wrapper class. It provides native access
 * to the ERMA API.
 */
public class ERMAWrapper
{
	/**
	 * Scope of the search to apply. See ldap_search_s
	 */
	public static final int BASE_OBJECT = 0;
    public static final int SINGLE_LEVEL = 1;
    public static final int WHOLE_SUBTREE = 2;

    /**
     * Entry hive constants used for search
     */
    public static final String USER = "USER";
    public static final String GROUP = "GROUP";
    public static final String RECON_USER = "RECON";

    /**
     * Node properties for various protocols.  Not all of these apply to
     * every protocol.
     */
	public static final String PROTOCOL = "ERMAWrapper.PROTOCOL";
	public static final String PROTOCOL_PORT_NUMBER = "ERMAWrapper.PORT_NUMBER";
	public static final String PROTOCOL_HOSTNAME = "ERMAWrapper.HOSTNAME";
	public static final String PROTOCOL_USERNAME = "ERMAWrapper.USERNAME";
	public static final String PROTOCOL_PASSWORD = "ERMAWrapper.PASSWORD";
	public static final String PROTOCOL_INBOX = "ERMAWrapper.INBOX";
	public static final String PROTOCOL_OUTBOX = "ERMAWrapper.OUTBOX";
	public static final String PROTOCOL_ENCRYPTION_TYPE = "ERMAWrapper.ENCRYPTION_TYPE";
	public static final String PROTOCOL_ENCRYPTION_KEY = "ERMAWrapper.ENCRYPTION_KEY";
	public static final String PROTOCOL_CATEGORY = "ERMAWrapper.CATEGORY";
	public static final String PROTOCOL_TARGET = "ERMAWrapper.TARGET";
	public static final String PROTOCOL_RESPONSE_TIMEOUT = "ERMAWrapper.RESPONSE_TIMEOUT";
	public static final String PROTOCOL_PACKET_NAME = "ERMAWrapper.PACKET_NAME";
	public static final String PROTOCOL_RESPONSE_INTERVAL = "ERMAWrapper.RESPONSE_INTERVAL";
	public static final String PROTOCOL_NUM_RETRIES = "ERMAWrapper.NUM_RETRIES";
	public static final String PROTOCOL_ACCESS_TYPE = "ERMAWrapper.ACCESS_TYPE";
	public static final String PROTOCOL_ZERO_PADDED = "ERMAWrapper.ZERO_PADDED";
	public static final String PROTOCOL_APPLICATION_NAME = "ERMAWrapper.APPLICATION_NAME";
	public static final String PROTOCOL_ENROLE_VERSION = "ERMAWrapper.ENROLE_VERSION";
	public static final String PROTOCOL_RECON_USER_NAME = "ERMAWrapper.RECON_USER_NAME";
	/**
	 * The property key keeps the PROTOCOL_ prefix in its value, unlike most keys in this group.
	 */
	public static final String PROTOCOL_SUBVAR_PREFIXES = "ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES";
	public static final String PROTOCOL_CACHE_LIMIT = "ERMAWrapper.CACHE_LIMIT";
	public static final String PROTOCOL_CACHE_PATH = "ERMAWrapper.CACHE_PATH";

    public static final String PROTOCOL_DEBUG_DUMP_SCRIPT = "ERMAWrapper.DUMP_SCRIPT";
    public static final String PROTOCOL_DEBUG_DUMP_PACKET = "ERMAWrapper.DUMP_PACKET";
    public static final String PROTOCOL_DEBUG_KEEP_REQUEST = "ERMAWrapper.KEEP_REQUEST";
    public static final String PROTOCOL_DEBUG_KEEP_RESPONSE = "ERMAWrapper.KEEP_RESPONSE";
    
	public static final String PROTOCOL_RETURN_ADDED_ATTRIBUTES = "ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES";
	
	public static final String PROTOCOL_RACF_GROUP_MANAGED = "ERMAWrapper.RACF_GROUP_MANAGED";
	public static final String PROTOCOL_RACF_OWNER_MANAGED = "ERMAWrapper.RACF_OWNER_MANAGED";
	public static final String PROTOCOL_ERMA_LOG_DISABLED = "ERMAWrapper.ERMA_LOG_DISABLED";
	public static final String PROTOCOL_ERMA_LOG_ENABLED = "ERMAWrapper.ERMA_LOG_ENABLED";
	public static final String PROTOCOL_DETAILED_LOGGING = "ERMAWrapper.DETAILED_LOGGING";
	
    /**
     * ERM Status Codes.  The are returned by the library in
     * pduDump, entryDump, and attributeDump.  The are also returned
     * by the resultGetConditionCode and pduGetConditionCode methods.
     */

    public static final int ERM_STATUS_NO_ERROR               =0;
    public static final int ERM_STATUS_SUCCESS                =1;
    public static final int ERM_STATUS_FAILURE                =2;
    public static final int ERM_STATUS_INSUFMEM               =3;
    public static final int ERM_STATUS_VALUE_NOT_FOUND        =4;
    public static final int ERM_STATUS_ATTRIBUTE_NOT_FOUND    =5;
    public static final int ERM_STATUS_ENTRY_NOT_FOUND        =6;
    public static final int ERM_STATUS_PROPERTY_NOT_FOUND     =7;
    public static final int ERM_STATUS_NO_ATTRIB_OPERATION    =8;
    public static final int ERM_STATUS_WRONG_OBJECT_TYPE      =9;
    public static final int ERM_STATUS_INVALID_PARAMETERS    =10;
    public static final int ERM_STATUS_NULL_PASSED           =11;
    public static final int ERM_STATUS_INVALID_INDEX         =12;
    public static final int ERM_STATUS_NO_CONDITION_CODE     =13;
    public static final int ERM_STATUS_NO_ENTRY_NAME         =14;

    public static final int ERM_STATUS_CONNECTION_ERROR      =15;
    public static final int ERM_STATUS_CONNECTION_LOST       =16;
    public static final int ERM_STATUS_INTERNAL_REFERENCE    =17;
    public static final int ERM_STATUS_INVALID_PROTOCOL      =18;
    public static final int ERM_STATUS_INVALID_ENCRYPT_TYPE  =19;
    public static final int ERM_STATUS_PROTOCOL_SPECIFIC_ERROR = 20;
    public static final int ERM_STATUS_PROTOCOL_INIT_ERROR = 21;

    /*
     * Entry type and name used for the ping request in main
     */
    private static final String ERMA_USER_ENTRY_TYPE = "USER";
    private static final String ERMA_PING_REQUEST = "PING";

    /**
     * PDU operations
     */
    public static final int PDU_OPERATION_UNKNOWN = 0;
    public static final int PDU_OPERATION_ADD = 1;
    public static final int PDU_OPERATION_MODIFY = 2;
    public static final int PDU_OPERATION_DELETE = 3;
    public static final int PDU_OPERATION_SEARCH = 4;

    /**
     * Attribute operations
     */
    public static final int ATTRIB_OPERATION_UNKNOWN = 0;
    public static final int ATTRIB_OPERATION_ADD = 1;
    public static final int ATTRIB_OPERATION_MODIFY = 2;
    public static final int ATTRIB_OPERATION_DELETE = 3;
    
	static
	{
		// The native library must load before any native method in this class is called, and a
		// load failure makes class initialisation itself fail.
		System.loadLibrary("ErmJni2");
	}

	/**
	 * Adds the requested PDU to the directory specified in the 
	 * connection object.
	 * @param connection The connection used to add the entry.
	 * @param pdu The PDU describing the entry to add.
	 * @return If the operation succeeds, the returned PDU may not be
	 * necessary but if the operation failed, the PDU will contain the
	 * results.
	 */
	static public native long add(long connection, long pdu);
	static public native long modify(long connection, long pdu);
	static public native long delete(long connection, String entryName);

	/** Special rename method, not part of the ERMA library.
	*   The last parameter is trace enable.
	*/
	static public native long modifyName(long connection, String protocol, String category, String entryName, boolean traceEnabled);

	static public native long search(long connection, int scope, long filterPdu, long returnPdu);

	/**
	 * Returns the lastStatusCode.
	 * @return ERM_STATUS_XXX as defined in this class.
	 */
	static public native int lastStatusCode();
	static public native String statusCodeStr(int rc);

    //get Missing property
    static public native String missingProperty();

    //Get Protocol Specific error
    static public native String protocolSpecificError();

	/*** Protocol Connection Interface ***/

	public native void ErmPduCachePath(String path);
	public native void ErmPduCacheLimit(int limit);
	public native void ErmPduReleaseEntry(long pdu, long entry);

	/**
	 * Builds a connection context, which is basically a collection
	 * of properties, typically from a properties file.
	 * @return a connection context pointer or zero if it fails
	 */
	static public native long contextCreate();
	static public native boolean contextAddPropertyValue(long context, String name, String value);
	static public native boolean contextDestroy(long context);
	static public native void contextDump(long context);

	/**
	 * Builds a connection, the creation of which can result in
	 * several kinds of failures.
	 * @param context The central configuration paramter collection.
	 * @return On success, a connection pointer is returned.
	 * On failure, a zero is returned.
	 */
	static public native long connectionCreate(long context);
	static public native long connectionCommit(long connection, long pdu);
	/**
	 * A connection holds on to its context, so destroy the connection before the context.
	 */
	static public native boolean connectionDestroy(long connection);

	/**
	 * A result is the PDU sent out in connectionCommit plus
	 * the resulting PDU.  They share a repository for memory
	 * management.  The resultCreate method wraps the retPdu
	 * in the result context.  It is up to the user to formally
	 * destroy the result, which cleans up the shared pools
	 * and destroys the PDU in the result.
	 * @param retPdu The result PDU to wrap in a larger context.
	 * @return A result pointer or zero on memory failure.
	 */
	static public native long resultCreate(long retPdu);
	static public native int resultGetConditionCode(long result);
	static public native String resultGetConditionCodeString(long result);

	/**
	 * @warn The result pdu pointer returned here is the result
	 * PDU.  It is still tied in the result.  Once the result
	 * is destroyed, the PDU it wraps is also destroyed.
	 */
	static public native long resultGetPdu(long result);
	/**
	 * Destroying a result also destroys the PDU obtained from resultGetPdu, so that handle must
	 * not be used or destroyed afterwards.
	 */
	static public native boolean resultDestroy(long result);

	/*** PDU Interface ***/
	static public native long pduCreate(int operation, long context);
	static public native boolean pduAddEntry(long pdu, long entry);
	static public native int pduGetOperation(long pdu);
	static public native int pduGetConditionCode(long pdu);
	static public native int pduNumEntries(long pdu);
	static public native long pduGetEntry(long pdu, int index);
	static public native long pduGetEntryByType(long pdu, String entryType);
	static public native long pduGetEntryByName(long pdu, String entryName);
	static public native long pduRemoveEntry(long pdu, String name);
	
	/**
	 * This method doesn't release the entry.  It just deletes it
	 * from the PDU.
	 */
	static public native boolean pduDeleteEntry(long pdu, long entry);
	static public native String pduGetConditionCodeString(long pdu);
	static public native boolean pduDestroy(long pdu);
	static public native void pduDump(long pdu);

	/*** Entry Interface ***/
	static public native long entryCreate(String type, String name);
	static public native String entryGetName(long entry);
	static public native String entryGetType(long entry);
	static public native boolean entrySetName(long entry, String name);
	static public native boolean entrySetType(long entry, String type);
	static public native boolean entrySetConditionCode(long entry, int cc);
	static public native boolean entrySetConditionCodeString(long entry, String cc);
	static public native int entryGetConditionCode(long entry);
	static public native String entryGetConditionCodeString(long entry);
	static public native long entryGetAttributeOp(long entry, String name, int op);
	static public native int entryNumAttributes(long entry);
	static public native boolean entryAddAttribute(long entry, long attr);
	static public native boolean entryAddAttributeValue(long entry, String attr, String value);
	static public native String entryGetAttributeValue(long entry, String name);

	static public native long entryGetAttribute(long entry, int index);
	static public native long entryGetAttributeByName(long entry, String name);
	static public native boolean entryDeleteAttribute(long entry, long attr);
	static public native long entryRemoveAttribute(long entry, String name);
	static public native boolean entryDestroy(long entry);
	static public native void entryDump(long entry);

	/*** Attribute Interface ***/
	static public native long attributeCreate(String name, String value);
	static public native String attributeGetName(long attr);
	static public native String attributeValue(long attr);
	static public native boolean attributeAddValue(long attr, String value);
	static public native boolean attributeDeleteValue(long attr, String value);
	static public native int attributeNumValues(long attr);
	static public native String attributeGetValue(long attr, int index);
	static public native boolean attributeSetOperation(long attr, int op);
	static public native int attributeGetOperation(long attr);
	static public native int attributeGetConditionCode(long attr);
	static public native String attributeGetConditionCodeString(long attr);
	static public native boolean attributeSetConditionCode(long attr, int cc);
	static public native boolean attributeSetConditionCodeString(long attr, String cc);
	static public native boolean attributeSetValueCondition(long attr, int index, int cc, String ccstr);
	static public native int attributeGetValueConditionCode(long attr, int index);
	static public native String attributeGetValueConditionCodeString(long attr, int index);
	static public native boolean attributeDestroy(long attr);
	static public native void attributeDump(long attr);

	/**
	 * Builds the debug objects, opened for writing.
	 * @param enable Whether or not you would like the values for the different
	 * debug categories to be written to files.
	 * @param baseFileLocation If this arg is empty or null, file location is the
	 * default temp location.  Otherwise it is the path and prefix to the file name.
	 * The category is appended to the baseFileLocation before ".txt" is added.
	 */
	public static native void setDebug(boolean enable, String baseFileLocation);

	public static void main(String[] argv) throws Exception
	{
		long context = 0;
		long connection = 0;
		long entry = 0;
		long result1 = 0;

		// Every native handle here uses zero to mean failure, so each step runs only when the one
		// before it returned a nonzero handle.
		if ((context = contextCreate()) != 0)
		{
			System.out.println("Building Context...");
			Properties prop = new Properties();
			// The property file is read from the current working directory, and the stream is
			// never closed; an exception here skips contextDestroy.
			prop.load(new FileInputStream("erma.properties"));
			String key = null;
			String value = null;
			Enumeration keys = prop.keys();
			while (keys.hasMoreElements())
			{
				key = (String)keys.nextElement();
				value = (String)prop.get(key);
				// The boolean result is ignored, so a property the context rejects shows up later
				// only as a connectionCreate failure.
				contextAddPropertyValue(context, key, value);
			}
			if ((connection = connectionCreate(context)) != 0)
			{
				System.out.println("Building PDU...");
				if ((entry = entryCreate(ERMA_USER_ENTRY_TYPE, ERMA_PING_REQUEST)) != 0)
				{
					entryAddAttributeValue(entry, ERMA_PING_REQUEST, ERMA_PING_REQUEST);
					// The entry handle is passed as the pdu argument of modify without being
					// wrapped by pduCreate/pduAddEntry, and the returned handle is printed but
					// neither wrapped by resultCreate nor destroyed.
					result1 = modify(connection, entry);
					System.out.println("[main] result = " + result1);
				}
				// The connection is destroyed only when connectionCreate succeeded; the context is
				// destroyed in both cases, always after the connection, since the connection was
				// built from it.
				connectionDestroy(connection);
			}
			else {
				System.out.println("Unable to establish connection...");
				// The status code must be read right after the failed connectionCreate, before
				// another native call can replace the last status.
				int rc = lastStatusCode();
				System.out.println("Status code: " + rc + ":" + statusCodeStr(rc));

				// missingProperty and protocolSpecificError only give details for their matching
				// status codes, which is why each is read under its own check.
				if (rc == ERM_STATUS_PROPERTY_NOT_FOUND)
				{
					System.out.println("Missing property: " + missingProperty());
				}

				if ( rc == ERM_STATUS_PROTOCOL_SPECIFIC_ERROR)
				{
					System.out.println("Protocol Specific Error: "+ protocolSpecificError() );
				}

			}
			contextDestroy(context);
		}
		System.out.println("Complete");
	}

}
