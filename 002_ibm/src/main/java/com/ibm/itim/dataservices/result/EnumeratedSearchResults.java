/*
 * Wraps a JNDI NamingEnumeration of SearchResult entries as lazily streamed SearchResults. Every
 * iterator reads from the one shared enumeration, so entries consumed by one iterator or by
 * toCollection are gone for all the others. Each entry's name is normalised by fixResultDn before
 * it is returned. The enumeration is closed and set to null as soon as an iterator finds no more
 * entries or hits a naming error, and from then on isClosed is true. The shared status records
 * LimitExceededException as SIZE_LIMIT_EXCEEDED and any other NamingException as PARTIAL, and
 * hasNext stops advancing while that status is not OK.
 */
package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

public class EnumeratedSearchResults implements SearchResults  {

	
	private SearchResultsStatus status = new SearchResultsStatus();
	
	private boolean sorted =false;
	
	private NamingEnumeration enum_;
	/**
	 * Logger
	 */
	
    static Class cachedClass;
    /**
     * The Class object is looked up once and cached, and loadClass turns a ClassNotFoundException
     * into a NoClassDefFoundError.
     */
    private static PDLogger logger = JLogUtil.getTraceLogger(cachedClass==null?(cachedClass=loadClass("com.ibm.itim.dataservices.result.EnumeratedSearchResults")):cachedClass);
    private static final SystemLog log = SystemLog.getInstance();
    private static final char QUOTE = '"';
    private static final char BACKSLASH = '\\';

    public EnumeratedSearchResults(DistinguishedName searchBase, SearchParameters params, NamingEnumeration enum_) {
    	
        this.enum_ = enum_;
    }
    
