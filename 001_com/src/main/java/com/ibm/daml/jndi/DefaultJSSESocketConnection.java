package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.ldap.util.DNParserFactory;
import com.ibm.ldap.util.DNParserInterface;
import com.ibm.ldap.util.RDN;
import com.ibm.log.Level;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A JSSESocketConnection establishes a secure socket that can be used to
 * send and receive DAML messages using the SSL/TLS protocol, through the
 * default JSSE (Java Secure Sockets Extension) socket factory.
 *
 * <p>The certificate of the peer is checked against the validity constraints
 * specified in the X509 certificate and, optionally, against the host name
 * of the remote system.
 */
class DefaultJSSESocketConnection implements SocketConnection {
   private static final int DEFAULT_PORT_NUM = 45580;
   private static final String EXCPT_CONNECT_EXCEPTION = "com.ibm.daml.jndi.JSSESocketConnection.CONNECT_EXCEPTION";
   private static final String EXCPT_CLOSE_IO_EXCEPTION = "com.ibm.daml.jndi.JSSESocketConnection.CLOSE_IO_EXCEPTION";
   private static final String EXCPT_PEER_UNVERIFIED = "com.ibm.daml.jndi.JSSESocketConnection.PEER_UNVERIFIED";
   private static final String EXCPT_PEER_CERT_NOT_VALID = "com.ibm.daml.jndi.JSSESocketConnection.PEER_CERT_NOT_VALID";
   private static final String EXCPT_PEER_CERT_NAME_VERIFY = "com.ibm.daml.jndi.JSSESocketConnection.PEER_CERT_NAME_VERIFY";

   // Name of environment property to control Peer Certificate Name verification
   public static final String VERIFY_PEER_CERT_NAME = "com.ibm.daml.jndi.DAMLContext.VERIFY_PEER_CERT_NAME";
   /**
    * Static, so it is shared by every connection in the JVM.
    */
   private static boolean bFirstTime = true;
   private boolean currentVerifyPeerCertName = false; /// name verification setting in effect at connect time.
   private boolean bVerifyPeerCertName = false;
   private Hashtable environment;
   private SSLSocket socket = null;

   // Ensure all callers use the ctor that accepts a Hashtable
   private DefaultJSSESocketConnection() {}

   /**
    * Constructor that does not attempt a socket connect.
    * 
    * @param environment 
    */
   public DefaultJSSESocketConnection(Hashtable environment) {
      // A null environment becomes an empty table, so name verification defaults to off.
      if (environment != null) {
         this.environment = environment;
      }
      else {
          Logger.getInstance().logText(Level.DEBUG_MIN, this, "DefaultJSSESocketConnection", "null environment specified");
          this.environment = new Hashtable();
      }
      // Read once here, so later changes to the environment table do not alter this instance's
      // check. A null, absent or non-"true" value turns name verification off.
      bVerifyPeerCertName = Boolean.valueOf((String) this.environment.get(VERIFY_PEER_CERT_NAME)).booleanValue();      
   }

   /**
    * Get socket for this connection - may return null if no active socket.
    */
   public Socket getSocket() {
      return socket;
   }

   /**
    * Create connection to the DirectoryServer.
    */
   public Socket connect(URL connectionURL) throws NamingException {
      // Returns the existing socket without looking at connectionURL, so a different URL has no
      // effect until close.
      if (null != socket) {
         Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "Already connected");
         return socket;
      }

      final String host = connectionURL.getHost();

      int port = connectionURL.getPort();
      // URL.getPort returns -1 when the URL has no explicit port. The connection then uses 45580.
      if (port == -1)
         port = DEFAULT_PORT_NUM;

