/*
 * Drives a directory filter page. The typed text becomes a search pattern, which is checked
 * against a length limit chosen by the request's sort attribute. The search then runs with the
 * request's base filter narrowed to entries whose sort attribute contains the pattern. Each result
 * becomes a table row holding TRUE and that attribute's value. The inherited command handling
 * calls these hooks, and when no view is given at construction the view is taken from the session
 * on the first command.
 */
package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.DirectoryFilterView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;


public class DirectoryFilterFindListener extends AbstractFilterFindListener {

	private static Logger logger = Logger.getLogger("com.ibm.itim.ui");
	
	public static final String ATTR_NAME_X121_ADDRESS = "x121address";
	public static final String ATTR_NAME_ISDN_NUMBER = "internationalisdnnumber";
	
	/**
	 * Maximum pattern lengths: 15 for x121address (also used when the sort attribute is null), 16
	 * for internationalisdnnumber and 20 for any other attribute.
	 */
	public static final int ATTR_LENGTH_LIMIT_X121_ADDRESS = 15;
	public static final int ATTR_LENGTH_LIMIT_ISDN_NUMBER = 16;
	public static final int ATTR_LENGTH_LIMIT = 20;

    /**
     * True once _view is set; only the view-less constructor starts it false.
     */
    private boolean _initialized = true;
	private SearchRequest searchRequest;
    
    public DirectoryFilterFindListener(DirectoryFilterView view, SearchRequest searchRequest) {
        super(view);
        this.searchRequest = searchRequest;
    }

    /**
     * Creates the listener without a view; the view is looked up on the
     * first command.
     */
    public DirectoryFilterFindListener(SearchRequest searchRequest) {
        this._initialized = false;
        this.searchRequest = searchRequest;
    }
    
    public void commandPerformed(CommandEvent ce) {
        // The view is fetched from the session once, on the first command, before the inherited
        // handling that uses it runs.
        if(!this._initialized){
            SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
            super._view = (DirectoryFilterView) DirectoryFilterView.get(wrapper);
            this._initialized = true;
        }
        super.commandPerformed(ce);
    }
    
	protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {
		AWPage page = eventSource.getAWPage();
		WTextEntry directoryInfoEntry = (WTextEntry)page.findComponentById("id_textentry_directory_info");
		String searchString = "";
		if( directoryInfoEntry != null && directoryInfoEntry.getText() != null ) {
			//Remove white space from the search string.
			searchString = directoryInfoEntry.getText().trim();
		}
		// Whitespace-only input, or a page without the entry, falls back to "*", which makes the
		// filter match any value of the attribute.
		if( searchString.length() == 0 ) {
			//set the default one
			searchString = "*";
		}
		return new Object[] { searchString };
	}

	protected String getSearchString(Object[] searchParams) {
		return (String)searchParams[0];
	}

	protected Object[] getTableRow(Object data, Locale locale) {
		DirectoryObject dobject = (DirectoryObject) data;
		// The first cell is always Boolean.TRUE; the second is the result's value for the
		// request's sort attribute.
		return new Object[] { Boolean.TRUE, dobject.getAttributeValue(searchRequest.getSortAttribute()) };
	}
	
	protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException 
	{
		Search search = modelFactory.getSearchInstance(tc.getSession());

		String searchPattern = (String) searchParams[0];
                // The length check runs on the raw pattern before escaping and throws
                // SEARCH_STRING_TOO_LONG with the limit as its argument.
                validateSearchPattern(searchRequest.getSortAttribute(), searchPattern);

                SearchRequest sr = (SearchRequest) searchRequest.clone();

                // With base filter (objectclass=person), sort attribute cn and pattern ab, the
                // filter set on the clone becomes (&(objectclass=person)(cn=*ab*)).
                sr.setSearchFilter("(&" +
				    searchRequest.getSearchFilter() +
				    "(" +
				    sr.getSortAttribute() +
				    "=*" +
				    escapeFilterValue(searchPattern) +
				    "*)" +
				    ")"
                    );


		return search.searchDirectory(sr);
	}
	
	/*
	 * Escapes the filter metacharacters of the entered pattern; '*' stays a wildcard.
	 */
	private static String escapeFilterValue(String value) {
		// Backslash, parentheses and NUL are written as hex escapes, so the pattern a(b becomes
		// a\28b.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': escaped.append("\\5c"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	protected void doAfterSearch(List resultList, TriggerContext tc) {
		//do nothing
	}
	
	private void validateSearchPattern(String attributeName, String searchPattern)
		throws ITIMUIException 
	{
		// limit stays 0 when the pattern fits and is set only on overflow; for example, 17
		// characters for internationalisdnnumber set it to 16 and the method throws.
		int limit = 0;
		int patternLength = searchPattern.length();
		if (attributeName == null || ATTR_NAME_X121_ADDRESS.equals(attributeName)) {
			if (patternLength > ATTR_LENGTH_LIMIT_X121_ADDRESS) {
				limit = ATTR_LENGTH_LIMIT_X121_ADDRESS;
			}
		} else if (ATTR_NAME_ISDN_NUMBER.equals(attributeName)) {
			if (patternLength > ATTR_LENGTH_LIMIT_ISDN_NUMBER) {
				limit = ATTR_LENGTH_LIMIT_ISDN_NUMBER;
			}
		} else {
			if (patternLength > ATTR_LENGTH_LIMIT) {
				limit = ATTR_LENGTH_LIMIT;
			}
		}
		
		if (limit > 0) {
			throw new ITIMUIException("SEARCH_STRING_TOO_LONG", 
					new String[] {String.valueOf(limit)});
		}
	}
}
