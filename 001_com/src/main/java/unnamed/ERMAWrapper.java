/*
 * Binds Java to the native ErmJni library, loaded once when the class is initialized, and exposes
 * its functions as native methods that pass opaque long handles for contexts, connections,
 * results, PDUs, entries and attributes. The constants supply the configuration keys, status codes
 * and operation codes that go into or come back from those calls. As main shows, a caller creates
 * a context, adds configuration properties to it, creates a connection from it, builds an entry
 * and issues a request, then destroys the connection before the context. When main gets a zero
 * handle it reads lastStatusCode and related helpers to describe the cause.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 *  wrapper for the native ErmJni library
 */
public class ERMAWrapper
{
    /**
     * Scope levels numbered 0 to 2; search takes its scope as a plain int, so these are the values
     * a caller has for that argument.
     */
    public static final int BASE_OBJECT = 0;
    public static final int SINGLE_LEVEL = 1;
    public static final int WHOLE_SUBTREE = 2;
    //Context Entry Types
    public static final String USER = "USER";
    public static final String GROUP = "GROUP";
    /**
     * RECON_USER's value is "RECON", not the constant's own name, so that is the string that gets
     * passed wherever this type is used.
     */
    public static final String RECON_USER = "RECON";

    //Configuration property keys
    public static final String PROTOCOL = "ERMAWrapper.PROTOCOL";
    /**
     * Every key value starts with "ERMAWrapper.", and main copies the keys of erma.properties into
     * the context verbatim, so a properties file must spell keys exactly as these strings, for
     * example ERMAWrapper.HOSTNAME.
     */
    public static final String PROTOCOL_PORT_NUMBER = ("ERMAWrapper.PORT_NUMBER");
    public static final String PROTOCOL_HOSTNAME = ("ERMAWrapper.HOSTNAME");
    public static final String PROTOCOL_USERNAME = ("ERMAWrapper.USERNAME");
    public static final String PROTOCOL_PASSWORD = ("ERMAWrapper.PASSWORD");
    public static final String PROTOCOL_INBOX = ("ERMAWrapper.INBOX");
    public static final String PROTOCOL_OUTBOX = ("ERMAWrapper.OUTBOX");
    public static final String PROTOCOL_ENCRYPTION_TYPE = ("ERMAWrapper.ENCRYPTION_TYPE");
    public static final String PROTOCOL_ENCRYPTION_KEY = ("ERMAWrapper.ENCRYPTION_KEY");
    public static final String PROTOCOL_CATEGORY = ("ERMAWrapper.CATEGORY");
    public static final String PROTOCOL_TARGET = ("ERMAWrapper.TARGET");
    public static final String PROTOCOL_RESPONSE_TIMEOUT = ("ERMAWrapper.RESPONSE_TIMEOUT");
    public static final String PROTOCOL_PACKET_NAME = ("ERMAWrapper.PACKET_NAME");
    public static final String PROTOCOL_RESPONSE_INTERVAL = ("ERMAWrapper.RESPONSE_INTERVAL");
    public static final String PROTOCOL_NUM_RETRIES = ("ERMAWrapper.NUM_RETRIES");
    public static final String PROTOCOL_ACCESS_TYPE = ("ERMAWrapper.ACCESS_TYPE");
    public static final String PROTOCOL_ZERO_PADDED = ("ERMAWrapper.ZERO_PADDED");
    public static final String PROTOCOL_APPLICATION_NAME = ("ERMAWrapper.APPLICATION_NAME");
    public static final String PROTOCOL_ENROLE_VERSION = ("ERMAWrapper.ENROLE_VERSION");
    public static final String PROTOCOL_RECON_USER_NAME = ("ERMAWrapper.RECON_USER_NAME");
    /**
     * Unlike most keys, this value and the RETURN_ADDED_ATTRIBUTES value keep "PROTOCOL_" after
     * the prefix, so their property names are ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES and
     * ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES.
     */
    public static final String PROTOCOL_SUBVAR_PREFIXES = ("ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES");
    public static final String PROTOCOL_CACHE_LIMIT = ("ERMAWrapper.CACHE_LIMIT");
    public static final String PROTOCOL_CACHE_PATH = ("ERMAWrapper.CACHE_PATH");
    public static final String PROTOCOL_DEBUG_DUMP_SCRIPT = ("ERMAWrapper.DUMP_SCRIPT");
    public static final String PROTOCOL_DEBUG_DUMP_PACKET = ("ERMAWrapper.DUMP_PACKET");
    public static final String PROTOCOL_DEBUG_KEEP_REQUEST = ("ERMAWrapper.KEEP_REQUEST");
    public static final String PROTOCOL_DEBUG_KEEP_RESPONSE = ("ERMAWrapper.KEEP_RESPONSE");
    public static final String PROTOCOL_RETURN_ADDED_ATTRIBUTES = ("ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES");
    public static final String PROTOCOL_RACF_GROUP_MANAGED = ("ERMAWrapper.RACF_GROUP_MANAGED");
    public static final String PROTOCOL_RACF_OWNER_MANAGED = ("ERMAWrapper.RACF_OWNER_MANAGED");
    public static final String PROTOCOL_ERMA_LOG_DISABLED = ("ERMAWrapper.ERMA_LOG_DISABLED");
    public static final String PROTOCOL_ERMA_LOG_ENABLED = ("ERMAWrapper.ERMA_LOG_ENABLED");
    public static final String PROTOCOL_DETAILED_LOGGING = ("ERMAWrapper.DETAILED_LOGGING");
    //Status codes
    public static final int ERM_STATUS_NO_ERROR = 0x0000000;
    /**
     * Codes run consecutively from 0 to 0x15 (21) and are compared against lastStatusCode;
     * NO_ERROR (0) and SUCCESS (1) are distinct values, so a nonzero code does not by itself mean
     * failure.
     */
    public static final int ERM_STATUS_SUCCESS = 0x0000001;
    public static final int ERM_STATUS_FAILURE = 0x0000002;
    public static final int ERM_STATUS_INSUFMEM = 0x0000003;
    public static final int ERM_STATUS_VALUE_NOT_FOUND = 0x0000004;
    public static final int ERM_STATUS_ATTRIBUTE_NOT_FOUND = 0x0000005;
    public static final int ERM_STATUS_ENTRY_NOT_FOUND = 0x0000006;
    public static final int ERM_STATUS_PROPERTY_NOT_FOUND = 0x0000007;
    public static final int ERM_STATUS_NO_ATTRIB_OPERATION = 0x0000008;
    public static final int ERM_STATUS_WRONG_OBJECT_TYPE = 0x0000009;
    public static final int ERM_STATUS_INVALID_PARAMETERS = 0x000000A;
    public static final int ERM_STATUS_NULL_PASSED = 0x000000B;
    public static final int ERM_STATUS_INVALID_INDEX = 0x000000C;
    public static final int ERM_STATUS_NO_CONDITION_CODE = 0x000000D;
    public static final int ERM_STATUS_NO_ENTRY_NAME = 0x000000E;
    public static final int ERM_STATUS_CONNECTION_ERROR = 0x000000F;
    public static final int ERM_STATUS_CONNECTION_LOST = 0x0000010;
    public static final int ERM_STATUS_INTERNAL_REFERENCE = 0x0000011;
    public static final int ERM_STATUS_INVALID_PROTOCOL = 0x0000012;
    public static final int ERM_STATUS_INVALID_ENCRYPT_TYPE = 0x0000013;
    /**
     * main pairs this code with protocolSpecificError, and PROPERTY_NOT_FOUND with
     * missingProperty, to fetch the detail text for those two failures.
     */
    public static final int ERM_STATUS_PROTOCOL_SPECIFIC_ERROR = 0x0000014;
    public static final int ERM_STATUS_PROTOCOL_INIT_ERROR = 0x0000015;

