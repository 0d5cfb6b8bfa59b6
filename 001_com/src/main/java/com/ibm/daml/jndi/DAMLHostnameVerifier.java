package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.ldap.util.DNParserFactory;
import com.ibm.ldap.util.DNParserInterface;
import com.ibm.ldap.util.RDN;
import com.ibm.log.Level;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

//
//* DAMLHostnameVerifier is a class to check the validity of the ITIM DAML server,
//* using the hostname specified in it's server side certificate.
//*
//*
public class DAMLHostnameVerifier implements javax.net.ssl.HostnameVerifier
{
    // suppress peer certificate name check in DAMLHostnameVerifier
    public static final String VERIFY_PEER_CERT_NAME =
        "com.ibm.daml.jndi.DAMLContext.VERIFY_PEER_CERT_NAME";

    private static final String CLASS_NAME = DAMLHostnameVerifier.class.getName();

    /**
     * Only the text "true", in any case, enables the check; a missing entry or any other value
     * leaves it off.
     */
    private boolean   bVerifyName;

    //
    // Constructor DAMLHostnameVerifier
    //
    public DAMLHostnameVerifier(Hashtable oConfig)
    {
        // "true" to enable the peer cert name verify check
        bVerifyName = Boolean.valueOf((String)oConfig.get(VERIFY_PEER_CERT_NAME)).booleanValue();
    }

    //
    // The verify method checks that the host name in the peer certificate's subject CN
    // resolves to the same host as the session's peer host.
    //
    // @param String sAgentHostname the host name that connections are made to.
    // @param SSLSession oSession the SSL session to the peer.
    //
    // @return boolean
    public boolean verify(String sAgentHostname, javax.net.ssl.SSLSession oSession)
    {
        // When debug tracing is on, the certificates are read even with the name check off, so an
        // unverified peer is still rejected on that path.
        boolean isDebugEnabled = Logger.getInstance().isEnabled(CLASS_NAME, Level.DEBUG_MAX);

        // check peer cert name for hostname mismatch -----------------
        if (!bVerifyName && !isDebugEnabled)
        {
            // check not enabled, no log dbg output requested...
            return(true);
        }

        // Reached only when the name check or tracing is enabled; a null session is always
        // rejected.
        if (oSession == null) {
            Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, CLASS_NAME,
                                         "verify", "SSL Session is null, Host = " + sAgentHostname);
            return(false);
        }

