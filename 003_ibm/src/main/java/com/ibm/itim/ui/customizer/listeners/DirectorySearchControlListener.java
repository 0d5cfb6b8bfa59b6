package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SearchResultsProfile;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.customizer.widgets.WTextEntry;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>SearchControlListener</code> for filtering and creating
 * <code>DisplayableValue</code> objects
 * 
 */
public class DirectorySearchControlListener extends BaseSearchControlListener
{

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static Logger log = Logger.getLogger( DirectorySearchControlListener.class.getPackage().getName() );

    /**
     * The name of the attribute to display
     */
    private String attributeName = null;

    /**
     * The display name of the attribute
     */
    private String displayName = null;

    /**
     * Logical name of the attribute to return
     */
    private String sourceAttribute = null;

    private ItimExtendedTableModel resultsTableModel = null;

    /**
     * The criteria to search for the revelant search fields
     */
    private SearchRequest searchRequest = null;

    /**
     * Creates a new <code>DirectorySearchControlListener</code> object. Sets
     * up the search dialog for text entry objects (single entry)
     * 
     * @param oTextEntry The text entry object for which to display the dialog
     * @param sFilterUrl The jsp page to use.
     * @param attributeName the name of the attribute to add
     * @param displayName The string display name of the attribute
     * @param sourceAttribute The source attribute key for lookups
     * @param searchRequest the search criteria used to lookup users
     */
    public DirectorySearchControlListener(WTextEntry oTextEntry, String sFilterUrl, String attributeName,
            String displayName, String sourceAttribute, SearchRequest searchRequest)
    {
        // The text-entry form gets no default value.
        super( oTextEntry, sFilterUrl, null );
        this.attributeName = attributeName;
        this.displayName = displayName;
        this.searchRequest = searchRequest;
        this.sourceAttribute = sourceAttribute;
    }

    /**
     * Create a new instance of DirectorySearchControlListener Sets up the search dialog
     * for select boxes (multiple entry)
     * 
     * @param selectBox The select box for which to display the dialog
     * @param sFilterUrl The jsp page to use.
     * @param attributeName the name of the attribute to add
     * @param displayName The string display name of the attribute
     * @param sourceAttribute The source attribute key for lookups
     * @param searchRequest the search criteria used to lookup users
     */
    public DirectorySearchControlListener(WSelectionBox selectBox, String sFilterUrl, String attributeName,
            String displayName, String sourceAttribute, SearchRequest searchRequest)
    {
        super( selectBox, sFilterUrl );
        this.attributeName = attributeName;
        this.displayName = displayName;
        this.searchRequest = searchRequest;
        this.sourceAttribute = sourceAttribute;
    }

    /**
     * Set up the search results profile used by the search results page
     * 
     * @param tc the triggerContext
     */
    public void setupDirectorySelectFilter(TriggerContext tc)
    {
        // Fill in the title string
        String titleString = PSUtils.getTaskTitle( (HttpServletRequest) tc.getRequest() );

        titleString = JspUtils.getArrowed( (HttpServletRequest) tc.getRequest(), titleString, displayName );

        // Single selection for a text entry, multiple for a select box. The search results page
        // reads this mode from the profile.
        String selectionMode = "single";
        if (selectBox != null)
        {
            selectionMode = "multiple";
        }

        // Only generate the table model once.
        if (resultsTableModel == null)
        {
            resultsTableModel = createResultsTableModel( (HttpServletRequest) tc.getRequest() );
            // The selection listener is tied to the same page name and OK button ID that the
            // profile and commandPerformed use. If one of them is renamed, all of them must be.
            IExtendedListSelectionListener modelSelectionListener = new TableModelSelectionListener(
                    "custom.search.results.pagename", new String[]
                    { "search.results.button.ok" });
            resultsTableModel.addListSelectionListener( modelSelectionListener );
        }

        // create the profile used by the filter page
        SearchResultsProfile srProfile = new SearchResultsProfile();
        srProfile.setPageName( "custom.search.results.pagename" );
        srProfile.setTitle( titleString );
        srProfile.setResultsTableModel( resultsTableModel );
        srProfile.setSelectionMode( selectionMode );
        // This listener receives both buttons, and commandPerformed tells them apart by button ID.
        srProfile.setCancelListener( this );
        srProfile.setOkListener( this );
        srProfile.setDescriptionKey( "CUSTOM_FORM_SELECT_SEARCH_RESULTS" );

        // save the profile in the session for later use by the search results
        // page
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper( tc );
        // The search results page finds the profile under this session key. Each open replaces the
        // previous profile.
        session.setAttribute( "search.results.profile", srProfile );
    }

    /**
     * Show the filter page.
     * 
     * @param ce
     * @param tc
     */
    protected void findEntries(CommandEvent ce, TriggerContext tc)
    {

        setupDirectorySelectFilter( tc );

        setForward( ce, "/jsp/common/search_results.jsp" );
    }

    /**
     * Handle the OK and cancel buttons of the search results page.
     * 
     * @param evt The command event
     */
    public void commandPerformed(CommandEvent evt)
    {
        super.commandPerformed( evt );

        // This assumes every event reaching this listener comes from a WButton. Any other source
        // throws ClassCastException.
        WButton button = (WButton) evt.getSource();
        final String sID = button.getID();
        if (sID.equals( "search.results.button.ok" ))
        {
            addFilteredEntries( evt );
        }
        else if (sID.equals( "search.results.button.cancel" ))
        {
            cancelFilter( evt );
        }
    }

