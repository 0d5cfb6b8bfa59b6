package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLCommunicationException;
import com.ibm.daml.exception.DAMLUnknownHostException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.ldap.util.DNParserFactory;
import com.ibm.ldap.util.DNParserInterface;
import com.ibm.ldap.util.RDN;
import com.ibm.log.Level;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.naming.NamingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

// Supports JSSE socket connection
class JSSESocketConnection implements SocketConnection {
	private static final String CLASS_NAME = JSSESocketConnection.class.getName();

	/* message keys */
	private static final String EXCPT_CONNECT_EXCEPTION = "com.ibm.daml.jndi.JSSESocketConnection.CONNECT_EXCEPTION";
	private static final String EXCPT_INVALID_CIPHER_SUITES = "com.ibm.daml.jndi.JSSESocketConnection.INVALID_CIPHER_SUITES";
	private static final String EXCPT_CLOSE_IO_EXCEPTION = "com.ibm.daml.jndi.JSSESocketConnection.CLOSE_IO_EXCEPTION";
	private static final String EXCPT_PEER_UNVERIFIED = "com.ibm.daml.jndi.JSSESocketConnection.PEER_UNVERIFIED";
	private static final String EXCPT_PEER_CERT_NOT_VALID = "com.ibm.daml.jndi.JSSESocketConnection.PEER_CERT_NOT_VALID";
	private static final String EXCPT_PEER_CERT_NAME_VERIFY = "com.ibm.daml.jndi.JSSESocketConnection.PEER_CERT_NAME_VERIFY";
	private static final String ERR_JSSE_PROVIDER = "com.ibm.daml.jndi.JSSESocketConnection.JSSE_PROVIDER";
	private static final String EXCPT_HANDSHAKE_FAILED = "com.ibm.daml.jndi.JSSESocketConnection.HANDSHAKE_FAILED";
	private static final String EXCPT_SSL_PEER_CERT_NOT_TRUSTED = "com.ibm.daml.jndi.JSSESocketConnection.SSL_PEER_CERT_NOT_TRUSTED";
	private static final String EXCPT_SSL_CLIENT_CERT_NOT_TRUSTED = "com.ibm.daml.jndi.JSSESocketConnection.SSL_CLIENT_CERT_NOT_TRUSTED";
	private static final String ERR_CA_PATH = "com.ibm.daml.jndi.JSSESocketConnection.CA_PATH";
	private static final String ERR_NOT_CA_CERT = "com.ibm.daml.jndi.JSSESocketConnection.NOT_CA_CERT";

	private static final String KEY_STORE = "com.ibm.daml.jndi.DAMLContext.KEY_STORE";
	private static final String KEY_STORE_PASSWORD = "com.ibm.daml.jndi.DAMLContext.KEY_STORE_PASSWORD";
	private static final String TRUST_STORE = "com.ibm.daml.jndi.DAMLContext.TRUST_STORE";
	private static final String TRUST_STORE_PASSWORD = "com.ibm.daml.jndi.DAMLContext.TRUST_STORE_PASSWORD";

	/* Legal Environment settings */
	private static final String SSL_PROTOCOL = "com.ibm.daml.jndi.DAMLContext.SSL_PROTOCOL";
	private static final String JSSE_PROVIDER = "com.ibm.daml.jndi.DAMLContext.JSSE_PROVIDER";
	private static final String HTTPS_CIPHERSUITES = "com.ibm.daml.jndi.DAMLContext.HTTPS_CIPHERSUITES";

	public static final String CLIENT_CERT_ALIAS = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_ALIAS";
	public static final String VERIFY_PEER_CERT_NAME = "com.ibm.daml.jndi.DAMLContext.VERIFY_PEER_CERT_NAME";
	public static final String SOCKET_KEEPALIVE = "com.ibm.daml.jndi.DAMLContext.SOCKET_KEEPALIVE";
	public static final String SOCKET_SSL_HANDSHAKE_TIMEOUT = "com.ibm.daml.jndi.DAMLContext.SOCKET_SSL_HANDSHAKE_TIMEOUT";

	/* Legacy environment settings */
	public static final String CA_CERT_DIR = "com.ibm.daml.jndi.DAMLContext.CA_CERT_DIR";
	public static final String CLIENT_CERT = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT";
	public static final String CLIENT_CERT_KEY = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY";
	/**
	 * The key string ends in PASSPHASE exactly as written. The environment must use this same
	 * spelling for the passphrase to be found.
	 */
	public static final String CLIENT_CERT_KEY_PASSPHRASE = "com.ibm.daml.jndi.DAMLContext.CLIENT_CERT_KEY_PASSPHASE";

	/* Default values */
	private static final String DEFAULT_SSL_PROTOCOL = "TLS";
	private static final String IBM_FIPS_JSSE_PROVIDER = "IBMJSSE2";
	private static final String IBM_JSSE_PROVIDER = "IBMJSSE";
	private static final String SUN_JSSE_PROVIDER = "SunJSSE";
	/**
	 * The default provider is chosen in this order, taking the first one installed. If none of
	 * them is installed, the provider stays null and the platform default is used.
	 */
	private static final String DEFAULT_JSSE_PROVIDER = IBM_FIPS_JSSE_PROVIDER;
	private static final String DEFAULT_JSSE_PROVIDER2 = IBM_JSSE_PROVIDER;
	private static final String DEFAULT_JSSE_PROVIDER3 = SUN_JSSE_PROVIDER;
	/**
	 * 30 * 1000 * 2 = 60000 ms, which is 60 seconds.
	 */
	private static final int DEFAULT_SSL_HANDSHAKE_TIMEOUT = 30 * 1000 * 2;

	/* Static values */
	private static SocketFactoryConfiguration socketFactoryConfiguration = null;
	private static Object DEFAULT_LOCK = new Object();
	/**
	 * Static and shared, so verbose details are logged once across all instances until the factory
	 * is rebuilt.
	 */
	private static boolean bFirstTime = true;

	/* JSSESocketConnection values */
	private Hashtable environment;
	/**
	 * This is the configuration the current socket was built with. It is either the shared static
	 * instance or a snapshot of it.
	 */
	private SocketFactoryConfiguration currentSocketFactoryConfiguration = null;
	private SSLSocket socket = null;

	// prevent no arguments instantiation
	@SuppressWarnings("unused")
	private JSSESocketConnection() {
	}

