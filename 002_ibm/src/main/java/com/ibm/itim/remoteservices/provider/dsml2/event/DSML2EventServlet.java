/*
 * Receives DSML v2 event posts over HTTP POST, checks that a credentials header is present and
 * well formed, and passes the request body to DSML2UnsolicitedEventProcessor, which writes the
 * reply. doPost strips one leading slash from the path info. It takes the first slash-separated
 * segment as the tenant and the second as the naming context. It wraps the request and response
 * streams in a UTF-8 reader and writer, and when tracing it copies the body first. The
 * Authorization header's second token is base64-decoded and split at its first colon into user ID
 * and password. A LoginException in the try block becomes a 401 response.
 */
package com.ibm.itim.remoteservices.provider.dsml2.event;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Base64;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DSML2EventServlet extends HttpServlet {

  private static final String UTF8 = "UTF8";
  private static final String PATH_SEPARATOR = "/";
  private static final String COLON = ":";
  private static final String AUTHORIZATION = "Authorization";
  /**
   * Used as the LoginException message, so this key is also the text sent with the 401 error.
   */
  private static final String MALFORMED_AUTH_HEADER =
          "com.ibm.itim.remoteservices.provider.dsml2.event.DSML2EventServlet.MALFORMED_AUTH_HEADER";
  private static final String CONTENT_TYPE = "text/xml";

  private static final PDLogger traceLogger =
          JLogUtil.getTraceLogger(DSML2EventServlet.class);
  private static final String CLASS_NAME = DSML2EventServlet.class.getName();

  /*
* (non-Javadoc)
*
* @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
*      javax.servlet.http.HttpServletResponse)
*/
  @SuppressWarnings("unchecked")
  public void doPost(HttpServletRequest request, HttpServletResponse response)
          throws ServletException, IOException {

    // If trace is enabled, dump HTTP headers, including content-length
    // need to read the content as a separate InputStream in order to support reuse.

    Reader reader = null;
    Writer writer = null;

    try {

      String pathInfo = request.getPathInfo();

      // Header dump runs only at DEBUG_MAX. Authorization values are replaced by asterisks so
      // credentials never reach the trace.
      if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
        StringBuffer buf = new StringBuffer(500);

        // Dump HTTP headers
        Enumeration names = request.getHeaderNames();
        if (names != null) {

          buf.append("HTTP headers:\n");

          for (; names.hasMoreElements();) {

            String name = (String) names.nextElement();

            // The servlet API lets a container return null here to deny header access, so that
            // case is noted instead of iterated.
            Enumeration values = request.getHeaders(name);
            if (values == null) {
              buf.append("[getHeaders not allowed by container]\n");
              continue;
            }

            for (; values.hasMoreElements();) {
              String value = (String) values.nextElement();
              // Keep credentials out of the trace
              if (AUTHORIZATION.equalsIgnoreCase(name)) {
                value = "********";
              }
              buf.append(name).append(": ").append(value).append('\n');
            }
          }
        } else {
          buf.append("[getHeaderNames not allowed by container]\n");
        }

        StringBuffer url = request.getRequestURL();
        buf.append("Request URL: ").append(url).append('\n');

        buf.append("PathInfo: ").append(pathInfo).append('\n');

        String query = request.getQueryString();
        buf.append("Query String: ").append(query).append('\n');

        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost", buf.toString());
      }

      // For example, "/t1/dc=com" becomes "t1/dc=com". StringTokenizer also skips leading slashes,
      // so tenant and naming context come out the same either way.
      if (pathInfo != null && pathInfo.startsWith(PATH_SEPARATOR)) {
        pathInfo = pathInfo.substring(1);
      }

      if (pathInfo != null)
        traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost", "pathInfo: '" + pathInfo + "'");

      // With "t1/dc=com" the tenant is "t1" and the naming context "dc=com". A null path gives
      // null for both.
      String tenantId = getTenant(pathInfo);

      String namingContext = getNamingContext(pathInfo);

      // Reader and writer are opened before the credentials are checked, so the finally block
      // closes both even when a 401 is sent.
      reader = new BufferedReader(new InputStreamReader(request.getInputStream(), UTF8));

      writer = new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), UTF8));

      if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
        // Store a copy of the request body in a StringWriter for tracing and
        // then reset the reader to use
        // the new StringReader
        int contentLength = request.getContentLength();

        // Content-length counts bytes while the reader counts chars, so a body with multi-byte
        // UTF-8 characters reads fewer chars than contentLength.
        if (contentLength != -1) {

          StringWriter sWrt = new StringWriter(contentLength);
          char[] buffer = new char[contentLength];

          int len;
          int lenRead = 0;
          // Each read refills the buffer from offset 0, and the chunk is copied into sWrt before
          // the next read. Once lenRead reaches contentLength, the requested length is 0, read
          // returns 0, and the loop ends.
          for (len = reader.read(buffer, 0, buffer.length); len > 0; len = reader.read(buffer, 0,
                  contentLength - lenRead)) {
            sWrt.write(buffer, 0, len);
            lenRead += len;
          }

          if (lenRead != contentLength) {
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost",
                    "EOF after " + lenRead + " chars, but content-length=" + contentLength);
          }

          String reqStr = sWrt.toString();
          traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost", "Request body:\n" + reqStr);

          // The original stream has been consumed, so the processor reads the traced copy instead.
          reader = new StringReader(reqStr);

        } else {
          traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost", "content-length not specified");
        }
      }

      DSML2UnsolicitedEventProcessor processor = new DSML2UnsolicitedEventProcessor();

      // A missing header is handled like a malformed one: LoginException, then 401.
      String credentials = request.getHeader(AUTHORIZATION);
      if (credentials == null) {
        throw new LoginException(MALFORMED_AUTH_HEADER);
      }

      // For a header "Basic <base64 of alice:s:3>", userID is "alice" and the password is "s:3".
      String userPass = getUserPass(credentials);
      String userID = getUserID(userPass);
      char[] password = getPassword(userPass);

      traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost", "userID "
              + userID);

      // Set before the processor writes, because the content type must be set before the response
      // is committed.
      response.setContentType(CONTENT_TYPE);

      processor.process(tenantId, userID, password, namingContext, reader, writer);

      traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "doPost",
              "completed sending response");

    } catch (LoginException e) {
      traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "doPost", e, e.getMessage());
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
    } finally {
      // Closing the BufferedWriter flushes any buffered response text to the client.
      if (reader != null) reader.close();
      if (writer != null) writer.close();
    }
  }

  private String getNamingContext(String pathInfo) {

    if (pathInfo == null) return null;

    // Empty segments are skipped, so "t1//nc" still yields "nc". Segments after the second are
    // ignored.
    StringTokenizer st = new StringTokenizer(pathInfo, PATH_SEPARATOR);

    String namingContext = null;
    if (st.hasMoreTokens()) {
      st.nextToken();

      if (st.hasMoreTokens()) {
        namingContext = st.nextToken();
      }
    }

    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getNamingContext", "namingContext: '" + namingContext
            + "'");

    return namingContext;
  }

  /**
   * Returns the text after the colon that follows the first token, as a char array. Further colons
   * are kept in the password, and an empty password ("user:") throws LoginException.
   */
  private char[] getPassword(String userPass) throws LoginException {
    StringTokenizer st = new StringTokenizer(userPass, COLON);
    char[] password = null;

    if (st.hasMoreTokens()) {
      st.nextToken();

      if (st.hasMoreTokens()) {
        // nextToken("") switches to an empty delimiter set and returns the rest of the string. For
        // "alice:s:3" that is ":s:3", and substring(1) drops the separating colon to give "s:3".
        String passwordStr = st.nextToken("").substring(1);
        password = new char[passwordStr.length()];
        for (int i = 0, len = passwordStr.length(); i < len; i++) {
          password[i] = passwordStr.charAt(i);
        }
      }
    }

    if (password == null) {
      throw new LoginException(MALFORMED_AUTH_HEADER);
    }

    return password;
  }

  /** Return tenant value found in URL path, or null if none found. */
  private String getTenant(String pathInfo) {

    if (pathInfo == null) {
      traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getTenant", "null pathInfo");
      return null;
    }

    String tenant = null;

    // A path of only slashes, or an empty one, has no tokens and yields null.
    StringTokenizer st = new StringTokenizer(pathInfo, PATH_SEPARATOR);

    if (st.hasMoreTokens()) {
      tenant = st.nextToken();
    }

    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getTenant", "tenant = " + tenant);

    return tenant;
  }

  private String getUserID(String userPass) throws LoginException {
    // Leading colons are skipped as delimiters. An empty string or one of only colons has no token
    // and throws.
    StringTokenizer st = new StringTokenizer(userPass, COLON);
    String userID = null;

    if (st.hasMoreTokens()) {
      userID = st.nextToken();
    }

    if (userID == null) {
      throw new LoginException(MALFORMED_AUTH_HEADER);
    }

    return userID;
  }

  private String getUserPass(String authorizationHeader) throws LoginException {

    // Splits on whitespace. The first token, the scheme word, is skipped without being checked. A
    // header with fewer than two tokens leaves userPass null and throws.
    StringTokenizer st = new StringTokenizer(authorizationHeader);
    String userPass = null;

    if (st.hasMoreTokens()) {
      st.nextToken();

      if (st.hasMoreTokens()) {
        String base64 = st.nextToken();
        try {
          userPass = new String(Base64.getDecoder().decode(base64), "UTF-8");
        } catch (IOException | IllegalArgumentException ie) {
          traceLogger.exception(Level.ERROR, CLASS_NAME, "getUserPass", ie);
        }

      }
    }

    if (userPass == null) {
      throw new LoginException(MALFORMED_AUTH_HEADER);
    }

    return userPass;
  }
}
