/*
 * Stand-in for the outside SSL library's SSLParams (com.rsa.ssl): not the real library. Gathers
 * the trusted CA certificates, the client certificate chain and key, the protocol versions and the
 * random seed, and builds a JSSE SSLSocketFactory from them.
 */
package com.rsa.ssl;

import com.rsa.certj.cert.X509Certificate;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLParams {
  private final List<X509Certificate> caCertificates = new ArrayList<X509Certificate>();
  private X509Certificate[] clientChain;
  private PrivateKey clientKey;
  private char[] clientKeyPassword = new char[0];
  private int[] versions = new int[0];
  private short[] cipherSuites = new short[0];
  private final SecureRandom random = new SecureRandom();
  private int debug;
  private String device;
  private int clientAuthentication;

  public void addCACertificate(X509Certificate certificate) {
    caCertificates.add(certificate);
  }

  public void addCertificateChainAndKey(X509Certificate[] chain, Object key, char[] password) {
    clientChain = chain;
    clientKey = (PrivateKey) key;
    clientKeyPassword = password == null ? new char[0] : password;
  }

  public void seedRandom(byte[] seed) {
    random.setSeed(seed);
  }

  /** Cipher suite ids; an empty list means every suite the JDK enables. */
  public void setCipherSuites(short[] cipherSuites) {
    // The list is kept but never applied to a socket in this stub, so the JDK's enabled suites are
    // always offered; the library's SSLParams limits the handshake to the suites set here.
    this.cipherSuites = cipherSuites;
  }

  short[] getCipherSuites() {
    return cipherSuites;
  }

  /** 2 when the client presents its certificate. */
  public void setClientAuthentication(int clientAuthentication) {
    this.clientAuthentication = clientAuthentication;
  }

  /** Above 0, handshakes are reported on System.err. */
  public void setDebug(int debug) {
    this.debug = debug;
  }

  int getDebug() {
    return debug;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  /** Protocol versions as (major << 8 | minor): 768 is SSL 3.0, 769 TLS 1.0, 771 TLS 1.2. */
  public void setVersions(int[] versions) {
    this.versions = versions;
  }

  /**
   * The JSSE protocol names of the versions asked for that the JDK still enables; when none is,
   * the JDK's enabled protocols are used.
   */
  String[] getProtocols(String[] enabled) {
    List<String> protocols = new ArrayList<String>();
    for (int v : versions) {
      String name = v == 768 ? "SSLv3" : v >= 769 && v <= 772 ? "TLSv1" + (v == 769 ? "" : "." + (v - 769)) : null;
      for (String e : enabled) {
        if (e.equals(name))
          protocols.add(name);
      }
    }
    return protocols.isEmpty() ? enabled : protocols.toArray(new String[0]);
  }

  SSLSocketFactory createSocketFactory() throws GeneralSecurityException, java.io.IOException {
    KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
    trust.load(null, null);
    for (int i = 0; i < caCertificates.size(); i++)
      trust.setCertificateEntry("ca" + i, caCertificates.get(i).getCertificate());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);

    KeyManagerFactory kmf = null;
    if (clientAuthentication == 2 && clientKey != null) {
      KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
      keys.load(null, null);
      java.security.cert.Certificate[] chain = new java.security.cert.Certificate[clientChain.length];
      for (int i = 0; i < chain.length; i++)
        chain[i] = clientChain[i].getCertificate();
      keys.setKeyEntry("client", clientKey, clientKeyPassword, chain);
      kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(keys, clientKeyPassword);
    }
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf == null ? null : kmf.getKeyManagers(), tmf.getTrustManagers(), random);
    return context.getSocketFactory();
  }
}
