package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLHttpException;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Input stream filter which strips the HTTP header from a DAML HTTP response message,
 * and uses the Content-length (HTTP response header item) to determine the end
 * of the DAML response message body - i.e. expected EOF is achieved by reading only
 * that number of bytes specified by Content-length.
 */
public class HttpDamlInputStream extends FilterInputStream {

    private static final String HTTP_HEADER_CONTENT_LEN = "Content-length:";
    private static final String HTTP_HEADER_TRANSFER_ENCODING = "Transfer-Encoding:";
    private static final String EXCPT_INVALID_INIT_HTTP_RESPONSE    = "com.ibm.daml.jndi.HttpDamlInputStream.INVALID_INIT_HTTP_RESPONSE";
    private static final String EXCPT_HTTP_HEADER_EOF               = "com.ibm.daml.jndi.HttpDamlInputStream.HTTP_HEADER_EOF";
    private static final String EXCPT_INVALID_CONTENT_LENGTH        = "com.ibm.daml.jndi.HttpDamlInputStream.INVALID_CONTENT_LENGTH";
    private static final String EXCPT_HTTP_CHUNK_LENGTH             = "com.ibm.daml.jndi.HttpDamlInputStream.HTTP_CHUNK_LENGTH";
    private static final String CLASS_NAME = HttpDamlInputStream.class.getName();

    private boolean bFirstLineOfInitialPiece = true;
    private boolean bResponseIsHttp11 = false;
    private boolean bChunkedEncoding = false;
    private boolean bMultipiece = false;
    private boolean bFirstPieceRead = false;
    private boolean bHttpHeaderRead = false;
    private int inputContentLength;
    private InputStream inbuf = null;   // currently buffered input stream
    private int httpResponseCode = -1;
    private String httpResponseMessage = null;

