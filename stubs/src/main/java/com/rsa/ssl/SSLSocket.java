/*
 * Stand-in for the outside SSL library's SSLSocket (com.rsa.ssl): not the real library. Opens a
 * JSSE socket to host:port with the given parameters, completes the handshake, and passes the
 * socket calls on to it.
 */
package com.rsa.ssl;

import com.rsa.certj.cert.X509Certificate;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Socket methods not overridden here, such as getLocalPort or shutdownOutput, act on the
 * unconnected base Socket in this stub, unlike the library's socket.
 */
public class SSLSocket extends Socket {
  private final javax.net.ssl.SSLSocket socket;

  public SSLSocket(String host, int port, SSLParams params) throws IOException {
    try {
      socket = (javax.net.ssl.SSLSocket) params.createSocketFactory().createSocket(host, port);
    } catch (GeneralSecurityException e) {
      throw new IOException("Cannot set up SSL: " + e.getMessage(), e);
    }
    socket.setEnabledProtocols(params.getProtocols(socket.getEnabledProtocols()));
    socket.startHandshake();
    if (params.getDebug() > 0)
      System.err.println("SSL handshake with " + host + ":" + port + ": " + socket.getSession().getProtocol()
          + " " + socket.getSession().getCipherSuite());
  }

  /**
   * The server's certificate chain, server certificate first.
   */
  public X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
    Certificate[] chain = socket.getSession().getPeerCertificates();
    X509Certificate[] result = new X509Certificate[chain.length];
    for (int i = 0; i < chain.length; i++)
      result[i] = new X509Certificate((java.security.cert.X509Certificate) chain[i]);
    return result;
  }

  public InputStream getInputStream() throws IOException {
    return socket.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return socket.getOutputStream();
  }

  public int getSoTimeout() throws SocketException {
    return socket.getSoTimeout();
  }

  public void setSoTimeout(int timeout) throws SocketException {
    socket.setSoTimeout(timeout);
  }

  public InetAddress getInetAddress() {
    return socket.getInetAddress();
  }

  public int getPort() {
    return socket.getPort();
  }

  public boolean isConnected() {
    return socket.isConnected();
  }

  public boolean isClosed() {
    return socket.isClosed();
  }

  public void close() throws IOException {
    socket.close();
  }

  public String toString() {
    return socket.toString();
  }
}
