package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * Implements a DAML over HTTP(S) connection that keeps its sockets in a
 * shared connection pool.
 */
public class DamlHttpConnection extends HttpsURLConnection {

    private static final String DAMLHTTPCONNECTION_VERSION = "1.0";

    public static final String READ_TIMEOUT = "com.ibm.daml.jndi.DAMLContext.READ_TIMEOUT";      // TCP socket time-out on a read operation, in milliseconds

    private static final String CA_CERT_DIR = "com.ibm.daml.jndi.DAMLContext.CA_CERT_DIR";                    // SSL CA certifcate store

    private static final String DEFAULT_PORT = "com.ibm.daml.jndi.DAMLContext.DEFAULT_PORT";      // TCP default port
    private static final String CLIENT_CERT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT";          // SSL Client Certifcate
    private static final String CLIENT_CERT_FORMAT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_FORMAT";    // SSL Client Certifcate format
    private static final String CLIENT_CERT_KEY = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY";            //  SSL Client Private Key
    private static final String CLIENT_CERT_KEY_PASSPHRASE = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY_PASSPHASE"; // SSL Client Private Key Passphrase
    private static final String CLIENT_CERT_KEY_FORMAT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY_FORMAT";   // SSL Client Private Key format
    private static final String SERVER_CERT = "com.ibm.daml.jndi.DAMLContext.SERVER_CERT";                      //  SSL Trusted Server Certificate
    private static final String SERVER_CERT_FORMAT = "com.ibm.daml.jndi.DAMLContext.SERVER_CERT_FORMAT";        //  SSL Trusted Server Certificate Format
    private static final String SERVER_CERT_SUBJECT = "com.ibm.daml.jndi.DAMLContext.SERVER_CERT_SUBJECT";      //  SSL Trusted Server Certificate subject
    private static final String CONNECTION_DEBUG_ON = "com.ibm.daml.jndi.DAMLContext.CONNECTION_DEBUG_ON";      //  connection debug switch

    private static final String CONNECTION_RETRY_WAIT = "com.ibm.daml.jndi.DAMLContext.CONNECTION_RETRY_WAIT"; //  number of milliseconds to wait between connection retries

    private static final String POOL_MAX_SIZE = "com.ibm.daml.jndi.DAMLContext.POOL_MAX_SIZE";
    // overall maximum pool size (all connections), default is 200
    private static final String POOL_MAX_PER_AGENT = "com.ibm.daml.jndi.DAMLContext.POOL_MAX_PER_AGENT";
    // maximum number of connections to one agent, default is 20
    private static final String POOL_MAX_AGE = "com.ibm.daml.jndi.DAMLContext.POOL_MAX_AGE";
    // maximum age of a pool connection, in seconds, default is 600


    private static final String CLIENT_CERT_KEY_FORMAT_PKCS1 = "pkcs1"; // private key format pkcs1
    private static final String CLIENT_CERT_KEY_FORMAT_PKCS8 = "pkcs8"; // private key format pkcs8

    private static final String CERT_FORMAT_ASCII = "PEM";
    private static final String CERT_FORMAT_BINARY = "DER X.509";

    private static final String HTTP_HEADER_PROTOCOL = "HTTP/1.1";
    private static final String HTTP_HEADER_CONTENT_LEN = "Content-length";

    /**
     * Static members for connection socket pool; this is instantiated only once!
     */
    private static int maxTotalConnections = 200;       // maximum number of connections in pool of all agents
    private static long maxPoolAge = 600;                   // maximum life time of a connection in the pool, in seconds
    private static int maxConnectionsPerTarget = 20;    // maximum number of connection in pool of one agent
    private static TargetConnectionsPool targetsPool = null;
    private String connectionHostURL = null;

    private Hashtable environment;                      // copy of the env Hashtable

    private static final String QUERY_STRING_TOKEN = "?";
    /**
     * Read from READ_TIMEOUT; a value that is not an integer is logged and ignored.
     */
    private int maxReadTimeout = 0;             // socket read timeout in milliseconds (0: no timeout)
    private InputStream inputStream;
    private OutputStream outputStream;
    private HttpDamlInputStream damlInputStream = null;
    private DamlOutputStream internalOutputStream = null;
    private boolean bNewConnection;             // true when connection is a new one (i.e., not from connection pool)
    private SocketConnection socketConnection;

    private Socket socket;

    private Map<String, List<String>> requestProperties = new HashMap<String, List<String>>();  // store the URL properties