	/**
	 * A null environment becomes an empty table, so every setting takes its default.
	 */
	public JSSESocketConnection(Hashtable environment) {
		if (environment != null) {
			this.environment = environment;
		} else {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "JSSESocketConnection",
					"null environment specified");
			this.environment = new Hashtable();
		}
	}

	// get the socket; allows additional settings to be made after it is
	// connected
	// and before it is returned to the caller
	public Socket getSocket() {
		return socket;
	}

	// create a secure TCP connection and return it as a Socket
	public Socket connect(URL url) throws NamingException {
		// connect() is idempotent: once a socket exists, later calls return it unchanged, whatever
		// the URL.
		if (socket != null) {
			Logger.getInstance().logText(Level.DEBUG_MID, this, "connect",
					"Already connected -- returning current socket");
			return socket;
		}

		String host = url.getHost();
		int port = url.getPort();
		boolean connected = false;

		try {
			Logger.getInstance().logText(Level.DEBUG_MID, this, "connect",
					"SSL connect to " + host + ", port " + port);

			InetAddress theIA = InetAddress.getByName(host);
			if (theIA instanceof Inet6Address) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "connect",
						"IPv6 address " + theIA.toString());
			}

			// get the Socket Factory based on the configuration settings
			SSLSocketFactory sslSocketFactory = getSSLSocketFactory();

			boolean bLog = (bFirstTime && Logger.getInstance().isEnabled(this, Level.DEBUG_MAX));

			// Creating the socket does not handshake yet. Cipher suites, the client alias and
			// keep-alive must all be set between here and validatePeerCertificate so that they
			// apply to the first handshake.
			socket = (SSLSocket) sslSocketFactory.createSocket(theIA, port);

			if (bLog) {
				displayArray(Level.DEBUG_MAX, "connect", "enabled protocols",
						socket.getEnabledProtocols());
			}

			// set enabled cipher suites, if specified
			String requiredCipherSuites = (String) environment.get(HTTPS_CIPHERSUITES);
			if ((requiredCipherSuites != null) && (requiredCipherSuites.length() != 0)) {
				setEnabledCipherSuites(socket, requiredCipherSuites);
			}

			// pick available Client certificate alias, if specified
			String clientAliasToUse = (String) environment.get(CLIENT_CERT_ALIAS);
			if (clientAliasToUse != null) {
				// This key manager comes from the shared configuration, and clone() copies it by
				// reference. Setting the alias therefore changes it for every connection that uses
				// the same socket factory.
				KeyManager km = currentSocketFactoryConfiguration.getKeyManager();

				// Set required CLIENT_ALIAS on our DAMLKeyManager
				if ((km != null) && (km instanceof DAMLKeyManager)) {
					((DAMLKeyManager) km).setClientAlias(clientAliasToUse);

					if (bLog) {
						Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME, "connect",
								"setting required Client Alias = " + clientAliasToUse);
					}
				} else {
					Logger
							.getInstance()
							.logText(Level.DEBUG_MIN, this, "connect",
									"Key Manager not defined - ignoring CLIENT_ALIAS");
				}
			}

			boolean setKeepAlive = true;
			// determine the SOCKET_KEEPALIVE setting
			String keepAliveVal = (String) environment.get(SOCKET_KEEPALIVE);
			// A missing or empty value means keep-alive on. Any other value enables it only if it
			// is "true", ignoring case, so "yes" turns it off.
			if (keepAliveVal != null) {
				if (keepAliveVal.length() == 0) {
					// if blank, then TRUE
					setKeepAlive = true;
				} else {
					// set to true only if the value is the string 'true'
					setKeepAlive = (Boolean.valueOf(keepAliveVal)).booleanValue();
				}
			}

			// set the keep alive value
			socket.setKeepAlive(setKeepAlive);

			if (bLog) {
				Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME, "connect",
						"setting Socket KeepAlive = " + setKeepAlive);
			}

			// Verbose details are logged only on the first connect after the shared factory is
			// created or replaced. getSSLSocketFactory sets the flag back to true when the
			// configuration changes.
			bFirstTime = false;

			/*
			 * check server certificate, checking if the peer cert name
			 * is valid, if so validating its dates all throwing errors if fail
			 */

			// set the socket timeout, so the ssl handshake does not wait forever.
			// (default timeout is 60 seconds, but this is configurable)
			int origSoTimeout = socket.getSoTimeout();
			// The timeout covers only the handshake that validatePeerCertificate triggers. With
			// the default of 60000 ms, a silent peer fails the handshake after 60 seconds rather
			// than blocking forever. If validation throws, the original timeout is not restored,
			// but the finally block closes the socket anyway.
			socket.setSoTimeout(getSSLHandshakeTimeout());
			validatePeerCertificate(host + ':' + port);
			// restore original socket timeout
			socket.setSoTimeout(origSoTimeout);
			connected = true;
		}

		catch (java.net.UnknownHostException uhe) {
			Logger.getInstance().logText(
					Level.DEBUG_MIN,
					this,
					"connect",
					"UnknownHostException: host \"" + host + "\", port " + port + "; Message \""
							+ uhe.getMessage() + "\"");
			// extract the host name and throw naming exception for the host
			throw new DAMLUnknownHostException(host);
		} catch (DAMLCommunicationException dce) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "connect",
					"DAMLCommunicationException: host \"" + host + "\", port " + port + ": "
							+ dce.getMessage());
			// Rethrown unchanged so that the specific message keys from cipher-suite and peer
			// validation reach the caller. Otherwise the catch-all below would wrap them as
			// CONNECT_EXCEPTION.
			throw dce;
		} catch (java.security.GeneralSecurityException gse) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "connect",
					"GeneralSecurityException: host \"" + host + "\", port " + port + ": "
							+ gse.getMessage());
			// This also covers a configured JSSE provider that is not installed.
			// SSLContext.getInstance then throws a GeneralSecurityException, because
			// getSSLSocketFactory only logs the missing provider.
			throw new DAMLCommunicationException(EXCPT_CONNECT_EXCEPTION,
					new Object[] { gse.getLocalizedMessage() }, gse);
		} catch (IOException ioe) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "connect",
					"IOException: host \"" + host + "\", port " + port + ": " + ioe.getMessage());
			throw new DAMLCommunicationException(EXCPT_CONNECT_EXCEPTION,
					new Object[] { ioe.getLocalizedMessage() }, ioe);
		} catch (Exception e) {
			// log any other exceptions
			Logger
					.getInstance()
					.logText(Level.DEBUG_MIN, this, "connect",
							"Exception: host \"" + host + "\", port" + port + ": "
									+ e.getMessage());
			throw new DAMLCommunicationException(EXCPT_CONNECT_EXCEPTION,
					new Object[] { e.getLocalizedMessage() }, e);
		} finally {
			// Any failure closes and forgets the socket. The next connect() then starts over
			// instead of returning a socket that never finished validation.
			if (!connected && (socket != null)) {
				try {
					socket.close();
				} catch (IOException closeEx) {
					// ignore
				}
				socket = null;
			}
		}

		return socket;
	}

	// set enabled cipher suites
	private void setEnabledCipherSuites(SSLSocket socket, String requiredCipherSuites)
			throws DAMLCommunicationException {
		Logger.getInstance().logText(Level.DEBUG_MAX, this, "setEnabledCipherSuites",
				"Required cipher suites = " + requiredCipherSuites);

		// The separator is a comma with optional surrounding spaces. "A , B" gives ["A","B"], and
		// trailing empty entries are dropped, so "A,B," gives ["A","B"]. A value of just "," gives
		// an empty array, which the check below rejects with an empty list of invalid suites.
		String[] cipherSuites = requiredCipherSuites.split("\\s*,\\s*");

		if (bFirstTime && Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			displayArray(Level.DEBUG_MAX, "setEnabledCipherSuites", "enabled cipher suites",
					cipherSuites);
		}

		String[] availableCipherSuites = socket.getSupportedCipherSuites();
		Set availableCipherSuiteSet = new HashSet(Arrays.asList(availableCipherSuites));

		boolean bInvalid = false;
		StringBuffer invalidSuites = new StringBuffer(requiredCipherSuites.length());
		// This is all-or-nothing: if any requested suite is unsupported, nothing is enabled and
		// every unsupported name is reported in one comma-separated list.
		for (String cipherSuite : cipherSuites) {
			if (!availableCipherSuiteSet.contains(cipherSuite)) {
				// cipherSuite not available
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "setEnabledCipherSuites",
						"Unsupported Cipher Suite \"" + cipherSuite + "\"");

				if (invalidSuites.length() > 0) {
					invalidSuites.append(",");
				}
				invalidSuites.append(cipherSuite);
				bInvalid = true;
			}
		}

		if (bInvalid || (cipherSuites.length == 0)) {
			// some of the cipher suites were not valid
			throw new DAMLCommunicationException(EXCPT_INVALID_CIPHER_SUITES,
					new Object[] { invalidSuites.toString() });
		}

		// set enabled cipher suites for the socket
		socket.setEnabledCipherSuites(cipherSuites);
	}

	// terminate the connection and return resources back to the system.
	public void close() throws NamingException {
		try {
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "close",
					"socket=" + socket + " @" + (socket == null ? -1 : socket.hashCode()));
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			socket = null;
			throw new DAMLCommunicationException(EXCPT_CLOSE_IO_EXCEPTION,
					new Object[] { e.getLocalizedMessage() }, e);
		}
	}

	public void disconnect() throws NamingException {
		close();
	}

	/*
	 * validate the given Socket connection to see if its environment
	 * configuration is still current. This is done to determine if the socket
	 * can be reused.
	 */
	public boolean validateSocketConfiguration(Hashtable newEnv) {
		// The configuration is rebuilt from newEnv, including the files' current modification
		// times. A trust store, key store or legacy file that changed on disk therefore makes the
		// socket non-reusable. Before the first connect the current configuration is null and this
		// returns false.
		SocketFactoryConfiguration testSfc = new SocketFactoryConfiguration(newEnv);
		return testSfc.equals(currentSocketFactoryConfiguration);
	}

	/*
	 * This method is used to return a SocketFactory, creating a new one if
	 * necessary (current one is not compatible with the desired configuration)
	 */
	private SSLSocketFactory getSSLSocketFactory() throws NamingException, IOException,
			GeneralSecurityException {

		SocketFactoryConfiguration testSfc = new SocketFactoryConfiguration(environment);

		// synchronize access
		synchronized (DEFAULT_LOCK) {
			if (socketFactoryConfiguration != null) {
				// The cache is reused only when every compared setting matches, including file
				// timestamps, and a factory has already been built. Otherwise a new context and
				// new managers are created.
				if (testSfc.equals(socketFactoryConfiguration)) {
					SSLSocketFactory sslSocketFactory = socketFactoryConfiguration
							.getSocketFactory();
					if (sslSocketFactory != null) {
						// use current SocketFactory - it is up-to-date
						Logger.getInstance().logText(Level.DEBUG_MAX, this,
								"getSSLSocketFactory", "Using current socketFactory");
						// copy current configuration as the one that's used for
						// the current SSLSocketFactory
						currentSocketFactoryConfiguration = socketFactoryConfiguration;
						return sslSocketFactory;
					}
				}

				// current SocketFactory is not compatible with the current
				// configuration settings; create a new one
				Logger
						.getInstance()
						.logText(
								Level.DEBUG_MIN,
								this,
								"getSSLSocketFactory",
								"Current socketFactory not compatible with current configuration settings -- creating new one");
				// Dropping the cached configuration means the new one is installed from testSfc
				// below, and bFirstTime is reset to true so the next connection logs the full
				// details again.
				socketFactoryConfiguration = null;
				// just to display the string enumeration values
				bFirstTime = true;
			} else {
				Logger.getInstance().logText(Level.DEBUG_MID, this, "getSSLSocketFactory",
						"Creating new socketFactory");
			}

			// check to see if JSSE provider is installed ...
			String jsseProvider = testSfc.getJsseProvider();
			if (jsseProvider == null || Security.getProvider(jsseProvider) != null) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "getSSLSocketFactory",
						"Using JSSE Provider: " + ((jsseProvider != null) ? jsseProvider : "default"));
			} else {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "getSSLSocketFactory",
						"configured JSSE provider not installed: " + jsseProvider);
				Logger.getInstance().logMessage(Level.ERROR, this, "getSSLSocketFactory",
						ERR_JSSE_PROVIDER, jsseProvider);
			}

			displayProvidersInfo("getSSLSocketFactory");

			// create the SSL KeyStore factory and initialize ...
			KeyStore ts = null;

			// will have potentially both Trust Store and Key Store
			if (testSfc.getUsingTrustStore()) {
				String trustStorePath = testSfc.getTrustStorePath();
				if ((socketFactoryConfiguration == null)
						|| !trustStorePath.equals(socketFactoryConfiguration.getTrustStorePath())) {
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "getSSLSocketFactory",
							"Using Trust Store path: " + trustStorePath);
				}

				ts = loadKeyStore(trustStorePath, testSfc.getTrustStorePassword(), "Trust");
			}

			// When TRUST_STORE is set to an empty string, no store is read from disk. Loading with
			// a null stream gives an empty, writable in-memory store.
			if (ts == null) {
				// have not loaded a Trust Store from disk; create empty memory
				// Trust Store
				ts = KeyStore.getInstance(KeyStore.getDefaultType());
				ts.load(null, testSfc.getTrustStorePassword());

				Logger.getInstance().logText(Level.DEBUG_MAX, this, "getSSLSocketFactory",
						"created empty memory Trust Store, type \"" + ts.getType()
								+ "\", provider \"" + ts.getProvider());
			}

			KeyStore ks = null;
			char[] keyPass = null;

			if (testSfc.getUsingSeparateKeyStore()) {
				String keyStorePath = testSfc.getKeyStorePath();
				if ((socketFactoryConfiguration == null)
						|| !keyStorePath.equals(socketFactoryConfiguration.getKeyStorePath())) {
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "getSSLSocketFactory",
							"Using Key Store path: " + keyStorePath);
				}

				keyPass = testSfc.getKeyStorePassword();
				ks = loadKeyStore(keyStorePath, keyPass, "Key");
			} else {
				// use memory Key Store if no Key Store specified
				ks = ts;
				keyPass = testSfc.getTrustStorePassword();
			}

			// add any legacy CA certs to the current Trust Store settings
			if (testSfc.getUseLegacyCACertPath()) {
				String caPath = testSfc.getLegacyCACertPath();
				Logger
						.getInstance()
						.logText(
								Level.DEBUG_MID,
								this,
								"getSSLSocketFactory",
								"Legacy certificate path option specified, merging CA certs from \""
										+ caPath + "\" into memory Trust Store");

				try {
					loadCACertsFromDir(ts, CertificateFactory.getInstance("X.509"), caPath);
				} catch (IOException ioe) {
					Logger.getInstance().logText(Level.DEBUG_MIN, this, "getSSLSocketFactory",
							"loading CA certs from \"" + caPath + "\": " + ioe.getMessage());
					// An invalid CA path, including a path that is neither a file nor a directory,
					// surfaces as ERR_CA_PATH rather than as the underlying I/O or certificate
					// error.
					throw new DAMLCommunicationException(ERR_CA_PATH,
							new Object[] { caPath });
				} catch (KeyStoreException kse) {
					Logger.getInstance().logException(Level.DEBUG_MIN, this, "getSSLSocketFactory",
							kse, "loading CA certs from " + caPath + "\": " + kse.getMessage());
					throw new DAMLCommunicationException(ERR_CA_PATH,
							new Object[] { caPath });
				} catch (CertificateException ce) {
					Logger.getInstance().logException(Level.DEBUG_MIN, this, "getSSLSocketFactory",
							ce, "loading CA certs from " + caPath + "\": " + ce.getMessage());
					throw new DAMLCommunicationException(ERR_CA_PATH,
							new Object[] { caPath });
				}
			}

			// add any legacy Client certs to the current Key Store
			if (testSfc.getUseLegacyClientCertPath()) {
				loadClientCertFile(ks, testSfc.getLegacyClientCertPath(), testSfc
						.getLegacyClientPrivateKeyPath(), testSfc
						.getLegacyClientPrivateKeyPassword(), keyPass);
			}

			DAMLTrustManager dtm = new DAMLTrustManager(ts);
			TrustManager[] tmArray = new TrustManager[] { dtm };

			DAMLKeyManager dkm = new DAMLKeyManager(ks, keyPass);
			KeyManager[] kmArray = new KeyManager[] { dkm };

			SSLContext sslContext = null;

			if (jsseProvider != null) {
				sslContext = SSLContext.getInstance(testSfc.getSslProtocol(), jsseProvider);
			} else {
				sslContext = SSLContext.getInstance(testSfc.getSslProtocol());
			}

			// initialize the SSL context
			sslContext.init(kmArray, tmArray, null);

			SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			// create/add the contents of testSfc internal fields to our current
			// one to the newly created SSLSocketFactory
			if (socketFactoryConfiguration == null) {
				socketFactoryConfiguration = testSfc;
			} else {
				socketFactoryConfiguration.setConfiguration(testSfc);
			}

			socketFactoryConfiguration.setSocketFactory(sslSocketFactory);
			socketFactoryConfiguration.setTrustManager(dtm);
			socketFactoryConfiguration.setKeyManager(dkm);

			Logger.getInstance().logText(Level.DEBUG_MAX, this, "getSSLSocketFactory",
					"New socketFactory has been created");

			// copy current configuration as the one that's used for the current
			// SSLSocketFactory
			// use a defensive copy
			currentSocketFactoryConfiguration = (SocketFactoryConfiguration) socketFactoryConfiguration.clone();
		}

		// debug to display cipher suites supported and/or available
		if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			displayArray(Level.DEBUG_MAX, "getSSLSocketFactory", "Cipher suites supported by provider",
							currentSocketFactoryConfiguration.getSocketFactory()
									.getSupportedCipherSuites());

			if (!environment.containsKey(HTTPS_CIPHERSUITES)) {
				displayArray(Level.DEBUG_MAX, "getSSLSocketFactory", "Cipher suites currently enabled",
								currentSocketFactoryConfiguration.getSocketFactory()
										.getDefaultCipherSuites());
			}
		}
		// Read from the snapshot outside the lock, so a concurrent replacement of the static
		// configuration does not change what this call returns.
		return currentSocketFactoryConfiguration.getSocketFactory();
	}

	/*
	 * log the installed security providers to the log if at DEBUG_MAX level
	 */
	private void displayProvidersInfo(String methodName) {
		if (!Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			// log level is below what we need for this method; exit
			return;
		}

		// get installed security providers
		Provider[] providers = Security.getProviders();
		displayArray(Level.DEBUG_MAX, methodName, "Available security providers", providers);

		for (int i = 0; i < providers.length; i++) {
			String thisProvider = providers[i].getName();
			// Services are listed only for providers whose name contains JSSE or JCE, ignoring
			// case.
			if (thisProvider.toUpperCase().indexOf("JSSE") != -1
					|| thisProvider.toUpperCase().indexOf("JCE") != -1) {
				// display services provided by if SSL or JCE provider
				displayProviderServices(Level.DEBUG_MAX, methodName, thisProvider);
			}
		}

	}

	/*
	 * displayProviderServices logs information about the services provided by
	 * all providers (name == null) or by the named provider, one line per
	 * service type and implementation.
	 */
	private void displayProviderServices(Level level, String methodName, String name) {
		StringWriter sBuffer = new StringWriter(1000);
		PrintWriter wtr = new PrintWriter(sBuffer);

		Provider[] providers = null;
		if (name == null) {
			wtr.println("Services provided by all providers:");
			providers = Security.getProviders();
		} else {
			wtr.println("Services provided by " + name + ":");
			// Callers pass names taken from Security.getProviders(), so getProvider finds them.
			providers = new Provider[] { Security.getProvider(name) };
		}

		String[] serviceTypes = getProviderServiceTypes(providers);
		for (int i = 0; i < serviceTypes.length; i++) {
			String serviceType = serviceTypes[i];
			String[] cryptoImpls = getCryptoImplementations(serviceType, providers);

			for (int j = 0; j < cryptoImpls.length; j++) {
				wtr.println(serviceType + "[" + j + "] = " + cryptoImpls[j]);
			}
		}

		// flush the stream
		wtr.flush();

		Logger.getInstance().logText(level, this, methodName, sBuffer.toString());
	}

	// helper function for debug and writing array contents to log (does not
	// include any secrets like passwords)
	private void displayArray(Level level, String methodName, String label, Object[] array) {
		StringWriter sBuffer = new StringWriter(1000);
		PrintWriter wtr = new PrintWriter(sBuffer);

		wtr.println(label + ":");

		for (int i = 0; i < array.length; i++) {
			wtr.println("  [" + i + "] = " + array[i]);
		}

		// flush the stream
		wtr.flush();

		Logger.getInstance().logText(level, this, methodName, sBuffer.toString());
	}

	/*
	 * getProviderServiceTypes will build a list of crypto service types based
	 * on the providers passed in
	 */
	private String[] getProviderServiceTypes(Provider[] providers) {
		Set services = new HashSet(31);

		// create the list of service/algorithm types from the list of
		// installed providers
		for (Provider provider : providers) {
			Set entries = provider.keySet();

			for (Iterator entryIter = entries.iterator(); entryIter.hasNext();) {
				String entry = (String) entryIter.next();

				// remove any attribute selection info from the entry
				entry = entry.split(" ")[0];

				String serviceType = null;

				if (entry.startsWith("Alg.Alias.")) {
					// "Alg.Alias." is 10 characters long. For example, "Alg.Alias.Cipher.RSA"
					// becomes "Cipher.RSA", which is listed as "Cipher (Alg.Alias)".
					entry = entry.substring(10);

					int period = entry.indexOf('.');
					serviceType = entry.substring(0, period) + " (Alg.Alias)";
				} else {
					int period = entry.indexOf('.');
					serviceType = entry.substring(0, period);
				}

				services.add(serviceType);
			}
		}

		return (String[]) services.toArray(new String[services.size()]);
	}

	/*
	 * getCryptoImplementations will build a list of crypto implementations
	 * based on the service type and providers passed in
	 */
	private String[] getCryptoImplementations(String serviceType, Provider[] providers) {
		SortedSet algorithms = new TreeSet();

		for (int i = 0; i < providers.length; i++) {
			Provider provider = providers[i];
			Set entries = provider.keySet();

			for (Iterator entryIter = entries.iterator(); entryIter.hasNext();) {
				String algName = (String) entryIter.next();

				// remove any attribute selection info from the algName
				algName = algName.split(" ")[0];

				if (algName.startsWith(serviceType + ".")) {
					algorithms.add(algName.substring(serviceType.length() + 1));
				} else if (algName.startsWith("Alg.Alias." + serviceType + ".")) {
					// The offset skips "Alg.Alias." (10 characters) plus the dot after the type.
					// For "Cipher" that is 6 + 11 = 17, so "Alg.Alias.Cipher.RSA" gives "RSA".
					algorithms.add(algName.substring(serviceType.length() + 11) + " (Alg.Alias)");
				}
			}
		}

		return (String[]) algorithms.toArray(new String[algorithms.size()]);

	}

	// Load the specified trust store
	private KeyStore loadKeyStore(String storePath, char[] password, String label)
			throws IOException, GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(new FileInputStream(storePath), password);

		// write entry contents to the log
		displayKeyStore(ks, storePath, label);

		return ks;
	}

	// displays KeyStore information to the log
	private void displayKeyStore(KeyStore ks, String storePath, String label)
			throws KeyStoreException {
		boolean bDebugMax = Logger.getInstance().isEnabled(this, Level.DEBUG_MAX);
		// Below DEBUG_MAX only the entry count is logged. At DEBUG_MAX, the first pass lists
		// inconsistent entries and the second pass logs each certificate.
		if (!bDebugMax) {
			Logger.getInstance().logText(
					Level.DEBUG_MID,
					this,
					"displayKeyStore",
					"Number of entries loaded from " + label + " store \"" + storePath
							+ "\" = " + ks.size());
			return;
		}

		// log keystore information to the log for debugging purposes
		StringWriter sBuffer = new StringWriter(4000);
		PrintWriter wtr = new PrintWriter(sBuffer);

		wtr.println(label + " Store \"" + storePath + "\", type \"" + ks.getType() + "\", provider \""
				+ ks.getProvider() + "\", number of entries = " + ks.size());

		// do basic checking of keystore contents, check for problems ...
		for (Enumeration aliasEnum = ks.aliases(); aliasEnum.hasMoreElements();) {
			String alias = (String) aliasEnum.nextElement();

			if (ks.isKeyEntry(alias)) {
				// should have Certificate chain, check to make sure ...
				Certificate[] certs = ks.getCertificateChain(alias);
				if ((certs == null) || (certs.length == 0)) {
					wtr.println("Alias \"" + alias + "\" - key entry, but has no Certificate chain");
				}
			} else if (ks.isCertificateEntry(alias)) {
				// should have a Certificate, check to make sure ...
				Certificate cert = ks.getCertificate(alias);
				if (cert == null) {
					wtr.println("Alias \"" + alias + "\" - Trusted Cert entry, but has no Certificate chain");
				}
			} else {
				wtr.println("Alias \"" + alias + "\" - entry type unknown");
			}
		}

		// flush the stream
		wtr.flush();

		Logger.getInstance().logText(Level.DEBUG_MAX, this, "displayKeyStore", sBuffer.toString());

		for (Enumeration aliasEnum = ks.aliases(); aliasEnum.hasMoreElements();) {
			String alias = (String) aliasEnum.nextElement();

			if (ks.isKeyEntry(alias)) {
				// log alias and certs, if any
				Certificate[] certs = ks.getCertificateChain(alias);
				if ((certs != null) && (certs.length > 0)) {
					// display the cert info
					displayCertChain("displayKeyStore", "Key alias \"" + alias + "\" certs", certs);
				}
			} else if (ks.isCertificateEntry(alias)) {
				// log alias and cert, if any
				Certificate cert = ks.getCertificate(alias);
				if (cert != null) {
					// display the cert info
					displayCert("displayKeyStore", "Trusted Cert alias \"" + alias + "\"", cert);
				}
			}
		}
	}

	// loads SSL Client certificate and Private Key into memory Key Store
	private void loadClientCertFile(KeyStore ks, String clientCertPath, String clientKeyPath,
			char[] clientKeyPassword, char[] keyStorePassword) throws IOException,
			GeneralSecurityException {
		// count how many entries we are loading
		int numEntries = ks.size();

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		File clientCertFile = new File(clientCertPath);

		Certificate[] certChain = loadCertificates(clientCertFile, cf, "client");

		// now load the Private Key
		loadPrivateKeyFromFile(ks, certChain, clientKeyPath, clientKeyPassword, keyStorePassword);

		// display how many entries were added
		numEntries = ks.size() - numEntries;
		Logger.getInstance().logText(Level.DEBUG_MID, this, "loadClientCertFile",
				"loaded " + numEntries + " entries into memory KeyStore");
	}

	// load client cert and/or CA certificates from a file
	private Certificate[] loadCertificates(File certFile, CertificateFactory cf, String label)
			throws IOException, CertificateException {
		Vector certVector = new Vector();

		FileInputStream is = new FileInputStream(certFile);
		BufferedInputStream bis = new BufferedInputStream(is);

		// Each generateCertificate call consumes one certificate, so a file holding several
		// certificates yields all of them in file order. An empty file gives an empty array.
		while (bis.available() > 0) {
			Certificate cert = cf.generateCertificate(bis);
			certVector.add(cert);
		}

		bis.close();

		Certificate[] certArray = (Certificate[]) certVector.toArray(new Certificate[certVector
				.size()]);

		displayCertChain("loadCertificates", label + " certificates loaded from "
				+ certFile.getAbsolutePath(), certArray);

		return certArray;
	}

	// load legacy CA certificates into Trust Store
	private void loadCACertsFromDir(KeyStore ks, CertificateFactory cf, String caPath)
			throws IOException, KeyStoreException, CertificateException {
		boolean bFound = false;
		File caFile = new File(caPath);

		if (caFile.isFile()) {
			/*
			 * if path is a certificate file, load the certificates in the file
			 */
			Certificate[] certs = loadCertificates(caFile, cf, "CA");

			for (int i = 0; i < certs.length; i++) {
				// Aliases are "ca_cert_<i>" for a single file, and "ca_cert_<i>_<j>" for
				// certificate j in file i of a directory. Because the index i comes from
				// listFiles(), which has no defined order, the same file can get a different alias
				// on another load.
				String alias = "ca_cert_" + (new Integer(i)).toString();

				if (validateCACertInfo((X509Certificate) certs[i], caPath + " cert[" + i + "]")) {
					ks.setCertificateEntry(alias, certs[i]);
					bFound = true;
				}
			}

		} else if (caFile.isDirectory()) {
			// "legacy" support for a directory of certificate files
			File[] fileList = caFile.listFiles();

			if ((fileList != null) && (fileList.length != 0)) {
				// putting each of the certificates on the trust list
				for (int i = 0; i < fileList.length; i++) {
					File certFile = fileList[i];

					if (certFile.isFile()) {
						Certificate[] certs = loadCertificates(certFile, cf, "CA cert file["
								+ (new Integer(i)).toString() + "]");

						// each file can potentially contain 1 or more certificates
						for (int j = 0; j < certs.length; j++) {
							// add them all to the trusted key entry set
							String alias = "ca_cert_" + (new Integer(i)).toString() + "_"
									+ (new Integer(j)).toString();

							if (validateCACertInfo((X509Certificate) certs[j], certFile
									.getAbsolutePath()
									+ " cert[" + i + "]")) {
								ks.setCertificateEntry(alias, certs[j]);
								bFound = true;
							}
						}
					} else {
						/*
						 * some entry in the directory which is not a file at
						 * the toplevel - skip it
						 */
						Logger.getInstance().logText(Level.DEBUG_MID, this, "loadCACertsFromDir",
								"skipping non-file entry " + certFile.getAbsolutePath());
					}
				}
			} else {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "loadCACertsFromDir",
						"no files in directory " + caFile.getAbsolutePath());
				Logger.getInstance().logMessage(Level.ERROR, this, "loadCACertsFromDir",
						ERR_CA_PATH, caFile.getAbsolutePath());
			}
		} else {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "loadCACertsFromDir",
					"CA path invalid \"" + caPath + "\"");
			Logger.getInstance().logMessage(Level.ERROR, this, "loadCACertsFromDir",
					ERR_CA_PATH, caPath);
			throw new FileNotFoundException(caPath);
		}

		if (!bFound) {
			// no valid certs found
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "loadCACertsFromDir",
					"No valid CA certs found in CA path \"" + caPath + "\"");
		}
	}

	// loads the private key into the specified Key Store
	private void loadPrivateKeyFromFile(KeyStore ks, Certificate[] certChain, String clientKeyPath,
			char[] keyPassword, char[] keyPass) throws IOException, GeneralSecurityException {
		// "legacy" file path of the client key

		InputStream is = new FileInputStream(clientKeyPath);

		// build our encrypted key and then the key from it in the file
		int keySize = is.available();
		// The whole file is read in one call, sized by available(). A zero-length file, or a read
		// shorter than that size, is rejected with an IOException.
		byte[] bKey = new byte[keySize];

		if ((keySize == 0) || (is.read(bKey) != keySize)) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "loadPrivateKeyFromFile",
					"Error reading private key file \"" + clientKeyPath + "\"");
			throw new IOException("Error reading private key file");
		}

		// decrypt the private key, so it can be added to the Keystore
		Logger.getInstance().logText(Level.DEBUG_MAX, this, "loadPrivateKeyFromFile",
				"analyzing private key file \"" + clientKeyPath + "\", size " + keySize);

		// The file must be a DER encoded, password-encrypted PKCS#8 key using a PBE algorithm. A
		// wrong passphrase fails in doFinal with a GeneralSecurityException, which connect()
		// reports as CONNECT_EXCEPTION.
		EncryptedPrivateKeyInfo eprivKeyInfo = new EncryptedPrivateKeyInfo(bKey);
		String keyAlg = eprivKeyInfo.getAlgName();
		AlgorithmParameters pbeAlgParams = eprivKeyInfo.getAlgParameters();
		PBEParameterSpec pbeParamSpec = pbeAlgParams
				.getParameterSpec(PBEParameterSpec.class);
		byte[] salt = pbeParamSpec.getSalt();
		int iterations = pbeParamSpec.getIterationCount();

		byte[] bEncryptedKey = eprivKeyInfo.getEncryptedData();

		Logger.getInstance().logText(Level.DEBUG_MAX, this, "loadPrivateKeyFromFile",
				"private Key Algorithm: " + keyAlg);

		PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, iterations);
		// build a key
		PBEKeySpec pbeKeySpec = new PBEKeySpec(keyPassword);
		Cipher cipher = Cipher.getInstance(keyAlg);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(keyAlg);
		SecretKey s = skf.generateSecret(pbeKeySpec);
		cipher.init(Cipher.DECRYPT_MODE, s, pbeSpec);
		byte[] bDecryptedKey = cipher.doFinal(bEncryptedKey);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bDecryptedKey);

		// The decrypted key is decoded as RSA only.
		KeyFactory keyFact = KeyFactory.getInstance("RSA");
		Key key = keyFact.generatePrivate(keySpec);

		// add the Client certificate chain to Key Store
		String alias = "client_key";
		// The alias is fixed, so loading again replaces any existing "client_key" entry. The entry
		// is protected with the store password, not with the file passphrase.
		ks.setKeyEntry(alias, key, keyPass, certChain);
	}

	// see if the Peer Certificate is validated for (peer trusts our Client
	// cert), and check, to make sure its host is specified in the Certificate
	// before we send anything over it
	private void validatePeerCertificate(String hostPort) throws NamingException {
		SSLSession sslSession = socket.getSession();
		// check if handshake failed, and it returned null
		if ((sslSession != null) && !"NONE".equals(sslSession.getProtocol())
				&& !"SSL_NULL_WITH_NULL_NULL".equals(sslSession.getCipherSuite())) {
			// if its successful, sslSession will not be NULL, the Protocol will
			// not be NONE, and cipher will not be SSL_NULL_WITH_NULL_NULL
			X509Certificate peerCertificate = null;

			Logger.getInstance().logText(
					Level.DEBUG_MAX,
					this,
					"validatePeerCertificate",
					"Peer Host = " + sslSession.getPeerHost() + ", Using Protocol = "
							+ sslSession.getProtocol() + ", Cipher Suite = "
							+ sslSession.getCipherSuite());

			try {

				X509Certificate[] certs = (X509Certificate[]) sslSession.getLocalCertificates();
				// A non-null value means the peer asked for and received our client certificate.
				// Index 0 is our own leaf certificate.
				if (certs != null) {
					Principal princ = certs[0].getSubjectDN();
					String prin = princ.getName();
					Logger.getInstance().logText(Level.DEBUG_MAX, this, "validatePeerCertificate",
							"peer requested local cert, subjectDN: " + prin);
				}

				/*
				 * the peer certificate chain is only available after the
				 * initial handshake has completed; an untrusted peer results in
				 * an SSLPeerUnverifiedException here.
				 */
				peerCertificate = (X509Certificate) sslSession.getPeerCertificates()[0];

				if (peerCertificate == null) {
					Logger.getInstance().logText(Level.DEBUG_MIN, this, "validatePeerCertificate",
							"getPeerCertificates returned null");
					throw new DAMLCommunicationException(
							"[validatePeerCertificate] No Peer Certificate received from remote host",
							new String[] {});
				}

				// log the certificate details to the log
				displayCert("validatePeerCertificate", "Peer cert", peerCertificate);

				if (currentSocketFactoryConfiguration.getVerifyPeerCertName()) {
					// validate the host name with the Subject DN in the cert
					checkPeerCertName(sslSession.getPeerHost(), peerCertificate.getSubjectDN()
							.getName());
				}

				/*
				 * see if Certificate is within its valid Not After/Not Before
				 * dates
				 */
				peerCertificate.checkValidity();

			} catch (SSLPeerUnverifiedException spuve) {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "validatePeerCertificate",
						"SSLPeerUnverifiedException");
				throw new DAMLCommunicationException(EXCPT_PEER_UNVERIFIED, spuve);
			} catch (CertificateExpiredException cee) {
				Logger
						.getInstance()
						.logText(
								Level.DEBUG_MIN,
								this,
								"validatePeerCertificate",
								"Peer Certificate has Expired, Not After = "
										+ peerCertificate.getNotAfter());
				throw new DAMLCommunicationException(EXCPT_PEER_CERT_NOT_VALID, cee);
			} catch (CertificateNotYetValidException cnyve) {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "validatePeerCertificate",
						"Peer Certificate is not yet valid, Not Before = "
								+ peerCertificate.getNotBefore());
				throw new DAMLCommunicationException(EXCPT_PEER_CERT_NOT_VALID, cnyve);
			}

		} else {
			/*
			 * the handshake failed; determine cause and throw exception
			 */
			Exception peerTrustedException = null;
			Exception clientTrustedException = null;

			// get exception information from our trust manager
			// (saved on the most recent handshake)

			TrustManager trustManager = currentSocketFactoryConfiguration.getTrustManager();
			// The trust manager records the outcome of the most recent handshake, so these values
			// describe the failure only if no other handshake through the same shared manager ran
			// in between.
			if (trustManager instanceof DAMLTrustManager) {
				DAMLTrustManager damlTrustManager = (DAMLTrustManager) trustManager;

				// capture exception information from the most recent handshake
				if (!damlTrustManager.isServerTrusted()) {
					peerTrustedException = damlTrustManager.getServerTrustedException();
				}

				if (damlTrustManager.isClientCertRequested()) {
					if (!damlTrustManager.isClientTrusted()) {
						clientTrustedException = damlTrustManager.getClientTrustedException();
					}
				}
			}

			// attempt to describe why handshake failed
			StringBuffer reason = new StringBuffer(256);
			if ((peerTrustedException != null) || (clientTrustedException != null)) {
				if (peerTrustedException != null) {
					reason.append("Peer certificate not trusted: ").append(
							peerTrustedException.getMessage());
				}

				if (clientTrustedException != null) {
					if (reason.length() > 0) {
						reason.append(";\n ");
					}
					reason.append("Peer does not trust our Client certificate: ").append(
							clientTrustedException.getMessage());
				}
			}

			if (reason.length() == 0) {
				reason.append("Reason unknown (");
				if (sslSession == null) {
					reason.append("getSession returned null");
				} else {
					reason.append("SSLSession getProtocol=").append(sslSession.getProtocol()).append(
							", getCipherSuite=").append(sslSession.getCipherSuite());
				}
				reason.append(')');
			}

			Logger.getInstance().logText(Level.DEBUG_MIN, this, "validatePeerCertificate",
					"Initial HandShake to " + hostPort + " failed: " + reason);

			// check local exception first
			if (peerTrustedException != null) {
				throw new DAMLCommunicationException(EXCPT_SSL_PEER_CERT_NOT_TRUSTED,
						new Object[] { peerTrustedException.getLocalizedMessage(), hostPort });
			}

			// check client trusted exception (from peer) last
			if (clientTrustedException != null) {
				throw new DAMLCommunicationException(EXCPT_SSL_CLIENT_CERT_NOT_TRUSTED,
						new Object[] { clientTrustedException.getLocalizedMessage(), hostPort });
			}
			// else
			throw new DAMLCommunicationException(EXCPT_HANDSHAKE_FAILED, new Object[] {});
		}
	}

	// checks the supplied peer host name against the CN of the subject dn
	private void checkPeerCertName(String url, String sdn) throws DAMLCommunicationException {

		// resolve the server from which we are using the cert
		boolean foundWarning = true;
		InetAddress ia = null;
		String dnName = getCNFromDN(sdn);
		String sdnInetAdStr = dnName;
		String peerHostName = "Unknown";

		try {

			ia = InetAddress.getByName(url);
			peerHostName = ia.getCanonicalHostName();

			// check to see if the cn property of the DN is an ipnumber
			// if it is, please resolve so that it becomes a string
			if (dnName != null && Character.isDigit(dnName.charAt(0))) {
				InetAddress cii = InetAddress.getByName(dnName);
				sdnInetAdStr = cii.getCanonicalHostName();
			}

			// The match is exact apart from case, between the canonical name of the peer and that
			// of the CN. A missing CN, a mismatch or a failed lookup all lead to
			// EXCPT_PEER_CERT_NAME_VERIFY.
			if ((dnName != null) && peerHostName.equalsIgnoreCase(sdnInetAdStr)) {
				// is a match, so everything is good ...
				if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
					Logger
							.getInstance()
							.logText(
									Level.DEBUG_MAX,
									this,
									"checkPeerCertName",
									"Successful match for Peer Cert Name " + sdnInetAdStr
											+ " (subjectDN \"" + sdn + "\") with peer Host Name \""
											+ peerHostName + "\" (address " + ia.getHostAddress() + ")");
				}
				foundWarning = false;
			}
		} catch (UnknownHostException e) {

			Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkPeerCertName",
					"Error resolving peer Host Name \"" + peerHostName + "\" or cert subject host name \""
							+ sdnInetAdStr + "\"");
		}

		// no match (or name could not be resolved)
		if (foundWarning) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkPeerCertName",
					"peer Host Name \"" + peerHostName + "\" (" + url
							+ ") != name specified in subjectDN \"" + sdnInetAdStr + "\" (" + dnName
							+ ")");

			throw new DAMLCommunicationException(EXCPT_PEER_CERT_NAME_VERIFY,
					new Object[] { peerHostName, sdnInetAdStr });
		}
	}

	/**
	 * Returns the common name of the given Subject.
	 * 
	 * The format of the subject is typically something like this:
	 * "C=ca,OU=IT,O=Example Corporation,L=Springfield,ST=ON,CN=www.example.com"
	 * 
	 */
	private String getCNFromDN(String theSubj) {
		String cn = null;

		DNParserInterface parser = DNParserFactory.getDNParser();

		ArrayList al = parser.separateDN(parser.createDN(theSubj));

		// Returns the value of the first RDN whose type is CN, ignoring case, in the order the
		// parser returns them. Returns null when there is no CN.
		for (int ii = 0; ii < al.size(); ii++) {
			RDN rdn = (RDN) al.get(ii);
			if ("CN".equalsIgnoreCase(rdn.getAttributeType())) {
				cn = rdn.getAttributeValue();
				break;
			}
		}
		return cn;
	}

	private boolean validateCACertInfo(X509Certificate cert, String message) {
		boolean foundValid = false;
		try {
			displayCert("validateCACertInfo", "CA Cert", cert);

			// a version 3 certificate must have BasicConstraints set to be a CA cert
			if ((cert.getVersion() == 3) && (cert.getBasicConstraints() == -1)) {
				Logger
						.getInstance()
						.logText(Level.DEBUG_MIN, this, "validateCACertInfo",
								"Not a CA certificate (BasicContraints field not set): " + message);
				Logger.getInstance().logMessage(Level.WARN, this, "validateCACertInfo",
						ERR_NOT_CA_CERT, message);
			} else {
				// make sure the certificate is currently valid
				cert.checkValidity();
				foundValid = true;
			}
		} catch (GeneralSecurityException e) {
			// An expired or not-yet-valid CA cert is dropped, not thrown. Only certificates that
			// pass are added to the trust store.
			foundValid = false;
		}

		if (!foundValid) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "validateCACertInfo",
					"not a valid CA cert -- ignored \"" + message + "\"");
		}

		return foundValid;
	}

	// logs the Certificate details to the log
	private void displayCert(String methodName, String msg, Certificate cert) {
		if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			StringWriter sBuffer = new StringWriter(1000);
			PrintWriter wtr = new PrintWriter(sBuffer);

			wtr.println(msg + ":");
			writeCertInfo(" ", cert, wtr);

			// flush the stream
			wtr.flush();

			Logger.getInstance().logText(Level.DEBUG_MAX, this, methodName, sBuffer.toString());
		}
	}

	// logs the Certificate chain details to the log
	private void displayCertChain(String methodName, String msg, Certificate[] clientCerts) {
		if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			StringWriter sBuffer = new StringWriter(1000);
			PrintWriter wtr = new PrintWriter(sBuffer);

			wtr.println(msg + ":");
			if ((clientCerts != null) && (clientCerts.length > 0)) {
				for (int i = 0; i < clientCerts.length; i++) {
					writeCertInfo("[" + i + "]", clientCerts[i], wtr);
				}
			} else {
				wtr.println("  null certificate list");
			}

			// flush the stream
			wtr.flush();

			Logger.getInstance().logText(Level.DEBUG_MAX, this, methodName, sBuffer.toString());
		}
	}

	// writes Certificate details
	private void writeCertInfo(String prefix, Certificate cert, PrintWriter writer) {
		if (cert instanceof X509Certificate) {
			X509Certificate Cert = (X509Certificate) cert;

			writer.println(prefix + " X509 Version: v" + Cert.getVersion());
			// The serial number is printed in hexadecimal.
			writer.println(prefix + " serial number: " + Cert.getSerialNumber().toString(16));
			String subjectDN = Cert.getSubjectDN().getName();
			String issuerDN = Cert.getIssuerDN().getName();
			writer.println(prefix + " subject: " + subjectDN);

			try {
				writeAltNameField(Cert.getSubjectAlternativeNames(), prefix + " SubjectAltName: ",
						writer);
			} catch (CertificateParsingException cpe) {
				writer.println("  SubjectAltName: <error in parsing field>");
			}

			writer.println(prefix + " issuer:  " + issuerDN);
			try {
				writeAltNameField(Cert.getIssuerAlternativeNames(), prefix + " IssuerAltName:  ",
						writer);
			} catch (CertificateParsingException cpe) {
				writer.println("  IssuerAltName:  <error in parsing field>");
			}

			writer.println(prefix + " Validity: From: " + Cert.getNotBefore() + "; To: "
					+ Cert.getNotAfter());

			int pathLen = Cert.getBasicConstraints();
			if (pathLen != -1) {
				// Integer.MAX_VALUE from getBasicConstraints() means the path length has no limit.
				writer.println(prefix + " BasicConstraints: CA cert = true, pathLenConstraint = "
						+ ((pathLen == Integer.MAX_VALUE) ? "unlimited" : Integer.toString(pathLen)));
			}

			boolean[] keyUsageBits = Cert.getKeyUsage();
			if (keyUsageBits != null) {
				// The array indices follow the bit order of the X.509 KeyUsage extension. Bits
				// beyond the ninth are printed as "Bit_<n>".
				String[] keyUsageNames = { "digitalSignature", "nonRepudiation", "keyEncipherment",
						"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign",
						"encipherOnly", "decipherOnly" };

				StringBuffer keyUsage = new StringBuffer(128);
				for (int i = 0; i < keyUsageBits.length; i++) {
					if (keyUsageBits[i]) {
						if (keyUsage.length() != 0) {
							keyUsage.append(',');
						}

						if (i < keyUsageNames.length) {
							keyUsage.append(keyUsageNames[i]);
						} else {
							keyUsage.append("Bit_").append(i);
						}
					}
				}
				writer.println(prefix + " KeyUsage: " + keyUsage);
			}
		}
	}

	// formats the Subject/Issuer Alt Name field
	private void writeAltNameField(Collection altNames, String prefix, PrintWriter writer) {
		// The indices are the GeneralName tag numbers that getSubjectAlternativeNames() returns as
		// the first element of each pair. Unknown tags are printed as "Type_<n>".
		String[] altNameTypes = { "otherName", "rfc822Name", "dNSName", "x400Address",
				"directoryName", "ediPartyName", "uniformResourceIdentifier", "iPAddress",
				"registeredID" };

		if (altNames != null) {
			Iterator itr = altNames.iterator();

			while (itr.hasNext()) {
				List altName = (List) itr.next();

				// type is first element, data is second element
				int type = ((Integer) altName.get(0)).intValue();
				Object data = altName.get(1);

				writer.print(prefix);
				if ((type >= 0) && (type < altNameTypes.length)) {
					writer.print(altNameTypes[type]);
				} else {
					writer.print("Type_" + type);
				}

				writer.print(", \"");
				writer.print(data);
				writer.println("\"");
			}
		}
	}

	/*
	 * Determine how long the current socket connect should wait for a response
	 * before determining that it is dead, when processing an SSL handshake
	 * request
	 */
	private int getSSLHandshakeTimeout() {
		String timeoutStr = (String) environment.get(SOCKET_SSL_HANDSHAKE_TIMEOUT);
		int timeout = DEFAULT_SSL_HANDSHAKE_TIMEOUT;

		if ((timeoutStr != null) && (timeoutStr.length() > 0)) {
			try {
				// The value is in milliseconds. A value that is not a number falls back to 60000.
				// "0" means no timeout for setSoTimeout, and a negative value makes setSoTimeout
				// throw IllegalArgumentException, which connect() reports as CONNECT_EXCEPTION.
				timeout = Integer.valueOf(timeoutStr).intValue();
			} catch (NumberFormatException e) {
				Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME, "getSSLHandshakeTimeout",
						"number format exception for " + timeoutStr);
				timeout = DEFAULT_SSL_HANDSHAKE_TIMEOUT;
			}
		}

		Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME, "getSSLHandshakeTimeout",
				"timeout is " + timeout);
		return timeout;
	}

	/*
	 * Private class that manages the SSL Socket Factory and configuration for
	 * the Connection. This is used to make sure that the Socket Factory is
	 * determined before a new connection is built.
	 */
	@SuppressWarnings("unused")
	private class SocketFactoryConfiguration {
		/*
		 * class to hold the current SSLSocketFactory settings as certain changes
		 * can force the creation of a new SSL Socket and/or the reloading of
		 * the Certificate contents
		 */
		private String currentJsseProvider = null;
		private String currentSSLProtocol = null;
		private boolean currentVerifyPeerCertName = false;

		// these fields require recreation of the SSLSocketFactory (creation of
		// new Trust/KeyManagers)
		private boolean currentUsingTrustStore = false;
		private String currentTrustStorePath = null;
		private char[] currentTrustStorePassword = null;
		private long currentTrustStoreLastMod = 0L;

		private boolean currentUsingSeparateKeyStore = false;
		private String currentKsPath = null;
		private char[] currentKeyStorePassword = null;
		private long currentKsLastMod = 0L;

		private boolean currentUseLegacyCAPath = false;
		private String currentLegacyCAPath = null;
		private long currentLegacyCaLastMod = 0L;

		private boolean currentUseLegacyClientCert = false;
		private String currentLegacyClientCertPath = null;
		private long currentLegacyClientCertLastMod = 0L;
		private String currentLegacyClientKeyPath = null;
		private long currentLegacyClientKeyLastMod = 0L;
		private char[] currentLegacyClientKeyPassword = null;

		// the current SSLSocketFactory and the default Trust and Key Managers
		private SSLSocketFactory socketFactory = null;
		private TrustManager trustManager = null;
		private KeyManager keyManager = null;

		private SocketFactoryConfiguration() {
		}

		// initialize with the environment settings
		SocketFactoryConfiguration(Hashtable env) {

			currentJsseProvider = (String) env.get(JSSE_PROVIDER);

			if (currentJsseProvider == null) {
				// default provider
				if (Security.getProvider(DEFAULT_JSSE_PROVIDER) != null) {
					currentJsseProvider = DEFAULT_JSSE_PROVIDER;
				} else if (Security.getProvider(DEFAULT_JSSE_PROVIDER2) != null) {
					currentJsseProvider = DEFAULT_JSSE_PROVIDER2;
				} else if (Security.getProvider(DEFAULT_JSSE_PROVIDER3) != null) {
					currentJsseProvider = DEFAULT_JSSE_PROVIDER3;
				}
				// else let Java try to pick one ...
			}

			currentSSLProtocol = (String) env.get(SSL_PROTOCOL);
			if (currentSSLProtocol == null) {
				currentSSLProtocol = DEFAULT_SSL_PROTOCOL;
			}

			// Boolean.valueOf(null) is false, so peer name checking is on only when the value is
			// "true", ignoring case.
			currentVerifyPeerCertName = Boolean.valueOf((String) env.get(VERIFY_PEER_CERT_NAME))
					.booleanValue();

			// set the Trust Path - can come from many sources; check in order
			// until a
			// path is found
			currentTrustStorePath = (String) env.get(TRUST_STORE);
			if (currentTrustStorePath == null) {
				currentTrustStorePath = System.getProperty("javax.net.ssl.trustStore");
				if (currentTrustStorePath == null) {
					// no trustStore specified -- take default jssecacerts
					// file; if not there, then cacerts

					String dir = System.getProperty("java.home") + "/lib/security/";
					currentTrustStorePath = dir + "jssecacerts";
					File jssecacert = new File(currentTrustStorePath);
					if (!jssecacert.isFile()) {
						// jssecacerts doesn't exist -- use cacerts
						currentTrustStorePath = dir + "cacerts";
					}
				}
			}

			currentUsingTrustStore = ((currentTrustStorePath != null) && (currentTrustStorePath
					.length() != 0));

			if (currentUsingTrustStore) {
				// Password order: the environment, then the system property, then a fixed default.
				String trustStorePassword = (String) env.get(TRUST_STORE_PASSWORD);
				if (trustStorePassword == null) {
					trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");
					if (trustStorePassword == null) {
						// try and use the default password
						trustStorePassword = "changeit";
					}

				}

				currentTrustStorePassword = trustStorePassword.toCharArray();

				// Last modified time of the file when previously loaded
				currentTrustStoreLastMod = (new File(currentTrustStorePath)).lastModified();
			}

			currentKsPath = (String) env.get(KEY_STORE);
			if (currentKsPath == null) {
				// check Java properties
				currentKsPath = System.getProperty("javax.net.ssl.keyStore");
			}

			// set if current using separate Key Store based on environ settings
			currentUsingSeparateKeyStore = (currentKsPath != null)
					&& !currentKsPath.equals(currentTrustStorePath);

			if (currentUsingSeparateKeyStore) {
				// have separate key store
				String ksPassword = (String) env.get(KEY_STORE_PASSWORD);
				if (ksPassword == null) {
					ksPassword = System.getProperty("javax.net.ssl.keyStorePassword");
					if (ksPassword == null) {
						ksPassword = "changeit";
					}
				}

				currentKeyStorePassword = (ksPassword != null) ? ksPassword.toCharArray() : null;
				currentKsLastMod = (new File(currentKsPath)).lastModified();
			}

			// Check for the legacy CA certs path
			currentLegacyCAPath = (String) env.get(CA_CERT_DIR);
			currentUseLegacyCAPath = (currentLegacyCAPath != null) && (currentLegacyCAPath.length() > 0);

			if (currentUseLegacyCAPath) {
				// if specified, legacy client Private Key password
				if (env.containsKey(CLIENT_CERT_KEY_PASSPHRASE)) {
					currentLegacyClientKeyPassword = ((String) env.get(CLIENT_CERT_KEY_PASSPHRASE))
							.toCharArray();
				}

				// Last modified time of the root CA certs when previously
				// determined
				currentLegacyCaLastMod = (new File(currentLegacyCAPath)).lastModified();
			}

			// Check for a "legacy" Client certificate file and key file
			currentLegacyClientCertPath = (String) env.get(CLIENT_CERT);
			currentUseLegacyClientCert = (currentLegacyClientCertPath != null)
					&& (currentLegacyClientCertPath.length() > 0);

			if (currentUseLegacyClientCert) {
				currentLegacyClientKeyPath = (String) env.get(CLIENT_CERT_KEY);

				// if specified, client Private Key password (needed here
				// to decrypt the key before storing in the Key Store)
				if (env.containsKey(CLIENT_CERT_KEY_PASSPHRASE)) {
					currentLegacyClientKeyPassword = ((String) env.get(CLIENT_CERT_KEY_PASSPHRASE))
							.toCharArray();
				}

				// Last modified time of the legacy client certificates/key when
				// previously determined
				currentLegacyClientCertLastMod = (new File(currentLegacyClientCertPath))
						.lastModified();
				currentLegacyClientKeyLastMod = (new File(currentLegacyClientKeyPath))
						.lastModified();
			}
		}

		/**
		 * Only the groups that config has enabled are copied. Fields of disabled groups keep their
		 * previous values. Password arrays are copied, not shared.
		 */
		void setConfiguration(SocketFactoryConfiguration config) {

			currentJsseProvider = config.getJsseProvider();
			currentSSLProtocol = config.getSslProtocol();
			currentVerifyPeerCertName = config.getVerifyPeerCertName();

			currentUsingTrustStore = config.getUsingTrustStore();
			if (currentUsingTrustStore) {
				currentTrustStorePath = config.getTrustStorePath();
				char[] value = config.getTrustStorePassword();
				if (value != null) {
					// copy the value
					currentTrustStorePassword = new char[value.length];
					System.arraycopy(value, 0, currentTrustStorePassword, 0, value.length);
				}
				currentTrustStoreLastMod = config.getTrustStoreLastModified();
			}

			currentUsingSeparateKeyStore = config.getUsingSeparateKeyStore();
			if (currentUsingSeparateKeyStore) {
				currentKsPath = config.getKeyStorePath();
				char[] value = config.getKeyStorePassword();
				if (value != null) {
					// copy the value
					currentKeyStorePassword = new char[value.length];
					System.arraycopy(value, 0, currentKeyStorePassword, 0, value.length);
				}
				currentKsLastMod = config.getKeyStoreLastModified();
			}

			currentUseLegacyCAPath = config.getUseLegacyCACertPath();
			if (currentUseLegacyCAPath) {
				currentLegacyCAPath = config.getLegacyCACertPath();
				currentLegacyCaLastMod = config.getLegacyCAPathLastModified();
			}

			currentUseLegacyClientCert = config.getUseLegacyClientCertPath();
			if (currentUseLegacyClientCert) {
				currentLegacyClientCertPath = config.getLegacyClientCertPath();
				currentLegacyClientKeyPath = config.getLegacyClientPrivateKeyPath();

				char[] value = config.getLegacyClientPrivateKeyPassword();
				if (value != null) {
					// copy the value
					currentLegacyClientKeyPassword = new char[value.length];
					System.arraycopy(value, 0, currentLegacyClientKeyPassword, 0, value.length);
				}

				currentLegacyClientCertLastMod = config.getLegacyClientCertPathLastModified();
				currentLegacyClientKeyLastMod = config.getLegacyClientPrivateKeyLastModified();
			}
		}

		// clone the configuration, including socket factory, trust manager, and
		// key manager
		public Object clone() {
			// The private constructor leaves every field at its default, so all settings come from
			// setConfiguration. The factory and managers are not covered by setConfiguration and
			// are copied here by reference.
			SocketFactoryConfiguration clonedSfc = new SocketFactoryConfiguration();

			clonedSfc.setConfiguration(this);

			// must set socket factory, trust manager, and key manager again
			clonedSfc.socketFactory = this.socketFactory;
			clonedSfc.trustManager = this.trustManager;
			clonedSfc.keyManager = this.keyManager;

			return clonedSfc;
		}

		// checks the specified object to see if the SSLSocketFactory is still
		// compatible with
		// what is required.
		public boolean equals(Object socketFactoryCfg) {
			if (!(socketFactoryCfg instanceof SocketFactoryConfiguration)) {
				Logger.getInstance().logText(
						Level.DEBUG_MIN,
						this,
						"equals",
						"Incorrect object type passed: "
								+ ((socketFactoryCfg != null) ? socketFactoryCfg.getClass()
										.getName() : "null"));
				return false;
			}

			boolean bSame = true;
			SocketFactoryConfiguration sfc = (SocketFactoryConfiguration) socketFactoryCfg;

			StringBuffer diffs = new StringBuffer(80);

			// compare SSL Protocol settings
			bSame = sfc.getSslProtocol().equals(this.getSslProtocol());

			if (!bSame) {
				diffs.append("SSL Protocol; ");
			}

			if (!Objects.equals(sfc.getJsseProvider(), this.getJsseProvider())) {
				bSame = false;
				diffs.append("SSL Provider; ");
			}

			boolean bPeerCertName = (sfc.getVerifyPeerCertName() == this.getVerifyPeerCertName());
			if (!bPeerCertName) {
				diffs.append("VERIFY_PEER_CERT_NAME; ");
				bSame = false;
			}
			// compare the Trust Store settings
			boolean bUsingTrustStoreOk = (sfc.getUsingTrustStore() == this.getUsingTrustStore());
			if (!bUsingTrustStoreOk) {
				diffs.append("use TrustStore; ");
				bSame = false;
			}

			if (bUsingTrustStoreOk && sfc.getUsingTrustStore()) {

				String path1 = sfc.getTrustStorePath();
				String path2 = this.getTrustStorePath();

				// if paths are not identical, the canonical paths may work
				if (!path1.equals(path2)) {
					try {
						path1 = (new File(path1)).getCanonicalPath();
						path2 = (new File(path2)).getCanonicalPath();
					} catch (IOException ioe1) {
						// keep original paths
					}
				}

				if (!path1.equals(path2)) {
					bSame = false;
					bUsingTrustStoreOk = false;
					diffs.append("TrustStore path; ");
				} else {
					// check lastModify of the store
					long lastMod1 = sfc.getTrustStoreLastModified();
					long lastMod2 = this.getTrustStoreLastModified();

					// The timestamps must be equal exactly, so touching the file is enough to
					// force a new factory.
					if (lastMod1 != lastMod2) {
						bSame = false;
						bUsingTrustStoreOk = false;
						diffs.append("TrustStore modify timestamp; ");
					}
				}
			}

			// compare the separate Key Store settings
			boolean bUsingSeparateKeyStoreOk = (sfc.getUsingSeparateKeyStore() == this.getUsingSeparateKeyStore());
			if (!bUsingSeparateKeyStoreOk) {
				diffs.append("use separate KeyStore; ");
				bSame = false;
			}

			if (bUsingSeparateKeyStoreOk && sfc.getUsingSeparateKeyStore()) {

				String path1 = sfc.getKeyStorePath();
				String path2 = this.getKeyStorePath();

				// if paths are not identical, the canonical paths may work
				if (!path1.equals(path2)) {
					try {
						path1 = (new File(path1)).getCanonicalPath();
						path2 = (new File(path2)).getCanonicalPath();
					} catch (IOException ioe1) {
						// keep original paths
					}
				}

				if (!path1.equals(path2)) {
					bSame = false;
					bUsingSeparateKeyStoreOk = false;
					diffs.append("KeyStore path; ");
				} else {
					// check lastModify of the store
					long lastMod1 = sfc.getKeyStoreLastModified();
					long lastMod2 = this.getKeyStoreLastModified();

					if (lastMod1 != lastMod2) {
						bSame = false;
						bUsingSeparateKeyStoreOk = false;
						diffs.append("KeyStore modify timestamp; ");
					}
				}
			}

			// compare the "legacy" CA cert path use (if specified)
			boolean bUseLegacyCACertsOk = (sfc.getUseLegacyCACertPath() == this
					.getUseLegacyCACertPath());
			if (!bUseLegacyCACertsOk) {
				diffs.append("use CA Path; ");
				bSame = false;
			}

			if (bUseLegacyCACertsOk && sfc.getUseLegacyCACertPath()) {
				String path1 = sfc.getLegacyCACertPath();
				String path2 = this.getLegacyCACertPath();

				// if paths are not identical, the canonical paths may work
				if (!path1.equals(path2)) {
					try {
						path1 = (new File(path1)).getCanonicalPath();
						path2 = (new File(path2)).getCanonicalPath();
					} catch (IOException ioe1) {
						// keep original paths
					}
				}

				if (!path1.equals(path2)) {
					bSame = false;
					bUseLegacyCACertsOk = false;
					diffs.append("CA Path; ");
				} else {
					// check lastModify of the store
					long lastMod1 = sfc.getLegacyCAPathLastModified();
					long lastMod2 = this.getLegacyCAPathLastModified();

					if (lastMod1 != lastMod2) {
						bSame = false;
						bUseLegacyCACertsOk = false;
						diffs.append("CA Path modify timestamp; ");
					}
				}
			}

			// compare the "legacy" Client Certificate path usage
			boolean bUseLegacyClientOk = (sfc.getUseLegacyClientCertPath() == this
					.getUseLegacyClientCertPath());
			if (!bUseLegacyClientOk) {
				diffs.append("use Client Cert Path; ");
				bSame = false;
			}

			// compare the "legacy" Private Key  path use (if specified)
			boolean bUseLegacyClientKeyOk = true;

			if (bUseLegacyClientOk && sfc.getUseLegacyClientCertPath()) {
				// legacy Client certificate path exists ...

				// compare Client Certificate path
				String path1 = sfc.getLegacyClientCertPath();
				String path2 = this.getLegacyClientCertPath();

				// if paths are not identical, the canonical paths may work
				if (!path1.equals(path2)) {
					try {
						path1 = (new File(path1)).getCanonicalPath();
						path2 = (new File(path2)).getCanonicalPath();
					} catch (IOException ioe1) {
						// keep original paths
					}
				}

				if (!path1.equals(path2)) {
					bUseLegacyClientOk = false;
					bSame = false;
					diffs.append("Client Cert Path; ");
				} else {
					// check lastModify of the store
					long lastMod1 = sfc.getLegacyClientCertPathLastModified();
					long lastMod2 = this.getLegacyClientCertPathLastModified();

					if (lastMod1 != lastMod2) {
						bUseLegacyClientOk = false;
						bSame = false;
						diffs.append("Client Cert Path modify timestamp; ");
					}
				}

				// check Private Key  path in detail
				path1 = sfc.getLegacyClientPrivateKeyPath();
				path2 = this.getLegacyClientPrivateKeyPath();

				// if paths are not identical, the canonical paths may work
				if (!path1.equals(path2)) {
					try {
						path1 = (new File(path1)).getCanonicalPath();
						path2 = (new File(path2)).getCanonicalPath();
					} catch (IOException ioe1) {
						// keep original paths
					}
				}

				if (!path1.equals(path2)) {
					bUseLegacyClientKeyOk = false;
					bSame = false;
					diffs.append("Client Private Key Path; ");
				} else {
					// check lastModify of the store
					long lastMod1 = sfc.getLegacyClientPrivateKeyLastModified();
					long lastMod2 = this.getLegacyClientPrivateKeyLastModified();

					if (lastMod1 != lastMod2) {
						bUseLegacyClientKeyOk = false;
						bSame = false;
						diffs.append("Client Private Key Path modify timestamp; ");
					}
				}
			}

			if (!bSame) {
				// remove last ';'
				if (diffs.length() > 2) {
					// This deletes only the ';' of the trailing "; ". For example, "SSL Protocol;
					// " becomes "SSL Protocol " in the log.
					diffs.delete(diffs.length() - 2, diffs.length() - 1);
				}

				Logger
						.getInstance()
						.logText(
								Level.DEBUG_MIN,
								this,
								"equals",
								"Current socketFactory not compatible with current configuration settings. Differing settings: "
										+ diffs);
			}
			return bSame;
		}

		void setSocketFactory(SSLSocketFactory s) {
			socketFactory = s;
		}

		SSLSocketFactory getSocketFactory() {
			return socketFactory;
		}

		void setTrustManager(TrustManager tm) {
			trustManager = tm;
		}

		TrustManager getTrustManager() {
			return trustManager;
		}

		void setKeyManager(KeyManager km) {
			keyManager = km;
		}

		KeyManager getKeyManager() {
			return keyManager;
		}

		String getJsseProvider() {
			return currentJsseProvider;
		}

		String getSslProtocol() {
			return currentSSLProtocol;
		}

		boolean getVerifyPeerCertName() {
			return currentVerifyPeerCertName;
		}

		boolean getUsingTrustStore() {
			return currentUsingTrustStore;
		}

		String getTrustStorePath() {
			return currentTrustStorePath;
		}

		char[] getTrustStorePassword() {
			return currentTrustStorePassword;
		}

		long getTrustStoreLastModified() {
			return currentTrustStoreLastMod;
		}

		boolean getUsingSeparateKeyStore() {
			return currentUsingSeparateKeyStore;
		}

		String getKeyStorePath() {
			return currentKsPath;
		}

		char[] getKeyStorePassword() {
			return currentKeyStorePassword;
		}

		long getKeyStoreLastModified() {
			return currentKsLastMod;
		}

		boolean getUseLegacyCACertPath() {
			return currentUseLegacyCAPath;
		}

		String getLegacyCACertPath() {
			return currentLegacyCAPath;
		}

		long getLegacyCAPathLastModified() {
			return currentLegacyCaLastMod;
		}

		boolean getUseLegacyClientCertPath() {
			return currentUseLegacyClientCert;
		}

		String getLegacyClientCertPath() {
			return currentLegacyClientCertPath;
		}

		long getLegacyClientCertPathLastModified() {
			return currentLegacyClientCertLastMod;
		}

		String getLegacyClientPrivateKeyPath() {
			return currentLegacyClientKeyPath;
		}

		long getLegacyClientPrivateKeyLastModified() {
			return currentLegacyClientKeyLastMod;
		}

		char[] getLegacyClientPrivateKeyPassword() {
			return currentLegacyClientKeyPassword;
		}
	}
}
