/*
 * Implements a JNDI directory context that turns bind, add, modify, delete, compare and search
 * calls into DAML XML messages, posts them over HTTP or HTTPS to a remote agent, and maps the
 * agent's replies back into JNDI results and exceptions. Most operations build a Message that
 * starts with a BindRequest holding the environment's principal and credentials, followed by the
 * operation request. executeRequest serializes the message and sendRequest posts it on a fresh
 * connection stored in the shared httpConnection field. getResponse then parses the reply and
 * closes the connection; a search instead hands the open response stream to a handler that fills a
 * store, which SearchResponseEnumeration reads. The connection, returned attributes and compare
 * flags are instance fields, so calls on one instance must not overlap.
 */
package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLAuthenticationException;
import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.daml.exception.DAMLConfigurationException;
import com.ibm.daml.exception.DAMLGeneralFailureException;
import com.ibm.daml.exception.DAMLInvalidAttributeValueException;
import com.ibm.daml.exception.DAMLInvalidNameException;
import com.ibm.daml.exception.DAMLInvalidSearchControlsException;
import com.ibm.daml.exception.DAMLInvalidSearchFilterException;
import com.ibm.daml.exception.DAMLNameAlreadyBoundException;
import com.ibm.daml.exception.DAMLNameNotFoundException;
import com.ibm.daml.exception.DAMLNamingException;
import com.ibm.daml.exception.DAMLNoSuchAttributeException;
import com.ibm.daml.exception.DAMLOperationNotSupportedException;
import com.ibm.daml.exception.DAMLSchemaViolationException;
import com.ibm.daml.exception.DAMLSizeLimitExceededException;
import com.ibm.daml.exception.DAMLTimeLimitExceededException;
import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.BindRequest;
import com.ibm.daml.model.CompareRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.EqualityMatch;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.Response;
import com.ibm.daml.model.SearchRequest;
import com.ibm.daml.xml.DAMLSAXParser;
import com.ibm.daml.xml.DAMLWriter;
import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.itimagent.ItimAgentMessageFormatter;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.SAXException;

public class DAMLContext implements DirContext {

	/**
	 * Sent as the version in every BindRequest, both from createBindRequest and from bind(String,
	 * Object).
	 */
	private static final String DAMLCONTEXT_VERSION = "2.0"; //$NON-NLS-1$ 
	
	private static final String CLASS_NAME = DAMLContext.class.getName();

	// Environment property: number of connection retries
	private static final String CONNECTION_RETRY_COUNT = "com.ibm.daml.jndi.DAMLContext.CONNECTION_RETRY_COUNT";//$NON-NLS-1$
	/**
	 * Used when CONNECTION_RETRY_COUNT is absent, negative or not a number. It only governs
	 * connections made by the JRE handler; sendRequest does not count retries for
	 * DamlHttpConnection.
	 */
	private static final int DEFAULT_MAX_CONNECT_RETRIES = 3;
	
	//	Environment property carrying the request ID set on outgoing DAML messages
	private static final String REQ_ID = "java.naming.reqid"; //$NON-NLS-1$

    // Used if the Agent recognizes the TARGET_DN query string property in the ADK properties
    public static final String URL_TARGET_DN = "com.ibm.daml.jndi.DAMLContext.URL_TARGET_DN";

    // Used if specifying that the search function should be pipelined or not
    public static final String SEARCH_PIPELINE = "com.ibm.daml.jndi.DAMLContext.SEARCH_PIPELINE";
    
	/**
	 * Read once in the constructor. Boolean.valueOf makes "true" in any case select the JRE's own
	 * URLConnection, and any other value or no value selects DamlHttpConnection. Changing it later
	 * through addToEnvironment has no effect on this instance.
	 */
	public static final String USE_DEFAULT_PROTOCOL_HANDLER = "com.ibm.daml.jndi.DAMLContext.USE_DEFAULT_PROTOCOL_HANDLER";
    
	// Used if the setting return attributes flag is to be passed into the DAMLContext.
	public static final String RETURN_ADD_ATTRIBUTES = "com.ibm.daml.jndi.DAMLContext.RETURN_ADD_ATTRIBUTES";
	/**
	 * RETURN_ADD_ATTRIBUTES applies to entries whose object classes include accountObjClass, and
	 * this one applies to all other entries. Both are read once in the constructor, and an absent
	 * value means false.
	 */
	public static final String RETURN_ADDGROUP_ATTRIBUTES = "com.ibm.daml.jndi.DAMLContext.RETURN_ADDGROUP_ATTRIBUTES";

	// Used if search attributes should be passed (ADK Client Profile could set it to "false" if Agent doesn't support)
	public static final String PASS_SEARCH_ATTRIBUTES = "com.ibm.daml.jndi.DAMLContext.PASS_SEARCH_ATTRIBUTES";
	
	private static final String NEWLINE = "\n";
	/**
	 * Port put into the normalized host URL when PROVIDER_URL gives none.
	 */
	private static final int DEFAULT_PORT_NUM = 45580;
	private static final String QUERY_STRING_TOKEN = "?";

	private static final String REQ_METHOD_POST = "POST";

    /**
     * Prepended to every request body. Its UTF-8 declaration matches the getBytes("UTF-8")
     * encoding and the content-type header that sendRequest sets.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * Query key that getNormalizedHostUrl pairs with the URL_TARGET_DN value.
	 */
	private static final String TARGET_DN_ATTR_NAME = "TARGET_DN";

	// Message IDs
	private static final String ERR_CONNECT_IOEXCEPTION = "com.ibm.daml.jndi.DAMLContext.CONNECT_IOEXCEPTION";
	/**
	 * This constant and the EXCPT_ and METHOD_ constants below are message keys, not text. They
	 * are passed with argument arrays to the logger and the DAML exception constructors.
	 */
	private static final String ERR_SRE_NAMINGEXCEPTION = "com.ibm.daml.jndi.DAMLContext.SRE_NAMINGEXCEPTION";

	private static final String EXCPT_REQ_HOST_URL_NOT_PROVIDED = "com.ibm.daml.jndi.DAMLContext.REQ_HOST_URL_NOT_PROVIDED";
	private static final String EXCPT_REQ_HOST_URL_INVALID = "com.ibm.daml.jndi.DAMLContext.REQ_HOST_URL_INVALID";
	private static final String EXCPT_REQ_SEND_IOEXCEPTION = "com.ibm.daml.jndi.DAMLContext.REQ_SEND_IOEXCEPTION";
	private static final String EXCPT_RESP_READ_IOEXCEPTION = "com.ibm.daml.jndi.DAMLContext.RESP_READ_IOEXCEPTION";
	private static final String EXCPT_RESP_PARSE_SAXEXCEPTION = "com.ibm.daml.jndi.DAMLContext.RESP_PARSE_SAXEXCEPTION";
	private static final String EXCPT_COMPARE_FILTER = "com.ibm.daml.jndi.DAMLContext.COMPARE_FILTER";
	private static final String EXCPT_COMPARE_UNSUPPORTED = "com.ibm.daml.jndi.DAMLContext.COMPARE_UNSUPPORTED";
	private static final String EXCPT_INVALID_MODIFICATION = "com.ibm.daml.jndi.DAMLContext.INVALID_MODIFICATION";
	private static final String EXCPT_INVALID_SEARCH_SCOPE = "com.ibm.daml.jndi.DAMLContext.INVALID_SEARCH_SCOPE";
	private static final String METHOD_UNSUPPORTED = "com.ibm.daml.jndi.DAMLContext.METHOD_UNSUPPORTED";
	private static final String EXCPT_PROTOCOL_ERROR = "com.ibm.daml.jndi.DAMLContext.PROTOCOL_ERROR";
	private static final String EXCPT_UNKNOWN_DAML_ERROR = "com.ibm.daml.jndi.DAMLContext.UNKNOWN_DAML_PROTOCOL_ERROR";
	/**
	 * The request type with its "Request"/"Response" suffix stripped is appended to this key, for
	 * example "AddResponse" gives the key ending "REQUEST_TYPE.ADD".
	 */
	private static final String REQUEST_TYPE_LABEL_PREFIX = "com.ibm.daml.jndi.DAMLContext.REQUEST_TYPE.";
	/**
	 * A status label from statusCodeMap is appended to this key, or the raw result code when the
	 * map has no entry for it.
	 */
	private static final String STATUS_CODE_LABEL_PREFIX = "com.ibm.daml.jndi.DAMLContext.STATUS_CODE.";

	// HTTP header keys & commonly used values
	private static final String HTTP_HEADER_HOST = "Host";
	private static final String HTTP_HEADER_CONTENT_TYPE = "Content-type";
	private static final String HTTP_HEADER_CONTENT_TYPE_VALUE = "text/xml; charset=utf-8";
	private static final String HTTP_HEADER_CACHE_CONTROL = "Cache-Control";
	private static final String HTTP_HEADER_CACHE_CONTROL_VALUE = "no-store";
	private static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HTTP_HEADER_CONTENT_LEN = "Content-length";

	/**
	 * createSubcontext compares attribute IDs against the same literal with equals, so
	 * "objectClasses" or any other spelling is sent as an ordinary attribute.
	 */
	public static final String OBJECTCLASSES = "objectclasses";
	public static final String ACCOUNT_OBJCLASS = "accountObjClass";               // ADK specific environment property
	
	/**
	 * A private copy of the caller's table, made in the constructor and never null afterwards.
	 * getEnvironment hands out this same table, so changes made through it affect later requests.
	 */
	private Hashtable environment;
	private boolean bUseDefaultProtocolHandler = false;

	/**
	 * Replaced by each connection attempt in sendRequest and read by getResponse, search and
	 * ldapCompare. close nulls it only when it is a DamlHttpConnection; a JRE connection stays
	 * referenced until the next request replaces it.
	 */
	private HttpURLConnection httpConnection = null;
	/**
	 * Number of extra attempts after an IOException on a JRE-handler connection. Zero means one
	 * attempt only.
	 */
	private int nConnectionRetries;
	/**
	 * DN of the entry this context stands for when it was returned by createSubcontext.
	 * getAttributes treats an empty name or this name as "this entry".
	 */
	private String myName = "";

