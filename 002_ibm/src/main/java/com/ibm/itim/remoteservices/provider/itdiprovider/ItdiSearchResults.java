/*
 * Presents a batched search on a remote dispatcher as a SearchResults cursor. The constructor
 * takes the status of the first batch and iterates its entry list. next() walks that list, and
 * when it runs out it asks the dispatcher for the next batch using the assembly line handle. Each
 * Entry is turned into a SearchResult with its DN from "$dn", its object class from "objectclass",
 * and all other attributes as AttributeValues. requestStatus is replaced from every fetched batch.
 * close() ends the search on the dispatcher. next() can return null before the search ends, so
 * callers should keep looping on hasNext rather than stop at null.
 */
package com.ibm.itim.remoteservices.provider.itdiprovider;

import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.AdaptersException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.SearchResults;
import com.ibm.itim.remoteservices.provider.itdiprovider.servicedef.ServiceXSD;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

public class ItdiSearchResults implements SearchResults, ServiceXSD {
  private RequestStatus requestStatus = null;

  private Iterator ivectorResult = null;

  private DispatcherInt itimDispatcher = null;

  /**
   * Replaced by each batch fetched in next(). Its handle identifies the search for both the next
   * fetch and close().
   */
  AdapterSearchStatus adapterSearchStatus = null;

  private static final PDLogger traceLogger =
    JLogUtil.getTraceLogger(ItdiSearchResults.class);
  private static final String CLASS_NAME = ItdiSearchResults.class.getName();
   
     private static final String S_SKIPENTRY = "Entry Object class or DN missing. Skip entry";
     private static final String S_ERRORDURINGSEARCH = "Error occured in dispatcher during search";
     private static final String S_ERRORDURINGNEXT = "Error during next: ";
     private static final String S_NULLRETURNED = "Dispatcher return NULL for adapterSearchStatus";
     private static final String S_FETCHMORE = "Fetch more entries from the dispatcher";
     private static final String S_ZEROENTRY = "The dispatcher returned zero entries, search finished";
     private static final String S_SEARCHFINISHED = "No more entries, recon fininshed";
     private static final String S_ERRORDURINGCLOSE = "Error during close: ";

  public ItdiSearchResults(AdapterSearchStatus adapterSearchStatus,
                           RequestStatus requestStatus,
                           DispatcherInt itimDispatcher) {
    String METHOD_NAME = "ItdiSearchResults";
    
    traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, adapterSearchStatus + " " + requestStatus + " " + itimDispatcher );
    