    //Used for PING test
    private static final String ERMA_USER_ENTRY_TYPE = "USER";
    /**
     * Used only by main: the PING test entry has type "USER" (the same string as USER) and is
     * named "PING", and gets an attribute also named "PING".
     */
    private static final String ERMA_PING_REQUEST = "PING";

    //PDU Operations
    public static final int PDU_OPERATION_UNKNOWN = 0;
    /**
     * Operation codes passed to pduCreate and read back through pduGetOperation; 0 marks an
     * unknown operation.
     */
    public static final int PDU_OPERATION_ADD = 1;
    public static final int PDU_OPERATION_MODIFY = 2;
    public static final int PDU_OPERATION_DELETE = 3;
    public static final int PDU_OPERATION_SEARCH = 4;
    //Entry Attribute Operations
    public static final int ATTRIB_OPERATION_UNKNOWN = 0;
    /**
     * Per-attribute operation codes used by attributeSetOperation, attributeGetOperation and
     * entryGetAttributeOp, with the same 0 to 3 numbering as the PDU codes.
     */
    public static final int ATTRIB_OPERATION_ADD = 1;
    public static final int ATTRIB_OPERATION_MODIFY = 2;
    public static final int ATTRIB_OPERATION_DELETE = 3;
    //native wrapper methods
    static
    {
        // Runs in the static initializer, so the library is loaded on first use of the class; if
        // it cannot be found, class initialization fails and none of the native methods below can
        // be called.
        System.loadLibrary("ErmJni");
    }

