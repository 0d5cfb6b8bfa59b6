package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.PrintWriter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This is essentially a wrapper class for the default X509TrustManager associated with a KeyStore.
 * It also captures the error returned from the trust manager so that the exception
 * can be accessed more easily afterwards.
 */
public class DAMLTrustManager implements X509TrustManager {
	private static final String ERR_DEFAULT_TRUST_MANAGER =
		"com.ibm.daml.jndi.DAMLTrustManager.DEFAULT_TRUST_MANAGER";

	/**
	 * Null only when the factory failed; both check methods then throw CertificateException, so
	 * nothing is trusted.
	 */
	private X509TrustManager defaultTrustManager = null;
	
	// Information from the previous invocation of checkServerTrusted or checkClientTrusted,
	// including any exception that was thrown, so that callers can inspect it afterwards.
	private boolean bIsServerTrusted = false;
	private boolean bIsClientTrusted = false;
	private boolean bIsClientCertRequested = false;
	private CertificateException serverTrustedException = null;
	private CertificateException clientTrustedException = null;

	/**
	 * Default constructor -- wraps the default trust manager for the platform's default trust store.
	 */
	public DAMLTrustManager() {
		// A null KeyStore makes TrustManagerFactory.init use the platform's default trust store.
		this((KeyStore) null);
	}

	/**
	 * Constructor that wraps the default trust manager for the given loaded trust store.
	 * 
	 * @param trustStore the truststore to be accessed via a X509TrustManager.
	 */
	public DAMLTrustManager(KeyStore trustStore) {
		super();

		{
			// Obtain the underlying default TrustManager for the pre-loaded KeyStore
			// (or the platform's default trust store when none is given) and default algorithm.
			
			String algorithm = TrustManagerFactory.getDefaultAlgorithm();

			try {
				TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(algorithm);
				tmFactory.init(trustStore);
				TrustManager[] tmArray = tmFactory.getTrustManagers();
				// Only the first manager is used; the cast assumes the default algorithm returns
				// an X509TrustManager.
				defaultTrustManager = (X509TrustManager)tmArray[0];
			} catch (NoSuchAlgorithmException e) {
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "DAMLTrustManager", e, "NoSuchAlgorithmException");
			} catch (KeyStoreException e) {
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "DAMLTrustManager", e, "KeyStoreException");
			}

			if (defaultTrustManager == null) {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "DAMLTrustManager",
						"Error obtaining default TrustManager for default algorithm \"" + algorithm + "\"");
				// The constructor does not throw, so this ERROR message is the only sign that
				// every later check will fail.
				Logger.getInstance().logMessage(Level.ERROR, this, "DAMLTrustManager",
		                ERR_DEFAULT_TRUST_MANAGER, algorithm);
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Null when no default manager exists; the interface contract expects a non-null array, so
		// callers must allow for this.
		X509Certificate[] list = (defaultTrustManager == null) ? null :
			defaultTrustManager.getAcceptedIssuers();

		displayCertChain(Level.DEBUG_MAX, "getAcceptedIssuers",
				"returning list length=" + ((list==null)? -1 : list.length), list);
		return list;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		displayCertChain(Level.DEBUG_MAX, "checkClientTrusted",
                "authType \"" + authType + "\", chain length=" + ((chain==null)? -1: chain.length),
                chain);

		// The result fields are reset before the check, so a thrown exception never leaves the
		// previous call's success visible.
		bIsClientTrusted = false;
		clientTrustedException = null;
		// Set even when the check fails, since it only records that the peer sent a client
		// certificate.
		bIsClientCertRequested = true;

