package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.security.auth.x500.X500Principal;

/**
 * This is essentially a wrapper class for the default X509KeyManager associated with a KeyStore.
 * It allows a required client certificate alias to be chosen among the certificates in the KeyStore
 * and logs the certificates and aliases involved.
 */
public class DAMLKeyManager implements X509KeyManager {
	private static final String ERR_DEFAULT_KEY_MANAGER =
		"com.ibm.daml.jndi.DAMLKeyManager.DEFAULT_KEY_MANAGER";

	/**
	 * Null when built with the no-argument constructor; own_getClientAliases then throws
	 * NullPointerException at keyStore.aliases().
	 */
	private KeyStore keyStore = null;
	private char[] keyStorePassword = null;
	/**
	 * Stays null when no KeyStore was given or the factory could not be set up; every
	 * X509KeyManager method then returns null instead of throwing.
	 */
	private X509KeyManager defaultKeyManager = null;
	/**
	 * Matched case-insensitively against the wrapped manager's aliases in chooseClientAlias; null
	 * means take the first alias found.
	 */
	private String requiredClientAlias = null;

	/**
	 * Default constructor -- no KeyStore and no default KeyManager are wrapped.
	 */
	public DAMLKeyManager() {
	}

	/**
	 * Constructor that wraps the default KeyManager for the given loaded key store.
	 * 
	 * @param keyStore the keystore to be accessed via a X509KeyManager.
	 * @param keyStorePassword the password used to access and recover private keys.
	 */
	public DAMLKeyManager(KeyStore keyStore, char[] keyStorePassword) {
		super();
		if (keyStore != null) {
			this.keyStore = keyStore;
			// The array is kept as given, so later changes to it by the caller show up in
			// own_getClientAliases.
			this.keyStorePassword = keyStorePassword;
			
			// We're provided a pre-loaded KeyStore so obtain the underlying default
			// KeyManager for the KeyStore and default algorithm.
			
			String algorithm = KeyManagerFactory.getDefaultAlgorithm();
			try {
				KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(algorithm);
				kmFactory.init(keyStore, keyStorePassword);
				KeyManager[] kmArray = kmFactory.getKeyManagers();
				// Only the first manager is taken; the cast throws ClassCastException if the
				// factory returns a manager that is not an X509KeyManager, and that is not caught
				// here.
				defaultKeyManager = (X509KeyManager)kmArray[0];
			} catch (NoSuchAlgorithmException e) {
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "DAMLKeyManager",
						e, "NoSuchAlgorithmException");
			} catch (KeyStoreException e) {
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "DAMLKeyManager",
						e, "KeyStoreException");
			} catch (UnrecoverableKeyException e) {
				Logger.getInstance().logException(Level.DEBUG_MIN, this, "DAMLKeyManager",
						e, "UnrecoverableKeyException (wrong key password?)");
			}
			
