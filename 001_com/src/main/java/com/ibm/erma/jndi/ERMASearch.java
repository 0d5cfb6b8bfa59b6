/*
 * Walks one native search result through the ERMAWrapper calls, turning each entry of its PDU into
 * a JNDI SearchResult. Each result is named after the entry, uses the entry type as its class
 * name, and holds the entry's non-empty string values plus the type under "objectclass". The
 * constructor fetches the PDU and sets entryIndex, the cursor that nextElement advances and
 * hasMoreElements compares with the entry count. When the cursor reaches that count, nextElement
 * marks the end and calls close, which destroys the native result and zeroes both handles. The
 * cursor is plain mutable state, so calls must come from one thread at a time.
 */
package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * class to translate search results from the ERMA C API into
 * Java classes
 *
 * The ERMA implementation of NamingEnumeration is not thread safe.
 * 
 * To ensure that multiple threads are serialized, a common lock should be
 * used by the callers. 
 */


public class ERMASearch implements NamingEnumeration
{

    /**
     * Message id for the exception next throws when nextElement yields null before the end was
     * reached; it is thrown with an empty token array.
     */
    private static final String UNABLE_TO_GET_NEXT = "com.ibm.erma.jndi.ERMASearch.UNABLE_TO_GET_NEXT";
    
    /**
     * Native result handle; zero means there was no result or close has already destroyed it.
     */
    private long ermaResult = 0;
    
    protected ERMAWrapper erma = null;
    /**
     * PDU taken from the result; while it is zero, nextElement returns null and hasMoreElements
     * returns false.
     */
    protected long ermaPdu = 0;
    /**
     * Index of the next entry to read; it starts at 1 instead of 0 when the leading RECON entry is
     * skipped.
     */
    protected int entryIndex = 0;
    /**
     * Set only by nextElement when the cursor reaches the entry count, so next can tell a normal
     * end from a failed read.
     */
    protected boolean endOfEnumeration = false;
	protected static final String OBJECT_CLASS = "objectclass";

    /**
     * Constructor called from search methods.
     * @param erma the wrapper class for the ERMA C API
     * @param ermaResult the result SET pointer from C API
     */
    public ERMASearch(ERMAWrapper erma, long ermaResult)
    {
        this.erma = erma;
        this.ermaResult = ermaResult;
        // With a zero result, ermaPdu stays 0 and the enumeration is empty from the start.
        if (this.ermaResult != 0)
        {
            this.ermaPdu = erma.resultGetPdu(ermaResult);
            this.entryIndex = 0;
            
            long entry;
            /*
             * Skip over the first entry if it is the USER entry named RECON.
             */
            if (0 != (entry = erma.pduGetEntry(ermaPdu, entryIndex)))
            {
                String objectClass = erma.entryGetType(entry);
                String userName = erma.entryGetName(entry);
                // Both comparisons are case-sensitive; for example, a 3-entry PDU whose first
                // entry is USER/RECON yields at most 2 results.
                if ("USER".equals(objectClass) && "RECON".equals(userName))
                    entryIndex++;
            }
            
            Logger.getInstance().logText(Level.DEBUG_MID,
                    this,
                    "ERMASearch",
                    "ermaPdu = " + ermaPdu + 
                    ", pduNumEntries = " + 
                    (( ermaPdu == 0 ) 
                        ? "<PDU = 0>" : "" + erma.pduNumEntries(ermaPdu)) +
                    ", startIndex = " + entryIndex);
        }
    }
    
    /**
     * The requested object class is not used; this behaves exactly like the two-argument
     * constructor.
     */
    public ERMASearch( ERMAWrapper erma, 
    		long ermaResult,
			String requestedObjectClass )
    {
    	this( erma, ermaResult);
    }

    /**
     * close the enumerator. After this only the close method may
     * be invoked.
     */
    public void close()
    {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "close", "ermaResult = " + ermaResult);
        
