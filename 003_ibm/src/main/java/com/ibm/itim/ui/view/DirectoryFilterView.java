package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.SessionWrapper;

import java.util.Locale;

/**
 * View that presents a directory filter results page.
 * 
 */
public class DirectoryFilterView extends AbstractFilterPageView
{
	public static final String COPYRIGHT = "Northwind Systems Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final String ID = "view.directory_filter";

	// NLS keys for the table model columns
	private static final String[] TABLE_COLUMN_KEYS = { "SELECTABLE", "NAME" };

	// view column indices
	private static final int COLUMNINDEX_VIEW_SORT = 1;

	public DirectoryFilterView( SessionWrapper wrapper, Locale locale,
			String attributeDisplayName )
	{
		super( wrapper, locale );
		_resultsView.setTitleKey(attributeDisplayName);
		// Index 1 is the "NAME" column in TABLE_COLUMN_KEYS; changing the column order requires
		// changing this index too.
		_resultsView.setSortColumnIndex( COLUMNINDEX_VIEW_SORT ); // sort by
																	// "Name"
																	// column.
	}

	/**
	 * Returns the table column NLS keys for the table model for this page.
	 * 
	 * @return the table column NLS keys for the table model for this page.
	 */
	protected String[] getTableColumnKeys()
	{
		return TABLE_COLUMN_KEYS;
	}

	/**
	 * Returns the page name for this sub-class.
	 * 
	 * @return the page name for this sub-class.
	 */
	public String getPageName()
	{
		return "pagename.directory.filter";
	}

	/**
	 * Returns the JSP URL for this sub-class.
	 * 
	 * @return the JSP URL for this sub-class.
	 */
	public String getUrl()
	{
		// A URL set with setUrl overrides the default directory filter JSP.
		String url = super.getUrl();
		if ( url == null )
		{
			url = "/jsp/common/directory_filter.jsp";
		}
		return url;
	}

	public void set()
	{
		// The view is stored under ID only after the superclass has finished its own setup.
		super.set();
		_wrapper.setAttribute( ID, this );
	}

	/**
	 * Get this view bean from the session scope.
	 * 
	 * @param wrapper The
	 *                session wrapper.
	 */
	public static FilterResultsPageView get( SessionWrapper wrapper )
	{
		return ( DirectoryFilterView ) wrapper.getAttribute( ID );
	}
}