    protected void addFilteredEntries(CommandEvent evt)
    {
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper( evt.getTriggerContext() );

        List directoryObjects = getSelectedResultsList( session );

        log.fine( "Found " + directoryObjects.size() + " Directory Objects" );
        // Go thru the selected directory objects and build the displayable value
        for (int i = 0; i < directoryObjects.size(); i++)
        {
            DirectoryObject dobject = (DirectoryObject) directoryObjects.get( i );

            // need to get the proper attribute to display

            String displayValue = dobject.getAttributeValue( attributeName );
            String storedValue = null;

            // An empty source attribute counts the same as null, so the display value is also the
            // stored value.
            if (sourceAttribute == null || sourceAttribute.length() == 0)
            {
                storedValue = displayValue;
            }
            else
            {
                storedValue = dobject.getAttributeValue( sourceAttribute );
            }

            // Falls back to the DN whenever the chosen attribute is absent on the entry.
            if (storedValue == null)
            { // so that the ldap tag lib can search the user

                storedValue = dobject.getDN(); // ... so we use the dn
                                                // instead.
            }

            DisplayableValue dv = new DisplayableValue( displayValue, storedValue );
            log.fine( "Directory Object (" + i + "):" + dv );

            // if this is not a multiselectable text list
            if (selectBox == null)
            {
                // In single mode only the last selected object stays in the text entry.
                textEntry.setPouch( dv );
            }
            // If it is a multi-selectable list box
            else
            {
                // Skips values the list already holds, so picking the same entry twice does not
                // duplicate it.
                if (!((DefaultExtendedListModel) selectBox.getModel()).contains( dv ))
                {
                    log.finer( "SelectBox Model:" + selectBox.getModel() );
                    log.finer( "Listener(this):" + this );
                    ((DefaultExtendedListModel) selectBox.getModel()).addElement( dv );
                    log.finer( "SelectBox Model Size:" + selectBox.getModel().getSize() );
                }
            }
            deleteClearButton.setEnabled( true );
        }
        // Clears the page name only after all selections are copied into the widget.
        resetFilterPage( session, evt );

        setForward( evt, url );
    }

    /**
     * Reset the search filter page
     * 
     * @param session The session wrapper
     * @param evt The commeand event
     */
    protected void resetFilterPage(SessionWrapper session, CommandEvent evt)
    {
        session.removeAttribute( "custom.search.results.pagename" );
    }

    /**
     * Retrieve the selected list from the session
     * 
     * @param session The session wrapper
     * @return List The list of selected results
     */
    public List getSelectedResultsList(SessionWrapper session)
    {
        // Reads the table model that the search results page stores under this key, not the cached
        // resultsTableModel field. If that attribute is absent, the call below throws
        // NullPointerException.
        ItimExtendedTableModel tableModel = (ItimExtendedTableModel) session
                .getAttribute( "search.results.table.model" );

        Collection coll = tableModel.getSelectedObjects();
        // Copies the selection into a new list, so later changes to the table's selection do not
        // affect the caller's loop.
        return new ArrayList( coll );
    }

    /**
     * Create the search results table model
     * 
     * @param request
     * @return ItimExtendedTableModel
     */
    protected ItimExtendedTableModel createResultsTableModel(HttpServletRequest request)
    {
        String columnHeader2_text = JspUtils.getText( request, "NAME" );

        // set up the table model
        ItimExtendedTableModel tableModel = new ItimExtendedTableModel( new Object[]
        { columnHeader2_text }, 0 );

        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();

        // isMulti comes from the base class. It decides whether the results table allows more than
        // one row to be selected.
        log.finest( "IS IT MULTI SELECT????:" + isMulti );

        if (!isMulti)
        {
            log.finest( "SEETINNG THE TABLE MODEL TO SINGLE SELECT" );
            // Mode 0 is the single-selection mode for this table model.
            tableModel.setSelectionMode( 0 );
        }

        // Get the search instance for this session
        Search search = factory.getSearchInstance( request.getSession() );

        // from the search request, generate the table model
        List results = null;
        try
        {
            // A search error is only logged. The result is then an empty table rather than an
            // exception.
            results = search.searchDirectory( searchRequest );
        }
        catch (ITIMUIException e)
        {
            log.fine( e.getMessage() );
        }

        // Rows are built only when the search returned something.
        if (results != null && results.size() > 0)
        {
            String sortAttr = searchRequest.getSortAttribute();
            // Rows are only added when a sort attribute is specified
            if (sortAttr != null && sortAttr.trim().length() != 0)
            {
                for (int i = 0; i < results.size(); i++)
                {
                    DirectoryObject dobj = (DirectoryObject) results.get( i );
                    // The sort attribute doubles as the one column shown, the "NAME" column. With
                    // no sort attribute the table stays empty even when results exist.
                    String value = dobj.getAttributeValue( sortAttr );
                    // Entries already in the table are skipped, so duplicate search hits appear
                    // once.
                    if (!tableModel.contains( dobj ))
                    {
                        tableModel.addRow( new Object[]
                        { value }, dobj );
                    }
                }
            }
        }
        return tableModel;
    }
}
