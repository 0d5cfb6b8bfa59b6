/*
 * Stand-in for the outside crypto library's X509Certificate (com.rsa.certj.cert): not the real
 * library. Wraps a JDK java.security.cert.X509Certificate.
 */
package com.rsa.certj.cert;

public class X509Certificate {
  private final java.security.cert.X509Certificate certificate;

  public X509Certificate(java.security.cert.X509Certificate certificate) {
    this.certificate = certificate;
  }

  public java.security.cert.X509Certificate getCertificate() {
    return certificate;
  }

  public X500Name getSubjectName() {
    return new X500Name(certificate.getSubjectX500Principal());
  }
}