    public EnumeratedSearchResults(NamingEnumeration enum_) {
    	
        this.enum_ = enum_;
    }
    
    
    // Embedded double-quotes & backslashes within searchresult DNs
    // can cause problems.  Specifically, the entire RDN string may be
    // quoted, and double-quotes and backslashes in the string may be
    // anything from escaped to doubly-escaped.
    //
    // We check for resultant DN being quoted.  If so, then:
    //
    //      <name> = X <embeddedName> X
    //      <embeddedName> = { anychar except X, OR X X, OR BS BS }
    //      X = "
    //      BS = \
    //
    // Otherwise, we look for:
    //
    //      <name> = { anychar except X and BS, OR X, OR BS X,
    //                      OR BS BS, OR BS BS X }
    //      X = "
    //      BS = \
    private SearchResult fixResultDn(SearchResult result) {
        String           rdn;
        boolean          quoted = false;

        rdn = result.getName();
        // Requiring a length over one keeps a lone `"` from counting as both the opening and the
        // closing quote.
        if ((rdn != null) && (rdn.length() > 1) &&
            (rdn.charAt(0) == QUOTE) &&
            (rdn.charAt(rdn.length() - 1) == QUOTE)) {
            rdn = rdn.substring(1, rdn.length() - 1);
            quoted = true;
        }
        // The name is rewritten only if it holds a quote, or, when it is unquoted, a backslash.
        // For example, the quoted name `"a\\b"` becomes `a\\b` and is left as it is.
        if (rdn.indexOf(QUOTE) >= 0 || (!quoted && rdn.indexOf(BACKSLASH) >= 0)) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < rdn.length(); i++) {
                char c = rdn.charAt(i);
                // A backslash is dropped only when a quote follows it, or, in an unquoted name,
                // when another backslash follows it. So `a\"b` becomes `a"b` and unquoted `a\\b`
                // becomes `a\b`, while a trailing lone backslash is kept.
                if (c == BACKSLASH) {
                    if (i < rdn.length() - 1) {
                        if ((rdn.charAt(i+1) == QUOTE) ||
                            (!quoted && rdn.charAt(i+1) == BACKSLASH)) {
                            i++;
                            c = rdn.charAt(i);
                        }
                    }
                }
                sb.append(c);
            }
            rdn = sb.toString();
        }
        result.setName(rdn);
        return result;
    }

    
	/*(non-Javadoc)
	 * @see com.ibm.itim.dataservices.model.SearchResults#clear()
	 */
	public void clear() {
		// The enumeration is the only thing held, so clearing just means closing it.
		this.close();

	}

	/**
	 * Closes the NamingEnumeration if it is open.
	 */
	    public void close() {
        logger.text(Level.DEBUG_MAX, this, "close", "Closing...");
	        if (enum_ != null) {
	            try {
	                enum_.close();
	            } catch (NamingException e) {
	                logger.exception(Level.DEBUG_MIN, this, "close", e);
	            } finally {
	                // Setting the field to null in finally marks the results closed even if close
	                // failed, and later calls then skip the block.
	                enum_ = null;
	        }
	        }
	    }

	/*
	 *   (non-Javadoc)
	 * @see com.ibm.itim.dataservices.model.SearchResults#isEmpty()
	 */
	public boolean isEmpty() throws PartialResultsException {
        // hasMoreElements peeks at the enumeration without consuming an entry. Closed results
        // count as empty.
        return (enum_ == null || !enum_.hasMoreElements());
	}

	public boolean isSorted() throws PartialResultsException {
        return sorted;
	}

	public boolean isClosed() throws PartialResultsException {
		return enum_ == null;
	}

	 /**
	  * Only records what the caller says; the enumeration order is never checked.
	  */
	 public void setSorted(boolean sorted) throws SearchResultsException {
        this.sorted = sorted;
	}

	 /**
	 * The iterator returned will control a network. Make sure you close up when you are done with it!
	 * @return       A SearchResultsIterator for iterating over the elements of the search result collection.
	 */
	public SearchResultsIterator iterator() {
        return new EnumeratedResultsIterator();
	}

	public int size() throws PartialResultsException {
		// A streamed enumeration cannot be counted without consuming it, so open results with
		// entries report -1 (unknown), and empty ones report 0.
		return isEmpty() ? 0 : -1;
	}

	public int size(SearchResultsStatus status) {
        int result = -1;
        try {
            // If the emptiness check throws, the exception is logged and -1 is still returned.
            if (isEmpty()) {
                result = 0;
            }
        } catch (PartialResultsException e) {
            logger.exception(Level.DEBUG_MIN, this, "size", e);

        }
        return result;

	}

	public Collection toCollection() throws PartialResultsException {
		   // Resetting is needed because hasNext will not advance while the shared status is not
		   // OK. Failures reach the status field through the iterator, not through the null
		   // argument.
		   status.setStatusCode(SearchResultsStatus.OK);
	        Collection result = toCollection(null);
	        if (status.getStatusCode() != SearchResultsStatus.OK) {
	            throw status.getException();
	        }
	        return result;

		
	}

	public Collection toCollection(SearchResultsStatus status) {
        Collection result = new ArrayList();
        try{
	    // The iterator updates the status field, which this status parameter hides. Entries read
	    // before a failure stay in the returned collection.
	    SearchResultsIterator it = iterator();
	    while(it.hasNext()){
	    	result.add(it.next());
	    }
	    
        }catch(PartialResultsException e){
        	if (status != null){
        	    status.setException(e);
                // Any partial failure is reported to the caller as SIZE_LIMIT_EXCEEDED, while the
                // status field keeps the more precise code that the iterator set.
                status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
        	}
        	
        }
	    return result;
	}

	/**
	 * Returns the same object that the iterators update, so later failures show up in it.
	 */
	public SearchResultsStatus getStatus() {
		return status;
	}

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
	 private class EnumeratedResultsIterator implements SearchResultsIterator {
			

			public boolean hasNext() throws PartialResultsException {
		        boolean result = false;
				try {
					// A status that is not OK short-circuits to false without touching the
					// enumeration, and the finally block then closes it.
					result = status.getStatusCode() == SearchResultsStatus.OK && enum_ !=null && enum_.hasMore();
			            
				} catch (LimitExceededException e) {
					
					logger.text(Level.DEBUG_MAX, this, "hasNext", "Search Result Limit Exceeded, \nPlease check enrole.ui.maxSearchResults property in ui.properties.");
					//set searchstatus
	                status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
	                // The stored exception and the thrown one are separate instances with the same
	                // message key and cause.
	                status.setException(new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED",e));
					throw new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED",e);
				} catch (NamingException e) {
					logger.exception(Level.DEBUG_MIN, this, "hasNext", e);
					//set searchstatus
	                status.setStatusCode(SearchResultsStatus.PARTIAL);
	                status.setException(new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR",e));
					throw new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR",e);
				}finally{
				
					
					// This runs on the exception path too, where result is still false, so any
					// failure also closes the enumeration.
					if (!result) close();
				}
					
		        return result;

	                
			}

			public Object next() throws PartialResultsException {
		        Object result = null;
				try {
					if (enum_ != null) {
		                 // next does not call hasNext first. Once the enumeration has been closed
		                 // it returns null.
		                 result = fixResultDn((SearchResult) enum_.next());
					}
				} catch (LimitExceededException e) {
					logger.text(Level.DEBUG_MAX, this, "next", "Search Result Limit Exceeded");
					//set searchstatus
	                status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
	                status.setException(new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED",e));
					throw new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED",e);
				} catch (NamingException e) {
					logger.exception(Level.DEBUG_MIN, this, "next", e);
					//set searchstatus
	                status.setStatusCode(SearchResultsStatus.PARTIAL);
	                status.setException(new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR",e));
					throw new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR",e);
				}finally{
					// A null result closes the results. When enum_ is already null, close does
					// nothing.
					if (result==null) close();
				}
		        return result;
			}

			/**
			 * Entries cannot be removed from a NamingEnumeration, so this call leaves the results
			 * unchanged.
			 */
			public void remove() {
				// Remove is not supported

				
			}
		}
}