    this.requestStatus = requestStatus;
    // Iterator, status and dispatcher are set only when both arguments are non-null. hasNext and
    // next dereference them, so they need that; close then returns at once.
    if( (itimDispatcher != null) && (adapterSearchStatus != null) ) {

      this.adapterSearchStatus = adapterSearchStatus;

      this.itimDispatcher = itimDispatcher;
      this.ivectorResult = adapterSearchStatus.getEntryList().iterator();

    }

  }

  public RequestStatus getRequestStatus() {
    String METHOD_NAME = "getRequestStatus";

    traceLogger.text(Level.DEBUG_MID, CLASS_NAME, METHOD_NAME, this.requestStatus.toString());
    return this.requestStatus;
  }

    /**
     * Returns true if entries remain in the current batch or the dispatcher
     * has not yet reported the search as finished. False, otherwise.
     * 
     * @return a boolean, true if there are additional results, false otherwise.
     * @throws RemoteServicesException
     *                 if an error occurs while doing the search.
     */


  public boolean hasNext() throws RemoteServicesException {
        // Stays true while the dispatcher reports the search unfinished, even when the current
        // batch is used up and the next fetch turns out empty.
        return (ivectorResult.hasNext() || (!adapterSearchStatus.isSearchFinished()));
    }

    /**
     * Returns the next available search result
     * <p>
     * Results are retrieved from the dispatcher in batches. If next() is called when
     * the current batch is exhausted and the search is not finished, the next batch
     * is fetched from the dispatcher. Null is returned when the search is finished,
     * when the dispatcher returns no entries, or when the entry has no object class or DN.
     * 
     * @return the next search result, or null.
     * @throws RemoteServicesException
     *                 if the dispatcher reported an error or the fetch failed.
     */
   
    public SearchResult next() throws RemoteServicesException {
        String METHOD_NAME = "next";
		
        if (!ivectorResult.hasNext()) {

            // Checked before the finished flag, so an error reported with the last batch is still
            // thrown instead of ending quietly.
            if(adapterSearchStatus.didErrorOccur()) {
                  traceLogger.text(Level.DEBUG_MID, CLASS_NAME, METHOD_NAME, S_ERRORDURINGSEARCH);  
                 throw new RemoteServicesException(adapterSearchStatus.getReasonMessage().toString(),
                                                    adapterSearchStatus.getReasonMessageArgs().toArray());
             }
             
            if (adapterSearchStatus.isSearchFinished()) {
                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, METHOD_NAME, S_SEARCHFINISHED);
                return null;
            }
            
            try {
                  traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, METHOD_NAME, S_FETCHMORE);
                  // Replaces the whole status object, so error, finished flag, entry list and
                  // handle all come from the new batch.
                  adapterSearchStatus = itimDispatcher.executeALSearchNext(adapterSearchStatus.getAssemblyLineHandle());

            } catch (RemoteException e) {               
                 traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e, S_ERRORDURINGNEXT + e.getMessage());
                 throw new RemoteServicesException(e.getMessage());
            } catch (AdaptersException e) {
                 traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e, S_ERRORDURINGNEXT + e.getMessage());
                 throw new RemoteServicesException(e.getMessage());
            }
        
            if(adapterSearchStatus == null)
            {
                traceLogger.text(Level.DEBUG_MID, CLASS_NAME, METHOD_NAME, S_NULLRETURNED); 
                throw new RemoteServicesException("com.ibm.itim.itdiProvider.SEARCH_STATUS_IS_NULL"); 
            }
            
            // The dispatcher's status code must be a decimal integer string. Integer.parseInt
            // throws NumberFormatException otherwise.
            requestStatus = new RequestStatus(Integer.parseInt(adapterSearchStatus.getStatusCode().toString()),
                                              adapterSearchStatus.getReasonMessage());

            // The exhausted old iterator is kept. The next call therefore fetches again using the
            // new status, and stops once that status reports the search finished or an error.
            if (!adapterSearchStatus.getEntryList().iterator().hasNext()) {

                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, METHOD_NAME, S_ZEROENTRY);
                return null;

            }

            ivectorResult = adapterSearchStatus.getEntryList().iterator();

        }

        
        
        // Converts one entry. objectclass and $dn are kept out of av, and every other attribute
        // becomes an AttributeValue holding all its values as strings.
        AttributeValues av = new AttributeValues();
        Entry entry = (Entry) ivectorResult.next();
        boolean bLogValues = traceLogger.isLoggable(Level.DEBUG_MAX);
        String newline = null;
        
        StringBuffer out = null;
        if( bLogValues )
        {
            newline = System.getProperty("line.separator");
            out = new StringBuffer(1024);
            out.append(newline + "*********** ENTRY **********" + newline  );
        
        }

        String objclass = null;
        String dn = null;

        String[] attNames = entry.getAttributeNames();

        for (int i = 0; i < attNames.length; i++) {

            if( bLogValues )
                out.append(attNames[i]+ ": " );

            // Names are matched ignoring case, so "objectClass" or "$DN" are also treated as the
            // object class and DN.
            if (attNames[i].compareToIgnoreCase("objectclass") == 0) {
                objclass = entry.getAttribute("objectclass").getValue();
                if( bLogValues )
                    out.append("OBJ:" + objclass );
                
                if( bLogValues )
                    out.append(newline);
                continue;

            } else if (attNames[i].compareToIgnoreCase("$dn") == 0) {

                dn = entry.getAttribute("$dn").getValue();
                if( bLogValues )
                out.append("DN:" + dn );
                if( bLogValues )
                    out.append(newline);
                continue;

            }

            Vector va = entry.getAttribute(attNames[i]).getValuesVector();
            Iterator iva = va.iterator();
            AttributeValue atv = new AttributeValue();
            atv.setName(attNames[i]);
            boolean bFirstAttr = true;

            while (iva.hasNext()) {

                String sa = iva.next().toString();
                atv.addValue(sa);

                if( bLogValues )
                {
                    // The trace lists the values of one attribute separated by commas, with no
                    // trailing comma.
                    if( bFirstAttr )
                        bFirstAttr = false;
                    else 
                        out.append(",");    
                    
                    out.append(sa);
                }    
            }

            av.put(atv);

            if( bLogValues )
                out.append(newline);
        
        }
        
        if( bLogValues ){
            out.append("*********** ENTRY END ******" + newline);
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, METHOD_NAME, out.toString());
        }
        
        // An entry without an object class or DN returns null. The search may still have more
        // entries, so hasNext should be checked again.
        if ((objclass == null) || (dn == null)) {
                traceLogger.text(Level.DEBUG_MID, CLASS_NAME, METHOD_NAME, S_SKIPENTRY);
                return null;
        }
            
        return (new SearchResult(dn, objclass, av));
            
    }

	public void close() throws RemoteServicesException {
	
		String METHOD_NAME = "close";
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, METHOD_NAME, "entry" );
		
		// Nothing was opened on the dispatcher when the constructor got a null argument.
		if( itimDispatcher == null )
		    return;
		
		try {
                // A RemoteException from the close call propagates as RemoteServicesException,
                // while an AdaptersException is only logged and close completes normally.
                if(adapterSearchStatus != null)
				    itimDispatcher.executeALSearchClose(adapterSearchStatus.getAssemblyLineHandle());
			} catch (RemoteException e) {
                 traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e, S_ERRORDURINGCLOSE + e.getMessage());
				 throw new RemoteServicesException(e.getMessage());
			} catch (AdaptersException e) {
                 traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, e, S_ERRORDURINGCLOSE + e.getMessage());				
			}
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, METHOD_NAME, "P1" );
	}
}