    /**
     * Constructor.
     */
    public HttpDamlInputStream(
            final InputStream in )
    {
        super( in );
        Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, "HttpDamlInputStream", "input stream = " + in.hashCode() );
    }
    
    
   /**
    * Constructor.
    */
    public HttpDamlInputStream(
       final InputStream in,
       boolean multiPiece   )
    {
       this( in );
       bMultipiece = multiPiece;
    }

    /**
     * Parses server response header for input stream and sets content-length.
     * The header is read line by line.
     *
     * @param in original untrapped input stream.
     * @return updated server response input stream.
     * @throws IOException if error on reading response from server.
     */
    private InputStream parseHTTPResponseHeader( final InputStream in   )
            throws IOException 
    {
       boolean trace = Logger.getInstance().isEnabled(CLASS_NAME, Level.DEBUG_MAX);
       StringWriter sw = null;
       PrintWriter pw = null;       
       final String methodName = "parseHTTPResponseHeader";

       Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "InitialPiece=" + bFirstLineOfInitialPiece );
    
       DataInputStream is = new DataInputStream( in );
       if (trace)
       {
          sw = new StringWriter(1000);
          pw = new PrintWriter(sw);
       }
        
       if (bFirstLineOfInitialPiece)
       {
          bResponseIsHttp11 = false;
          bChunkedEncoding = false;
       }
       
       bHttpHeaderRead = true;
       // Reset per header so a piece without Content-length is seen as missing rather than reusing
       // the previous piece's length.
       inputContentLength = -1;
       boolean bFoundStuff = false;
       
       String currentLine = "";
       // The loop ends at the blank line that closes the header, or at end of stream; the body
       // that follows is left unread in the returned stream.
       while ((currentLine = is.readLine()) != null && currentLine.length() != 0)
       {
          bFoundStuff = true;
          
          if (trace) pw.println("[" + currentLine + "]");
                
          // Only the very first header line of the response is the status line; later pieces of a
          // multi-piece response skip straight to header fields.
          if (bFirstLineOfInitialPiece)
          {
            if (currentLine.toLowerCase().startsWith("http"))
            {
                String[] firstLine = currentLine.split(" ");
                if (firstLine.length >= 2)
                {
                   try
                   {
                      httpResponseCode = Integer.parseInt( firstLine[1] );  // expected 3 digit code
                      if (firstLine.length >= 3)
                      {
                         // Everything after the code and its following space is kept as the
                         // message, so a reason phrase with spaces stays whole, e.g. "HTTP/1.1 404
                         // Not Found" gives "Not Found".
                         httpResponseMessage = currentLine.substring( currentLine.indexOf( firstLine[1] )
                                                                    + firstLine[1].length() + 1 );
                      }
                   }
                   catch (NumberFormatException e)
                   {
                      Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME, methodName, "Invalid HTTP Response Code in initial HTTP response line \"" + currentLine + "\"" );
                   }
                }
            }   
            else if (currentLine.toLowerCase().indexOf("http") == -1)
            {
                Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "Invalid initial HTTP response line \"" + currentLine + "\"" );
                throw new DAMLHttpException( EXCPT_INVALID_INIT_HTTP_RESPONSE, new Object[] {currentLine});
            }
                  
             bResponseIsHttp11 = (currentLine.toLowerCase().indexOf("http/1.1") != -1);
             if (trace)
             {
                pw.println( "Initial response header, HTTP 1.1 = " + bResponseIsHttp11 + ", HTTP Response Code = " + httpResponseCode + ", HTTP Response Message = " + httpResponseMessage );
             }
                
             bFirstLineOfInitialPiece = false;
          }
          else
          {
             if (currentLine.toLowerCase().startsWith(HTTP_HEADER_CONTENT_LEN.toLowerCase()))
             {
                String sContentLength = currentLine.substring(HTTP_HEADER_CONTENT_LEN.length()).trim();
                try
                {
                   inputContentLength = Integer.parseInt(sContentLength);
                   if (inputContentLength < 0)
                   {
                      inputContentLength = -1;
                      Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "Invalid content-length \"" + sContentLength + "\"" );
                      throw new DAMLHttpException( EXCPT_INVALID_CONTENT_LENGTH, new Object[] {sContentLength});
                   }
                   if (trace)
                   {
                      pw.println( "Found content-length = " + inputContentLength );
                   }
                }
                catch (NumberFormatException e)
                {
                	
                   Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "Invalid content-length \"" + sContentLength + "\"" );
                   throw new DAMLHttpException( EXCPT_INVALID_CONTENT_LENGTH, new Object[] {sContentLength});
                }
             }
             else if (bResponseIsHttp11 && currentLine.toLowerCase().startsWith(HTTP_HEADER_TRANSFER_ENCODING.toLowerCase()))
             {
            	 bChunkedEncoding = currentLine.substring(HTTP_HEADER_TRANSFER_ENCODING.length()).trim().equalsIgnoreCase("chunked");
                if (trace)
                {
                   pw.println( "Found Transfer-Encoding: chunked = " + bChunkedEncoding );
                }               
             } 
          } // not first line of response
       }// while reading lines in HTTP header

       if (trace)
       {
          pw.flush();
          String header = sw.toString();
          if (header.length() != 0)
          {
             Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, header );
          }
       } // full HTTP response header tracing

       // A null line means end of stream; if any header lines were seen the header was cut short,
       // otherwise the peer sent nothing and an empty stream stands in for the body.
       if (currentLine == null)
       {
          if (bFoundStuff)
          {
             Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME, methodName, "EOF occurred while reading HTTP header" );
             throw new DAMLHttpException( EXCPT_HTTP_HEADER_EOF );
          }
          else
          {
             Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "EOF occurred at start of reading HTTP header - returning empty stream" );
             is = new DataInputStream(new ByteArrayInputStream(new byte[0]));
          }
       }
    
       Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME, methodName, "exit");
       
       return is;
    }


    /**
     * @return Http response code
     */
    public int getResponseCode()
    {
       return httpResponseCode;
    }
    
    
    /**
     * @return Http response message
     */
    public String getResponseMessage()
    {
       return httpResponseMessage;
    }
    
    /**
     * @return content-length as determined from header read
     */
    public int getContentLength() throws IOException
    {
       final String methodName = "getContentLength";

       // The header is parsed at most once per piece; once a piece has been buffered the length
       // already reflects its header.
       if (bHttpHeaderRead == false && (inbuf == null || inbuf.available() == 0))
       {
          Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "Reading HTTP header" );
          in = parseHTTPResponseHeader( this.in );
       }
       Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "inputContentLength=" + inputContentLength );
       return inputContentLength;
    }

    
    /**
     * @return input stream attached to a buffered internal stream with HTTP header read if present
     * 
     * @throws IOException if can't
     */
     private InputStream readContentPiece() throws IOException
    {
       final String methodName = "readContentPiece";
       
       if (!bChunkedEncoding)
       {
          // Without chunking, HTTP 1.1 or single-piece responses carry exactly one body, so any
          // later call reports end of stream.
          if (bFirstPieceRead && (bResponseIsHttp11 || !bMultipiece))
          {
            Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "non-recon & not first piece, returning EOF" );
             return new ByteArrayInputStream(new byte[0]);
          }
          
          if (bHttpHeaderRead == false)
          {
             in = parseHTTPResponseHeader( this.in );
          }
          
          // In multi-piece mode each piece has its own header, so the next call must parse a fresh
          // one.
          if (bMultipiece)
          {
             bHttpHeaderRead = false;
          }
       }
       
       bFirstPieceRead = true;
       
       int remainingContent = inputContentLength;
       

       if (bChunkedEncoding)
       {
          Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "reading and parsing chunk size" );
          byte[] lengthBuf = new byte[20]; // chunk size line is read up to at most this many bytes
          int lengthHex;
          int nLengthBufLen = 0;

          do
          {
             // The cast folds byte 255 into -1 as well, so that value is treated as end of stream.
             byte currentByte = (byte)super.read();
             if (currentByte == -1)
             {
                if (nLengthBufLen == 0)  // first read
                {
                   // Premature EOF - Log message and return
                  Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "EOF on first byte, returning EOF" );
                  return new ByteArrayInputStream(new byte[0]);
                }
                else // EOF after incomplete read
                {
                   break;
                }
             }
             else if (currentByte == 10)  // end of line delimiter = LF
             {
                break;
             }
             else
             {
                lengthBuf[nLengthBufLen++] = currentByte;
             }
          } while (nLengthBufLen < lengthBuf.length);
                    
          // strip CR
          if (nLengthBufLen > 0 && lengthBuf[nLengthBufLen - 1] == 13)
          {
             --nLengthBufLen;
          }
              
          String lengthString = new String(lengthBuf, 0, nLengthBufLen);
    
          try
          {
             // The size is hex, e.g. "1f4" gives 500; chunk extensions after ";" are not accepted
             // and fail parsing.
             lengthHex = Integer.parseInt(lengthString, 16);
          }
          catch (NumberFormatException e)
          {
             Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "invalid HTTP chunk length \"" + lengthString + "\"" );
             throw new DAMLHttpException( EXCPT_HTTP_CHUNK_LENGTH, new Object[] {lengthString});
          }

          if (lengthHex < 0)
          {
             Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "invalid HTTP chunk length \"" + lengthString + "\"" );
             throw new DAMLHttpException( EXCPT_HTTP_CHUNK_LENGTH, new Object[] {lengthString});
          }

          Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName, "chunk length \"" + lengthString + "\" = " + lengthHex );

          remainingContent = lengthHex;
       }
       else if (inputContentLength == -1)
       {
          // Missing or invalid Content-Length
          Logger.getInstance().logText( Level.DEBUG_MIN, CLASS_NAME, methodName, "missing or invalid \"Content-length\" HTTP header, returning EOF" );
          return new ByteArrayInputStream(new byte[0]);
       }

       final int pieceLength = remainingContent;
       // Chunked reads always have a non-negative size here, so this only holds when the length is
       // -1, which returns earlier for non-chunked input.
       boolean bReadUntilEof = remainingContent == -1;
       // Reads are done in blocks of at most 8000 bytes; a length of 500 allocates just 500.
       int sizeFetch = (bReadUntilEof || remainingContent > 8000)?8000:remainingContent;
       
       byte[] outBuffer = new byte[sizeFetch];
       ByteArrayOutputStream pieceBuffer = new ByteArrayOutputStream();
    
       int bytesRead;
       boolean tracingRawDaml = Logger.getInstance().isEnabled(CLASS_NAME, Level.DEBUG_MAX);
       while ( (!bReadUntilEof &&  remainingContent > 0) || bReadUntilEof    )            
       {
          sizeFetch = bReadUntilEof?outBuffer.length:(remainingContent<outBuffer.length?remainingContent:outBuffer.length);
          
          if (sizeFetch <= 0)
             break;
          
          // Reading through super bypasses this class's read, which would otherwise try to fetch a
          // new piece recursively.
          bytesRead = super.read( outBuffer, 0, sizeFetch );  // call super to avoid parsing of internal stream
          
          if (bytesRead < 0)
             break;
          
          if (tracingRawDaml)
          {
             String tmp = new String (outBuffer, 0, bytesRead, "UTF-8");
             Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName,tmp );
          }
          
          pieceBuffer.write( outBuffer, 0, bytesRead );
       
          remainingContent -= bytesRead;
       } // while remaining bytes to read

       // Each chunk's data, and the last chunk's empty trailer, ends with CR LF; consume it so
       // the next chunk size line (or the next response on a kept-alive socket) starts clean.
       // After the last (empty) chunk the body is complete and later reads give end of stream.
       if (bChunkedEncoding)
       {
          int b;
          while ((b = super.read()) != -1 && b != 10) { }
          bChunkedEncoding = pieceLength != 0;
       }
       
       // A short piece means the peer closed early; it is only logged and the shorter data is
       // still returned.
       if (pieceBuffer.size() != pieceLength)
       {
          Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, methodName,"piece length = " + pieceBuffer.size() );
       }
       return new ByteArrayInputStream( pieceBuffer.toByteArray() );
    }

    
    /**
     * @return \p true if input stream has been determined to be in response to an
     * HTTP 1.1 request. Note that this method will not return useful data until
     * the response header has been read.
     */
    public boolean isHttp11()
    {
       return bResponseIsHttp11;
    }
    
    
    /** Read one byte
     * 
     * @throws IOException if error detected (i.e. DAMLCommunicationException)
     */
    public int read() throws IOException
    {      
       // A fresh piece is fetched only when the buffered one is drained, so one call never spans
       // two pieces.
       if (inbuf == null || inbuf.available() == 0)
       {
           if (inbuf != null)
           {
               Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, "read", "end of " + ((bChunkedEncoding)?"chunk":"piece"));
               inbuf.close();
           }
           
           inbuf = readContentPiece();
       }
       return inbuf.read();
    }

    
   /**
    * Read len bytes, at offset off
    *
    * @param b byte array to read into
    * @param off offset into byte array to read
    * @param len number of bytes to read
    *
    * @return number of characters read
    *
    * @throws IOException if error detected (i.e. DAMLCommunicationException)
    */
   public int read( final byte[] b, final int off, final int len ) throws IOException
   {
      if (inbuf == null || inbuf.available() == 0)
      {
          if (inbuf != null)
          {
              Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, "read", "End of " + ((bChunkedEncoding)?"chunk":"piece"));
              inbuf.close();
          }
          
          inbuf = readContentPiece();
      }

      return inbuf.read( b, off, len );
   }

   
   /**
    * Support of stream marking currently not implemented by this class.
    * 
    * @return \p false
    */
   public boolean markSupported()
   {
      return false;
   }

   
   /**
    * Close/reset stream state as approriate for indicated server version indicated by input stream
    * state.
    *
    * @throws IOException if exception occurs when closing socket.
    */
   public void close() throws IOException
   {
      Logger.getInstance().logText( Level.DEBUG_MAX, CLASS_NAME, "close", "MultiPiece=" + bMultipiece 
                                           + (bResponseIsHttp11?", HTTP 1.1, skipping socket close":", HTTP 1.0, closing socket"));
      if (inbuf != null)
      {
         inbuf.close();
         inbuf = null;
      }


          // Keep socket open if HTTP response is 1.1.
      if (!bResponseIsHttp11)
      {
         Logger.getInstance().logText(Level.DEBUG_MAX, CLASS_NAME, "close", "closing socket");
         super.close();
      }
   }
} // HttpDamlInputStream
