package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.daml.exception.DAMLFileNotFoundException;
import com.ibm.daml.exception.DAMLNamingException;
import com.ibm.daml.exception.InvalidFileFormatException;
import com.ibm.daml.util.SecureRandom;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;
import com.rsa.certj.cert.X500Name;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.ssl.SSLParams;
import com.rsa.ssl.SSLSocket;
import com.rsa.ssl.SSLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.NamingException;

/**
 * RSASocketConnection provides an <code>SSLSocket</code> interface.
 * Before its <code>Socket</code> is verified or used in access
 * the SSL connection needs to be negotiated.
 */
class RSASocketConnection implements
                         SocketConnection 
{
  // The version of this Socket Connection class.
  private static final String SOCKET_CONNECTION_VERSION = "1.0";
  private static final int DEFAULT_PORT_NUM = 45580;

  public static final String CA_CERT_DIR = "com.ibm.daml.jndi.DAMLContext.CA_CERT_DIR";
  public static final String CLIENT_CERT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT";
  public static final String CLIENT_CERT_FORMAT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_FORMAT";
  public static final String CLIENT_CERT_KEY = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY";
  public static final String CLIENT_CERT_KEY_PASSPHRASE = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY_PASSPHASE";
  public static final String CLIENT_CERT_KEY_FORMAT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY_FORMAT";
  public static final String SERVER_CERT = "com.ibm.daml.jndi.DAMLContext.SERVER_CERT";
  public static final String SERVER_CERT_FORMAT = "com.ibm.daml.jndi.DAMLContext.SERVER_CERT_FORMAT";
  public static final String SERVER_CERT_SUBJECT = "com.ibm.daml.jndi.DAMLContext.SERVER_CERT_SUBJECT";
  public static final String CONNECTION_DEBUG_ON = "com.ibm.daml.jndi.DAMLContext.CONNECTION_DEBUG_ON";
  public static final String CONNECTION_RETRY_COUNT = "com.ibm.daml.jndi.DAMLContext.CONNECTION_RETRY_COUNT";
  public static final String CONNECTION_RETRY_WAIT = "com.ibm.daml.jndi.DAMLContext.CONNECTION_RETRY_WAIT";

  public static final String CLIENT_CERT_KEY_FORMAT_PKCS1 = "pkcs1";
  public static final String CLIENT_CERT_KEY_FORMAT_PKCS8 = "pkcs8";
  public static final String CERT_FORMAT_ASCII        = "PEM";
  public static final String CERT_FORMAT_BINARY       = "DER X.509";

  // Exception ID constants.
  private static final String NO_CERTS_FOUND = "com.ibm.daml.jndi.DAMLContext.NO_CERTS_FOUND"; 
  public static final String CERT_DIRECTORY_NOT_PROVIDED = "com.ibm.daml.jndi.DAMLContext.CERT_DIRECTORY_NOT_PROVIDED"; 
  private static final String INVALID_CERT = "com.ibm.daml.jndi.DAMLContext.INVALID_CERT";
  private static final String INVALID_FILE_FORMAT = "com.ibm.daml.jndi.DAMLContext.INVALID_FILE_FORMAT";

  // Our socket Hashtable lookups.
  private Hashtable environment;

  // The actual Socket object used for SSL connections.
  private Socket socket;
  
  /**
   * Construct the socket connection with the given environment properties.
   * The SSL parameters are loaded and the socket is opened by connect().
   *
   * @param environment 
   *            the environment used to create the initial DAMLContext.
   */
  public RSASocketConnection(Hashtable environment) {
      this.environment = environment;
  }

  /**
   * Implements SocketConnection.
   * @see SocketConnection#getSocket() for details
   */
  public Socket getSocket() {
      return socket;
  }

  /**
   * Implements SocketConnection.
   * @see SocketConnection#connect(URL) for details
   */
  public Socket connect(URL url) throws NamingException {
      
      if (socket != null) {
          Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                       "connect", "Already connected");
          return socket;
      }

      if (environment == null) {
          Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                       "connect", "null environment");
          return null;
      }

      String host = url.getHost();
      int port = url.getPort();
      if (port == -1) {
          port = DEFAULT_PORT_NUM;
      }

      try {
          // Create a new SSL parameter object.
          SSLParams params = new SSLParams();
          if (environment.get(CONNECTION_DEBUG_ON) != null) {
              params.setDebug(7);
          }

          // set versions (TLS 1.2)
          int[] versions = {771};
          params.setVersions(versions);

          // specify Bsafe protocol
          params.setDevice("Java");

          // set cipher suites (ECDHE or RSA key exchange with AES; no null, anonymous or
          // export suites) and seed the random dice.
          short[] cipherSuites = {(short)0xC02F, (short)0xC030, (short)0xC02B, (short)0xC02C,
                                  (short)0x009C, (short)0x009D, (short)0x002F, (short)0x0035};

          params.setCipherSuites(cipherSuites);
          params.seedRandom(getSeedBytes());

          loadCACertificates(params);
          loadClientCertificate(params);
          
          Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                       "connect", "Creating SSLSocket.");
          
          SSLSocket skt = null;
          int retries = 3;
          int retryWait = 2000;
          InputStream in = null;
          IOException savedEx = null;
          
          // Get the connection retry information from the environment
          try {
              retries = Integer.parseInt(
                  (String)environment.get(CONNECTION_RETRY_COUNT));
          }
          catch (NumberFormatException ignore) {
              // go with default value
          }
          if (retries < 1) {
              // we always try at least one connection
              retries = 1;
          }
          else {
              try {
                  retryWait = Integer.parseInt(
                      (String)environment.get(CONNECTION_RETRY_WAIT));
              }
              catch (NumberFormatException ignore) {
                  // go with the default value
              }
          }
              
          for (int retry = 0; retry < retries; retry++) {
              try {
                  /*
                   * Create the SSL socket.
                   */
                  skt = new SSLSocket(host, port, params);
                  in = skt.getInputStream();
                  break;
              }
              catch (java.net.SocketException sockEx) {
                  // remember this exception if this is the first 
                  // failure; the next attempt follows without waiting
                  if (savedEx == null) {
                      savedEx = sockEx;
                  }
                  Logger.getInstance().logException(Level.DEBUG_MIN, this, "connect", sockEx,
                                                    "Connection error for " + host + ':' + port + 
                                                    ", message: " + sockEx.getMessage() +
                                                    ", error not retryable.");
              }
              catch (IOException ioEx) {
                  // remember this exception if this is the first 
                  // failure
                  if (savedEx == null) {
                      savedEx = ioEx;
                  }
                  if (skt == null) {
                      Logger.getInstance().logException(Level.DEBUG_MIN, this, "connect", ioEx,
                                                        "Connection error for " + host + ':' + port + 
                                                        ", message: " + ioEx.getMessage() +
                                                        ".  Retrying #" + (retry + 1));
                  }
                  else {
                      // close the socket connection
                      try {
                          skt.close();
                      }
                      catch (IOException ignore) {
                      }
                      Logger.getInstance().logException(Level.DEBUG_MIN, this, "connect", ioEx,
                                                        "SSL processing error for connection, message: " + ioEx.getMessage() + 
                                                        ".  Retrying #" + (retry + 1));
                      
                  }
                  // wait a bit before retrying
                  if (retry+1 < retries) {
                      try {
                          Thread.sleep(retryWait);
                      }
                      catch (InterruptedException intEx) {
                          // just continue
                      }
                  }
              }
          }

          /*
           * If the connection couldn't be opened after "retries" attempts
           * then we throw the savedEx back to the caller
           */
          if (in == null) {
              throw new DAMLCommunicationException(savedEx.getMessage(), savedEx);
          }

          validateServerCert(skt);
          socket = skt;
      }
      catch (ConnectException connEx) {
          throw new DAMLCommunicationException(connEx.getMessage(), connEx);
      } catch (IOException ioEx) {
          Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                       "connect",
                                       "IOException: host \"" + host + "\", port " + port);
          throw new DAMLCommunicationException(ioEx.getMessage(), ioEx);
      }
      return socket;
  }
  
  /**
   * Implements SocketConnection.
   * @see SocketConnection#close()
   */
  public void close() throws NamingException {
      try {
          Logger logger = Logger.getInstance();
          logger.logText(Level.DEBUG_MAX, this, "close",
                         "socket=" + socket + " @" + ((socket == null) ? -1 : socket.hashCode()));
          if (socket != null) {
              socket.close();
              socket = null;
          }
      }
      catch (Exception ex) {
          socket = null;
          throw new DAMLCommunicationException(ex.getMessage(), ex);
      }
  }
  
  /**
   * Implements SocketConnection.
   * @see SocketConnection#disconnect()
   */
  public void disconnect() throws NamingException {
      close();
  }

  /**
   * Implements SocketConnection.
   * @see SocketConnection#validateSocketConfiguration(Hashtable)
   */
  public boolean validateSocketConfiguration(Hashtable env) {
      return true;
  }
  
  /**
   * Load the CA certificates found in the configured directory.
   * Silently ignores inaccessible certificates. This means that
   * invalid certificates get ignored.
   *
   * @param params The SSL parameters the trusted CA certificates are added to
   * @exception DAMLFileNotFoundException  thrown if the cacerts
   *            directory cannot be found.
   */
  private void loadCACertificates(SSLParams params) throws DAMLNamingException, DAMLFileNotFoundException, DAMLCommunicationException {
      Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect",
                                   "Loading CA certificates:");

      String dirName = (String)environment.get(CA_CERT_DIR);
      if (dirName == null || dirName.equals("")) {
          throw new DAMLNamingException(CERT_DIRECTORY_NOT_PROVIDED, new Object[]{});          
      }
                              
      // Get a list of possible cert files in this directory. If no
      // cert could be loaded, we bail.
      File dir = new File(dirName);
      if (dir.exists() == false) {
          throw new DAMLFileNotFoundException(dirName);
      }
      String[] files = dir.list();
      Logger logger = Logger.getInstance();        
      int certsFound = 0;
      for (int i=0; i<files.length; i++) {

          // Disregard directories and use files only.
          try {
              File file = new File(dirName + File.separator + files[i]);
              if (file.exists() == false || file.isDirectory()) {
                  continue;
              }
              
              String certFile = dirName + File.separator + files[i];
              logger.logText(Level.DEBUG_MAX, this, 
                             "connect", "loading " + certFile + "...");

              if (certFile.endsWith(".pem")) {
                  certFile = getClientCertFileName(certFile,CERT_FORMAT_ASCII);
              }
              params.addCACertificate(SSLUtils.loadCertificate(certFile));
              certsFound++;
          } catch (NamingException namEx) {
              /*
               * Catching this and trying the next one keeps a single
               * invalid certificate from stopping the others being loaded.
               */
              Logger.getInstance().logException(Level.DEBUG_MIN, this, "connect", namEx,
                                         "Error in convert CA cert to DER: " + files[i]);
          } catch (IOException ioEx) {
              Logger.getInstance().logException(Level.DEBUG_MIN, this, "connect", ioEx,
                                                "Error in loading CA cert: " + files[i]);

          }
      }
      if (certsFound < 1) {
          Object[] args = {dirName};
          throw new DAMLCommunicationException(NO_CERTS_FOUND, args);
      }
  }

  /** Load the client certificate/key pair and set client authentication to 
   *  required in the SSLParams.
   *
   *  @exception DAMLNamingException thrown if the client cert/key pair cannot be found.
   */
  private void loadClientCertificate(SSLParams params) throws NamingException, IOException {
      String clientCertFile = (String)environment.get(CLIENT_CERT);
      if (clientCertFile == null || clientCertFile.equals("")) {
          // no client certificate needed or has been given
          return;
      }

      Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect",
          "Loading client certificate: " + clientCertFile);

      // set client authentication to required
      params.setClientAuthentication(2);
    
      X509Certificate[] certChain = new X509Certificate[1];

      String passphrase = (String)environment.get(CLIENT_CERT_KEY_PASSPHRASE);
      char[] passphraseChars = (passphrase == null) ? new char[0] : (passphrase.toCharArray());

      String clientCertKeyFile = (String)environment.get(CLIENT_CERT_KEY);
      if (clientCertKeyFile != null && clientCertKeyFile.compareTo("") != 0) {

          /* first see if we need to convert the client certificate to ASCII */
          String fileName = getClientCertFileName(
              clientCertFile,
              (String)environment.get(CLIENT_CERT_FORMAT));

          /* See if we need to convert the PKCS1 key to PKCS8 format */
          String keyFileName = getClientKeyFileName(
              clientCertKeyFile,
              (String)environment.get(CLIENT_CERT_KEY_FORMAT));

          Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect",
              "loading client certificate chain - " + fileName);

          /* first load the DER format certificate or substitute file name */
          certChain[0] = SSLUtils.loadCertificate(fileName);

          Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect",
              "loading client certificate private key - " + keyFileName);

          /* now load the client's private key and add it with the certificate chain to params */
          params.addCertificateChainAndKey(certChain, SSLUtils.loadKey(keyFileName), passphraseChars);
      }
  }

  private void validateServerCert(SSLSocket aSocket) throws NamingException{
      try {
          X509Certificate serverCert = getServerCert();
          /*
           * Use serverCert subject in case it is set
           * If serverCert is not set, lookup servercertSubj DN, which may contain CN or any other attr.
           */
          String serverCertSubj = (String)environment.get(SERVER_CERT_SUBJECT);

          if(serverCert == null && serverCertSubj == null) {
              // no server certificate given, skip the validation
              return;
          }

          X509Certificate[] cs = aSocket.getPeerCertificateChain();
          if(cs != null) {
              for(int i=0; i<cs.length; i++) {
                  if(cs[i] != null) {
                      X500Name peerCertSubject = cs[i].getSubjectName();
                      if(serverCert != null) {
                          if(peerCertSubject.equals(serverCert.getSubjectName()))
                              return;
                      } else if(serverCertSubj != null) {
                          if(sameDN(peerCertSubject.toString(), serverCertSubj))
                              return;
                      }
                  }
              }
          }
          // no match server certificate, throw exception
          throw new DAMLCommunicationException(INVALID_CERT, new Object[]{});
      } catch (NamingException namingEx) {
          throw namingEx;
      } catch (Exception ex) {
          throw new DAMLNamingException(ex.toString(), ex);
      }
  }

  private boolean sameDN(String dn1, String dn2) {
    // same as case insensitive match
    return dn1.equalsIgnoreCase(dn2);
  }

  private X509Certificate getServerCert() throws NamingException {
      try {
          String serverCertFile = (String)environment.get(SERVER_CERT);
          String serverCertFormat = (String)environment.get(SERVER_CERT_FORMAT);
          if (serverCertFile == null) {
              // no server certificate given
              return null;
          }

          /* check if we need to base64 decode the server certificate */
          String fileName = getServerCertFileName(serverCertFile, serverCertFormat);

          /* now load the certificate */
          return SSLUtils.loadCertificate(new File(fileName));
      } catch (NamingException namingEx) {
          throw namingEx;
      } catch (Exception ex) {
          throw new DAMLNamingException(ex.toString(), ex);
      }
  }

  /** Generates the seed bytes that will be used to feed the SSL
   *  library.
   * 
   *  Seeds the pseudo random number generator with 20 secure random bytes.
   *
   *  @return the array of bytes to feed to the SSL library.
   *
   *  @see SSLParams#seedRandom(byte[]) for details
   */  
  private byte[] getSeedBytes() {
      return com.ibm.daml.util.SecureRandom.getInstance().generateRandomBytes(20);
  }

  private String getClientCertFileName(String inCertFileName, String inCertFormat) throws NamingException {
      try {
          String fileName = inCertFileName;
          if (inCertFormat == null) {
              // If the format is null assume binary DER format certificate 
              ;
          } 
          else if (inCertFormat.equalsIgnoreCase(CERT_FORMAT_ASCII)) {
              File inCertFile = new File(fileName);

              if (inCertFile.exists() == false || inCertFile.isFile() == false) {
                throw new DAMLFileNotFoundException(fileName);
              }
              String toFile = copyFile(fileName, ".crt");
              Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                 "getClientCertFileName", "copied " + fileName + " to " + toFile);
              Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                 "getClientCertFileName", "base64 decoding client cert " + toFile);
              PkcsUtil pkcsUtil = new PkcsUtil();
              pkcsUtil.stripHeaderTrailer(toFile);
              pkcsUtil.base64Decode(toFile);
              return toFile;
          }
          else if (inCertFormat.equalsIgnoreCase(CERT_FORMAT_BINARY)) {
              // user already provided a DER format certificate
              return fileName;
          }
          else {
              Object[] args = {inCertFormat};
              throw new InvalidFileFormatException(INVALID_FILE_FORMAT, args);
          }
          return fileName;
      } catch (NamingException namingEx) {
          throw namingEx;
      } catch (Exception ex) {
          throw new DAMLNamingException(ex.toString(), ex);
      }
  }

  private String getServerCertFileName(String inCertFileName, String inCertFormat) throws NamingException {
      try {
          String fileName = inCertFileName;
          if (inCertFormat == null) {
              // If the format is null assume binary DER format certificate 
              ;
          } 
          else if (inCertFormat.equalsIgnoreCase(CERT_FORMAT_ASCII)) {
              File inCertFile = new File(fileName);

              if (inCertFile.exists() == false || inCertFile.isFile() == false) {
                throw new DAMLFileNotFoundException(fileName);
              }
              String toFile = copyFile(fileName, ".crt");
              Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                 "getServerCertFileName", "copied " + fileName + " to " + toFile);
              Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                 "getServerCertFileName", "base64 decoding client cert " + toFile);
              PkcsUtil pkcsUtil = new PkcsUtil();
              pkcsUtil.stripHeaderTrailer(toFile);
              pkcsUtil.base64Decode(toFile);
              return toFile;
          }
          else if (inCertFormat.equalsIgnoreCase(CERT_FORMAT_BINARY)) {
              // user already provided a DER format certificate
              return fileName;
          }
          else {
              Object[] args = {inCertFormat};
              throw new InvalidFileFormatException(INVALID_FILE_FORMAT, args);
          }
          return fileName;
      } catch (NamingException namingEx) {
          throw namingEx;
      } catch (Exception ex) {
          throw new DAMLNamingException(ex.toString(), ex);
      }
  }

  private String getClientKeyFileName(String inKeyFileName, String inKeyFormat) throws NamingException {
      try {
          String fileName = inKeyFileName;
          if (inKeyFormat == null) {
              // If the format is null assume PKCS8 format.
              ;
          } 
          else if (inKeyFormat.equalsIgnoreCase(CLIENT_CERT_KEY_FORMAT_PKCS1)) {
              File inKeyFile = new File(fileName);

              if (inKeyFile.exists() == false || inKeyFile.isFile() == false) {
                throw new DAMLFileNotFoundException(fileName);
              }
              String toFile = copyFile(fileName, ".pkcs8");
              Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                 "getClientKeyFileName", "copied " + fileName + " to " + toFile);
              Logger.getInstance().logText(Level.DEBUG_MAX, this, 
                    "getClientKeyFileName", "converting client key file from PKCS1 to PKCS8 format");
              PkcsUtil pkcsUtil = new PkcsUtil();
              pkcsUtil.pkcs1ToPkcs8(toFile);
              return toFile;
          }
          else if (inKeyFormat.equalsIgnoreCase(CLIENT_CERT_KEY_FORMAT_PKCS8)) {
              // user already provided a PKCS8 key file
              return fileName;
          }
          else {
              Object[] args = {inKeyFormat};
              throw new InvalidFileFormatException(INVALID_FILE_FORMAT, args);
          }
          return fileName;
      } catch (NamingException namingEx) {
          throw namingEx;
      } catch (Exception ex) {
          throw new DAMLNamingException(ex.toString(), ex);
      }
  }

  private String copyFile(String inFile, String extension) throws NamingException {
      String toFile = inFile + extension;

      FileInputStream in = null;
      FileOutputStream out = null;
      try {
          File inCertFile = new File(inFile);

          if (inCertFile.exists() == false || inCertFile.isFile() == false) {
              Logger.getInstance().logText(Level.DEBUG_MIN, this, 
                     "copyFile", "cannot open input file " + inFile);
              throw new DAMLFileNotFoundException(inFile);
          }
          in = new FileInputStream(inCertFile);
          byte[] buf = new byte[in.available()];
          in.read(buf, 0, buf.length);

          out = new FileOutputStream(toFile);
          out.write(buf, 0, buf.length);
      } catch (IOException ioEx) {
          throw new DAMLNamingException(ioEx.getMessage(), ioEx);
      } finally {
          try {
              in.close();
              out.close();
          } catch (Throwable swallow) {
              Logger.getInstance().logText(Level.DEBUG_MAX, this, "copyFile", swallow.getMessage());
          }
      }
      return toFile;
  }

}
