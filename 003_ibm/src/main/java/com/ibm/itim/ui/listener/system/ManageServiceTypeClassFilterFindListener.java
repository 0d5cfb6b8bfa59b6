package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.system.ManageServiceTypeClassFilterView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Supplies the search, row building and filtering for the object class filter dialog of the
 * service type notebook.
 */
public class ManageServiceTypeClassFilterFindListener
	extends AbstractFilterFindListener
{

	final private static String copyright = 
	"Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
	"The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    
    /**
     * The shared logger object.
     */	
    private static final Logger logger = Logger.
		getLogger(ManageServiceTypeClassFilterFindListener.class.
			getPackage().getName());
    
    
	public ManageServiceTypeClassFilterFindListener(ManageServiceTypeClassFilterView theFilterView) {
		super(theFilterView);
	}
	
	
    /**
	 *	Get the displayable search string. 
	 *
	 *	@return Returns the filter string.
	 */
	protected String getSearchString(Object[] searchParameters) {
		// The first parameter is the pattern built in getSearchParameters.
		return (String) searchParameters[0];
	}
	
	
    /**
	 *	Get any search parameters based on the UI.
	 *
	 *	@return Returns the search parameters based on the UI.
	 */		
	protected Object[] getSearchParameters(WComponent source, TriggerContext triggerContext) {
	    
	    // The page (View).
	    AWPage page = source.getAWPage();
	 		
		// From the view, get a handle to the class pattern text entry box.
		WTextEntry objectClassPattern = (WTextEntry)page.findComponentById("text.entry.class.name.pattern[manage.service.type.object.class.filter.id]");		
				
		// Get the object class pattern from the object class pattern text entry box.
		String searchString = objectClassPattern.getText();

		// An empty pattern becomes the "*" wildcard, so that it matches every class instead of
		// none.
		if (searchString.length() == 0) {
			searchString = "*";
		}
		
		return new String[]{searchString};
	}
	
	
	protected Object[] getTableRow(Object element, Locale theLocale)
		throws ITIMUIException 
	{
		// Each row is selected (TRUE) by default, followed by the class name.
		return new Object[]{Boolean.TRUE,
			element.toString()};
	}
	
	
	/**
	 *@return    Returns the results found.
	 *@exception  ITIMUIException  If an error occurs.
	 */
	protected List performSearch(Object[] searchParameters,
	    TriggerContext inTc)
		throws ITIMUIException 
	{
		List searchResult = new ArrayList();
		
		// The view flag chooses the query. Without it, the search excludes superclasses; with it,
		// all custom LDAP classes matching the pattern are searched.
		if (!((ManageServiceTypeClassFilterView)_view).isSuperClass()) {
			Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(sessionWrapper.getSession());
			// The results are copied into an ArrayList so that the filtering loop below can remove
			// entries through the iterator.
			searchResult = new ArrayList(search.getCustomClassesExcludingSuper(searchParameters[0].toString()));
		} else {
			Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(sessionWrapper.getSession());
			searchResult = new ArrayList(search.searchCustomLDAPClasses(searchParameters[0].toString()));
		}
		
		// Remove class names longer than 128 characters
		Iterator it = searchResult.iterator();
		while (it.hasNext()) {
			String className = (String) it.next();
			
			// Names longer than 128 characters are dropped; a name of exactly 128 is kept.
			if (className.length() > 128) {
				it.remove();
			}
		}
		
		return searchResult;
	}		
	
	
	/**
     *	Nothing to do after the search.
     */
	protected void doAfterSearch(List resultList, TriggerContext tc)
		throws ITIMUIException
	{
		return;
	}
	
}
