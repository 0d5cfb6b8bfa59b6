package com.ibm.itim.util;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.xml.objectstream.XMLObjectInputStream;
import com.ibm.itim.util.xml.objectstream.XMLObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class contains the implementation of functions to serialize and deserialize
 * objects. The objects are converted into bytes which are then compressed.
 *
 */
public final class ObjectSerializer 
{
    /**
     * Converts an object into a string;
     * 
     * @param obj The object to be converted to a string.
     * @return The string representation of the object. If null is supplied, null
     * is returned.
     * @throws RuntimeException When a problem is encountered.
     */
    public static String objectToString(Object obj)
    {
    	if(obj==null)
    	{
    		return null;
    	}
    	
        try
		{
        	// The MIME encoder breaks the Base64 text into 76-character lines joined by the
        	// platform line separator; stringToObject accepts those breaks.
        	return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(objectToBytes(obj));
		}
		catch (Exception e)
		{
			SystemLog.getInstance().logError(
                    ObjectSerializer.class.getName(),
                    e.getMessage(), e);
			// The cause is logged just above because the RuntimeException carries only its
			// message.
			throw (new RuntimeException(e.getMessage()));
		}
    }
    
    /**
     * Converts a string into an object;
     * 
     * @param data The string to be converted into an object.
     * @return The object represented by the string.
     * @throws RuntimeException When a problem is encountered.
     */
    public static Object stringToObject(String data)
    {
    	if(data==null)
    	{
    		return null;
    	}

    	try
		{
    		// The MIME decoder skips line separators and other characters outside the Base64
    		// alphabet, so text from objectToString decodes whatever line separator was used.
    		return bytesToObject(Base64.getMimeDecoder().decode(data));
		}
		catch (Exception e)
		{
			SystemLog.getInstance().logError(
                    ObjectSerializer.class.getName(),
                    e.getMessage(), e);
			throw (new RuntimeException(e.getMessage()));
		}
    }
    
    /**
     * Converts an object into a byte array. The byte array is compressed.  To
     * extract the object from the byte array the bytesToObject method needs to be
     * used.
     * 
     * @param obj The object to be converted to a byte array.
     * @return The byte array representation of the object. If null is supplied, null
     * is returned.
	 * @throws RuntimeException When a problem is encountered.
     * 
     * @see ObjectSerializer#bytesToObject(byte[])
     */
    public static byte[] objectToBytes(Object obj)
    {
    	if(obj==null)
    	{
    		return null;
    	}
    	
        try
		{
        	ByteArrayOutputStream writer = new ByteArrayOutputStream();
			GZIPOutputStream zipWriter = new GZIPOutputStream(writer);
	        XMLObjectOutputStream out = new XMLObjectOutputStream(zipWriter);
	
	        out.writeObject(obj);
	        // Flushing pushes buffered object data into the GZIP stream before it is finished.
	        out.flush();
	        // finish() writes the remaining compressed data and the GZIP trailer without closing
	        // the byte stream; reading the bytes before this would give an incomplete GZIP stream.
	        zipWriter.finish();
	        
	        return writer.toByteArray();
		}
		catch (Exception e)
		{
			SystemLog.getInstance().logError(
                    ObjectSerializer.class.getName(),
                    e.getMessage(), e);
			throw (new RuntimeException(e.getMessage()));
		}
    }
    
    /**
     * Converts a compressed byte array into an object;
     * 
     * @param data The byte array to be converted into an object.
	 * @throws RuntimeException When a problem is encountered.
     * @return The object represented by the byte array. If null is supplied, null
     * is returned.
     * 
     * @see ObjectSerializer#objectToBytes(Object)
     */
    public static Object bytesToObject(byte[] data)
    {
    	if(data==null)
    	{
    		return null;
    	}
    	
    	try
		{
        	ByteArrayInputStream reader =  new ByteArrayInputStream(data);
			// The GZIPInputStream constructor reads the GZIP header at once, so data that is not
			// GZIP fails here and is rethrown as a RuntimeException.
			XMLObjectInputStream in = new XMLObjectInputStream(new GZIPInputStream(reader));
			
	        return in.readObject();
		}
		catch (Exception e)
		{
			SystemLog.getInstance().logError(
                    ObjectSerializer.class.getName(),
                    e.getMessage(), e);
			throw (new RuntimeException(e.getMessage()));
		}
    }
}