	/**
	 * The account flag (bReturnAttributes) and the group flag (gReturnAttributes) decide whether
	 * added entries' attributes should be available through getAttributes. The choice between them
	 * is made by accountObjClass.
	 */
	private boolean bReturnAttributes = false;
	private boolean gReturnAttributes = false;
	/**
	 * Attributes returned by the most recent response that carried any. It also caches the entry
	 * fetched by getAttributes, and empty is reported as an empty BasicAttributes.
	 */
	private Attributes returnAttributes = null;
	
	//	Support for compare -- a CompareResponse tells us if Agent understands DAML Compare functionality
	private boolean bCompareResponseReceived = false;
	/**
	 * Meaningful only when bCompareResponseReceived is true. ldapCompare resets both flags before
	 * reading each compare reply.
	 */
	private boolean bCompareResult = false;
	/**
	 * Account object class named by the ADK property. Whether it appears among an entry's object
	 * classes decides which of the two return-attribute flags applies.
	 */
	private String accountObjClass = null;		/** support for account object class specification using ADK environment property **/
	
    /**
     * Keys are matched case-sensitively by getStatusCodeLabel, so "NoSuchObject" finds no entry
     * and is used unchanged as the label suffix, while "noSuchObject" becomes "NO_SUCH_OBJECT".
     */
    private static final Map<String, String> statusCodeMap = new HashMap<String, String>( 15 );
    static {
        // Map DAML status codes to our subset of DAML status code labels
        statusCodeMap.put( "success", "SUCCESS" );
        statusCodeMap.put( "warning", "WARNING" );
        statusCodeMap.put( "failure", "FAILURE" );
        statusCodeMap.put( "compareFalse", "COMPARE_FALSE" );
        statusCodeMap.put( "compareTrue", "COMPARE_TRUE" );
        statusCodeMap.put( "inappropriateAuthentication", "INAPPROPRIATE_AUTHENTICATION" );
        statusCodeMap.put( "invalidCredentials", "INVALID_CREDENTIALS" );
        statusCodeMap.put( "schemaViolation", "SCHEMA_VIOLATION" );
        statusCodeMap.put( "invalidAttributeValue", "INVALID_ATTR_VALUE" );
        statusCodeMap.put( "invalidDNSyntax", "INVALID_DN" );
        statusCodeMap.put( "operationNotSupported", "OPERATION_NOT_SUPPORTED" );
        statusCodeMap.put( "noSuchObject", "NO_SUCH_OBJECT" );
        statusCodeMap.put( "nameAlreadyBound", "NAME_ALREADY_BOUND" );
        statusCodeMap.put( "noSuchAttribute", "NO_SUCH_ATTR" );
        statusCodeMap.put( "invalidSearchFilter", "INVALID_SEARCH_FILTER" );
        statusCodeMap.put( "invalidSearchControls", "INVALID_SEARCH_CONTROLS" );
        statusCodeMap.put( "sizeLimitExceeded", "SIZE_LIMIT_EXCEEDED" );
        statusCodeMap.put( "timeLimitExceeded", "TIME_LIMIT_EXCEEDED" );
    }


	public DAMLContext (Hashtable env) {
	    // Same as the two-argument constructor with logging initialization switched on.
	    this(env, true);
	}
	