        // The guard makes a second close do nothing, and zeroing ermaPdu ends the enumeration for
        // hasMoreElements and nextElement.
        if (ermaResult != 0)
        {
            erma.resultDestroy(ermaResult);
            ermaResult = 0;
            ermaPdu = 0;
        }
    }

    /**
     * Is there more data in this enumeration
     */
    public boolean hasMore()
    {
        return hasMoreElements();
    }

    /**
     * get the next element
     */
    public Object next() throws NamingException
    {
        Object object = nextElement();
        // A null after the enumeration ended by itself is returned as is, but a null after an
        // explicit close or a zero PDU throws.
        if ( object == null && ! endOfEnumeration )
            throw new ERMANamingException( UNABLE_TO_GET_NEXT, new Object[0] );
        return object;
    }

   /**
    * get the next element as a SearchResult
    *
    * @return the next search result, or null if none could be read
    */
    public Object nextElement()
    {
        boolean hasMore = false;
        SearchResult searchResult = null;
        int numEntries = 0;
        
        if (ermaPdu != 0)
            numEntries = erma.pduNumEntries(ermaPdu);
        else
        {
        	Logger.getInstance().logText(Level.DEBUG_MIN,
        			this,
        			"nextElement",
        			"erma PDU = 0");
            return null;
        }

        long entry = 0;
        long attribute = 0;
        // A fresh set is built on each call, so results never share attributes.
        Attributes attributes = new BasicAttributes();
        // Entries that cannot be fetched or lack a name or type are skipped, with the cursor moved
        // past each; for example, with 3 entries, a bad entry 1 and a good entry 2, the call
        // returns entry 2 and leaves entryIndex at 3.
        while ((hasMore == false) && (entryIndex < numEntries))
        {
            entry = erma.pduGetEntry(ermaPdu, this.entryIndex++);
            if (entry != 0)
            {
            	String userName = erma.entryGetName(entry);
            	String objClass = erma.entryGetType(entry);
            	if ( userName != null && objClass != null )
            	{
            		
	                int numAttributes = erma.entryNumAttributes(entry);
	                
	                for (int attribIndex = 0; attribIndex < numAttributes; attribIndex++)
	                {
	                    attribute = erma.entryGetAttribute(entry, attribIndex);
	                    if (attribute != 0)
	                    {
	                        String name = erma.attributeGetName(attribute);                    
	                        int numValues = erma.attributeNumValues(attribute);
	
	                        // An attribute with no values is left out, but one whose values are
	                        // all empty is still added with no values.
	                        if( numValues > 0 )
	                        {
	                        	Attribute attr = new BasicAttribute(name);
	                            
	                            for (int valueIndex = 0; valueIndex < numValues; valueIndex++)
	                            {
	                                String value = erma.attributeGetValue(attribute, valueIndex);
	                                if ( ( value.length() != 0 ) )
	                                    attr.add(value);
	                            }
	                            
	                            attributes.put(attr);
	                        }
	                        else
	                        {
	                            Logger.getInstance().logText(Level.DEBUG_MID,
	                                    this,
	                                    "nextElement",
	                                    "ignoring attr[" + attribIndex + "] with no value, name=" + name);
                        	}
	                    }
	                    else
	                    {
	                    	Logger.getInstance().logText(Level.DEBUG_MIN,
	                    			this,
	                    			"nextElement",
	                    			"erma entryGetAttribute failed, Entry [" + (this.entryIndex-1) + "] attribIndex " + attribIndex);
	                    }
	                }
	                // Putting "objectclass" replaces any entry attribute with exactly that id,
	                // since the default BasicAttributes matches ids case-sensitively.
	                searchResult = new SearchResult(userName, null, null);
					attributes.put(OBJECT_CLASS, objClass);
					searchResult.setClassName(objClass);
	                searchResult.setAttributes(attributes);
	                hasMore = true;
	            	Logger.getInstance().logText(Level.DEBUG_MAX, this, "nextElement", 
	            			"returning SearchResult: userName=" + userName + ", objectclass=" + objClass);
            	}
            }
            else
            {
            	Logger.getInstance().logText(Level.DEBUG_MIN,
            			this,
            			"nextElement",
            			"PDU Get Entry [" + (this.entryIndex-1) + "] failed");
            }
        }
        
        // release the results once every entry has been read
        if (this.entryIndex == erma.pduNumEntries(this.ermaPdu))
        {
        	Logger.getInstance().logText(Level.DEBUG_MAX,
        			this,
        			"nextElement",
        			"ermaPdu = " + ermaPdu + ", entryIndex = " + entryIndex + 
        			" == pduNumEntries: close results");
        	endOfEnumeration = true;
            this.close();
        }
        
        return searchResult;
    }

    public boolean hasMoreElements()
    {
        // Short-circuiting skips pduNumEntries when the PDU is zero, so after close this is always
        // false.
        boolean hasMore = 
        	(ermaPdu != 0) && (entryIndex < erma.pduNumEntries(ermaPdu));
        if ( false == hasMore )
        {
            Logger.getInstance().logText(Level.DEBUG_MAX,
                    this,
                    "hasMoreElements", "returning false");
            if( ermaPdu != 0 )
            	Logger.getInstance().logText(Level.DEBUG_MAX,
                        this,
                        "hasMoreElements",
                        "pdu=" + ermaPdu + ", entryIndex = " + entryIndex + ", pduNumEntries = " + erma.pduNumEntries(ermaPdu));
        }
        return hasMore;
    }
}