    /**
     * Request operations on an open connection; each returns a long handle. delete identifies its
     * target by entry name rather than by handle, and search takes handles for its base and its
     * terms.
     */
    public static native long add(long p_Connection, long p_Pdu);
    public static native long modify(long p_Connection, long p_Pdu);
    public static native long delete(long p_Connection, String p_Name);
    public static native long search(long p_Connection, int p_Scope, long p_Base, long p_Terms);
    public static native long modifyName(long p_Connection, String p_OldName, String p_NewName, String p_Type, boolean p_DeleteEntry);
    /**
     * Meant to be read right after a call that returns a zero handle; statusCodeStr turns the code
     * into text.
     */
    public static native int lastStatusCode();
    public static native String statusCodeStr(int code);
    public static native String missingProperty();
    public static native String protocolSpecificError();
    /**
     * Unlike the rest, these three are instance methods, so they must be called on an ERMAWrapper
     * object rather than on the class.
     */
    public native void ErmPduCachePath(String szCachePath);
    public native void ErmPduCacheLimit(int cacheLimit);
    public native void ErmPduReleaseEntry(long entry, long pduResult);

    /**
     * Context lifecycle: contextCreate returns a handle (main treats 0 as failure), properties are
     * added as key/value strings, and contextDestroy releases it.
     */
    public static native long contextCreate();
    public static native boolean contextAddPropertyValue(long context, String property, String value);
    public static native boolean contextDestroy(long context);
    public static native void contextDump(long context);

    /**
     * connectionCreate builds a connection from a configured context's handle; main destroys the
     * connection before it destroys that context.
     */
    public static native long connectionCreate(long context);
    public static native long connectionCommit(long connection, long pdu);
    public static native boolean connectionDestroy(long connection);

    /**
     * Result handles created from a connection; the condition code, its text and the returned PDU
     * are read from the same result handle.
     */
    public static native long resultCreate(long connection);
    public static native int resultGetConditionCode(long result);
    public static native String resultGetConditionCodeString(long result);
    public static native long resultGetPdu(long result);
    public static native boolean resultDestroy(long result);

    /**
     * pduCreate takes one of the PDU_OPERATION codes plus a context handle; entries are then
     * attached with pduAddEntry and read back by index, type or name.
     */
    public static native long pduCreate(int operation, long context);
    public static native boolean pduAddEntry(long pdu, long entry);
    public static native int pduGetOperation(long pdu);
    public static native int pduGetConditionCode(long pdu);
    public static native int pduNumEntries(long pdu);
    public static native long pduGetEntry(long pdu, int index);
    public static native long pduGetEntryByType(long pdu, String type);
    public static native long pduGetEntryByName(long pdu, String name);
    public static native long pduRemoveEntry(long pdu,String p_EntryName);
    public static native boolean pduDeleteEntry(long pdu,long p_Entry);
    public static native String pduGetConditionCodeString(long pdu);
    public static native boolean pduDestroy(long pdu);
    public static native void pduDump(long pdu);

    /**
     * entryCreate returns the handle that every other entry function takes; attributes can be
     * added as handles through entryAddAttribute or directly as a name/value pair through
     * entryAddAttributeValue.
     */
    public static native long entryCreate(String type, String name);
    public static native String entryGetName(long entry);
    public static native String entryGetType(long entry);
    public static native boolean entrySetName(long entry, String name);
    public static native boolean entrySetType(long entry, String type);
    public static native boolean entrySetConditionCode(long entry, int conditionCode);
    public static native boolean entrySetConditionCodeString(long entry, String conditionString);
    public static native int entryGetConditionCode(long entry);
    public static native String entryGetConditionCodeString(long entry);
    public static native long entryGetAttributeOp(long entry, String type, int operation);
    public static native int entryNumAttributes(long entry);
    public static native boolean entryAddAttribute(long entry, long attribute);
    public static native boolean entryAddAttributeValue(long entry, String name, String value);
    public static native String entryGetAttributeValue(long entry,String type);
    public static native long entryGetAttribute(long entry, int index);
    public static native long entryGetAttributeByName(long entry,String name);
    public static native boolean entryDeleteAttribute(long entry,long attribute);
    public static native long entryRemoveAttribute(long entry, String name);
    public static native boolean entryDestroy(long entry);
    public static native void entryDump(long entry);