    /**
     * Create the connection, taking the read timeout and pool settings from the input env properties
     */
    public DamlHttpConnection(URL url, Hashtable env) throws IOException {
        // The caller's table is cloned so later changes to it by the caller do not alter this
        // connection's settings.
        super(url);
        if (env != null)
            environment = (Hashtable) env.clone();
        else
            // We still need a Hashtable in case none was passed in
            environment = new Hashtable(5, 0.75f);

        String readTimeoutStr = (String) environment.get(READ_TIMEOUT);
        if (readTimeoutStr != null) {
            try {
                maxReadTimeout = Integer.parseInt(readTimeoutStr);
                Logger.getInstance().logText(Level.DEBUG_MID, this, "DamlHttpConnection", "read timeout set to " + maxReadTimeout + " milliseconds");
            } catch (NumberFormatException ne) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "DamlHttpConnection", "invalid " + READ_TIMEOUT + " value \"" + readTimeoutStr + "\" -- ignored");
            }
        }
        // The pool is shared by all instances, so only the first connection's environment decides
        // its limits; pool settings in later environments are ignored.
        if (targetsPool == null)
            initConnectionPooling();
    }

    
    /**
     * The pool limits are read once; a value that is not an integer keeps the default (200 total,
     * 600 seconds, 20 per target).
     */
    private synchronized void initConnectionPooling() {
        // Checked again here because another caller may have created the pool after the
        // constructor's own null check.
        if (targetsPool != null) // already done by another thread:
            return;  

        String readString = (String) environment.get(POOL_MAX_SIZE);
        if (readString != null) {
            try {
                maxTotalConnections = Integer.parseInt(readString);
            } catch (NumberFormatException ne) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "initConnectionPooling", "invalid " + POOL_MAX_SIZE + " value \"" + readString + "\" -- ignored");
            }
        }
        readString = (String) environment.get(POOL_MAX_AGE);
        if (readString != null) {
            try {
                maxPoolAge = Integer.parseInt(readString);
            } catch (NumberFormatException ne) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "initConnectionPooling", "invalid " + POOL_MAX_AGE + " value \"" + readString + "\" -- ignored");
            }
        }
        readString = (String) environment.get(POOL_MAX_PER_AGENT);
        if (readString != null) {
            try {
                maxConnectionsPerTarget = Integer.parseInt(readString);
            } catch (NumberFormatException ne) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "initConnectionPooling", "invalid " + POOL_MAX_PER_AGENT + " value \"" + readString + "\" -- ignored");
            }
        }

        targetsPool = new TargetConnectionsPool(maxTotalConnections, maxPoolAge, maxConnectionsPerTarget);
    }

    /**
     * Whether this connection is connected to an HTTP proxy server
     * 
     * This is a URLConnection method
     * 
     * @return always false
     */
    public boolean usingProxy() {
        return (false);
    }

    /**
     * the chipher suite used by this HttpsURLConnection
     */

    public String getCipherSuite() {
        // A plain HTTP socket has no cipher suite, so the string "NULL" is returned for it.
        if (this.socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) this.socket;
            return sslSocket.getSession().getCipherSuite();
        } else {
            return "NULL";
        }
    }

    /**
     * the local certifciate chain used by this HttpsURLConnection
     */

    public Certificate[] getLocalCertificates() {
        // Returns null on a plain HTTP socket.
        if (this.socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) this.socket;
            return sslSocket.getSession().getLocalCertificates();
        } else {
            return null;
        }
    }

    /**
     * the server certifciate chain used by this HttpsURLConnection
     * @throws SSLPeerUnverifiedException 
     */

    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        // Returns null on a plain HTTP socket.
        if (this.socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) this.socket;
            return sslSocket.getSession().getPeerCertificates();
        } else {
            return null;
        }
    }

    /**
     * Return the response InputStream without keep-alive.
     *
     * This is a URLConnection method; it delegates to {@link #getInputStream(boolean)}.
     */

    public InputStream getInputStream() {
        return getInputStream(false /*keepAlive*/);
    }

    /**
     * Return the response InputStream, or null if not connected yet.
     *
     * @param keepAlive if true then the connection will not be closed at the end of reading the response
     */

    public InputStream getInputStream(boolean keepAlive) {
        // The wrapper is created on the first call after connect(), and that call's keepAlive is
        // kept. Before connect() this returns null.
        if (damlInputStream == null && inputStream != null) {
            damlInputStream = new HttpDamlInputStream(inputStream, keepAlive);
        }

        return damlInputStream;
    }

    /**
     * Return the OutputStream buffering the request body; the request is
     * sent when this stream is closed.
     */
    public OutputStream getOutputStream() {
        // All writes are buffered in memory; nothing goes on the wire until this stream is closed.
        if (internalOutputStream == null) {
            internalOutputStream = new DamlOutputStream(this);
        }

        return internalOutputStream;
    }

    /**
     * Return the last known HTTP response code
     */
    public int getResponseCode() throws IOException {
        // Called after connect() and before getInputStream, this creates the response stream
        // wrapper without keep-alive and reads the response header.
        getInputStream();
        if (damlInputStream.getResponseCode() == -1)
            damlInputStream.getContentLength();
        return damlInputStream.getResponseCode();
    }

    /**
     * Return the last known HTTP response message
     */
    public String getResponseMessage() throws IOException {
        getResponseCode();
        return damlInputStream.getResponseMessage();
    }

    /**
     * Set the given one-element list of HTTP property values in the request header
     */
    public void setRequestProperty(String key, String value) {
        // Replaces any earlier values for this key with the single value given.
        List<String> list = new ArrayList();
        list.add(value);
        requestProperties.put(key, list);
    }

    /**
     * Get the HTTP request header properties
     */
    public Map<String, List<String>> getRequestProperties() {
        return requestProperties;
    }

    /**
     * Get the HTTP request header property values
     * @return properties as one string
     */
    public String getRequestProperty(String key) {
        if (key == null)
            return null;

        List<String> propList = requestProperties.get(key);

        if (propList == null)
            return null;

        // Save the results to StringBuffer until we return them, including the separators
        StringBuffer result = new StringBuffer(32);

        // Multiple values are joined with commas, e.g. ["a", "b"] gives "a,b".
        for (String str : propList) {
            if (result.length() != 0)
                result.append(',');

            result.append(str);
        }

        return result.toString();
    }

    /**
     * Send the HTTP request header followed by the buffered request body
     */
    private void sendContent() throws IOException {
        byte body[] = internalOutputStream.toByteArray();

        // Content-length is derived from the buffered body unless the caller set it, e.g. a
        // 120-byte body gives "Content-length: 120". The lookup is case-sensitive, so a header set
        // under another spelling is not seen here.
        if (getRequestProperty(HTTP_HEADER_CONTENT_LEN) == null)
            setRequestProperty(HTTP_HEADER_CONTENT_LEN, Integer.toString(body.length));

        sendRequestHttpHeader();

        //
        // We have sent the HTTP header so we are by far connected:
        //
        connected = true;
        // The header is written first and connected is set before the body, so a failure while
        // writing the body still leaves the connection marked as connected.
        outputStream.write(body);

        if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
            // Password values are masked before the body is logged.
            String httpBody = DAMLContext.hideDamlMessagePassword(DAMLContext.hideAttributeValue(new String(body, "UTF-8"), "erpassword")).toString();
            Logger.getInstance().logText(Level.DEBUG_MAX, this, "sendContent", "HTTP body:\n" + httpBody);
        }
    }

    private void sendRequestHttpHeader() throws IOException {
        // Nothing is sent unless connect() has opened the socket streams.
        if (outputStream != null) {
            StringWriter sw = new StringWriter();
            PrintWriter writer = new PrintWriter(sw);
            // Builds the request line, e.g. "POST /path?a=1 HTTP/1.1".
            writer.print(method + ' ');

            //
            // append the request URI eventually containing URL query string
            //
            if (url.getPath() != null)
                writer.print(url.getPath());

            String urlQueryText = url.getQuery();
            if (urlQueryText != null)
                writer.print(QUERY_STRING_TOKEN + urlQueryText);

            writer.println(' ' + HTTP_HEADER_PROTOCOL);

            Set entries = getRequestProperties().entrySet();

            for (Iterator iter = entries.iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();

                // Save the results to StringBuffer until we return them, including the separators
                StringBuffer result = new StringBuffer(32);

                for (Iterator i = ((List) entry.getValue()).iterator(); i.hasNext();) {
                    if (result.length() != 0)
                        result.append(',');

                    result.append((String) i.next());
                }

                // A header whose value list is empty is not written.
                if (result.length() != 0)
                    writer.println(key + ": " + result.toString());
            }

            if (getRequestProperty(HTTP_HEADER_CONTENT_LEN) == null) {
                // should normally not be the case
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "sendRequestHttpHeader", "Content-Length not defined!");
            }
            // The blank line ends the header block; the body follows it directly.
            writer.println();
            writer.flush();

            outputStream.write(sw.toString().getBytes("UTF-8"));

            if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "sendRequestHttpHeader", "HTTP headers:\n" + sw.toString());
            }
        }
    }

    /**
     * check whether the connection is HTTP 1.1
     */
    public boolean isHttp11() {
        // This is false until a response stream exists, so close() before any read always
        // disconnects.
        return this.damlInputStream != null && this.damlInputStream.isHttp11();
    }

    /**
     * check whether the connection is a new one or a reused one out of the pool
     * 
     * @return bNewConnection
     */
    public boolean isNewConnection() {
        return bNewConnection;
    }

    /**
     * Connect to the remote resource, reusing a free pooled connection when possible
     */
    public void connect() throws IOException {
        try {
            // Connecting again first releases the current socket through close(), which may return
            // it to the pool.
            if (socket != null) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "connect", "closing already open socket=" + socket + " @" + socket.hashCode());
                try {close();} catch (IOException e) {}
            }
            // The lowercased full URL, query included, is the pool key, so only requests to the
            // same URL share pooled sockets.
            connectionHostURL = url.toExternalForm().toLowerCase();

            // Take pooled sockets until one matches this environment or the pool has none left.
            // disconnect() sets socketConnection to null after a rejected socket, so the loop asks
            // the pool again; it ends when the pool returns null.
            boolean validSocket;
            do {
                socketConnection = targetsPool.getConnection(connectionHostURL);
                if (socketConnection != null) {
                    validSocket = true;
                    socket = socketConnection.getSocket();
                    if (socketConnection.validateSocketConfiguration(environment)) { // valid socket
                        bNewConnection = false;
                        Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "using free connection from pool, socket=" + socket + " @" + socket.hashCode());
                    } else {
                        // socket no longer valid (has to be replaced due to configuration changes)
                        Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "Configuration change: discarding free connection from pool, socket=" + socket + " @" + socket.hashCode());
                        disconnect();
                    }
                } else {
                    validSocket = false;
                }
            } while ((socketConnection == null) && validSocket);

            // No usable pooled socket, so open a new one; the factory picks plain or SSL from the
            // URL protocol.
            if (socketConnection == null) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect", "no free connections in pool for URI; creating new connection to URI: " + connectionHostURL);
                bNewConnection = true;
                // connect, depending whether HTTP or HTTPS requested:
                socketConnection = SocketConnectionFactory.getSocketConnection(url.getProtocol(), environment);
                socket = socketConnection.connect(url);
                Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "new connection socket=" + socket + " @" + socket.hashCode());
            }

            // A timeout of 0 or less leaves the socket's current timeout alone, so a pooled socket
            // keeps whatever timeout it was last given.
            if ((maxReadTimeout > 0) && (maxReadTimeout != socket.getSoTimeout())) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect", "socket read timeout changed from " + socket.getSoTimeout() + " to " + maxReadTimeout);
                socket.setSoTimeout(maxReadTimeout);
            }
            inputStream = socket.getInputStream();
            damlInputStream = null;
            outputStream = socket.getOutputStream();
        } catch (NamingException ne) {
            // An IOException wrapped in the NamingException is rethrown unchanged so callers see
            // the real I/O failure; anything else becomes an IOException with the same message.
            Throwable cause = ne.getCause();

            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            Logger.getInstance().logException(Level.DEBUG_MIN, this, "connect", ne, ne.getMessage());
            throw new IOException(ne.getMessage());
        }
    }

    /**
     * close the connection. If this is a HTTP 1.1 connection then just pass it back to the free connection pool.
     * @throws IOException 
     */
    public void close() throws IOException {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "socket=" + socket + " @" + (socket != null ? socket.hashCode() : -1) + ", Http1.1=" + isHttp11()
                + (socket != null && isHttp11() ? " -- returning socket to free pool" : ""));

        // Only an HTTP/1.1 response lets the socket go back to the pool; otherwise, or if the pool
        // refuses it, the socket is disconnected.
        if (socket != null) {
            if (isHttp11()) {
                if (!targetsPool.returnConnection(connectionHostURL, socketConnection)) {
                    disconnect();
                } else {
                    // Dropped here so a later disconnect() on this object cannot close a socket
                    // that now belongs to the pool.
                    socketConnection = null;
                }
            } else
                disconnect();
            socket = null;
        }
    }

    /**
     * disconnect this connection. This will not return the socket to the free pool in any case.
     */
    public void disconnect() {
        // Does nothing when there is no socket connection, so calling it twice is harmless; a
        // NamingException is logged, not thrown.
        if (socketConnection != null) {
            try {socketConnection.disconnect();} catch (NamingException ex) {
                Logger.getInstance().logException(Level.DEBUG_MIN, this, "disconnect", ex, "Exception: " + ex.getMessage());
            }
            socketConnection = null;
        }
    }

    /*===========================================================
     * Private output stream class, which is really just a
     * ByteArrayOutputstream
     *===========================================================*/
    private class DamlOutputStream extends ByteArrayOutputStream {

        private DamlHttpConnection parentConnection;

        private DamlOutputStream() {
        }

        public DamlOutputStream(DamlHttpConnection url) {
            parentConnection = url;
        }

        /*
         * send the HTTP request when closing the output stream
         */
        public void close() throws IOException {
            // Closing sends the header and the buffered body; a stream that is never closed leaves
            // the request unsent.
            parentConnection.sendContent();
        }
    }

}
