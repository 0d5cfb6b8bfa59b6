package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * Wraps one JNDI search enumeration and caches each converted result in a vector as it is read, so
 * later iterators and size or collection calls replay the cache instead of the enumeration, which
 * can be read only once.
 */
public class LDAPSearchResults
  implements SearchResults 
{
  static final String SIZE_LIMIT_KEY =
    "com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED";
  static final String UNSPECIFIED_ERROR_KEY =
    "com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR";

  private static final char QUOTE = '"';
  private static final char BACKSLASH = '\\';

  private Vector results;
  private NamingEnumeration rawResults;
  /**
   * Counts entries taken from the raw enumeration; unlike the iterator index it is never
   * decremented by remove().
   */
  private int indexRead;
  private boolean isEnumerationRead;
  private boolean isClosed;
  private ObjectFactory factory;
  /**
   * First naming error seen while reading; it is kept so every later call that reaches the end of
   * the cache reports the same partial-results failure.
   */
  private NamingException exception;
  private String searchBase;

  /**
   * Create a SearchResults object that will store the naming enumeration
   * for later retrieval.  Enumerating the results object will consume
   * the enumerator.
   * 
   * @param searchBase the distinguished name of the search parameters base.
   * @param rawResults the raw JNDI naming enumeration from the search.
   * @param factory the object factory for converting the enumerator data.
   */
  public LDAPSearchResults( DistinguishedName searchBase, 
                            NamingEnumeration rawResults,
                            ObjectFactory factory )
  {
    this.rawResults = rawResults;
    this.factory = factory;
    // The base is stored as a string because every LDAPObject built in addResult is given it
    // together with the entry's relative name.
    this.searchBase = searchBase.toString();
    results = new Vector();
    isClosed = false;
  }
  
  /**
   * Clear this object
   *
   */
  public void clear()
  {
    results.clear();
    close();
  }
  
  /**
   * Close this object
   */  
  public void close()
  {
    if ( !isClosed ) 
    {
      try 
      {
        rawResults.close();
      }
      catch ( NamingException ne ) 
      {
        // ignore
      }
      finally 
      {
        // Set in finally so a failing close still marks the enumeration as finished and no caller
        // tries to read it again.
        isClosed = true;
        isEnumerationRead = true;
      }
    }
  }
  
  /**
   * Does the collection of results match the specified object?
   *
   * @param o the object.
   * @return true if they contain the same object instances.
   */
  public boolean equals( Object o )
  {
    try 
    {
      enumerateAll( null );
    }
    catch ( PartialResultsException e ) 
    {
      // ignore
    }

    return results.equals( o );
  }

  /**
   * Is the collection empty?
   * 
   * @return true if the collection is empty, false otherwise
   */
  public boolean isEmpty() throws PartialResultsException
  {
    boolean empty = false;
    if ( results.isEmpty() )
    {
      if ( !isEnumerationRead ) 
      {
        try 
        {
          if ( !rawResults.hasMore() )
          {
            empty = true;
            isEnumerationRead = true;
          }
        }
        catch ( NamingException ex ) 
        {
          exception = ex;
          isEnumerationRead = true;
          throw cloneException();
        }
      } 
      else 
      {
        // After the enumeration is exhausted, an empty cache with a stored error is reported as a
        // failure rather than as an empty result.
        if ( exception != null ) 
        {
          throw cloneException();
        }
      
        empty = true;
      }
    }
    return empty;
  }

  /**
   * Does the object support random access by index (like an array)?
   * 
   * @return true if the collection supports random access
   */
  public boolean isRandomAccess()
  {
    return false;
  }
  
  /**
   * Is the collection sorted in a particular order?
   * 
   * @return true if the collection is sorted
   */  
  public boolean isSorted()
  {
    return false;
  }

  /**
   * @return  true if this collection of search result objects was closed by a previous close() call to this object.
   */
  public boolean isClosed()
    throws PartialResultsException 
  {
    return isClosed;
  }

  /**
   * @param page the page number.
   * @return always null; paging is not supported.
   */
  public Collection getPage(int page)
  {
    return null;
  }

  /**
   * Iterator
   * @return an iterator for the set of results.
   */
  public SearchResultsIterator iterator()
  {
    return new LDAPSearchResultsIterator();
  }

  /**
   * Each iterator keeps its own index into the shared cache; once past the cached entries it pulls
   * new entries from the enumeration, which also makes them visible to other iterators.
   */
  private class LDAPSearchResultsIterator implements SearchResultsIterator
  {
    int index = 0;

    LDAPSearchResultsIterator()
    {
    }

    public boolean hasNext() throws PartialResultsException 
    {
      boolean next = false;
      try 
      {
        if ( index < results.size() ) 
        {
          next = true;
        } 
        else if ( !isEnumerationRead ) 
        {
          try 
          {
            if ( rawResults.hasMore() )
            {
              next = true;
            }
          }
          catch ( NamingException ex ) 
          {
            exception = ex;
            throw cloneException();
          }
        }
        else 
        {
          if ( exception != null ) throw cloneException();
        }
      }
      finally
      {
        // Reaching the end, or failing, closes the enumeration so the connection is released even
        // if the caller stops iterating.
        if ( !next ) close();
      }
            
      return next;
    }
    
    public Object next() throws PartialResultsException 
    {
      Object o = null;
      try 
      {
        if ( index < results.size() ) 
        {
          o = results.elementAt( index++ );
        } 
        else if ( !isEnumerationRead ) 
        {
          try 
          {
            SearchResult sr = (SearchResult) rawResults.next();
            indexRead++;
            // Index advances before addResult appends the entry, so after the append it still
            // points just past the new entry.
            index++;
            o = addResult( sr );
          }
          catch ( NamingException ex ) 
          {
            exception = ex;
            throw cloneException();
          }
        } 
        else 
        {
          if ( exception != null ) throw cloneException();
        }
        if ( o == null ) 
          throw new NoSuchElementException();
      }
      finally
      {
        // The close runs before the NoSuchElementException or partial-results exception leaves the
        // method.
        if ( o == null ) close();
      }

      return o;
    }
    
    public void remove ()
    {
      // Removes only the entry last returned, and only from the cache; nothing is removed from the
      // directory or the raw enumeration.
      if ( index < 1 ) throw new NoSuchElementException();
      int delIndex = index - 1;
      if ( delIndex < results.size() ) 
      {
        results.remove( delIndex );
        index--;
      }
    }
    
  }
  
  /**
   * Answer the number of search results.
   * @return the size
   */
  public int size() throws PartialResultsException
  {
    enumerateAll( null );
    return results.size();
  }

  /**
   * Answer the number of search results; errors are reported in the status.
   * @param status the status of the enumeration.
   * @return the size
   */
  public int size(SearchResultsStatus status)
  {
    try 
    {
      enumerateAll( status );
    }
    catch ( PartialResultsException e ) 
    {
      // ignore this exception, it will be reported in SearchResultsStatus
    }
    return results.size();
  }
  
  /**
   * Answer a copy of the search results as a Collection object
   * @return the collection 
   */
  public Collection toCollection() throws PartialResultsException
  {
    enumerateAll( null );
    return new Vector( results );
  }

  /**
   * Answer a copy of the search results as a Collection object.
   * @param status the status of the enumeration.
   * @return the collection.
   */
  public Collection toCollection( SearchResultsStatus status )
  {
    try 
    {
      enumerateAll( status );
    }
    catch ( PartialResultsException e ) 
    {
		// reported in the status object
    }
    return new Vector( results );
  }

  /**
   * @return the previous status of this collection. Dervied from the previous operation(s).
   */
  public SearchResultsStatus getStatus()
  {
    SearchResultsStatus status = 
      new SearchResultsStatus();
    try 
    {
      enumerateAll( status );
    }
    catch ( PartialResultsException e ) 
    {
      // ignore
    }
    return status;
  }

  /**
   * Append all results of another result set to this one.
   * @param results the results to append.
   */
  public void append( LDAPSearchResults results )
    throws PartialResultsException
  {
    SearchResultsStatus status =
      new SearchResultsStatus();
    enumerateAll( status );
    Collection newResults = 
      results.toCollection( status );
    this.results.addAll( newResults );
    if ( results.exception != null )
    {
      exception = results.exception;
    }
    if ( exception != null ) throw cloneException();
  }

  /**
   * With a null status any read error is thrown; with a status it is recorded there and the
   * partial results are kept.
   */
  private void enumerateAll( SearchResultsStatus status )
    throws PartialResultsException
  {
    if ( !isEnumerationRead ) 
    {
      try 
      {
        while ( rawResults.hasMore() ) 
        {
          SearchResult sr = (SearchResult) rawResults.next();
          indexRead++;
          addResult( sr );
        }
      }
      catch ( NamingException ex ) 
      {
        exception = ex;
        if ( status == null )
          throw cloneException();
        else
          recordStatus( status );
      }
      finally
      {
        // Always closes, so a second call only replays the stored error.
        close();
      }
    }
    else if ( exception != null )
    {
      if ( status == null )
        throw cloneException();
      else
        recordStatus( status );
    }
  }
    
  private void recordStatus( SearchResultsStatus status )
  {
    status.setException( cloneException() );
    // Status code 2 marks a size limit reached and 1 any other naming error, matching the keys
    // chosen in cloneException.
    if ( exception instanceof LimitExceededException ) 
    {
      // size limit exceeded
      status.setStatusCode( SearchResultsStatus.SIZE_LIMIT_EXCEEDED );
    } 
    else 
    {
      // any other error
      status.setStatusCode( SearchResultsStatus.PARTIAL );
    }
  }

  /**
   * Builds a new exception on every call so each caller gets its own instance wrapping the same
   * naming error.
   */
  private PartialResultsException cloneException()
  {
    if ( exception instanceof LimitExceededException ) 
    {
      return new PartialResultsException(
        SIZE_LIMIT_KEY, exception );
    }
    else 
    {
      return new PartialResultsException(
        UNSPECIFIED_ERROR_KEY, exception );
    }
  }

  private Object addResult( SearchResult sr ) throws NamingException 
  {
    String rdn = sr.getName();
    // The name JNDI returns is relative to the search base and may carry JNDI escape characters,
    // which are removed before building the object.
    rdn = LdapUtil.unescapeJNDIChars( rdn );
    Attributes attributes = sr.getAttributes();
    Collection erAttributes =
      LdapUtil.getObjectAttributes( attributes );
    LDAPObject lo = 
      new LDAPObject( searchBase, rdn, erAttributes );
    Object o = factory.createObject( lo );
    results.add( o );
    return o;
  }

}