    /**
     * Attribute functions work on a handle from attributeCreate; values are addressed by index,
     * and each value has its own condition code and text besides the attribute-wide ones.
     */
    public static native long attributeCreate(String type, String value);
    public static native String attributeGetName(long attribute);
    public static native String attributeValue(long attribute);
    public static native boolean attributeAddValue(long attribute, String value);
    public static native boolean attributeDeleteValue(long attribute, String value);
    public static native int attributeNumValues(long attribute);
    public static native String attributeGetValue(long attribute, int index);
    public static native boolean attributeSetOperation(long attribute, int operation);
    public static native int attributeGetOperation(long attribute);
    public static native int attributeGetConditionCode(long attribute);
    public static native String attributeGetConditionCodeString(long attribute);
    public static native boolean attributeSetConditionCode(long attribute, int conditionCode);
    public static native boolean attributeSetConditionCodeString(long attribute, String conditionString);
    public static native boolean attributeSetValueCondition(long attribute, int index, int conditionCode, String conditionString);
    public static native int attributeGetValueConditionCode(long attribute, int index);
    public static native String attributeGetValueConditionCodeString(long attribute, int index);
    public static native boolean attributeDestroy(long attribute);
    public static native void attributeDump(long attribute);

    /**
     * Switches native debug output on or off, and passes debugPath along with the flag.
     */
    public static native void setDebug(boolean flag, String debugPath);

    /**
     * Connectivity check: loads erma.properties into a new context, opens a connection, sends one
     * PING entry and prints the raw returned handle, or prints diagnostics if the connection
     * fails.
     */
    public static void main(String[] args) throws Exception
    {
        ERMAWrapper stub = new ERMAWrapper();
        long ctx;
        long conn;
        Properties props;
        // If contextCreate returns 0 the whole test is skipped and only "Complete" is printed.
        if((ctx = ERMAWrapper.contextCreate()) != 0L)
        {
            System.out.println("Building Context...");
            props = new Properties();
            // The relative path is resolved against the working directory; if the file is missing,
            // the FileNotFoundException propagates out of main.
            InputStream in = new FileInputStream("erma.properties");
            props.load(in);
            String key;
            String prop;
            // Properties enumeration order is unspecified, so properties reach the context in no
            // fixed order; every key and value is passed through as read.
            Enumeration en = props.keys();
            while(en.hasMoreElements())
            {
                key = (String)en.nextElement();
                prop = (String)props.get(key);
                ERMAWrapper.contextAddPropertyValue(ctx,key,prop);
            }
            //Connect
            if((conn = ERMAWrapper.connectionCreate(ctx)) != 0L)
            {
                System.out.println("Building PDU...");
                long entry;
                //Simple test to ensure connectivity.  Only goal is to issue
                // a PING to the ERMA instance
                if((entry = ERMAWrapper.entryCreate(ERMA_USER_ENTRY_TYPE,ERMA_PING_REQUEST)) != 0L)
                {
                    // The entry is of type USER and named PING, and its one attribute is named
                    // PING with the value "PING".
                    ERMAWrapper.entryAddAttributeValue(entry, ERMA_PING_REQUEST, "PING");
                    long result = ERMAWrapper.modify(conn, entry);
                    System.out.println("[main] result = "+result);
                }
                // Reached only when the connection was created, so connectionDestroy never
                // receives a zero handle here.
                ERMAWrapper.connectionDestroy(conn);
            }
            else
            {
                System.out.println("Unable to establish connection...");
                // The generic status is printed first, then extra detail for the two codes that
                // have their own query methods.
                int status = ERMAWrapper.lastStatusCode();
                System.out.println("Status code: "+status+":"+ERMAWrapper.statusCodeStr(status));
                if(status == ERMAWrapper.ERM_STATUS_PROPERTY_NOT_FOUND)
                    System.out.println("Missing property: "+ERMAWrapper.missingProperty());
                if(status == ERMAWrapper.ERM_STATUS_PROTOCOL_SPECIFIC_ERROR)
                    System.out.println("Protocol Specific Error: "+ERMAWrapper.protocolSpecificError());
            }
            // Runs whether or not the connection succeeded, and always after the connection is
            // destroyed, so the context outlives every connection built from it.
            ERMAWrapper.contextDestroy(ctx);
        }
        System.out.println("Complete");
    }
}