      try {
         Logger.getInstance().logText(Level.DEBUG_MID, this, "connect", "SSL connect to " + host + ", port " + port);

         InetAddress ipAddressToUse = InetAddress.getByName(host);
         
         if(ipAddressToUse instanceof Inet6Address){
         	Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect", "IPv6 address "+ipAddressToUse.toString());
         }
         
         // Connect to the literal IP or the first address the host name resolved to.
         socket = (SSLSocket) getSSLSocketFactory().createSocket(ipAddressToUse, port);

         // log the enabled protocols.
         if ( bFirstTime && Logger.getInstance().isEnabled(this, Level.DEBUG_MAX) ){
            displayArray( Level.DEBUG_MAX, "connect", "enabled protocols", socket.getEnabledProtocols());
         }
         // only need to do this stuff the first time.
         bFirstTime = false;

         try {
            validatePeerCertificate();
         } catch (NamingException e) {
            // Closing and clearing the socket on a failed check makes the next connect create a
            // new socket and validate it. Otherwise the early "already connected" return would
            // hand back the rejected socket.
            try {
               socket.close();
            } catch (IOException ce) {
               // Ignore exception
            }
            socket = null;
            throw e;
         }

         // Recorded only after validation succeeds, so validateSocketConfiguration compares
         // against the name-check setting this socket was actually verified with.
         currentVerifyPeerCertName = bVerifyPeerCertName;

      } catch (GeneralSecurityException e) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                      "connect",
                                      "GeneralSecurityException: host \""  + 
                                      host + "\", port " + port + ": " +
                                      e.getMessage());
         throw new DAMLCommunicationException(EXCPT_CONNECT_EXCEPTION, e);
      } catch (IOException e) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                      "connect",
                                      "IOException: host \"" + 
                                      host + "\", port " + port + ": " +
                                      e.getMessage());
         throw new DAMLCommunicationException(EXCPT_CONNECT_EXCEPTION, e);
      }
      return socket;
   }


   /**
    * Close the connection to the DirectoryServer, if connected.
    */
   public void close() throws NamingException {
      try {
         Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", 
                                      "socket=" + socket + 
                                       " @" + (socket!=null? socket.hashCode():-1));
         if (null != socket) {
            socket.close();
            socket = null;
         }
      } catch (Exception e) {
         // Cleared even when close fails, so a later connect opens a new socket.
         socket = null;
         throw new DAMLCommunicationException(EXCPT_CLOSE_IO_EXCEPTION, e);
      }
   }


   /**
    * Disconnect this connection.
    */
   public void disconnect() throws NamingException {
      // Same as close; there is no separate half-close.
      close();
   }


   /*
    * check if anything in the socket configuration has changed since connect time
    * returns true if ok, false otherwise
    * (i.e., Certificate name verification has been switched).
    */
   public boolean validateSocketConfiguration(Hashtable env) {
      // Boolean.valueOf gives true only for "true" in any case. An absent key counts as false, so
      // an absent key and "false" are treated alike. Returns false when the setting differs from
      // the one in effect at connect.
      return ( (Boolean.valueOf((String) env.get(VERIFY_PEER_CERT_NAME)).booleanValue() == currentVerifyPeerCertName));
   }


   /**
    * Get JSSE socket factory configured with an SSL implementation.
    *
    * @return     SSLSocketFactory, suitable for creating sockets for SSL/TLS connections.
    */
   private SSLSocketFactory getSSLSocketFactory() throws IOException, 
                                                         GeneralSecurityException
   {

      // The default factory takes its key and trust stores from the JVM-wide JSSE configuration.
      // No per-connection setup is applied.
      SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();


      // if first time - log ciphers
      if ( bFirstTime && Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)){

		  displayArray(Level.DEBUG_MAX, "getSSLSocketFactory",
					   "Cipher suites supported by provider", 
					   factory.getSupportedCipherSuites());
          // the above should be a list of supported ciphers; the set below is what
          // is enabled by the protocol default! neither may be the same as the set
          // enabled by the server. just to be clear what is going on.
		   displayArray(Level.DEBUG_MAX, "getSSLSocketFactory",
					   "Cipher suites currently enabled", 
					   factory.getDefaultCipherSuites());
          
      }

      return factory;
   }         


   /*
    * Display contents of array, with a label and separator
    * end each entry with a line separator
    */
   private void displayArray(Level level, String methodName, 
                             String label, Object[] array) 
   {
      StringWriter stringOut = new StringWriter(1000);
      PrintWriter out = new PrintWriter(stringOut);
      out.println(label + ":");
      for (int i = 0; i  < array.length; i++) {
         // One line per entry, e.g. "  [0] = TLSv1.2".
         out.println("  [" + i + "] = " + array[i]);
      }
      out.flush();
      Logger.getInstance().logText(level, this, methodName, stringOut.toString());
   }



   /*
    * Validate the Peer Certificate.
    * If the peer certificate has not been provided or it has expired 
    * or it is no longer valid, throw a DAMLCommunicationException so that 
    * processing can be aborted.
    */
   private void validatePeerCertificate() throws NamingException 
   {
      // getSession starts the handshake if it has not run yet. If the handshake fails,
      // getPeerCertificates below throws SSLPeerUnverifiedException, which is reported as
      // PEER_UNVERIFIED.
      SSLSession session = socket.getSession();
      if (session == null) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                      "validatePeerCertificate",
                                      "socket.SSL Session is null");
         // A null session ends validation without error, and connect keeps the socket.
         return;
      }
      Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                   "validatePeerCertificate",
                                   "Peer Host = " + session.getPeerHost()
                                   + ", Using Protocol = "
                                   + session.getProtocol()
                                   + ", Cipher Suite = "
                                   + session.getCipherSuite());

      // Access peer's certificate and validate it
      X509Certificate peerCert = null;

      try {
         // log the local certificate, if the peer requested one
         X509Certificate[] localCerts = (X509Certificate[]) session.getLocalCertificates();
         if (localCerts != null) {
            // Only the first local certificate is logged. That is our own end-entity certificate.
            String localSubjectDN = localCerts[0].getSubjectDN().getName();
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                         "validatePeerCertificate",
                                         "peer requested local cert, we returned subjectDN: "
                                         + localSubjectDN);
         }

         // Element 0 of the chain is the peer's own certificate. Any issuer certificates follow
         // it.
         peerCert = (X509Certificate) session.getPeerCertificates()[0];


         // A null peerCert means the peer certificate has not been provided
         if ( peerCert == null ) {
               Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                            "validatePeerCertificate",
                                            "getPeerCertificates returned null");
               // An empty argument array; the message text is given inline.
               throw new DAMLCommunicationException(
                 "[validatePeerCertificate] No Peer Certificate received from remote host", new String[0]);
         }

         // If peer cert has been provided, check contents.
         displayCert("validatePeerCertificate", "Peer cert", peerCert);

         // optionally verify that the supplied host and certificate name match
         if (bVerifyPeerCertName) {
            // The name check runs before the date check, so a certificate that fails both reports
            // a name mismatch.
            checkPeerCertName( session.getPeerHost(), peerCert.getSubjectDN().getName());
         }
         // Validate peer cert
         peerCert.checkValidity();

      } 
      catch (SSLPeerUnverifiedException e) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                      "validatePeerCertificate",
                                      "SSLPeerUnverifiedException");
         throw new DAMLCommunicationException(EXCPT_PEER_UNVERIFIED, e);
      }
      catch (CertificateExpiredException e) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                      "validatePeerCertificate",
                                      "Peer Certificate has Expired, "
                                      + "Not After = "
                                      + peerCert.getNotAfter());
         throw new DAMLCommunicationException(EXCPT_PEER_CERT_NOT_VALID, e);         
      }
      catch (CertificateNotYetValidException e) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                      "validatePeerCertificate",
                                      "Peer Certificate is not yet valid, "
                                      + "Not Before = "
                                      + peerCert.getNotBefore());
         throw new DAMLCommunicationException(EXCPT_PEER_CERT_NOT_VALID, e);
      }
   }

   /* 
    * Perform additional validation to verify from peer cert, that the cert name matches a 
    * corresponding URL host.
    */
   private void checkPeerCertName( String host, String subjectDN) throws DAMLCommunicationException  {
      
      String certName = getCNFromDN(subjectDN);
      String canonicalCertHostName = certName;
      String canonicalHostname = "Unknown";
      boolean namesDiffer = true;

      try { 
         // fully qualify host
         canonicalHostname = InetAddress.getByName(host).getCanonicalHostName();
         // if cert name specified as ip address, resolve it
         if( certName!=null && Character.isDigit(certName.charAt(0)) ){
            canonicalCertHostName = InetAddress.getByName(certName).getCanonicalHostName();
            
         }
         //  if names match, true ok
         if( certName!= null && canonicalHostname.equalsIgnoreCase(canonicalCertHostName) ){ 
            namesDiffer = false;
         }
      } catch(java.net.UnknownHostException ue){
         Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkPeerCertName", 
                                      "Error resolving peer Host Name \"" + canonicalHostname + "\"" +
                                      " or cert subject host name \"" + canonicalCertHostName + "\"" );
      }
       
      if (namesDiffer) {
         Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkPeerCertName", 
                                      "peer Host Name \"" + canonicalHostname + "\" (" + host + ")" +
                                      " != name specified in subjectDN \""
                                      + canonicalCertHostName + "\" (" +  certName + ")");
         // The message arguments are the canonical peer host name and the canonical certificate
         // name, in that order.
         throw new DAMLCommunicationException(EXCPT_PEER_CERT_NAME_VERIFY, 
                                              new Object[] {canonicalHostname, canonicalCertHostName} );
      }
   }

   /* Given a DN String, return the value of the (1st) CN= attribute.
    * If not found, return null.
    */
   private String getCNFromDN(String dn) {

      String certName = null;

      DNParserInterface parser = DNParserFactory.getDNParser();
      ArrayList rdns = parser.separateDN(parser.createDN(dn));

      RDN rdn = null;

      // Only the first CN in the parser's RDN order is used. Subject alternative names are not
      // consulted here.
      for (int i = 0; i < rdns.size(); i++) {
         rdn = (RDN) rdns.get(i);
         if ("CN".equalsIgnoreCase(rdn.getAttributeType())) {
            certName = rdn.getAttributeValue();
            break;
         }
      } // End of for loop

      return certName;

   }

   /*
    * Display contents of cert, with a label and separator
    */
   private void displayCert(String methodName, String label, Certificate cert) 
   {
      // The whole dump, including parsing of the alt-name extensions, is skipped unless DEBUG_MAX
      // is enabled.
      if (Logger.getInstance().isEnabled( this, Level.DEBUG_MAX)) {
         StringWriter stringOut = new StringWriter(1000);
         PrintWriter out = new PrintWriter(stringOut);
         out.println(label + ":");
         writeCertInfo(" ", cert, out);

         out.flush();
         Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                                      methodName, stringOut.toString());
         
      }
   }
   
   /* Write contents of X509 Certificate.
    */
   private void writeCertInfo(String indentString, Certificate cert, 
                             PrintWriter out) 
   {
      if (cert instanceof X509Certificate) {
			X509Certificate x509Cert = (X509Certificate) cert;
			out.println(indentString
						+ " X509 Version: v" + x509Cert.getVersion());
			String subjectDN = x509Cert.getSubjectDN().getName();
			String issuerDN = x509Cert.getIssuerDN().getName();
			out.println(indentString + " subject: " + subjectDN);

			// get SubjectAltName extension
			try {

				Collection altNames = x509Cert.getSubjectAlternativeNames();
				writeAltNameField(altNames,
								  indentString
								  + " SubjectAltName: ",
								  out);
			} catch (java.security.cert.CertificateParsingException e) {
				// Ignore exception
				out.println("  SubjectAltName: "
							+ "<error in parsing field>");
			}

			out.println(indentString + " issuer:  " + issuerDN);

			// get IssuerAltName extension
			try {

			   Collection altIssuerNames =
				  x509Cert.getIssuerAlternativeNames();
			   writeAltNameField(altIssuerNames,
								 indentString
								 + " IssuerAltName:  ",
								 out);
			} catch (java.security.cert.CertificateParsingException e) {
			   // Ignore exception
			   out.println("  IssuerAltName:  "
						   + "<error in parsing field>");
			}

			out.println(indentString + " Validity: From: "
						+ x509Cert.getNotBefore()
						+ "; To: " + x509Cert.getNotAfter());

			// Write Basic Constraints and Key Usage extensions info.

			int basicConstraintsExtension = x509Cert.getBasicConstraints();

			// If getBasicConstraints() > -1, then it is a CA cert
			if (basicConstraintsExtension != -1) {
			   String pathLenConstraint =
				  (basicConstraintsExtension == Integer.MAX_VALUE)
				  ? "unlimited"
				  : Integer.toString(basicConstraintsExtension);
			   out.println(indentString
						   + " BasicConstraints: "
						   + "CA cert = true, "
						   + "pathLenConstraint = " + pathLenConstraint);
			}

			// Just dump the Key Usage bits here.
			boolean[] keyUsage = x509Cert.getKeyUsage();
			if (keyUsage != null) {

			   // associate the bit names with their ordinal positions
			   String[] kuParms =
				  { "digitalSignature", "nonRepudiation",
					"keyEncipherment", "dataEncipherment", "keyAgreement",
					"keyCertSign", "cRLSign",
					"encipherOnly", "decipherOnly" };

			   StringBuffer s = new StringBuffer(128);
			   // Indices follow the X.509 KeyUsage bit order. Example: {true,false,true} prints
			   // "digitalSignature,keyEncipherment". Bits past index 8 print as "Bit_n".
			   for (int i = 0; i < keyUsage.length; i++) {

				  if (keyUsage[i] == true) {

					 if (s.length() != 0) {
						s.append(',');
					 }
					 if (i < kuParms.length) {
						s.append(kuParms[i]);
					 }
					 else {
						s.append("Bit_").append(i);
					 }
				  }
			   }

			   out.println(indentString + " KeyUsage: " + s);

			}

		 }
      
   }

   /* write out SubjectAltName, IssuerAltName fields to out  */
   private void writeAltNameField(Collection altNames, 
                                  String titleString, PrintWriter out) 
   {
      // Name types, indexed by their ordinal values
      final String[] AltNameTypes = {
         "otherName", "rfc822Name", "dNSName", "x400Address",
            "directoryName", "ediPartyName", "uniformResourceIdentifier", 
            "iPAddress", "registeredID"
            };
      
      
      if (altNames != null) {
         // Each entry is a 2-element List
         // [0]  Integer : the name type, 0-8
         // [1] String or byte array : the name
         for (Iterator i = altNames.iterator(); i.hasNext();) {
            // Per X509Certificate, each entry holds an Integer type and a value. The value is a
            // String for rfc822Name, dNSName, URI, iPAddress and registeredID, and a byte array
            // otherwise. Byte arrays print as their default Object string.
            List altEntry = (List) i.next();
            int t = ((Integer) altEntry.get(0)).intValue();
            Object o = altEntry.get(1);
            
            out.print(titleString);
            
            // Types outside 0-8 are printed as "Type_n" rather than failing.
            if (t >= 0 && t < AltNameTypes.length) {
               out.print(AltNameTypes[t]);
            }
            else {
               out.print("Type_" + t);
            }
            
            out.print(", \"");
            out.print(o);
            out.println("\"");
         }
      } 
   }

}