		if (defaultTrustManager != null) {
			try {
				defaultTrustManager.checkClientTrusted(chain, authType);
				bIsClientTrusted = true;
			} catch (CertificateException e) {
				StringBuffer issuerInfo = new StringBuffer(256);
				// The header says "trusted by peer", but the lines list the issuers of the
				// client's own chain.
				issuerInfo.append("\nIssuers trusted by peer:\n");
				if (chain == null || chain.length == 0) {
					issuerInfo.append("<none>\n");
				} else {
					if (chain != null) {
						for (int i=0; i<chain.length; ++i) {
							issuerInfo.append(chain[i].getIssuerDN().getName()).append('\n');
						}
					}
				}
				
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkClientTrusted",
						"default checkClientTrusted returned an error: " + e.getMessage() + issuerInfo);
				clientTrustedException = e;
				// The exception is kept before being rethrown so callers can read it through
				// getClientTrustedException after the handshake fails.
				throw e;
			}
		} else {
			CertificateException e = new CertificateException("No default TrustManager is available");
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkClientTrusted", e.getMessage());
			clientTrustedException = e;
			throw e;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		displayCertChain(Level.DEBUG_MAX, "checkServerTrusted",
                "authType \"" + authType + "\", chain length=" + ((chain==null)? -1: chain.length),
                chain);
		bIsServerTrusted = false;
		serverTrustedException = null;

		if (defaultTrustManager != null) {
			try {
				defaultTrustManager.checkServerTrusted(chain, authType);
				bIsServerTrusted = true;
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "checkServerTrusted",
						"We trust the peer's server certificate");
			} catch (CertificateException e) {
				String issuerDN = "";
				if (chain != null && chain.length > 0) {
					// Only the leaf certificate's issuer is logged; the rest of the chain is
					// already dumped by displayCertChain at DEBUG_MAX.
					issuerDN = "\nPeer certificate issuer: " + chain[0].getIssuerDN().getName();
				}

				Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkServerTrusted",
						"default checkServerTrusted returned an error: " + e.getMessage() + issuerDN);
				serverTrustedException = e;
				// Rethrown after being stored, so the handshake still fails while the cause stays
				// readable afterwards.
				throw e;
			}
		} else {
			CertificateException e = new CertificateException("No default TrustManager is available");
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "checkServerTrusted", e.getMessage());
			serverTrustedException = e;
			throw e;
		}
	}
	
	/**
	 * @return the bIsClientCertRequested
	 */
	public boolean isClientCertRequested() {
		return bIsClientCertRequested;
	}

	public boolean isClientTrusted() {
		return bIsClientTrusted;
	}

	public boolean isServerTrusted() {
		return bIsServerTrusted;
	}

	/**
	 * @return the clientTrustedException
	 */
	public CertificateException getClientTrustedException() {
		return clientTrustedException;
	}

	/**
	 * @return the serverTrustedException
	 */
	public CertificateException getServerTrustedException() {
		return serverTrustedException;
	}

	/**
	 * Method to dump a certificate chain to the debug log.
	 * 
	 * @param level is the log level for this message.
	 * @param methodname this is the method name to log.
	 * @param message is the original message string.
	 * @param chain is the array of certificates.
	 */
	private void displayCertChain(final Level level, final String methodname, final String message,
			final X509Certificate[] chain) {
		// Everything, including the certificate lookups, is skipped unless the given level is
		// enabled.
		if( Logger.getInstance().isEnabled(this, level) ) {
			java.io.StringWriter strWriter = new java.io.StringWriter(1000);
			PrintWriter writer = new PrintWriter(strWriter);
			writer.println(message + ":");
			if (chain != null) {
				for (int i = 0; i < chain.length; i++) {
					X509Certificate cert = chain[i];
					String subject = cert.getSubjectDN().getName();
					String issuer = cert.getIssuerDN().getName();
					writer.println("[" + i + "] subject: " + subject);
					writer.println("[" + i + "] issuer:  " + issuer);
					writer.println("[" + i + "] serial number: " + cert.getSerialNumber().toString(16));
					writer.println("[" + i + "] Validity: From: " + cert.getNotBefore() );
					writer.println("              To: " + cert.getNotAfter() );
				}
			} else {
				writer.println("  null cert list");
			}
			writer.flush();
			Logger.getInstance().logText(level, this, methodname, strWriter.toString());
		}
	}
}