	/**
	 * Reads every nonstandard property it needs once, here. Of these, only PROVIDER_URL,
	 * URL_TARGET_DN, REQ_ID, SEARCH_PIPELINE, PASS_SEARCH_ATTRIBUTES and the security principal
	 * and credentials are looked up again per request.
	 */
	public DAMLContext (Hashtable env, boolean bInitLogging) {
        if ( env != null ) {
            // Hashtable.clone copies the table but not its values, so later puts or removes by the
            // caller do not reach this context, while the value objects themselves are shared.
            environment = (Hashtable)env.clone();
        }
        else {
            environment = new Hashtable(5, (float)0.75);
        }
        
        // createSubcontext passes false when it builds a child context from this context's
        // environment.
        if(bInitLogging)
            initLogging();
        
        //  ADK specific property -- not in JNDI spec.
        String sUseDefaultHandler = (String) environment.get( USE_DEFAULT_PROTOCOL_HANDLER );
        if( sUseDefaultHandler != null ) {
        	bUseDefaultProtocolHandler = Boolean.valueOf( sUseDefaultHandler ).booleanValue();
        }
        
		//	ADK specific property -- not in JNDI spec.
		//	support for account object class specification using ADK
		accountObjClass = (String) environment.get( ACCOUNT_OBJCLASS );

        // ADK specific property -- not in JNDI spec.
        String returnAttributesStr = (String) environment.get( RETURN_ADD_ATTRIBUTES );
        // Boolean.valueOf(null) is false, so an absent property disables returned attributes. Only
        // "true", ignoring case, enables them.
        bReturnAttributes = (Boolean.valueOf( returnAttributesStr )).booleanValue();
        returnAttributes = null;

		//	Get the value for the Group Add Return Attributes
		String returnAttributesGroupStr = (String) environment.get( RETURN_ADDGROUP_ATTRIBUTES );
		gReturnAttributes = (Boolean.valueOf( returnAttributesGroupStr )).booleanValue();

        // Get the number of retries the connection to Agent will attempt if connection fails
        nConnectionRetries = DEFAULT_MAX_CONNECT_RETRIES;
        // Examples: "5" gives 5 retries; "-1" falls back to 3; "abc" keeps the default of 3
        // because the assignment above runs before the parse, and only a debug line is logged.
        String sConnectRetries = (String) environment.get( CONNECTION_RETRY_COUNT );
        if (sConnectRetries != null) {
            try {
                nConnectionRetries = Integer.parseInt(sConnectRetries);
                if (nConnectionRetries < 0)
                    nConnectionRetries = DEFAULT_MAX_CONNECT_RETRIES;
            }
            catch (NumberFormatException e) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "DAMLContext", 
                        "Bad value \"" + sConnectRetries + "\" for config property " + CONNECTION_RETRY_COUNT);
            }
        }
	}
    
    private void initLogging() {
        // The environment is passed to the logger only here. Every other call in this class uses
        // the no-argument getInstance.
        Logger.getInstance(environment).logText(Level.DEBUG_MAX, this, "initLogging", "DAML logging initialized");
    }

	/**
	 * Only serializes and posts the message. The caller must then read the reply, through
	 * getResponse or a search stream, from the httpConnection that sendRequest leaves in place.
	 */
	private void executeRequest(Message damlMessage) throws NamingException {

		// When set, the same request ID is stamped on every message this context sends.
		String reqID = (String)environment.get(REQ_ID);
		if (reqID != null)
			damlMessage.setID(reqID);

		DAMLWriter damlWriter = new DAMLWriter();
		try {
			damlWriter.write(damlMessage);
		}
		catch (IOException e) {
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "executeRequest", e, "IOException formatting DAML request");
			// A serialization failure is reported as a communication error, before any connection
			// is opened.
			throw new DAMLCommunicationException(
			                                      EXCPT_REQ_SEND_IOEXCEPTION,
			                                      new Object[] { e.getMessage() },
			                                      e);
		}

		sendRequest(damlWriter.toString());
	}

	/**
	 * Send and optionally connect to an HTTP endpoint.
	 * If HTTP keep-alive/socket pooling is in use, this can reconnect
	 * during the normal request/response sequence.
	 * 
	 * @param damlMessageText SOAP/XML DAML request body
	 * @throws NamingException
	 */
	@SuppressWarnings("deprecation")
	private void sendRequest(String damlMessageText) throws NamingException {

		// Builds the URL and body once, then loops: each pass opens a new connection, sets the
		// headers, connects and writes the body. The pass breaks out after a complete write, and
		// the response is left unread for the caller.
		URL hostUrl = null;
		boolean bConnected = false;
		
		try {

			// Recomputed on every request, so a changed PROVIDER_URL or URL_TARGET_DN takes effect
			// on the next call.
			hostUrl = getNormalizedHostUrl();

			String requestBodyStr = XML_HEADER + NEWLINE + damlMessageText;
			byte[] requestBody = requestBodyStr.getBytes("UTF-8");
			// The length is counted in encoded bytes, not characters, so a body holding one "é" is
			// one byte longer than its string length.
			int contentLength = requestBody.length;

			int nRetryCount = 0;
			for (;;) { // Retry loop
				try {
					//	Open the connection (if necessary) and set the standard header fields
					//
					//	The property com.ibm.daml.jndi.DAMLContext.USE_DEFAULT_PROTOCOL_HANDLER
					//	lets us switch between our DamlHttpConnection handler and the JRE default one.
					//
					if (!bUseDefaultProtocolHandler) {
						// DamlHttpConnection is only built for http and https. Any other scheme
						// fails at once as a configuration error with the URL as argument.
						if ("http".equalsIgnoreCase(hostUrl.getProtocol()) || "https".equalsIgnoreCase(hostUrl.getProtocol())) {
							httpConnection = new DamlHttpConnection(hostUrl, environment);
						}
						else {
							Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "getSocketConnection",
							                            "Invalid URL protocol \"" + hostUrl.getProtocol() + "\", expecting http or https");
							throw new DAMLConfigurationException(
							                                      EXCPT_REQ_HOST_URL_INVALID,
							                                      new Object[] { hostUrl });
						}
					}
					else { // bUseDefaultProtocolHandler == true, which is NOT the default...
						// With the JRE handler, HTTPS connections get a DAMLHostnameVerifier built
						// from the environment. A non-HTTP connection type is rejected as a
						// configuration error.
						URLConnection urlConnection = hostUrl.openConnection();
						if (urlConnection instanceof HttpURLConnection) {
							httpConnection = (HttpURLConnection)urlConnection;

							if (urlConnection instanceof javax.net.ssl.HttpsURLConnection) {
								((HttpsURLConnection)urlConnection).setHostnameVerifier(new DAMLHostnameVerifier(environment));
							}
						}
						else {
							Logger.getInstance().logText(Level.DEBUG_MIN, this, "sendRequest",
							                            "Invalid URL protocol " + hostUrl.getProtocol() +
							                            ": URLConnection class not supported: " + urlConnection.getClass().getName());
							throw new DAMLConfigurationException(
							                                      EXCPT_REQ_HOST_URL_INVALID,
							                                      new Object[] { hostUrl });
						}
					}
					
					// Output must be enabled before getOutputStream can send the body, and caching
					// is disabled so that each POST reaches the agent.
					httpConnection.setDoOutput(true);
                    httpConnection.setUseCaches(false);

					httpConnection.setRequestMethod(REQ_METHOD_POST);
					// After normalization the URL always has an explicit port, so the header reads
					// for example "host:45580" and never carries -1.
					httpConnection.setRequestProperty(HTTP_HEADER_HOST, hostUrl.getHost() + ':' + hostUrl.getPort());
					httpConnection.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, HTTP_HEADER_CONTENT_TYPE_VALUE);
					httpConnection.setRequestProperty(HTTP_HEADER_CACHE_CONTROL, HTTP_HEADER_CACHE_CONTROL_VALUE);
					httpConnection.setRequestProperty(HTTP_HEADER_ACCEPT_ENCODING, "");
					// The value is the byte count from the UTF-8 encoding above. The connect call
					// that follows performs the TLS handshake for HTTPS, and bConnected is set
					// right after it, so the failure log can tell a connect error from a send
					// error.
					httpConnection.setRequestProperty(HTTP_HEADER_CONTENT_LEN, Integer.toString(contentLength));
					
					// Open the connection: this call triggers SSL handshake and server authentication
					httpConnection.connect();

					// Send the DAML request to the HTTP port
					bConnected = true;
					// Only the JRE-handler path traces the body, and that body first goes through
					// hideDamlMessagePassword.
					if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
					    if (httpConnection instanceof DamlHttpConnection)
					        // Don't trace the message body if the DamlHttpConnection is used...
                            Logger.getInstance().logText(Level.DEBUG_MAX, this, "sendRequest", "Sending request");
					    else
	                        Logger.getInstance().logText(Level.DEBUG_MAX, this, "sendRequest",
	                                "Sending request:\n" + hideDamlMessagePassword(requestBodyStr));
					}
					// Closing the stream completes the request body. The response is read later
					// from the same connection.
					OutputStream outputStream = httpConnection.getOutputStream();
					outputStream.write(requestBody);
					outputStream.close();
					
					break;
				}
				catch (IOException e) {

                    // If the DamlHttpConnection reused a pooled socket, try again with another socket;
                    // other connections are retried up to nConnectionRetries times
					if (httpConnection instanceof DamlHttpConnection && !((DamlHttpConnection)httpConnection).isNewConnection()) {
                        // A failure on a socket that DamlHttpConnection reused from its pool drops
                        // that connection and loops again without counting. A failure on a freshly
                        // opened DamlHttpConnection socket goes straight to the final branch and
                        // is rethrown.
                        Logger.getInstance().logText(Level.DEBUG_MID, this, "sendRequest", "IOException on socket from connection pool, trying another socket: " + e.getMessage());
                        ((DamlHttpConnection)httpConnection).disconnect();
						httpConnection = null;
					}
					else if (!(httpConnection instanceof DamlHttpConnection) && ++nRetryCount <= nConnectionRetries) {
						// Only JRE-handler connections are counted. With the default of 3 the
						// request is tried up to 4 times: the counter reaches 1, 2 and 3 on
						// retries, and the fourth failure makes it 4, which exceeds the limit.
						Logger.getInstance().logText(Level.DEBUG_MID, this, "sendRequest", "IOException on socket, retrying #" + nRetryCount + ": " + e.getMessage());
					}
					else {
						Logger.getInstance().logText(Level.DEBUG_MIN, this, "sendRequest",
						                             "IOException " + (bConnected ? "sending request" : "connecting") + " to resource " +
						                             (hostUrl != null ? hostUrl.toExternalForm() : "") + ": " + e.getMessage());
						Logger.getInstance().logMessage(Level.ERROR, this, "sendRequest", ERR_CONNECT_IOEXCEPTION, hostUrl, e.getMessage());
						// The rethrown IOException is caught by the outer IOException handler
						// below and becomes a DAMLCommunicationException.
						throw e;
					}
				}
			}
			//	When it gets here, the request body has successfully been posted
			//	to the selected HTTP Host; response will be handled elsewhere.
			return;
		}
		catch (NamingException e) {
			// Configuration errors from URL handling are logged and passed through unchanged.
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "sendRequest", e, "NamingException connecting to resource");
			throw e;
		}
		catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is a subclass of IOException, so this handler must stay
			// ahead of the general IOException handler to be reached.
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "sendRequest", e, e.getMessage());
			throw new DAMLCommunicationException(
			                                      EXCPT_REQ_SEND_IOEXCEPTION,
			                                      new Object[] { e.getMessage() },
			                                      e);
		}
		catch (IOException e) {
			throw new DAMLCommunicationException(
			                                      EXCPT_REQ_SEND_IOEXCEPTION,
			                                      new Object[] { e.getMessage() },
			                                      e);
		}
	}

	/**
	 * Masks each quoted value that follows "Password=". Because it matches by substring,
	 * "OldPassword=" values are masked too. For example 'Password="abc"' becomes
	 * 'Password="******"'. Scanning stops at the first keyword that lacks an opening or closing
	 * quote after it.
	 */
	public static StringBuffer hideDamlMessagePassword(String body) {
	    // find text containing the Password="xxx" keyword
	    StringBuffer bodyBuf = new StringBuffer(body);
	    // The scan resumes just past the opening quote of each masked value. The replacement text
	    // has no "Password=" in it, so it is never matched again.
	    int passwdKeywordOff = bodyBuf.indexOf("Password=");
	    while (passwdKeywordOff != -1) {
	        // find the position of the quoted passwd value after the keyword
	        int passwdStartOff = bodyBuf.indexOf("\"", passwdKeywordOff);
	        if (passwdStartOff == -1)
	            break;
	        // find the end quote of the passwd value
	        int passwdEndOff = bodyBuf.indexOf("\"", passwdStartOff + 1);
	        if (passwdEndOff == -1)
	            break;
	        // hide the passwd value
	        bodyBuf.replace(passwdStartOff + 1, passwdEndOff, "******");
	        // look for further password values
	        passwdKeywordOff = bodyBuf.indexOf("Password=", passwdStartOff + 1);
	    }
	    return bodyBuf;
	}

	/**
	 * Masks every value of the named attribute in a DAML message body, that is the text of each
	 * value element inside an attr element whose name matches, ignoring case.
	 */
	public static String hideAttributeValue(String body, String attrName) {
	    // Group 1 is the opening attr tag whose name equals attrName literally (Pattern.quote),
	    // ignoring case. Group 2 runs lazily to the first closing attr tag, and DOTALL lets it
	    // span lines. For example, with attrName "pwd", '<attr name="pwd"><value>x</value></attr>'
	    // becomes '<attr name="pwd"><value>******</value></attr>'.
	    Matcher attrMatcher = Pattern.compile("(<attr name=\"" + Pattern.quote(attrName) + "\"[^>]*>)(.*?</attr>)",
	        Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(body);
	    StringBuffer bodyBuf = new StringBuffer(body.length());
	    while (attrMatcher.find()) {
	        // hide the text of each value element of this attr element
	        String values = attrMatcher.group(2).replaceAll("(?i)(<value>)[^<]*(</value>)", "$1******$2");
	        // Each value element's text up to the next "<" is replaced by six asterisks.
	        // quoteReplacement is needed because appendReplacement would otherwise read "$" and
	        // "\" in the kept text as group references and escapes.
	        attrMatcher.appendReplacement(bodyBuf, Matcher.quoteReplacement(attrMatcher.group(1) + values));
	    }
	    // Copies everything after the last match. With no match, the whole body is returned
	    // unchanged.
	    attrMatcher.appendTail(bodyBuf);
	    return bodyBuf.toString();
	}
	
	//	Reads response stream and parses it.
	//
	//	If/when the HTTP response hasn't been fully consumed, (parser-level errors
	//	such as bad XML, non-protocol errors like missing file, etc) this will disconnect
	//	the httpConnection.
	private void getResponse() throws NamingException {

		// Reads the reply as a single, non-multipart stream and lets parseResponseBody act on each
		// response in it. The finally block always calls close, so a DamlHttpConnection field is
		// null once this returns or throws.
		try {
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponse", "Reading & Parsing response");
			InputStream inputStream = getResponseInputStream(httpConnection, false);
			parseResponseBody(inputStream);
		}
		catch (IOException e) {
			//	Protocol stream terminated in middle of response. 
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "getResponse", e, "IOException, disconnecting");
			// The stream broke mid-response, so the connection is dropped outright before close
			// runs.
			httpConnection.disconnect();
			throw new DAMLCommunicationException(
			                                      EXCPT_RESP_READ_IOEXCEPTION,
			                                      new Object[] { e.getMessage() },
			                                      e);
		}
		catch (NamingException e) {

			//	Parser and stream failures leave the response partly read, so drop the connection.
			Throwable cause = e.getCause();

			// parseResponseBody wraps I/O and SAX failures in a NamingException with that cause,
			// which is how they are recognized here. Result-code exceptions leave the connection
			// to close alone.
			if (cause instanceof SAXException || cause instanceof IOException) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "getResponse", (cause instanceof SAXException ? "SAXException" : "IOException") +
					                                                                ", disconnecting");
				httpConnection.disconnect();
			}
			throw e;
		}
		finally {
			//	Always release the connection
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponse", "Closing connection");
			// close can throw a DAMLCommunicationException of its own from this finally block.
			close();
		}
	}

	/**
	 * Walks the parsed operations in order and acts on each result code. Success and plain
	 * warnings are logged, and an add or modify warning throws an AttributeModificationException.
	 * A CompareResponse sets the compare flags, and any other code is mapped to an exception. The
	 * first response that throws ends the walk, so later responses are not examined.
	 */
	private void parseResponseBody(InputStream inputStream) throws NamingException {

		try {
			DAMLSAXParser saxParser = new DAMLSAXParser(inputStream);

			saxParser.doParse();
			com.ibm.daml.model.Message ldapMsg = saxParser.getMessage();

			Collection<Operation> operations = ldapMsg.getOperations();
			// Reports the HTTP version only when DamlHttpConnection was used. The JRE handler adds
			// an empty string.
			String respType =  !(httpConnection instanceof DamlHttpConnection) ? "" :
								", Response is HTTP1." + (((DamlHttpConnection)httpConnection).isHttp11() ? "1" : "0");
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "parseResponseBody", 
			                             "Response Parsed" + respType + ", Response contains " + operations.size() + " operations"); 
			for (Operation operation : operations) {
				// Every operation in a reply is cast to Response; the parser is relied on to
				// produce only responses.
				Response response = (Response)operation;

				String responseType = response.getResponseType().trim();
				String resultCode = response.getResultCode().trim();

				//	Responses can carry a returned attributes list
				if (response.getReturnedAttributes() != null) {
				    // A fresh set replaces returnAttributes each time a response carries returned
				    // attributes. A response without them leaves the earlier value in place.
				    returnAttributes = new BasicAttributes();
				    for (com.ibm.directory.Attribute ldapAttr : response.getReturnedAttributes()) {
				        javax.naming.directory.Attribute attr = new BasicAttribute(ldapAttr.getName());
				        for (Object attrValue : ldapAttr.getValues()) {
				            attr.add(attrValue);
				        }
				        returnAttributes.put(attr);
				    }
				}

				//	The only purpose of this super-special case is to pass unmodified attribute list out to
				//	ITIM IF a connector returns resultCode=warning from an add/modify request
				if (resultCode.equalsIgnoreCase("warning") &&
				    (responseType.equals("AddResponse") || responseType.equals("AddObjResponse") ||
				     responseType.equals("ModifyResponse") || responseType.equals("ModifyObjResponse"))) {

					// The error message becomes the exception text, and each unmodified attribute
					// becomes a ModificationItem. Only an exact "AddResponse" uses ADD_ATTRIBUTE;
					// AddObjResponse, ModifyResponse and ModifyObjResponse use REPLACE_ATTRIBUTE.
					// For example, an AddResponse with two unmodified attributes yields two
					// ADD_ATTRIBUTE items.
					AttributeModificationException attrModException =
					                                                   new AttributeModificationException(response
					                                                       .getErrMessage());
					Collection<com.ibm.directory.Attribute> unmodAttrList = response.getUnmodAttributes();
					ModificationItem[] mods = new ModificationItem[unmodAttrList.size()];

					int i = 0;
					for (com.ibm.directory.Attribute ldapAttr : unmodAttrList) {
					    javax.naming.directory.Attribute attr = new BasicAttribute(ldapAttr.getName());
                        for (Object attrValue : ldapAttr.getValues()) {
                            attr.add(attrValue);
                        }
                        ModificationItem mod;
						if (responseType.equals("AddResponse"))
							mod = new ModificationItem(DirContext.ADD_ATTRIBUTE, attr);
						else
							mod = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
						mods[i] = mod;
						++i;
					}

					Logger.getInstance().logText(Level.DEBUG_MID, this, "parseResponseBody",
					                             "DAML " + responseType + " resultcode warning received, with " +
					                             unmodAttrList.size() + " unmodified attributes.");
					// The exception carries the unexecuted items. createSubcontext catches it and
					// wraps it together with a context.
					attrModException.setUnexecutedModifications(mods);

					//	The unmodified attributes list travels with the exception back to the caller.
					throw attrModException;
				}
				else if (resultCode.equalsIgnoreCase("warning")) {
					// Warnings on any other response type, including the BindResponse, only
					// produce a log line.
					Logger.getInstance().logText(Level.DEBUG_MID, this, "parseResponseBody",
					                             "DAML " + responseType + " resultcode warning received.");
				}
				else if (resultCode.equalsIgnoreCase("success")) {
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "parseResponseBody",
					                             "DAML " + responseType + " resultcode success received.");
				}
				else if (responseType.equals("CompareResponse")) { // assuming not empty string
					// Reached only for codes other than success and warning. Only compareTrue sets
					// the result to true. Any other code, such as noSuchObject, marks the response
					// as received but leaves the result false and throws nothing.
					bCompareResponseReceived = true;
					if (resultCode.equalsIgnoreCase("compareFalse") || resultCode.equalsIgnoreCase("compareTrue"))
						bCompareResult = resultCode.equalsIgnoreCase("compareTrue");
				}
				else {
					// For a non-compare response, compareTrue or compareFalse maps to null and is
					// passed over silently.
					NamingException excpt = mapResultCodeToException(responseType, resultCode, response.getErrMessage());
					if (excpt != null) {
						Logger.getInstance().logText(Level.DEBUG_MID, this, "parseResponseBody",
						                             "DAML resultcode: " + resultCode + "; throwing exception: " + excpt.getMessage());
						throw excpt;
					}
				}
			}
		}
		catch (IOException e) {
			// Wrapped with the IOException as cause so that getResponse can tell it apart and
			// disconnect.
			throw new DAMLNamingException(
			                               EXCPT_RESP_READ_IOEXCEPTION,
			                               new Object[] { e.getMessage() },
			                               e);
		}
		catch (SAXException e) {
			// Wrapped with the SAXException as cause, which getResponse also checks for before
			// disconnecting.
			throw new DAMLNamingException(
			                               EXCPT_RESP_PARSE_SAXEXCEPTION,
			                               new Object[] { e.getMessage() },
			                               e);
		}
	}

	/**
	 * Intended for use in response parser callback methods, to standardize
	 * error-message based NamingException generation.
	 * 
	 * @param responseType DAML Response name ("AddResponse", etc)
	 * @param resultCode DAML resultCode label ("noSuchObject", etc)
	 * @param responseErrorMessage errMessage returned by Response, if any
	 * @return null if the resultCode indicates success of the operation;
	 * the matching exception otherwise.
	 */
	public static NamingException mapResultCodeToException(String responseType,
	                                                       String resultCode,
	                                                       String responseErrorMessage) {

		// Returns null for success, warning, compareTrue and compareFalse, compared ignoring case.
		// Every other code yields a typed DAML exception with the EXCPT_PROTOCOL_ERROR key.
		NamingException result = null;

		// Success, warning and compare results are not mapped to exceptions
		if (!resultCode.equalsIgnoreCase("success") &&
		    !resultCode.equalsIgnoreCase("warning") &&
		    !resultCode.equalsIgnoreCase("compareFalse") &&
		    !resultCode.equalsIgnoreCase("compareTrue")) {

		    // Arguments in order: the request type label, the agent's error message, and the
		    // status label. For example, ("DeleteResponse", "noSuchObject", msg) resolves the keys
		    // ending "REQUEST_TYPE.DELETE" and "STATUS_CODE.NO_SUCH_OBJECT" and yields a
		    // DAMLNameNotFoundException.
		    Object[] tokens = new Object[] {getRequestResponseTypeLabel(responseType), responseErrorMessage, getStatusCodeLabel(resultCode)};
		    if (resultCode.equalsIgnoreCase("failure")) {
		        result = new DAMLGeneralFailureException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("inappropriateAuthentication") ||
			         resultCode.equalsIgnoreCase("invalidCredentials")) {
			    // Both authentication codes map to the same exception type.
			    result = new DAMLAuthenticationException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("schemaViolation")) {
			    result = new DAMLSchemaViolationException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("invalidAttributeValue")) {
			    result = new DAMLInvalidAttributeValueException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("invalidDNSyntax")) {
			    result = new DAMLInvalidNameException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("operationNotSupported")) {
			    result = new DAMLOperationNotSupportedException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("noSuchObject")) {
			    result = new DAMLNameNotFoundException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("nameAlreadyBound")) {
			    result = new DAMLNameAlreadyBoundException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("noSuchAttribute")) {
			    result = new DAMLNoSuchAttributeException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("invalidSearchFilter")) {
			    result = new DAMLInvalidSearchFilterException(EXCPT_PROTOCOL_ERROR , tokens);
			}
			else if (resultCode.equalsIgnoreCase("invalidSearchControls")) {
			    result = new DAMLInvalidSearchControlsException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("sizeLimitExceeded")) {
			    result = new DAMLSizeLimitExceededException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else if (resultCode.equalsIgnoreCase("timeLimitExceeded")) {
			    result = new DAMLTimeLimitExceededException(EXCPT_PROTOCOL_ERROR, tokens);
			}
			else {
			    // Unknown DAML status code
			    Object[] unknownTokens = new Object[] {getRequestResponseTypeLabel(responseType), responseErrorMessage, getStatusCodeLabel(resultCode)};
			    // An unrecognized code such as "busy" gets the EXCPT_UNKNOWN_DAML_ERROR key. Its
			    // status label key ends in the raw "busy" because statusCodeMap has no entry for
			    // it.
			    result = new DAMLNamingException(EXCPT_UNKNOWN_DAML_ERROR, unknownTokens);
			}
		}

		// Only produced exceptions are logged. Null results return silently.
		if (result != null) {
		    
			String exceptTxt = responseType + " failed: " + responseErrorMessage;
			
			Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, "mapResultCodeToException",
			                             "DAML resultcode: " + resultCode + "; " + exceptTxt + "; returning Exception: " + result.toString());
		}

		return result;
	}

    /**
     * Upper-cases the type, then strips one trailing "RESPONSE" or "REQUEST". For example
     * "ModifyObjResponse" gives "MODIFYOBJ" and "BindRequest" gives "BIND"; other text is used
     * whole.
     */
    private static String getRequestResponseTypeLabel(String responseType) {
        responseType = responseType.toUpperCase();
        String type;
        if (responseType.endsWith( "RESPONSE" )) {
            type = responseType.substring( 0, responseType.length() - "RESPONSE".length() );
        }
        else if (responseType.endsWith( "REQUEST" )) {
            type = responseType.substring( 0, responseType.length() - "REQUEST".length() );
        }
        else {
            type = responseType;
        }
        
        return getLabel( REQUEST_TYPE_LABEL_PREFIX, type );
    }

    /**
     * Uses the mapped label when the exact code is a key, otherwise the code as given. The result
     * is the resolved message text for the prefixed key.
     */
    private static String getStatusCodeLabel(String statusCode) {
        String code = statusCode;
        if (statusCodeMap.containsKey( statusCode )) {
            code = statusCodeMap.get( statusCode );
        }
        
        return getLabel( STATUS_CODE_LABEL_PREFIX, code ); 
    }
    
    private static String getLabel( String messageKeyPrefix, String messageKeySuffix ) {
        // No arguments are supplied, so the message is resolved for the key alone.
        return ItimAgentMessageFormatter.getMessage( messageKeyPrefix + messageKeySuffix, null );
    }

    /**
	 * Utility function to normalize HOST_URL
	 * to include port number, and optional query string.
	 * The query string comes from the environment property
	 * URL_TARGET_DN. If it is specified, it will be appended in the form
	 * of <databaseURL>?TARGET_DN=<DN>
	 * 
	 * If no port number is specified, the default port is used.
	 */
	private URL getNormalizedHostUrl() throws NamingException {

		String hostUrlStr = (String)environment.get(Context.PROVIDER_URL);

		try {
			// A missing or empty PROVIDER_URL is a configuration error with no arguments.
			if (hostUrlStr == null || hostUrlStr.length() == 0) {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "getNormalizedHostUrl",
				                             "Host URL property missing: " + Context.PROVIDER_URL);
				throw new DAMLConfigurationException(EXCPT_REQ_HOST_URL_NOT_PROVIDED, new Object[] {});
			}
			// Throws MalformedURLException for a missing or unknown scheme, which becomes
			// EXCPT_REQ_HOST_URL_INVALID below.
			URL hostUrl = new URL(hostUrlStr);

			int portNum = hostUrl.getPort();
			if (portNum == -1) {
				portNum = DEFAULT_PORT_NUM;
			}
			String authority = hostUrl.getHost() + ':' + portNum;

			String query = null;
			// The DN is added as given. The multi-argument URI constructor below quotes characters
			// that are illegal in a query, such as spaces.
			String targetDn = (String)environment.get(URL_TARGET_DN);
			if (targetDn != null) {
				query = TARGET_DN_ATTR_NAME + "=" + targetDn;
			}

			// The five-argument URI constructor quotes illegal characters in the path and query,
			// so a DN with spaces still produces a valid URL.
			URI uri = new URI(hostUrl.getProtocol(), authority, hostUrl.getPath(), query, null);
			return uri.toURL();
		}
		catch (MalformedURLException e) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "getNormalizedHostUrl",
			                             "Malformed host URL \"" + hostUrlStr + "\": " + e.getMessage());
			throw new DAMLConfigurationException(
			                                      EXCPT_REQ_HOST_URL_INVALID,
			                                      new Object[] { hostUrlStr });
		}
		catch (URISyntaxException e) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "getNormalizedHostUrl",
			                             "URISyntaxException parsing host URL \"" + hostUrlStr + "\": " + e.getMessage());
			throw new DAMLConfigurationException(
			                                      EXCPT_REQ_HOST_URL_INVALID,
			                                      new Object[] { hostUrlStr });
		}
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {

		// A null name or value is ignored and returns null; otherwise the previous value is
		// returned. Properties read only in the constructor are unaffected by later changes.
		if (propName != null && propVal != null)
			return environment.put(propName, propVal);

		else
			return null;
	}

	/**
	 * Reads the principal and credentials at each call, so changes made through addToEnvironment
	 * apply to the next request.
	 */
	private BindRequest createBindRequest() {
		String bindName = (String)environment.get(Context.SECURITY_PRINCIPAL);
		String password = (String)environment.get(Context.SECURITY_CREDENTIALS);

		return new BindRequest (bindName, DAMLCONTEXT_VERSION, password);
	}

	@Override
	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	@Override
    public void bind(String name, Object obj) throws NamingException {
		// Sends a bind-only message that uses the given name as the bind name and obj.toString()
		// as the password. A rejected login surfaces through getResponse as a mapped
		// authentication exception.
		BindRequest bindRequest = new BindRequest(name, DAMLCONTEXT_VERSION, obj.toString());
        Message damlMessage = new Message();
        damlMessage.addOperation(bindRequest);
        executeRequest(damlMessage);
        getResponse();
    }

	@Override
	public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"bind(Name,Object,Attributes)"});
	}

	@Override
	public void bind(String name, Object obj, Attributes attrs) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"bind(String,Object,Attributes)"});
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException {

		// The prefix's clone receives the name's components, so prefix "a" and name "b" give "a/b"
		// and the caller's prefix is left unchanged.
		Object object = prefix.clone();
		if (object instanceof Name) {
			Name result = (Name)object;
            result.addAll(name);
            return result;
        }
        else {
			return name;
        }
    }

	@Override
	public String composeName(String name, String prefix) throws NamingException {
		// Both strings are parsed as composite names, and the result is the composed name's string
		// form.
		return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
	}

	@Override
	public Context createSubcontext(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"createSubcontext(Name)"});
	}

	@Override
	public Context createSubcontext(String name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"createSubcontext(String)"});
	}

	@Override
	public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"createSubcontext(Name,Attributes)"});
	}

	/**
	 * Converts a JNDI attribute into a DAML attribute; null values become
	 * empty strings. Returns null if a value cannot be read.
	 */
	private Attribute getDamlAttr(javax.naming.directory.Attribute attr) {
	    // Converts values with toString, so for example values ("a", null, 3) become "a", "" and
	    // "3". If any value cannot be read, the whole conversion gives null.
	    int index = 0;
	    
		Collection<String> attrValues = new ArrayList<String>(attr.size());
		while (index < attr.size()) {
			try {
				Object value = attr.get(index);
				attrValues.add(value == null ? "" : value.toString());
				++index;
			}
			catch (NamingException ne) {
				return null;
			}
		}

		Attribute damlAttr = new Attribute();
		damlAttr.setName(attr.getID());
		damlAttr.setValues(attrValues);
		return damlAttr;
	}
	
	@Override
	public DirContext createSubcontext(String name, Attributes attrs)
	                                                                 throws NamingException {
        // Sends one bind plus one add message and returns a context for the new entry. That
        // context is this one, or a new child when return attributes are wanted but the agent
        // returned none.
        DAMLContext newContext = this;
        try {
			AddRequest addReq = new AddRequest();
			
			// build attribute list
			// all attributes must be in a single one-time addRequest-- can't do it like LDAP and
			// send/resend single attrs
			NamingEnumeration en = attrs.getAll();
			List<Attribute> damlAttrList = new ArrayList<Attribute>();
			List<String> objectClasses = new ArrayList<String>();
	
			while (en.hasMoreElements()) {
				javax.naming.directory.Attribute attr = (javax.naming.directory.Attribute)en.nextElement();
				Attribute damlAttr = getDamlAttr(attr);
				// The "objectclasses" values go to the entry's object classes. "RequestType" only
				// chooses the request kind. Neither is sent as an ordinary attribute.
				if (attr.getID().equals("objectclasses")) {
					objectClasses.addAll(damlAttr.getValues());
				} else if (attr.getID().equals("RequestType")) {
					// Any RequestType value other than "AddObjRequest" keeps the plain AddRequest.
					// The swap is safe here because the entry is attached only after the loop.
					if (damlAttr.getSingleValue().equals("AddObjRequest"))
						addReq = new AddRequest.AddObjRequest();
				} else {
					damlAttrList.add(damlAttr);
				}
			}
			
			// When accountObjClass is null, contains(null) is false unless the list holds a null,
			// so the group flag applies.
			boolean rtnAttributes = objectClasses.contains(accountObjClass) ? bReturnAttributes : gReturnAttributes;
	
			Entry entry = new Entry();
			entry.setDN(name);
			entry.setAttributes(damlAttrList);
			entry.setObjectClasses(objectClasses);
			addReq.setEntry(entry);
			Message damlMessage = new Message();
			// The bind must come before the add in the same message.
			damlMessage.addOperation(createBindRequest());
			damlMessage.addOperation(addReq);
			RemoteServicesAttributeModificationException remoteAttModEx = null;
			executeRequest(damlMessage);
			try {
				// getResponse closes the connection whether it succeeds or fails.
				getResponse();
			} catch (AttributeModificationException ame) {
				// An add that ended in a warning is wrapped so that the caller also gets the new
				// entry's context.
				remoteAttModEx = new RemoteServicesAttributeModificationException(ame);
			} finally {
	            // A child context is needed only when attributes should be returned and the reply
	            // carried none. It remembers the DN as myName so that its getAttributes can fetch
	            // the entry later. Otherwise this context, holding the returned attributes, is
	            // returned.
	            if (rtnAttributes && returnAttributes == null) {
	                newContext = new DAMLContext(environment, false);
	                newContext.myName = name;
	                newContext.bReturnAttributes = this.bReturnAttributes;
	                newContext.gReturnAttributes = this.gReturnAttributes;
	            }
				// newContext may be this context itself, in which case its own accountObjClass is
				// overwritten here as well.
				newContext.accountObjClass = objectClasses.contains(accountObjClass) ? accountObjClass : null;
				if (remoteAttModEx != null) {
					remoteAttModEx.setDirContext(newContext);
					// Thrown from the finally block, so it carries the chosen context even though
					// the add partly failed.
					throw remoteAttModEx;
				}
			}
        }
        catch (NamingException ne) {
            throw ne;
        }
        catch (Exception e) {
            // Non-naming exceptions are wrapped so callers only ever see NamingException.
            throw new DAMLNamingException(e.toString(), e);
        }
		return newContext;
	}

	/**
	 * A private method for fetching the attributes of the entry with the
	 * given name.
	 * 
	 * @throws javax.naming.NamingException
	 *             if the attributes for the given name cannot be fetched
	 */
	private Attributes fetchEntry(String entryName) throws NamingException {
		// Wraps the name in parentheses, for example "cn=u,o=org" gives the filter "(cn=u,o=org)",
		// and runs a base-object search on it.
		String filter = "(" + entryName + ")";
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.OBJECT_SCOPE);

		Logger.getInstance().logText(Level.DEBUG_MAX, this, "fetchEntry", "filter \"" + filter + "\"");

		// No returning-attribute list is set, so this is a real search, not a compare. Base-object
		// scope also turns pipelining off, so the reply is fully parsed before search returns.
		NamingEnumeration searchRespEnum = search(entryName, filter, cons);

		Attributes resultAttributes = null;
		// Only the first result is used. With none, an empty BasicAttributes is returned instead
		// of null.
		if (searchRespEnum.hasMore()) {
			SearchResult sr = (SearchResult)searchRespEnum.next();
			resultAttributes = sr.getAttributes();

			Logger.getInstance().logText(Level.DEBUG_MAX, this, "fetchEntry", "result Attributes: " + resultAttributes);
		}

		return resultAttributes != null ? resultAttributes : new BasicAttributes();
	}

	@Override
	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	@Override
	public void destroySubcontext(String name) throws NamingException {

        try
        {
            // A plain DN yields no object classes and a DeleteRequest. A compound name with object
            // classes yields a DeleteObjRequest that carries them.
            final ObjectClassDN objClassDN = parseCompoundName(name); 
            Collection<String> objectClasses = objClassDN.getObjectClasses();
            name = objClassDN.getDN();
            
            DeleteRequest delReq = objectClasses.size() == 0 ? new DeleteRequest(name) : new DeleteRequest.DeleteObjRequest(name,
                                                                                                 objectClasses);
            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(delReq);

            executeRequest(damlMessage);

            getResponse();
        }
        catch (NamingException ne)
        {
            throw ne;
        }
        catch (Exception e)
        {
            throw new DAMLNamingException(e.toString(), e);
        }

	}

	/**
	 * Get the name as a single string.
	 * A CompositeName must have exactly one component; any other
	 * Name is returned as a whole.
	 * 
	 * @param name
	 * @return the single component of a CompositeName, or the whole name otherwise
	 * @throws NamingException
	 */
	protected String getMyComponents(Name name) throws NamingException {
		// An empty name throws, and a CompositeName must have exactly one component: "cn=u"
		// returns "cn=u", but "a/b" has two components and throws. Any other Name type is returned
		// as its full string.
		if (name.isEmpty()) {
			throw new InvalidNameException("[DAMLContext.getMyComponents] Name has zero components");
		} else if (name instanceof CompositeName) {
			// throw an exception only if a Composite Name
			// called with more than one component.
			if (name.size() > 1)
				throw new InvalidNameException("[DAMLContext.getMyComponents] " + name.toString() + " has more components than namespace can handle");
			else {
				return name.get(0);
			}
		} else {
			return name.toString();
		}
	}

	@Override
	public Attributes getAttributes(Name name) throws NamingException {
		return getAttributes(getMyComponents(name));
	}

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
    	// Only the "all attributes" form (attrIds == null) is supported
    	if (attrIds != null)
    		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,new Object[] {"getAttributes(Name,String[]) method not supported where String[] != null"});
    	// Only reached with attrIds null, and it then reduces the name to one component.
    	return getAttributes(name);
    }
    
	@Override
	public Attributes getAttributes(String name) throws NamingException {

		//	FUNCTIONALITY DEPENDENT ON NONSTANDARD ENVIRONMENT PROPERTY
		//	Account entries use bReturnAttributes, other entries use gReturnAttributes
		boolean rtnAttributes = accountObjClass == null ? gReturnAttributes : bReturnAttributes;
		
		// Supported only when the applicable return-attribute flag is on. Accounts use
		// bReturnAttributes and everything else uses gReturnAttributes.
		if (name == null || !rtnAttributes) {
			throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED,
			                                             new Object[] { "getAttributes(String)" });
		} else {
	    	// An empty name or myName means this entry. For accounts, the entry is fetched once
	    	// and cached in returnAttributes.
	    	if (name.length() == 0 || name.equals(myName)) {
				if (returnAttributes == null) {
		    		if (accountObjClass != null)
		    			returnAttributes = fetchEntry(myName);
				}

				return returnAttributes == null ? new BasicAttributes() : returnAttributes; 
	    	} else if (accountObjClass != null) {
				// Other names are fetched only for accounts. Non-account contexts answer with an
				// empty set.
				return fetchEntry(name);
			} else
				return new BasicAttributes();
		}
	}

	@Override
	public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
		// Goes through the Name form so that the attrIds check and the single-component rule
		// apply.
		return getAttributes(new CompositeName(name), attrIds);
	}

	@Override
	public Hashtable getEnvironment() throws NamingException {
		// The constructor always sets environment, so the live internal table is what callers
		// receive.
		if (environment == null) {
			return new Hashtable(5);
		}
		return environment;
	}

	@Override
	public String getNameInNamespace() throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getNameInNamespace()"});
	}

	@Override
	public NameParser getNameParser(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getNameParser"});
	}

	@Override
	public NameParser getNameParser(String name) throws NamingException {
		// This and the other String overloads below wrap the name in a CompositeName and call the
		// Name form, which throws the unsupported-operation exception.
		return getNameParser(new CompositeName(name));
	}

	@Override
	public DirContext getSchema(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getSchema"});
	}

	@Override
	public DirContext getSchema(String name) throws NamingException {
		return getSchema(new CompositeName(name));
	}

	@Override
	public DirContext getSchemaClassDefinition(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"getSchemaClassDefinition"});
	}

	@Override
	public DirContext getSchemaClassDefinition(String name) throws NamingException {
		return getSchemaClassDefinition(new CompositeName(name));
	}

	@Override
	public NamingEnumeration listBindings(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"listBindings"});
	}

	@Override
	public NamingEnumeration listBindings(String name) throws NamingException {
		return listBindings(new CompositeName(name));
	}

	@Override
	public Object lookup(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"lookup"});
	}

	@Override
	public Object lookup(String name) throws NamingException {
		return lookup(new CompositeName(name));
	}

	@Override
	public Object lookupLink(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"lookupLink"});
	}

	@Override
	public Object lookupLink(String name) throws NamingException {
		return lookupLink(new CompositeName(name));
	}

	@Override
	public NamingEnumeration list(Name name) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"list"});
	}

	@Override
	public NamingEnumeration list(String name) throws NamingException {
		return list(new CompositeName(name));
	}

	@Override
	public void modifyAttributes(Name name, int mod_op, Attributes attrs)
	                                                                              throws NamingException {
		// The Name is passed by its string form, with no single-component check.
		modifyAttributes(name.toString(), mod_op, attrs);
	}

	@Override
	public void modifyAttributes(Name name, ModificationItem[] mods)
	                                                                         throws NamingException {
		modifyAttributes(name.toString(), mods);
	}

	@Override
	public void modifyAttributes(String name, int mod_op, Attributes attrs)
	                                                                       throws NamingException {
		// Unlike the ModificationItem form, the name is sent as given and is not parsed as a
		// compound name.
		try
		{

            final String ModificationOper;
		// REMOVE_ATTRIBUTE is sent as "delete". Any other code fails before anything is sent, with
		// the code as argument.
		switch (mod_op) {

			case DirContext.ADD_ATTRIBUTE :
					ModificationOper = "add";
					break;

			case DirContext.REPLACE_ATTRIBUTE :
					ModificationOper = "replace";
					break;

			case DirContext.REMOVE_ATTRIBUTE :
					ModificationOper = "delete";
					break;

			default :
					throw new DAMLNamingException(EXCPT_INVALID_MODIFICATION,
					                               new Object[] { Integer.toString(mod_op) });
		}


		ModifyRequest modReq = new ModifyRequest(name);

			NamingEnumeration en = attrs.getAll();

			while (en.hasMoreElements()) {
				// Every attribute must be a BasicAttribute. Any other Attribute type fails the
				// cast and is wrapped in a DAMLNamingException below.
				javax.naming.directory.Attribute attr =
				                                         (BasicAttribute)en.nextElement();
				Attribute damlAttr = getDamlAttr(attr);
				// Every attribute becomes its own Modification, all with the same operation.
				Modification modification = new Modification(ModificationOper);
				modification.setAttribute(damlAttr);
				modReq.addModification(modification);
			}

		Message damlMessage = new Message();
		damlMessage.addOperation(createBindRequest());
		damlMessage.addOperation(modReq);

		executeRequest(damlMessage);

		getResponse();
	}
        catch (NamingException ne)
        {
            throw ne;
        }
        catch (Exception e)
        {
            throw new DAMLNamingException(e.toString(), e);
        }

	}

	@Override
	public void modifyAttributes(String name, ModificationItem[] mods)
	                                                                  throws NamingException
	{
		try
		{
            // A compound name with object classes yields a ModifyObjRequest; a plain DN yields a
            // ModifyRequest.
            final ObjectClassDN objClassDN = parseCompoundName(name); 
            Collection<String> objClasses = objClassDN.getObjectClasses();
            name = objClassDN.getDN();
            ModifyRequest modReq = objClasses.size() == 0 ? new ModifyRequest(name) : new ModifyRequest.ModifyObjRequest(name, objClasses);
			

			for (int index = 0; index < mods.length; index++) {
				javax.naming.directory.Attribute attr;
				// Items without an attribute are skipped.
				if ((attr = mods[index].getAttribute()) == null)
					continue;

	            final String ModificationOper;
	            if (mods[index].getModificationOp() == DirContext.ADD_ATTRIBUTE) {
					ModificationOper = "add";
				}
				else if (mods[index].getModificationOp() == DirContext.REPLACE_ATTRIBUTE) {
					ModificationOper = "replace";
				}
				else if (mods[index].getModificationOp() == DirContext.REMOVE_ATTRIBUTE) {
					ModificationOper = "delete";
				}
				else {
					// An unknown operation code aborts the whole call before any request is sent.
					throw new DAMLNamingException(EXCPT_INVALID_MODIFICATION, new Object[] { Integer.toString(mods[index]
					    .getModificationOp()) });
				}

				Attribute damlAttr = getDamlAttr(attr);
				Modification modification = new Modification(ModificationOper);
				modification.setAttribute(damlAttr);
				modReq.addModification(modification);

			}

			Message damlMessage = new Message();
			damlMessage.addOperation(createBindRequest());
			damlMessage.addOperation(modReq);

			executeRequest(damlMessage);

			getResponse();

		}
		catch (NamingException ne)
		{
			throw ne;
		}
		catch (Exception e)
		{
			throw new DAMLNamingException(e.toString(), e);
		}
	}

	@Override
	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	/**
	 * unbind sends nothing and only closes the connection, so rebind amounts to the bind below.
	 */
	@Override
	public void rebind(String name, Object obj) throws NamingException {
		/*
		 * Not atomic: unbind only releases the connection,
		 * then the bind is sent anew.
		 */
		unbind(name);
		// Sends a bind-only request with obj.toString() as the password.
		bind(name, obj);
	}

	@Override
	public void rebind(Name name, Object obj, Attributes attrs)
	                                                            throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"rebind"});
	}

	@Override
	public void rebind(String name, Object obj, Attributes attrs)
	                                                             throws NamingException {
		rebind(new CompositeName(name), obj, attrs);
	}

	@Override
	public Object removeFromEnvironment(String propName) throws NamingException
	{
			// The constructor always sets environment. The remove returns the previous value or
			// null.
			if (environment == null)
					return null;

			return environment.remove(propName);
	}

	@Override
	public void rename(Name oldName, Name newName) throws NamingException {
		throw new DAMLOperationNotSupportedException(METHOD_UNSUPPORTED, new Object[] {"rename"});
	}

	@Override
	public void rename(String oldName, String newName) throws NamingException {
		rename(new CompositeName(oldName), new CompositeName(newName));
	}

	@Override
	public NamingEnumeration search(Name name, Attributes matchingAttributes)
	                                                                         throws NamingException {
		// matchingAttributes is not used; the empty filter means no filter is set, so all entries
		// in the subtree under the name are requested.
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
		return search(name.toString(), "", cons);
	}

	@Override
	public NamingEnumeration search(Name name, Attributes matchingAttributes,
	                                String[] attributesToReturn) throws NamingException {
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
		return search(name.toString(), "", cons);
	}

	@Override
	public NamingEnumeration search(Name name, String filterExpr,
	                                Object[] filterArgs, SearchControls cons)
	                                                                          throws NamingException {
		// Delegates to the String form, which drops filterArgs.
		return search(name.toString(), filterExpr, filterArgs, cons);
	}

	@Override
	public NamingEnumeration search(Name name, String filter, SearchControls cons)
	                                                                               throws NamingException {
		return search(name.toString(), filter, cons);
	}

	@Override
	public NamingEnumeration search(String name, Attributes matchingAttributes)
	                                                                           throws NamingException {
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
		return search(name, "", cons);
	}

	@Override
	public NamingEnumeration search(String name, Attributes matchingAttributes,
	                                String[] attributesToReturn) throws NamingException {
		SearchControls cons = new SearchControls();
		cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
		return search(name, "", cons);
	}

	@Override
	public NamingEnumeration search(String name, String filterExpr,
	                                Object[] filterArgs, SearchControls cons)
	                                                                          throws NamingException {

		// filterArgs is not substituted into the filter; the filter text is sent as given.
		return search(name, filterExpr, cons);
	}

	/**
	 * Performs a "compare" operation on the "specified" (Base) 
	 * with respect to the "comparefilter".
	 *  
	 * The filter should consist of exactly one equalityMatch Element, because in that case
	 * compare can be used instead of search. In that case the Search Scope is ignored.
	 * 
	 * This method is used by the other search method to allow Agents to do specific search
	 * processing in the case of a compare.
	 * 
	 * @param name
	 * @param comparefilter
	 * 
	 * @returns a NamingEnumeration<SearchResponseEnumeration>, thus it will contain zero or one entries.
	 */
	public NamingEnumeration<SearchResponseEnumeration> ldapCompare( String name, String comparefilter )
			throws NamingException
	{
        // Sends a bind plus a CompareRequest whose assertion is parsed from the filter string. It
        // fails with EXCPT_COMPARE_UNSUPPORTED when the reply lacks a CompareResponse. Otherwise
        // it returns an enumeration holding the base DN when the compare is true, and nothing when
        // false.
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "ldapCompare", "entry name \"" + name + ", filter \"" + comparefilter + "\"");
		try
		{
            Filter filter = Filter.genFilterFromString(comparefilter);
			if (!(filter instanceof EqualityMatch)) {
                // A filter that is not an equality match is only logged and is still sent.
                Logger.getInstance().logText(Level.DEBUG_MID, this, "ldapCompare", "Warning: filter \"" + comparefilter + "\" is not a valid Assertion for a compare");
		    }
            
            CompareRequest compareReq = new CompareRequest(name, filter);
            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(compareReq);
            executeRequest(damlMessage);
            // The flags are cleared after sending and before reading, because parsing the reply
            // sets them.
            bCompareResponseReceived = false;
            bCompareResult = false;
            getResponse();

            // An Agent without Compare support sends no CompareResponse
            if (!bCompareResponseReceived) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "ldapCompare", "Response does not contain a CompareResponse tag -- Agent does not support Compare");
                throw new DAMLOperationNotSupportedException(EXCPT_COMPARE_UNSUPPORTED, new Object[] { });
            }
            // if compare successful return store containing one entry: base of the search
            DAMLContextSearchResponseStore entryStore = new DAMLContextSearchResponseStore();
            // A true compare yields one entry whose DN is the name, with no attributes.
            if (bCompareResult) {
                Entry entry = new Entry();
                entry.setDN(name);
                entryStore.put(entry);
            }

            entryStore.setLastDataReceived();

            // With DamlHttpConnection the field is already null here because getResponse closed
            // it; the enumeration checks for null before disconnecting.
            return new SearchResponseEnumeration(entryStore, httpConnection);
        }
		catch (NamingException e)
		{
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "ldapCompare", e, null);
			throw e;
		}
		catch (Exception e)
		{
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "ldapCompare", e, null);
            throw new DAMLNamingException(e.toString(), e);
		}
	}
	
	@SuppressWarnings("deprecation")
	// For getInputStream()
	@Override
    public NamingEnumeration search(String name, String filter, SearchControls cons)
            throws NamingException {

        // Builds and sends a search, then hands the open response stream to a handler instead of
        // calling getResponse. The returned enumeration owns the connection, and its close
        // disconnects it.
        SearchResponseEnumeration searchResponseEnum = null;
        try {
            int scope = cons.getSearchScope();
            final String scopeStr;
            // Maps JNDI scopes to DAML names. Any other scope value fails before anything is sent.
            if (scope == SearchControls.OBJECT_SCOPE) {
                scopeStr = "BaseObject";
            } else if (scope == SearchControls.ONELEVEL_SCOPE) {
                scopeStr = "SingleLevel";
            } else if (scope == SearchControls.SUBTREE_SCOPE) {
                scopeStr = "WholeSubtree";
            } else {
                throw new DAMLNamingException(EXCPT_INVALID_SEARCH_SCOPE, new Object[] { Integer.toString(scope)});
            }

            // A base-object search with a zero-length returning attribute list
            // is handled as a compare operation.
            String[] attrs = cons.getReturningAttributes();
            // A base-object search with an empty, non-null returning-attribute array becomes a
            // compare. A null array, which is the SearchControls default, means all attributes and
            // gives a normal search.
            if (scope == SearchControls.OBJECT_SCOPE &&
                attrs != null && attrs.length == 0) {
                return ldapCompare(name, filter);
            }
            //    SearchControls
            long size = cons.getCountLimit();
            int time = cons.getTimeLimit();
            // The JNDI dereference flag picks between the two DAML alias settings.
            String derefAlias = cons.getDerefLinkFlag() ? "DerefAlways" : "NeverDerefAliases";

            SearchRequest searchReq = new SearchRequest(name, scopeStr, derefAlias);

            // A null or empty filter leaves the request without a filter.
            if (filter != null && filter.length() != 0) {
                Filter searchFilter = Filter.genFilterFromString(filter);
                if (searchFilter != null) {
                    searchReq.setFilter(searchFilter);
                }
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "search", 
                        "filter \"" + filter + "\" -> searchFilter \"" + Filter.genStringFromFilter(searchFilter) + "\"");
            }

            String sOptionalParams = "";
            // In SearchControls, zero means no limit, so zero size or time limits are left off the
            // request.
            if (size != 0) {
                // Size and Time Limit based on Strings, not ints
                searchReq.setSizeLimit(String.valueOf(size));
                sOptionalParams += "; size=" + size;
            }
            if (time != 0) {
                // Size and Time Limit based on Strings, not ints
                searchReq.setTimeLimit(String.valueOf(time));
                sOptionalParams += "; time=" + time;
            }

            // Unless the adapter profile configuration option is specified, not going to pass the search attribute list
            // so that the ADK is not broke with Agent implementations that don't support the search attribute list.
            if (attrs != null) {
                // An absent PASS_SEARCH_ATTRIBUTES counts as false, so the attribute list is
                // passed only when the property says "true".
                boolean bPassAttrs = (Boolean.valueOf((String)environment.get(PASS_SEARCH_ATTRIBUTES))).booleanValue();
                if (bPassAttrs) {
                    Collection<String> attrList = new ArrayList<String>(attrs.length);
                    for (String attr : attrs) {
                        attrList.add(attr);
                    }
                    searchReq.setAttrName(attrList);
                    sOptionalParams += "; attribute list size = " + searchReq.getAttrName().size();
                } else {
                    sOptionalParams += "; Ignoring attribute list size = " + searchReq.getAttrName().size() + 
                                       " (profile config doesn't specify PASS_SEARCH_ATTRIBUTES)";
                    Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, "search",
                            "Ignoring search attribute list as adapter profile configuration indicates it is not supported: " +
                            PASS_SEARCH_ATTRIBUTES + "=false");
                }
            }
            
            Message damlMessage = new Message();
            damlMessage.addOperation(createBindRequest());
            damlMessage.addOperation(searchReq);

            Logger.getInstance().logText(Level.DEBUG_MID, CLASS_NAME, "search", "Executing: scope " + scopeStr + "; Base \"" + name +
                                                                                 "\"; filter \"" + filter + "\"" + sOptionalParams);
            
            // The response is read from httpConnection through the stream below, not through
            // getResponse.
            executeRequest(damlMessage);

            // Asks for the multipart form of the stream that search replies use.
            InputStream inputStream = getResponseInputStream(httpConnection, true);
            
            DAMLContextSearchResponseStore entryStore = new DAMLContextSearchResponseStore();

            // Allow an adapter profile to disable the pipelining of the search (default is true).
            String pipeLineOption = (String) environment.get( SEARCH_PIPELINE );
            // Base-object searches are never pipelined. Otherwise an absent SEARCH_PIPELINE means
            // pipelined, and "false" turns pipelining off.
            boolean searchPipeLined = (scope == SearchControls.OBJECT_SCOPE ? false : 
                                    (pipeLineOption == null ? true : Boolean.valueOf( pipeLineOption ).booleanValue()));

            if (!searchPipeLined) {
                // Without pipelining, the whole reply is parsed into the store before search
                // returns.
                DAMLContextSearchResponseHandler searchHandler = new DAMLContextSearchResponseHandler(inputStream, entryStore);
                searchHandler.doParse();
            }
            else {
                DAMLContextSearchResponsePipeLine searchPipeLineHandler = new DAMLContextSearchResponsePipeLine(inputStream, entryStore);
                // With pipelining, a separate thread parses the reply into the store while the
                // caller reads from the enumeration.
                Thread searchHandlerThread = new Thread(searchPipeLineHandler);
                searchHandlerThread.start();
            }

            searchResponseEnum = new SearchResponseEnumeration(entryStore, httpConnection);
        }
        catch (NamingException e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "search", e, null);
            throw e;
        }
        catch (Exception e) {
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "search", e, null);
            throw new DAMLNamingException(e.toString(), e);
        }

        return searchResponseEnum;
    }

    /**
     * DamlHttpConnection produces the stream itself with the multipart flag. For a JRE connection,
     * the stream is wrapped only when the response has no valid HTTP status line.
     */
    private InputStream getResponseInputStream(HttpURLConnection httpConn, boolean bMultiPart) throws IOException {

        InputStream inputStream = null;
        if (httpConn instanceof DamlHttpConnection) {
            inputStream = ((DamlHttpConnection)httpConn).getInputStream(bMultiPart);
        } else {
            inputStream = httpConn.getInputStream();

            boolean bUsingDamlInputStream = (inputStream instanceof HttpDamlInputStream);
            int responseCode = httpConn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // HttpURLConnection reports -1 when the status line is not valid HTTP. Such a
                // reply is read through HttpDamlInputStream as the older DAML format, unless it is
                // already wrapped.
                if (responseCode == -1) {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponseInputStream", 
                            "Invalid first line of HTTP response - assuming old DAML ADK format");
                    if (!bUsingDamlInputStream)
                        inputStream = new HttpDamlInputStream(inputStream, bMultiPart);
                } else {
                    // Other non-200 codes are only logged, and the stream is returned as it is.
                    Logger.getInstance().logText(Level.DEBUG_MAX, this, "getResponseInputStream",
                                                 "HTTP Response Code = " + responseCode + ", Message: " + httpConn.getResponseMessage());
                }
            }
        }
        return inputStream;
    }
    
     /**
     * 
     * Splits a compound name into its object classes and its DN.
     * 
     * @param compoundName     A proprietary compound name in the format
     *                         delimiter|objectClass1:objectClass2:...:objectClassN|CN=user,O=org
     * @return   ObjectClassDN  the parsed objectClasses and DN
     */
    private ObjectClassDN parseCompoundName(String compoundName)
    {
        // A plain DN, as the server's RequestHandler passes it, carries no object classes.
        if (compoundName.indexOf("|") == -1)
            return new ObjectClassDN(compoundName, new ArrayList<String>());
        // Text before the first "|" is the delimiter, and the remainder is split by it. For
        // example "#|a:b#cn=u,o=org" gives delimiter "#", object classes a and b, and DN
        // "cn=u,o=org".
        Collection<String> objectClasses = null;
        String delimiter = compoundName.substring(0, compoundName.indexOf("|"));
        String temp = compoundName.substring(compoundName.indexOf("|") + 1);
        // String.split reads the delimiter as a regular expression, so characters with regex
        // meaning act as patterns, not literal text.
        String[] dnComponents = temp.split(delimiter);
        String[] objClasses = dnComponents[0].split(":");
        objectClasses = new ArrayList<String>();
        for (String objectClass : objClasses) {
            // Empty names are dropped, so "a::b" gives a and b, and an empty object class part
            // gives none.
            if (!objectClass.equals(""))
                objectClasses.add(objectClass);
        }
        compoundName = dnComponents[1];
        return new ObjectClassDN(compoundName, objectClasses);
    }

    /**
     * Pairs a DN with its object classes. parseCompoundName always supplies a list, never null, so
     * callers can check size() directly.
     */
    private class ObjectClassDN
    {
        private String dn;
        private Collection<String> objectClasses;

        public ObjectClassDN(String dn)
        {
            this.dn = dn;
            objectClasses = null;
        }

        public ObjectClassDN(String dn, Collection<String> objectClasses)
        {
            this(dn);
            this.objectClasses = objectClasses;
        }

        public String getDN()
        {
            return dn;
        }

        public Collection<String> getObjectClasses()
        {
            return objectClasses;
        }
    }


	/**
	 * Reads entries from the store filled by a search or compare handler and turns each into a
	 * SearchResult. It also holds the connection so that errors and close can disconnect it.
	 */
	private class SearchResponseEnumeration implements NamingEnumeration
	{
		private DAMLContextSearchResponseStore entryStore;
		private HttpURLConnection httpConn;

		SearchResponseEnumeration(DAMLContextSearchResponseStore entryStore, HttpURLConnection httpConn)
		{
			this.entryStore = entryStore;
			this.httpConn = httpConn;
		}

		@Override
		public boolean hasMore() throws NamingException
		{
			boolean result = false;
			try {
				// A DAMLNamingException from the store disconnects the connection before it is
				// rethrown. Other exceptions pass through without disconnecting.
				result = entryStore.hasMore();
			} catch (DAMLNamingException e) {
	            Logger.getInstance().logMessage(Level.ERROR, this, "hasMore", "DamlNamingException: " + e.getMessage() +
				                        ", disconnecting");
				if (httpConn != null)
					httpConn.disconnect();
                throw e;
			}
			return result;
		}

		@Override
		public boolean hasMoreElements()
		{
			try {
				// The Enumeration form has no checked exceptions, so a failure is logged and
				// reported as no more elements.
				return hasMore();
			}
			catch (NamingException e) {
				Logger.getInstance().logMessage(Level.ERROR, this, "hasMoreElements", ERR_SRE_NAMINGEXCEPTION, "hasMoreElements");
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "hasMoreElements", e, e.getMessage());
				return false;
			}
		}

		@Override
		public Object next() throws NamingException
		{
			// A null entry from the store is returned as null rather than throwing.
			Entry entry = (Entry)entryStore.get();
			if (entry == null) {
				Logger.getInstance().logText(Level.DEBUG_MID, this, "next", "entry == null, returning null");
				return null;
			}

			BasicAttributes bAttrs = new BasicAttributes();
			String name = entry.getDN();
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "next", "entry.getDN() = " + entry.getDN());

			String className = entry.getObjectClass();
			// An entry with an empty object class is reported as class "USER".
			if (className.equals(""))
				className = "USER";

			// copy objectClasses first
			bAttrs.put(new BasicAttribute("objectclass", className));
			for (Attribute attr : entry.getAttributes()) {
				javax.naming.directory.Attribute bAttr = attr.getAttribute();
				bAttrs.put(bAttr);
			}

			// The DN is used as the result's name, and no bound object is attached.
			SearchResult sr = new SearchResult(name, null, bAttrs);
			sr.setClassName(className);

			return sr;
		}

		@Override
		public Object nextElement()
		{
			try {
				return next();
			}
			catch (NamingException e) {
				Logger.getInstance().logMessage(Level.ERROR, this, "nextElement", ERR_SRE_NAMINGEXCEPTION, "nextElement");
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "nextElement", e, e.getMessage());
				return null;
			}
		}

		public void close()
		{
            Logger.getInstance().logText(Level.DEBUG_MID, this, "close", "now disconnecting httpConnection");
			// Ends the enumeration by disconnecting the connection; the connection may be null
			// after a compare.
			if (httpConn != null)
				httpConn.disconnect();
		}
	}


	/**
	 * Nonstandard "wrapping" subclass of AttributeModificationException which DAMLContext can use to return
	 * the remote agent's DirContext on AttributeModificationExceptions thrown by addRequests.
	 * 
	 * This facilitates better support for around a JNDI limitation/problem when we get partially successful AddRequests
	 */
	public static class RemoteServicesAttributeModificationException extends AttributeModificationException
	{

		/**
		 * dirContext is the context set by createSubcontext. parentException is the original
		 * exception, which holds the message and the unexecuted modifications.
		 */
		private DirContext dirContext;
		private AttributeModificationException parentException;

		public RemoteServicesAttributeModificationException(
		                                                    AttributeModificationException parentException) {
			// No message is set here; callers reach the details through getParentException.
			super();
			this.parentException = parentException;
		}

		public AttributeModificationException getParentException() {
			return parentException;
		}

		/**
		 * DAMLContext will set this in known partial AddRequest exception scenarios. JNDI-based DirContext clients
		 * can chose to use it, or simply treat this as a normal AttributeModificationException.
		 */
		public void setDirContext(DirContext dirContext) {
			// createSubcontext sets this to the context of the partly added entry before throwing.
			this.dirContext = dirContext;
		}

		public DirContext getDirContext() {
			return dirContext;
		}

	}

	@Override
	public void unbind(Name name) throws NamingException {
		unbind(name.toString());
	}

	/**
	 * Nothing is sent to the agent; the connection is released through close.
	 */
	@Override
	public void unbind(String name) throws NamingException {
		//	Only releases the connection; nothing is sent to the agent
		close();
	}
	
	/**
	 * Sends a message holding only the bind, which checks that the agent can be reached and that
	 * the credentials are accepted. Failures are logged and rethrown.
	 */
	public void doBindRequest() throws NamingException	{
		//try to bind to TCP, throws connection refused exception
    	try
		{
    		Message damlMessage = new Message();
    		damlMessage.addOperation(createBindRequest());
    		executeRequest(damlMessage);

    		getResponse();
		}
    	
		catch (NamingException e)
		{
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "doBindRequest", "NamingException: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Release the network connection to DAML endpoint.
	 */
	@Override
	public void close() throws NamingException {
		// A DamlHttpConnection is closed and the field cleared. A JRE connection is only logged
		// and stays referenced, since sendRequest replaces it on the next request anyway.
		if (httpConnection == null)
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "httpConnection = null");
		else if (httpConnection instanceof DamlHttpConnection) {
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "connection=" + httpConnection + ", Http1.1=" +
				                                                         ((DamlHttpConnection)httpConnection).isHttp11());
			try {
				((DamlHttpConnection)httpConnection).close();
			}
			catch (IOException e) {
				throw new DAMLCommunicationException("[DAMLContext.close] Exception", e);
			}
			finally {
				// The field is cleared even when close throws, so a failed close does not leave a
				// stale connection behind.
				httpConnection = null;
			}
		}
		else // using HttpURLConnection -- close() is a noop
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "connection=" + httpConnection +
				                                                                      " (HttpURLConnection - noop)");
	}

}