			// The constructor never throws on failure; this ERROR message is the only sign that
			// the wrapper will find no keys.
			if (defaultKeyManager == null) {
				Logger.getInstance().logMessage(Level.ERROR, this, "DAMLKeyManager",
		                ERR_DEFAULT_KEY_MANAGER, algorithm);
			}
		}
	}

	/**
	 * Set a required client certificate alias name for the client certificate to be used when
	 * performing Client Certificate authentication.  If it is among the aliases trusted by the
	 * peer it is used; otherwise the default KeyManager's choice is used.
	 * @param alias the alias of the required client certificate.
	 */
	public void setClientAlias(String alias) {
		requiredClientAlias = alias;
		Logger.getInstance().logText(Level.DEBUG_MAX, this, "setClientAlias", "alias=" + alias);
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509KeyManager#getClientAliases(java.lang.String, java.security.Principal[])
	 */
	@Override
	public String[] getClientAliases(final String keyType, final Principal[] peerTrustedIssuers) {
		// A null default manager yields null, not an empty array, so callers must check both
		// cases.
		String[] aliases = (defaultKeyManager == null) ? null :
			defaultKeyManager.getClientAliases(keyType, peerTrustedIssuers);
		if (aliases == null || aliases.length == 0) {
			Logger.getInstance().logText(Level.DEBUG_MIN,  this,  "getClientAliases",
					"keyType=" + keyType + ", returning " + ((aliases == null)? "null" : "empty") + " list");
		} else {
			for (int i=0; i<aliases.length; ++i) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "getClientAliases",
					"keyType=" + keyType + ", returning alias [" + i + "] : " + aliases[i]);
			}
		}

		return aliases;
	}
	
	/**
	 * This is a generic implementation of getClientAliases based on the wrapped KeyStore.
	 * It also provides a little more logging than the default KeyManager.
	 * 
	 * At the moment it is not in use.
	 * 
	 * @param keyType the key algorithm type
	 * @param peerTrustedIssuers the trusted chain of issuers as specified by the peer.
	 * @return an array of all the aliases that match our criteria; empty if no aliases meet the criteria.
	 */
	private String[] own_getClientAliases(final String keyType, final Principal[] peerTrustedIssuers) {
		// Collects matches in keystore enumeration order; an empty array is returned when nothing
		// matches or the keystore cannot be read.
		Vector<String> matches = new Vector<String>();
		
		try {
			for (Enumeration<String> e = keyStore.aliases(); e.hasMoreElements(); ) {
				String alias = e.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					// Goes through the wrapped manager rather than keyStore directly, so this
					// returns null whenever defaultKeyManager is null.
					X509Certificate certList[] = getCertificateChain(alias);
					if (certList == null) {
						Logger.getInstance().logText(Level.DEBUG_MAX, this, "getClientAliases",
								"Alias \"" + alias + "\" does not contain any certificates");
					} else {
						try {
							Key key = keyStore.getKey(alias, keyStorePassword);
							if (key != null) {
								String algorithm = key.getAlgorithm();
								// keyType is compared case-sensitively with the key's algorithm
								// name, so "RSA" and "rsa" do not match.
								if (keyType.equals(algorithm)) {
									boolean pass = false;
									// A null issuer list accepts the alias without checking
									// validity dates; only an explicit list triggers
									// checkValidity.
									if (peerTrustedIssuers == null) {
										// The peer has not specified one or more trusted certificate
										// issuers so any issuer will do. 
										pass = true;
									} else {
										// Verify that one of our certificates has not expired and that
										// one of the issuers is trusted by the peer.
										for (int certInx = 0; certInx < certList.length; certInx++) {
											try {
												// Throws before the issuer comparison, so an expired
												// or not-yet-valid certificate is never matched, but
												// later certificates in the chain are still tried.
												certList[certInx].checkValidity();

												X500Principal clientCertIssuer = certList[certInx].getIssuerX500Principal();
												for (int peerIx=0; peerIx < peerTrustedIssuers.length; ++peerIx) {
													// X500Principal.equals compares canonical names, so
													// a peer Principal of another class is unlikely to
													// compare equal.
													if (clientCertIssuer.equals(peerTrustedIssuers[peerIx])) {
														Logger.getInstance().logText(Level.DEBUG_MAX, this, "getClientAliases",
																"Alias \"" + alias + "\" cert[" + certInx
																+ "] issuer matches peer trusted issuer[" + peerIx + "]");
														pass = true;
														// Leaves only the issuer loop; later certificates in
														// the chain are still checked and may log further
														// matches.
														break;
													}
												}
											} catch (CertificateExpiredException e1) {
												Logger.getInstance().logText(Level.DEBUG_MIN, this, "getClientAliases",
														"Alias \"" + alias + ", certificate has expired: " + e1.getMessage());
											} catch (CertificateNotYetValidException e2) {
												Logger.getInstance().logText(Level.DEBUG_MIN, this, "getClientAliases",
														"Alias \"" + alias + ", certificate not yet valid: " + e2.getMessage());
											}
										}
									}
									if (pass) {
										matches.add(alias);
									}
								}
							}
						} catch (NoSuchAlgorithmException e3) {
							Logger.getInstance().logText(Level.DEBUG_MIN, this, "getClientAliases",
									"Alias \"" + alias + "\", Exception getting Key: " + e3.getMessage());
						} catch (UnrecoverableKeyException e4) {
							Logger.getInstance().logText(Level.DEBUG_MIN, this, "getClientAliases",
									"Alias \"" + alias + "\", Exception getting Key (e.g. password incorrect): " + e4.getMessage());
						}
					}
				}
			}
		} catch (KeyStoreException e) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "getClientAliases",
					"Exception enumerating aliases (Key Store not initialized (loaded)): " + e.getMessage());
		}
		
		// Always a non-null array, unlike getClientAliases, which can return null.
		return matches.toArray(new String[matches.size()]);
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509KeyManager#getServerAliases(java.lang.String, java.security.Principal[])
	 */
	@Override
	public String[] getServerAliases(final String keyType, final Principal[] peerTrustedIssuers) {
		String[] aliases = (defaultKeyManager == null) ? null :
			defaultKeyManager.getServerAliases(keyType, peerTrustedIssuers);

		if (aliases == null || aliases.length == 0) {
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "getServerAliases",
					"keyType=" + keyType + ", returning " + ((aliases == null)? "null" : "empty") + " list");
		} else {
			for (int i=0; i<aliases.length; ++i) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "getServerAliases",
					"keyType=" + keyType + ", returning alias [" + i + "] : " + aliases[i]);
			}
		}

		return aliases;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.net.ssl.X509KeyManager#chooseClientAlias(java.lang.String[], java.security.Principal[], java.net.Socket)
	 */
	@Override
	public String chooseClientAlias(final String[] keyTypes, final Principal[] issuers,
			final Socket socket) {
	   // The message is built only at DEBUG_MAX, since the loops below would otherwise run on
	   // every handshake.
	   if( Logger.getInstance().isEnabled(this, Level.DEBUG_MAX) ) {
	        // We're performing mutual client authentication
	        java.io.StringWriter message = new java.io.StringWriter(1000);
	        java.io.PrintWriter printWriter = new java.io.PrintWriter(message);
	        printWriter.print("peer has asked for our client certificate, keyType=[");
	        // keyTypes must be non-null; a null array throws here when logging is on and in the
	        // selection loop either way.
	        for (int i = 0; i < keyTypes.length; i++) {
	            if( i != 0 ) {
	                printWriter.print(',');
	            }
	            printWriter.print(keyTypes[i]);
	        }
	        printWriter.println("]");
	        if(issuers != null) {
	            for(int i = 0; i < issuers.length; i++) {
	                printWriter.println("peer trusted issuer [" + i + "] \"" + issuers[i] + "\"");
	            }
	        } else {
	            printWriter.println("peer will accept any issuer");
	        }
	        printWriter.flush();
	        Logger.getInstance().logText(Level.DEBUG_MAX, this, "chooseClientAlias",
	            message );
	    }
		String alias = null;
	       
        // Key types are tried in the peer's order; the first type that gives an acceptable alias
        // ends the search.
        for (int ix=0; ix<keyTypes.length; ++ix) {
            String[] aliases = getClientAliases(keyTypes[ix], issuers);
            if (aliases != null && aliases.length > 0) {
               if (requiredClientAlias != null) {
                   for (int j = 0; j < aliases.length; j++) {
                       // With a required alias, a type whose aliases do not contain it leaves
                       // alias null and the next key type is tried.
                       if( requiredClientAlias.equalsIgnoreCase(aliases[j])) {
                           alias = aliases[j];
                           break;
                       }
                   }
               } else {
                   // Without a required alias the first alias of the first key type that has any
                   // is taken.
                   alias = aliases[0];
               }
               if( alias != null ) {
                   Logger.getInstance().logText(Level.DEBUG_MAX, this, "chooseClientAlias",
                           "Using alias \"" + alias + "\", key algorithm Type " + keyTypes[ix]);
                   break;
               }
            } else {
                Logger.getInstance().logText(Level.DEBUG_MID, this, "chooseClientAlias",
                        "No certificates found in our Key Store for key algorithm type "
                        + keyTypes[ix] + " that were issued by one of the peers trusted issuers");
            }
        }
       
        // If no client alias is required or if we could not find an appropriate
        // certificate, let the default KeyManager attempt to find one.  Just log it but don't
        // throw an exception if that fails too.
        if( requiredClientAlias == null || alias == null ) {
			String aliasDefault = (defaultKeyManager == null) ? null :
				defaultKeyManager.chooseClientAlias(keyTypes, issuers, socket);
			if (alias == null && aliasDefault == null) {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "chooseClientAlias",
						"Unable to locate any acceptable client certificate in our key store that is trusted by peer");
			}
			// Whether we choose the specific alias in which we're interested or the alias chosen by the
			// default KeyManager, it's possible that the two are different.
			else if (alias != aliasDefault) {
				if( requiredClientAlias != null ) {
					Logger.getInstance().logText(Level.DEBUG_MIN, this, "chooseClientAlias",
							"Required certificate alias \"" + requiredClientAlias + "\" is not a trusted client certificate for one of the required key algorithm types -- using default Key Manager's choice \"" + aliasDefault + "\"");
				} else {
					Logger.getInstance().logText(Level.DEBUG_MIN, this, "chooseClientAlias",
							"default Key Manager chose a different alias \"" + aliasDefault + "\" than expected alias \"" + alias + "\" -- using default Key Manager's choice");
				}

				// The default manager's choice wins even when it is null, so a required alias that
				// was found is replaced only when alias was null to begin with.
				alias = aliasDefault;
			}
        }

		Logger.getInstance().logText(Level.DEBUG_MAX, this, "chooseClientAlias",
				"returning alias=" + alias);

		return alias;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.net.ssl.X509KeyManager#chooseServerAlias(java.lang.String, java.security.Principal[], java.net.Socket)
	 */
	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		String aliasMatch = (defaultKeyManager == null) ? null :
			defaultKeyManager.chooseServerAlias(keyType, issuers, socket);

		if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			// Issuers are logged only at DEBUG_MAX, although displayArray checks DEBUG_MID.
			displayArray( "chooseServerAlias",
				"Returning alias=" + aliasMatch
				+ " for KeyType=" + keyType
				+ ", Issuers:" + ((issuers == null || issuers.length == 0)?" null list": ""), issuers );
		}
		
		return aliasMatch;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509KeyManager#getCertificateChain(java.lang.String)
	 */
	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		X509Certificate[] chain = (defaultKeyManager == null) ? null :
			defaultKeyManager.getCertificateChain(alias);

		if (Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
			// The length shows as -1 for a null chain so it can be told apart from an empty one.
			displayCertChain("getCertificateChain",
					"alias=" + alias + ", returning list length=" + ((chain==null)? -1: chain.length),
					chain);
		}
		return chain;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.net.ssl.X509KeyManager#getPrivateKey(java.lang.String)
	 */
	@Override
	public PrivateKey getPrivateKey(String alias) {
		PrivateKey key = (defaultKeyManager == null) ? null :
			defaultKeyManager.getPrivateKey(alias);
		if (key != null) {
			Logger.getInstance().logText(Level.DEBUG_MAX, this, "getPrivateKey",
					"alias=" + alias + ", returning key: Algorithm=" + key.getAlgorithm()
					+ ", format=" + key.getFormat());
		}
		return key;
	}

	/**
	 * Method to dump a certificate chain to the debug log.
	 * 
	 * @param methodname this is the method name to log.
	 * @param message is the original message string.
	 * @param certList is the array of certificates.
	 */
	private void displayCertChain(final String methodname, final String message,
			final X509Certificate[] certList) {
		
		// Gated on DEBUG_MID, but every caller already checks DEBUG_MAX first.
		if( !Logger.getInstance().isEnabled(this, Level.DEBUG_MID) ) {
			return;
		}
		
		java.io.StringWriter strWriter = new java.io.StringWriter(1000);
		java.io.PrintWriter writer = new java.io.PrintWriter(strWriter);
		writer.println(message + ":");
		if (certList != null) {
			for (int i = 0; i < certList.length; i++) {
				X509Certificate cert = certList[i];
				String subject = cert.getSubjectDN().getName();
				String issuer = cert.getIssuerDN().getName();
				writer.println("[" + i + "] subject: " + subject);
				writer.println("[" + i + "] issuer:  " + issuer);
				// The serial number is written in hexadecimal; for example 255 is logged as "ff".
				writer.println("[" + i + "] Serial number: " + cert.getSerialNumber().toString(16));
				writer.println("[" + i + "] Validity: From: " + cert.getNotBefore()
						+ "; To: " + cert.getNotAfter() );
			}
		}
		writer.flush();
		Logger.getInstance().logText(Level.DEBUG_MID, this, methodname, strWriter.toString());
	}
	
	private void displayArray(
	    final String methodname,
	    final String message,
	    final Object[] array)
	{
	    if( !Logger.getInstance().isEnabled(this, Level.DEBUG_MID))
	    {
	        return;
	    }
	    
	    java.io.StringWriter arrayMessage = new java.io.StringWriter(1000);
	    java.io.PrintWriter writer = new java.io.PrintWriter(arrayMessage);
	    writer.println(message + ":");
	    if (array != null) {
	        for(int i = 0; i < array.length; i++) {
	            writer.println("  [" + i + "] = " + array[i]);
	        }
	    }
	    writer.flush();
	    Logger.getInstance().logText(Level.DEBUG_MID, this, methodname,
	            arrayMessage.toString());
	}
}
