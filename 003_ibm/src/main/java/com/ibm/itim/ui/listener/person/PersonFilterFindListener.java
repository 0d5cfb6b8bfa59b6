package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * The Person Find Listener.  
 * 
 */
public class PersonFilterFindListener extends AbstractFilterFindListener
{
	private static final String copyright = 
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 " +
		"The source code for this program is not published or otherwise divested of " +
		"its trade secrets, irrespective of what has been deposited with the " + 
		"U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger("com.ibm.itim.ui");

    /**
     * The attribute name for the "Communication Address".
     */
    public static final String ATTR_NAME_X121_ADDRESS = "x121address";

    /**
     * The attribute name for the "ISDN Telephone Number".
     */
    public static final String ATTR_NAME_ISDN_NUMBER = "internationalisdnnumber";

    /**
     * The length limit of {@link #ATTR_NAME_X121_ADDRESS}.
     */
    public static final int ATTR_LENGTH_LIMIT_X121_ADDRESS = 15;

    /**
     * The length limit of {@link #ATTR_NAME_ISDN_NUMBER}.
     */
    public static final int ATTR_LENGTH_LIMIT_ISDN_NUMBER = 16;

    /**
     * The length limit of other attributes.
     */
    public static final int ATTR_LENGTH_LIMIT = 20;

    /**
     * flag to indicate if this find listener is initialized, that is,
     * if it has the PersonFilterView set. It is used for additional initialization
     * in commandPerformed().
     */
    private boolean _initialized = false;
	
    /**
     * Constructor
     * @param view  PersonFilterView
     */
    public PersonFilterFindListener(PersonFilterView view)
    {
        super(view);
        // Built with a view, so commandPerformed does not need to fetch the view from the session.
        _initialized = true; //it is initialized.
    }
    
    /**
     * Default constructor
     */
    public PersonFilterFindListener()
    {
        // this view is not initialized, do initialization in commandPerformed
        // with the session wrapper later.
        _initialized = false;
    }
    
    
    /**
     * A listener made by the default constructor has no _view; it takes the PersonFilterView from
     * the session on first use, before the base class uses _view.
     */
    public void commandPerformed(CommandEvent ce){
        if (!_initialized) {
            // no PersonFilter View is initialized, initialize it now.
            SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
            _view = (PersonFilterView) PersonFilterView.get(sessionWrapper); 
            _initialized = true;
        }
        
        super.commandPerformed(ce);
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getSearchParameters(com.ibm.psw.wcl.core.WComponent, com.ibm.psw.wcl.core.TriggerContext)
     */
    protected Object[] getSearchParameters( WComponent eventSource, TriggerContext triggerContext )
    {
        AWPage page = eventSource.getAWPage();
        
        WTextEntry personInfoEntry = (WTextEntry)page.findComponentById("id.textentry.person.info");
        WComboBox searchAttributeBox = (WComboBox)page.findComponentById("id.combobox.person.criteria");
        // Throws a NullPointerException if the criteria combo box is not on the page or has
        // nothing selected; a DisplayableValue whose value is null leads to the profile search in
        // performSearch.
        String searchAttribute = (String)((DisplayableValue)searchAttributeBox.getSelectedObject()).getValue();
        String searchString = "";
        if (personInfoEntry != null && personInfoEntry.getText() != null)
            searchString = personInfoEntry.getText().trim();
        
        // An empty or blank entry is turned into the wildcard "*", so the search matches everyone
        // instead of sending an empty pattern.
        if (searchString.length() == 0)
        {
            searchString = "*";
        }
        
        // The order is fixed: index 0 is the pattern and index 1 is the attribute name, and
        // getSearchString and performSearch read them by position.
        return new Object[] {searchString, searchAttribute};
    }

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getSearchString(java.lang.Object[])
	 */
	protected String getSearchString( Object[] searchParams )
	{
		return (String)searchParams[0];
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getTableRow(java.lang.Object, java.util.Locale)
	 */
	protected Object[] getTableRow( Object data, Locale locale )
	{
		Person person       = (Person)data;
        String personStatusLabel;
        if (person.isActive()){
            personStatusLabel = NLSUtils.getText(locale, "ACTIVE");
        }else{
            personStatusLabel = NLSUtils.getText(locale, "INACTIVE");
        }
		// The first cell is Boolean.TRUE, the row's selection state, so every row in the results
		// starts out selected.
		return new Object[] { Boolean.TRUE, person.getName(), person.getLastName(), person.getTelephoneNumber(), person.getEmail(), personStatusLabel };
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#performSearch(java.lang.Object[], com.ibm.psw.wcl.core.TriggerContext)
	 */
	protected List performSearch( Object[] searchParams, TriggerContext tc ) throws ITIMUIException
	{
        Search search = modelFactory.getSearchInstance(tc.getSession());
        
        String searchPattern = (String)searchParams[0];
        String attributeName = (String)searchParams[1];
        
        // validate search pattern's length
        this.validateSearchPattern(attributeName, searchPattern);
        List resultList = null;

        // With a null attribute the search goes by profile, and the pattern must then fit the
        // 15-character X.121 limit.
        if (attributeName != null)
		{
            resultList = search.searchPersonsByAttribute(searchPattern, attributeName, true);
		}
		else
		{
			resultList = search.searchPersonsByProfile(searchPattern);
		}

		return resultList;
	}

    /**
     *  Validates if the length of the search pattern is not greater
     *  than the predefined length limit. The validation is carried 
     *  out on the basis of the attribute on which the search is performed. 
     * @param attributeName the name of attribute the search performed on
     * @param searchPattern search pattern entered on the Person Filter page
     */
    private void validateSearchPattern( String attributeName, String searchPattern )
            throws ITIMUIException
    {
        // A limit of 0 means "within bounds"; otherwise it holds the limit that was exceeded and
        // becomes the message argument. For example, 17 characters against internationalisdnnumber
        // throws with "16".
        int limit = 0;

        int patternLength = searchPattern.length();
        if (attributeName == null || ATTR_NAME_X121_ADDRESS.equals(attributeName))
        { // by default
            if (patternLength > ATTR_LENGTH_LIMIT_X121_ADDRESS)
            {
                limit = ATTR_LENGTH_LIMIT_X121_ADDRESS;
            }
        }
        else if (ATTR_NAME_ISDN_NUMBER.equals(attributeName))
        {
            if (patternLength > ATTR_LENGTH_LIMIT_ISDN_NUMBER)
            {
                limit = ATTR_LENGTH_LIMIT_ISDN_NUMBER;
            }
        }
        else
        {
            if (patternLength > ATTR_LENGTH_LIMIT)
            {
                limit = ATTR_LENGTH_LIMIT;
            }

        }

        if (limit > 0)
        {
            throw new ITIMUIException("SEARCH_STRING_TOO_LONG", new String[] {String.valueOf(limit)});
        }

    }

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#doAfterSearch(java.util.List, com.ibm.psw.wcl.core.TriggerContext)
	 */
	protected void doAfterSearch( List resultList, TriggerContext tc )
	{
        // setup the person list for the link listener
        HyperlinkTableCell[] linkCells = _view.getResultsView().getHyperlinkCells();
        // Assumes the first hyperlink column's listener is a PersonDetailsLinkListener; it gets
        // the new results so that links point into this result list.
        PersonDetailsLinkListener listener = (PersonDetailsLinkListener)linkCells[0].getListener();
        listener.setPersonList(resultList);

	}
}
