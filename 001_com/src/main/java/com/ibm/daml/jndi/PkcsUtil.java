package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLNamingException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;
import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.IntegerContainer;
import com.rsa.asn1.OIDContainer;
import com.rsa.asn1.OctetStringContainer;
import com.rsa.asn1.SequenceContainer;
import com.rsa.jsafe.JSAFE_InputException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_Recode;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * The PKCS#8 format is a PKCS standard describing how a private key
 * is encrypted.  The PKCS standards are developed by RSA and related to their
 * JSafe cryptographic library.
 * 
 * A command exists for converting a private key from PKCS#1 to PKCS#8.
 * To use export the key encoded in PKCS#1 and then using the following command: 
 * 
 * pkcs8 -topk8 -nocrypt -in keyPKCS1.d -out keyPKCS8.d
 */
class PkcsUtil 
{
	    
    /**
     * Perform base64 decoding.  The input is read from the given file, decoded,
     * and written back out to file. 
     *  
     * @param path Path to target file (can be absolute or relative). 
     * @throws DAMLNamingException On error. 
     * @throws IOException
     */
    void base64Decode(String path) throws IOException, NamingException
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        try
        {
            // Read the file
            fis = new FileInputStream(path);
            // available() is taken as the whole file size and a single read is trusted to fill the
            // buffer.
            byte[] enc_buf = new byte[fis.available()];
            fis.read(enc_buf, 0, enc_buf.length);
            
            // Decode the file
            JSAFE_Recode recode = JSAFE_Recode.getInstance("Base64-64", "Java");
            recode.decodeInit();
            byte[] dec_buf = new byte[recode.getOutputBufferSize(enc_buf.length)];
            int dec_var = recode.decodeUpdate(enc_buf, 0, enc_buf.length, dec_buf, 0);
                       
            // decodeFinal appends any trailing bytes after the update output, so the total length
            // is their sum.
            int totalOut = dec_var + recode.decodeFinal(dec_buf, dec_var);
            
            // Write the file
            fos = new FileOutputStream(path, false);
            fos.write(dec_buf, 0, totalOut);
            recode.clearSensitiveData();        
        }
        catch ( JSAFE_InvalidParameterException ipe )
        {
            throw new DAMLNamingException( ipe.getMessage(), ipe );
        }
        catch ( JSAFE_UnimplementedException ue )
        {
            throw new DAMLNamingException( ue.getMessage(), ue );
        }
        catch ( JSAFE_InvalidUseException iue )
        {
            throw new DAMLNamingException( iue.getMessage(), iue );
        }
        catch ( JSAFE_InputException ie )
        {
            throw new DAMLNamingException( ie.getMessage(), ie );
        }
        finally
        {
            // Both streams are closed in one block; if the first close throws the second is
            // skipped and the error is only logged.
            try
            {
                fis.close(); 
                fos.close();    
            }
            catch ( Throwable e )
            {
            	Logger.getInstance().logException( Level.DEBUG_MIN, this, "base64Decode", e, e.getMessage() );
            }
        } 
    }

    
    /**
     * In addition to the encoded key PKCS#1 files adds a header & trailer
     * in order to specify the purpose of PKCS encoded data.  This method is
     * used to remove the header & trailer from a PKCS#1 file. 
     *  
     * @param filePath Path to target file (can be absolute or relative).
     * @throws IOException
     */
    void stripHeaderTrailer( String filePath ) throws IOException
    {
        String BEGIN = "-----BEGIN CERTIFICATE-----";
        String END   = "-----END CERTIFICATE-----";
        String KEY_BEGIN = "-----BEGIN RSA PRIVATE KEY-----";
        String KEY_END   = "-----END RSA PRIVATE KEY-----";
        
        Vector fileContents = new Vector();
        
        BufferedReader reader = null;
        BufferedWriter writer = null;
        
        try
        { 
            String line;
            
            reader = new BufferedReader( new InputStreamReader(new FileInputStream(filePath)));
            
            while ((line = reader.readLine()) != null) 
            {
              // Only lines that exactly match the certificate or PKCS#1 key markers are dropped;
              // every other line, including blank ones, is kept in order.
              if (0 != line.compareTo(BEGIN) && 0 != line.compareTo(KEY_BEGIN))
              {
                  // Is this the "-----END CERTIFICATE-----" or "-----END RSA PRIVATE KEY-----" line?
                  if (0 != line.compareTo(END) && 0 != line.compareTo(KEY_END))
                  {
                      // No, save the line
                      fileContents.addElement(line); 
                  }
              }          
            }    

            // The whole file is held in memory before the same path is reopened for writing, since
            // opening it truncates the file.
            writer = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(filePath))); 
            Enumeration e = fileContents.elements();
            while (e.hasMoreElements()) 
            {
                String s = (String) e.nextElement();
                writer.write(s);
                writer.newLine();
            }
            writer.flush();
        } 
        finally
        {
            try
            {
                reader.close(); 
                writer.close();                
            }
            catch ( Throwable e )
            {
            	Logger.getInstance().logException( Level.DEBUG_MIN, this, "stripHeaderTrailer", e, e.getMessage() );
            }
        }
    }

    
    /**
     * Extracts private key bytes stored in a PKCS#1 file. From these bytes
     * a PKCS#8 file is generated.
     *  
     * @param path Path to PKCS#1 file (can be absolute or relative). 
     * @throws IOException
     * @throws DAMLNamingException On error.
     */
    void pkcs1ToPkcs8(String path) throws IOException, NamingException
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        try
        {
            // Read the file
            fis = new FileInputStream(path);
            byte[] pkcs1_buffer = new byte[fis.available()];
            fis.read(pkcs1_buffer, 0, pkcs1_buffer.length);
                    
            SequenceContainer     seq;
            EndContainer          end;
            OIDContainer          oid;
            EncodedContainer      ec;
            IntegerContainer      version;
            OctetStringContainer  octet;
               
            // The containers below build the PKCS#8 PrivateKeyInfo layout: version 0, an algorithm
            // sequence holding the RSA OID and parameters, then the PKCS#1 key as an octet string.
            seq = new SequenceContainer(0, true, 0);
            end = new EndContainer();
            SequenceContainer alg = new SequenceContainer(0, true, 0);
            EndContainer alg_ender = new EndContainer();
            oid = new OIDContainer(0, true, 0, "RSA", -1, -1);
            ec = new EncodedContainer(65536, false, 5, null, 0, 0);
            version = new IntegerContainer(0, true, 0, 0);
            octet = new OctetStringContainer(0, true, 0, pkcs1_buffer, 0, pkcs1_buffer.length);

            // Container order gives the nesting: each sequence opens at its container and closes
            // at the next EndContainer.
            byte[] der_buffer = ASN1.derEncode(new ASN1Container[]{
                seq,
                version,
                alg,
                 oid,
                ec,
                 alg_ender,
                octet,
                end});
                     
            // The DER output replaces the PKCS#1 file at the same path.
            fos = new FileOutputStream(path, false);
            fos.write(der_buffer, 0, der_buffer.length);
        }
        catch ( ASN_Exception e )
        {
            throw new DAMLNamingException( e.getMessage(), e );
        }
        finally
        {
            if (fis != null)
            {
                fis.close(); 
            }
            if (fos != null)
            {
                fos.close();              
            }
        }
        
        
    }
          
}
