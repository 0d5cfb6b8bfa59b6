/*
 * Stand-in for the outside SSL library's SSLUtils (com.rsa.ssl): not the real library. Loads
 * certificates (DER or PEM) with the JDK's CertificateFactory and PKCS#8 private keys (DER) with
 * its KeyFactory.
 */
package com.rsa.ssl;

import com.rsa.certj.cert.X509Certificate;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;

public class SSLUtils {

  public static X509Certificate loadCertificate(String fileName) throws IOException {
    return loadCertificate(new File(fileName));
  }

  public static X509Certificate loadCertificate(File file) throws IOException {
    try (InputStream in = new FileInputStream(file)) {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      return new X509Certificate((java.security.cert.X509Certificate) factory.generateCertificate(in));
    } catch (GeneralSecurityException e) {
      throw new IOException("Cannot read certificate " + file + ": " + e.getMessage(), e);
    }
  }

  /**
   * The PKCS#8 private key in the file, tried as RSA, then EC, then DSA.
   */
  public static Object loadKey(String fileName) throws IOException {
    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Files.readAllBytes(new File(fileName).toPath()));
    for (String algorithm : new String[] {"RSA", "EC", "DSA"}) {
      try {
        return KeyFactory.getInstance(algorithm).generatePrivate(spec);
      } catch (GeneralSecurityException e) {
        // try the next algorithm
      }
    }
    throw new IOException("Cannot read PKCS#8 private key " + fileName);
  }
}
