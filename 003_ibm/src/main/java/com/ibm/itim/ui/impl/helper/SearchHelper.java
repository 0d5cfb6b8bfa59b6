package com.ibm.itim.ui.impl.helper;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Helper class to handle a search request.
 *
 */
public class SearchHelper {

	public static final String COPYRIGHT = 
			"Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";	

    private final static Logger LOGGER = 
        Logger.getLogger(SearchHelper.class.getPackage().getName());
    
    private static final String ASTERISK = "*";
    private static final String ASTERISK_PATTERN = ".*";
    private static final String CASE_INSENSITIVE_FLAG = "(?i)";

    
    /**
     * Filter the input collection according to the supplied filter criteria.  The
     * filtering logic uses simple regular expression pattern matching where
     * criteria parameters can be prefixed/suffixed with an "*" wildcard.
     * 
     * @param results The collection of result objects.
     * @param filter The search filter criteria item.
     * 
     * @return The input collection, filtered based on the filter criteria.
     */
    public static final Collection filterCollection(Collection results, String filter) {

    	// Every element is matched against the full regex with String.matches, which needs the
    	// whole string to match; the leading and trailing ".*" make it a contains test.
    	String regExString = createRegexFromFilter(filter);
        
    	LOGGER.finest("Searching collection with regex: " + regExString);
    	
    	// Removing through the iterator avoids ConcurrentModificationException; the caller's
    	// collection is changed in place and must support remove.
    	Iterator i = results.iterator();
    	while (i.hasNext()) {
    	    // Matching uses toString, so the elements' toString decides what is searched.
    	    String result = i.next().toString();
    	    if (! result.matches(regExString)) {
    	        i.remove();
    	    }
    	}
    	
    	return results;

    }
    
    /**
     * Create a case-insensitive regular expression from the user filter.
     * @param filter The search filter criteria item.
     * @return The regular expression.
     */
    public static final String createRegexFromFilter(String filter) {
        
    	// The flag must lead the pattern so it applies to the whole match. Example: "ab*c" becomes
    	// "(?i).*\Qab\E.*\Qc\E.*", so any text containing "ab" followed later by "c" matches, in
    	// any case.
    	StringBuffer regEx = new StringBuffer(CASE_INSENSITIVE_FLAG);
    	int index = -1;

    	// Trimming first means a filter of only spaces takes the empty branch and matches
    	// everything; a null filter throws here.
    	filter = filter.trim();
    	if (filter.length() > 0) {
	    	regEx.append(ASTERISK_PATTERN); // allow for leading wildcard
	    	
	    	// process each "*"-delimited pattern (if any)
	    	while ( (index = filter.indexOf(ASTERISK)) > -1) {
	    		
	    		if (index > 0) {
	    		    // Quoting keeps regex metacharacters in user text literal; empty pieces are
	    		    // skipped so no empty \Q\E appears.
	    		    regEx.append(Pattern.quote(filter.substring(0, index)));
	    		}
	    		regEx.append(ASTERISK_PATTERN); // allow for embedded wildcard
	    		
	    		filter = filter.substring(index+1);
	    	}
	    		
	    	if (filter.length() > 0) {
	    	    regEx.append(Pattern.quote(filter));
	    	}
	    	
	    	regEx.append(ASTERISK_PATTERN); // allow for trailing wildcard
    	} else {
    		regEx.append(ASTERISK_PATTERN); // allow all
    	}
    	
        // collapse runs of wildcards into one; dots of the quoted user text stay
        return regEx.toString()
                .replaceAll("(\\.\\*){2,}", ASTERISK_PATTERN);
    }
    
}
