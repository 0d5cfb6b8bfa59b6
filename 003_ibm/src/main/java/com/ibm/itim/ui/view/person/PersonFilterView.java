/*
 * Sets up the person search filter page: a list of search criteria and a results table whose rows
 * link to person details. doFinalSetup runs the parent setup first, then installs the criteria
 * list and the link cells. The criteria come from the person attribute names reported by the
 * search service, minus o, ou and l. Each is labelled from the CustomLabels bundle and sorted by
 * label, with an "entire profile" entry first and cn preselected. set() and get() store and fetch
 * the instance in the session under ID.
 */
package com.ibm.itim.ui.view.person;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PersonFilterView extends AbstractFilterPageView
{

    public static final String COPYRIGHT = "Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final String ID = "view.person_filter";

    private static final String[] TABLE_COLUMN_KEYS = { "SELECTABLE", "COMMON_NAME",
            "LAST_NAME", "TELEPHONE_NUMBER", "E_MAIL",
            "STATUS" };

    /**
     * Passed to the results view in the constructor as the initial sort column index.
     */
    private static final int COLUMNINDEX_VIEW_LAST_NAME = 3;

    private static final String ATTRIBUTE_NAME_FULL_NAME = "cn";

    /**
     * Matched without regard to case, so "O" or "OU" are excluded as well.
     */
    private static final String[] EXCLUDED_PERSON_ATTRIBUTES = { "o", "ou", "l" };

    public PersonFilterView( final SessionWrapper wrapper, final Locale locale )
    {
        super( wrapper, locale );
        _resultsView.setTitleKey( "RESULTS_PERSON_FILTER" );
        _resultsView.setSortColumnIndex( PersonFilterView.COLUMNINDEX_VIEW_LAST_NAME );
    }

    public void doFinalSetup() throws ITIMUIException
    {
        super.doFinalSetup();
        super.setCriteriaListModel( createCriteriaListModel() );
        _resultsView.setHyperlinkCells( createHyperlinkCells() );
    }

    protected HyperlinkTableCell[] createHyperlinkCells()
    {
        // The details title chains this view's title with the localized PERSON_DETAILS title.
        final String detailsTitle = NLSUtils.getArrowed( _locale, getTitle(), NLSUtils.getTitle( _locale, "PERSON_DETAILS" ) );

        // The listener is created with a null list, unlike the table views that pass their row
        // objects.
        final PersonDetailsLinkListener detailsListener = new PersonDetailsLinkListener( null, detailsTitle, getUrl() );

        final HyperlinkTableCell[] linkCells = new HyperlinkTableCell[1];
        linkCells[0] = new HyperlinkTableCell( detailsListener );

        return linkCells;
    }

    protected DefaultExtendedListModel createCriteriaListModel() throws ITIMUIException
    {
        final DisplayableValue[] values = getPersonAttributes();

        final DefaultExtendedListModel criteriaListModel = new DefaultExtendedListModel();

        // The "entire profile" entry has a null value and sits at index 0, so each attribute ends
        // up one position later in the list than in values.
        criteriaListModel.addElement( new DisplayableValue( NLSUtils.getText( _locale, "ENTIRE_PROFILE" ), null ) );

        for ( int i = 0; i < values.length; i++ )
        {
            criteriaListModel.addElement( values[i] );

            if ( values[i].getValue().equals( PersonFilterView.ATTRIBUTE_NAME_FULL_NAME ) )
            {
                // The i + 1 offset accounts for that leading entry. If cn sorts to values[2], list
                // index 3 is selected. When no attribute is named cn, nothing is preselected.
                criteriaListModel.setSelectionInterval( i + 1, i + 1, null );
            }
        }

        return criteriaListModel;
    }

    private DisplayableValue[] getPersonAttributes() throws ITIMUIException
    {

        final AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        final Search search = factory.getSearchInstance( _wrapper.getSession() );

        final String[] attributeNames = search.getPersonAttributeNames();

        // Sized for the worst case, where nothing is excluded. Only the first
        // includedAttributesCount slots are filled and read.
        final String[] includedAttributeNames = new String[attributeNames.length];
        int includedAttributesCount = 0;
        
        for (int i = 0; i < attributeNames.length; i++)
        {
        	boolean isExcluded = false;
        	for (int j = 0; j < EXCLUDED_PERSON_ATTRIBUTES.length; j++)
        	{
        		// Matching continues over all exclusion names even after a hit. The result is the
        		// same, just one boolean per name.
        		if (attributeNames[i].equalsIgnoreCase(EXCLUDED_PERSON_ATTRIBUTES[j]))
        		{
        			isExcluded = true;
        		}
        	}
        	if (!isExcluded)
        	{
        		// Kept names are packed to the front in their original order. For example, ["cn",
        		// "O", "sn"] yields ["cn", "sn"] and a count of 2.
        		includedAttributeNames[includedAttributesCount] = attributeNames[i];
        		includedAttributesCount++;
        	}
        }
        
        final DisplayableValue[] attributes = new DisplayableValue[includedAttributesCount];

        for ( int i = 0; i < attributes.length; i++ )
        {
            String label = getLabelForPersonAttribute( includedAttributeNames[i], _locale );
            attributes[i] = new DisplayableValue( label, includedAttributeNames[i] );
        }

        // Sorting uses String.compareTo on the labels, which is case-sensitive: uppercase letters
        // sort before lowercase ones.
        Arrays.sort( attributes, new Comparator()
        {
            public int compare( final Object o1, final Object o2 )
            {
                final DisplayableValue dv1 = (DisplayableValue) o1;
                final DisplayableValue dv2 = (DisplayableValue) o2;
                return dv1.getLabel().compareTo( dv2.getLabel() );
            }
        } );

        return attributes;
    }

    public String getLabelForPersonAttribute( String name, Locale locale )
    {
        String label = null;

        try
        {
            // ResourceBundle throws MissingResourceException both when no CustomLabels bundle
            // exists for the locale chain and when the key is absent. In either case the raw
            // attribute name becomes the label.
            final ResourceBundle labels = ResourceBundle.getBundle( "CustomLabels", locale );
            label = labels.getString( name );
        }
        catch ( final MissingResourceException e )
        {
            label = name;
        }

        return label;
    }

    protected String[] getTableColumnKeys()
    {
        return TABLE_COLUMN_KEYS;
    }

    public String getPageName()
    {
        return "pagename.person.filter";
    }

    public String getUrl()
    {
        String url = super.getUrl();

        // A URL set on the parent takes priority. This path is used only when none is set.
        if ( url == null )
        {
            url = "/jsp/person/person_filter.jsp";
        }

        return url;
    }

    public void set()
    {
        super.set();
        _wrapper.setAttribute( ID, this );
    }

    public static FilterResultsPageView get( final SessionWrapper wrapper )
    {
        // Returns null if set() has not stored an instance for this session.
        return (PersonFilterView) wrapper.getAttribute( ID );
    }

}