		if (isDebugEnabled)
		{
			Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME,
                                             "verify", "Certificate host = " + sAgentHostname + ", Peer Host = " + oSession.getPeerHost() + ", Using Protocol = " + oSession.getProtocol() + ", Cipher Suite = " + oSession.getCipherSuite());
        }

        X509Certificate oPeerCrt = null;

        try
        {
			if (isDebugEnabled)
			{
				// log the local cert presented to the peer, if any
				X509Certificate[] oCerts = (X509Certificate[])(oSession.getLocalCertificates());
				if (oCerts != null)
				{
					Principal oDN = oCerts[0].getSubjectDN();
					String   sSubject = oDN.getName();
					Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME,
                                            "verify", "peer requested local cert, subjectDN: " + sSubject);
				}
			}

			// For a peer cert name mismatch, throw exception for caller to handle...
			oPeerCrt = (X509Certificate)oSession.getPeerCertificates()[0];
			// An unverified peer makes getPeerCertificates throw SSLPeerUnverifiedException, which
			// is caught below and returns false.
			if ( oPeerCrt == null) {
				Logger.getInstance().logText(Level.DEBUG_MIN, CLASS_NAME,
				                             "verify", "getPeerCertificates returned null");
				return(false);
			}

			if (isDebugEnabled)
			{
				displayCert("verify", "Peer cert", oPeerCrt);
			}
			if (bVerifyName)
			{
				// compare the peer host with the CN of the peer cert subject
				checkPeerCertName(oSession.getPeerHost(), oPeerCrt.getSubjectDN().getName());
			}
			else
			{
				Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME,
                     "verify", "Verify Peer Cert Name option suppressed");
			}
		}
        catch (javax.net.ssl.SSLPeerUnverifiedException e)
        {
            Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, CLASS_NAME,
                                         "verify", "SSLPeerUnverifiedException");
            return(false);
        }
        catch(com.ibm.daml.exception.DAMLCommunicationException ce)
        {
            Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, CLASS_NAME,
                                         "verify", "Peer Certificate name does not natch perr's name");
            return(false);
        }

        // Reached when the names matched or the name check is switched off.
        return(true);
    }

    private void checkPeerCertName(String sPeerHost, String sX509SubjectDN)
    throws com.ibm.daml.exception.DAMLCommunicationException
    {
        // Only the first CN returned by separateDN is compared; subject alternative names are
        // never consulted.
        String cn = getCNFromDN(sX509SubjectDN);
        // If cn is an IP address, convert to hostname for comparison
        String specifiedHost = cn;
        String actualHost = "Unknown";
        boolean badCertName = true;
        try
        {
            // The peer host is canonicalised through DNS before comparison. For example, a peer
            // given as an address resolves to its canonical host name.
            actualHost = InetAddress.getByName(sPeerHost).getCanonicalHostName();
            // A CN starting with a digit is treated as an address and resolved. Any other CN is
            // compared as written, so a CN that is an alias, not the canonical name, does not
            // match.
            if (cn != null && Character.isDigit(cn.charAt(0)))
            {
                specifiedHost = InetAddress.getByName(cn).getCanonicalHostName();
            }
            // A subject with no CN never matches and so is always rejected.
            if (cn != null && actualHost.equalsIgnoreCase(specifiedHost))
        	{
               badCertName = false;
            }
        }
        catch (java.net.UnknownHostException ue)
        {
            // A lookup failure leaves badCertName true, so an unresolvable name is rejected rather
            // than accepted.
            Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, this, "checkPeerCertName", "Error resolving peer Host Name \""+actualHost+"\" or cert subject host name \""+specifiedHost+"\"");
        }
        if (badCertName)
        {
            Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MIN, this, "checkPeerCertName", "peer Host Name \"" + actualHost
                                + "\" (" + sPeerHost  + ") != name specified in subjectDN \"" + specifiedHost + "\" (" + cn +")");
            // verify catches this and turns it into a false return.
            throw new com.ibm.daml.exception.DAMLCommunicationException("PEER_CERT_NAME_VERIFY", new Object[0]);
        }
    }

    private String getCNFromDN(String sX509SubjectDN)
    {
        String           result = null;
        DNParserInterface oParser = DNParserFactory.getDNParser();

        ArrayList oList = oParser.separateDN( oParser.createDN( sX509SubjectDN ) );

        for (int i = 0; i < oList.size(); i++)
        {
          RDN rdn = (RDN)oList.get( i );
          if ( "CN".equalsIgnoreCase( rdn.getAttributeType() ) )
          {
            result = rdn.getAttributeValue();
            break;
          }
        }

        return(result);
    }

    /**
     * Write the contents of a certificate to the debug log.
     *
     * @param sMethod the method name to log under.
     * @param sMsg the heading written before the certificate details.
     * @param certToDisplay the certificate to write to trace.
     */
    private void displayCert(String sMethod, String sMsg, Certificate certToDisplay)
    {
        // The level is checked again here, so displayCert writes nothing when called without debug
        // tracing.
        if (Logger.getInstance().isEnabled(this, com.ibm.log.Level.DEBUG_MAX))
        {
            StringWriter    oStringWriter = new StringWriter(1000);
            PrintWriter     oOut = new PrintWriter(oStringWriter);

            oOut.println(sMsg + ":" );
            String indentString = " ";
            writeCertInfo(indentString, certToDisplay, oOut);
            oOut.flush();

            Logger.getInstance().logText(com.ibm.log.Level.DEBUG_MAX, this, sMethod, oStringWriter.toString());
        }
    }

    /**
     * Write the contents of a certificate to a PrintWriter.
     *
     * @param indentString the indent string to prepend to each line.
     * @param certToDisplay the certificate to write to trace.
     * @param oOut PrintWriter to write the contents of certToDisplay to.
     */
    private void writeCertInfo(String indentString, Certificate certToDisplay, PrintWriter oOut)
    {
        if (certToDisplay instanceof X509Certificate)
        {
            X509Certificate x509CertToDisplay = (X509Certificate)certToDisplay;
            oOut.println (indentString + " X509 Version: v"+x509CertToDisplay.getVersion());
            String subjDN = x509CertToDisplay.getSubjectDN().getName();
            String issuerDN = x509CertToDisplay.getIssuerDN().getName();
            oOut.println(indentString + " subject: " + subjDN);
            try
            {
                writeAltNameField(x509CertToDisplay.getSubjectAlternativeNames(),
                                  indentString + " SubjectAltName: ", oOut);
            }
            catch (CertificateParsingException e)
            {
                oOut.println("  SubjectAltName: <error in parsing field>");
            }
            oOut.println(indentString + " issuer:  " + issuerDN);
            try
            {
                writeAltNameField(x509CertToDisplay.getIssuerAlternativeNames(),
                                  indentString + " IssuerAltName:  ", oOut);
            }
            catch (CertificateParsingException e)
            {
                oOut.println("  IssuerAltName:  <error in parsing field>");
            }
            oOut.println(indentString + " Validity: From: " + x509CertToDisplay.getNotBefore() +
                            "; To: " + x509CertToDisplay.getNotAfter());
            int pathMaxLen = x509CertToDisplay.getBasicConstraints();
            // getBasicConstraints returns -1 for a non-CA certificate and Integer.MAX_VALUE when
            // there is no path length limit.
            if (pathMaxLen != -1) // Cert is CA Cert
            {
                oOut.println(indentString + " BasicConstraints: CA cert = true, pathLenConstraint = "
                                + (pathMaxLen == Integer.MAX_VALUE ? "unlimited" : Integer.toString(pathMaxLen)));
            }
            // Set bits 0 to 8 map to kuFields in order; higher set bits print as Bit_n. For
            // example, {true, false, true} prints digitalSignature,keyEncipherment.
            boolean[] keyUsage = x509CertToDisplay.getKeyUsage();
            if (keyUsage != null)
            {
                String kuFields[] =
                { "digitalSignature", "nonRepudiation", "keyEncipherment",
                        "dataEncipherment", "keyAgreement", "keyCertSign",
                        "cRLSign", "encipherOnly", "decipherOnly" };
                StringBuffer buf = new StringBuffer(128);
                for (int i = 0; i < keyUsage.length; i++)
                {
                    if (keyUsage[i])
                    {
                        if (buf.length() != 0)
                        {
                            buf.append( ',' );
                        }
                        if (i < kuFields.length)
                        {
                            buf.append( kuFields[i] );
                        }
                        else
                        {
                            buf.append( "Bit_" ).append( i );
                        }
                    }
                }
                oOut.println(indentString + " KeyUsage: " + buf);
            }
        } // end if (certToDisplay instanceof X509Certificate)
    }

    private void writeAltNameField(Collection collection, String prefix, PrintWriter oOut)
    {
        final String typeStrings[] =
            { "otherName", "rfc822Name", "dNSName", "x400Address",
              "directoryName", "ediPartyName", "uniformResourceIdentifier",
              "iPAddress", "registeredID" };
        if (collection != null)
        {
            Iterator iterator;
            List list;
            iterator = collection.iterator();
            while (iterator.hasNext())
            {
                // each entry is a (type, value) list
                list = (List)iterator.next();
                Integer type = (Integer)list.get(0);
                Object value = list.get(1);
                oOut.print(prefix);
                // The type tag indexes typeStrings, so tag 2 prints as dNSName and tag 7 as
                // iPAddress. Tags outside 0 to 8 print as Type_n.
                if (type >= 0 && type < typeStrings.length)
                    oOut.print(typeStrings[type]);
                else
                    oOut.print("Type_" + type);
                oOut.print(", \"");
                oOut.print(value);
                oOut.println("\"");
            }
        }
    }
}
