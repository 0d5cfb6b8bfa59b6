/*
 * Runs group searches for the group filter page and shapes the results for its table. On the first
 * command the filter view is fetched from the session. The inherited find handling then runs and
 * calls back here for the search parameters, the search itself and each table row. The search text
 * comes from the filter text field, with blank input widened to the wildcard. Administrator groups
 * are dropped from the results unless the current user has the admin role and the listener was
 * built to show them.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

public class GroupFilterFindListener extends AbstractFilterFindListener {

    private static final String COPYRIGHT = "Confidential - Restricted Materials (C) COPYRIGHT Sample Vendor 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

    private static Logger logger = Logger.getLogger("com.ibm.itim.ui"); 

    /**
     * False until the first command loads the filter view from the session. Once true, the view is
     * not fetched again.
     */
    private boolean _initialized;
    /**
     * Defaults to true. Even when true, admin groups are shown only to users in the admin role.
     */
    private boolean showAdminGroup = true;
    public GroupFilterFindListener() {
        super();
        _initialized = false;
    }
    
	/**
	 * Passing false hides admin-persona groups from every user's results.
	 */
	public GroupFilterFindListener(boolean showAdmin) {
		super();
		_initialized = false;
        showAdminGroup = showAdmin;
    }

    /**
     * Initialize reference to view
     */
    public void commandPerformed(CommandEvent ce) {
    	if ( ! _initialized ) {
	    	SessionWrapper wrapper = 
		    	SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
		    // The view is assigned before the inherited command handling runs.
		    _view = (GroupFilterView) wrapper.getAttribute("view.group_filter");
		    _initialized = true;
		}
    	super.commandPerformed(ce);
    	
    }

    /**
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getSearchParameters(com.ibm.psw.wcl.core.WComponent, com.ibm.psw.wcl.core.TriggerContext)
     */
    protected Object[] getSearchParameters(WComponent eventSource, TriggerContext tc) {
        WTextEntry groupInfoEntry = 
            (WTextEntry) AWInputComponent.findParentWForm(eventSource)
                .findComponentById("group.filter.textentry");
        // Trims the entry and turns empty input into a wildcard, so "  " becomes "*". The array
        // holds just this one string, which getSearchString and performSearch both read at index
        // 0.
        String searchString = groupInfoEntry.getText().trim();
        if (searchString.length() == 0)
            searchString = "*";
        return new String[] { searchString };
    }

    /**
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getSearchString(java.lang.Object[])
     */
    protected String getSearchString(Object[] searchParams) {
        return (String) searchParams[0];
    }

    /**
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#getTableRow(java.lang.Object, java.util.Locale)
     */
    protected Object[] getTableRow(Object data, Locale locale) {
        Group group = (Group) data;
        int category = group.getPersona();
        String categoryStr = "";
        // Any persona outside these five cases leaves the category column empty.
        switch (category) {
        	case Group.PERSONA_END_USER:
		        categoryStr = JspUtils.getText(locale, "PERSONA_END_USER");
		        break;
            case Group.PERSONA_MANAGER:
                categoryStr = JspUtils.getText(locale, "PERSONA_MANAGER");
                break;
            case Group.PERSONA_ADMINISTRATOR:
                categoryStr = JspUtils.getText(locale, "PERSONA_ADMIN");
                break;
            case Group.PERSONA_HELP_DESK:
                categoryStr = JspUtils.getText(locale, "PERSONA_HELP_DESK");
                break;
            case Group.PERSONA_SERVICE_OWNER:
                categoryStr = JspUtils.getText(locale, "PERSONA_APP_OWNER");
                break;
        }
        // Every row starts with its checkbox checked, followed by name, description and the
        // localized persona label.
        return new Object[] {
            Boolean.TRUE, /* whether checkbox is checked */
            group.getName(), group.getDescription(), categoryStr };
    }

    /**
     * @see com.ibm.itim.ui.listener.AbstractFilterFindListener#performSearch(Object[], TriggerContext)
     * @throws ITIMUIException
     */
    protected List performSearch(Object[] searchParams, TriggerContext tc) throws ITIMUIException {
        Search search = modelFactory.getSearchInstance(sessionWrapper.getSession());
        boolean isAdminUser = UISecurity.isCurrentUserInRole(sessionWrapper.getSession(),UISecurity.ROLE_ADMIN);
        List groupList = search.searchGroups((String)searchParams[0]);
		// Admin groups stay only when both conditions hold. A user in the admin role with
		// showAdminGroup true keeps them; a non-admin user, or a listener built with false, drops
		// them.
		if (!isAdminUser || !showAdminGroup) {
			// Hide admin groups (persona 3)
			for (Iterator it = groupList.iterator();it.hasNext();) {
				Group group = (Group)it.next();
				if (group.getPersona() == Group.PERSONA_ADMINISTRATOR) {
					// Removal goes through the iterator, so the list returned by the search is
					// edited in place.
					it.remove();
				}
			}
		}
        return groupList;
    }

    /**
     * Callback after search has been performed. Default is to do nothing unless
     * subclass overrides this method.
     * 
     * @param resultList
     *            the list of search results
     * @param tc
     * @throws ITIMUIException
     */
    protected void doAfterSearch(List resultList, TriggerContext tc) throws ITIMUIException {
    }

}
