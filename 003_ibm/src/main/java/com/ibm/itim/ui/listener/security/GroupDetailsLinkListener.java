/*
 * Shows the details page for one group picked from the search results. The group is the first
 * checked row when a button fires the command, or the row named by a clicked link.
 * commandPerformed stores the page title and clears the previous page info in the session.
 * setupGroupInfo then fills the session with the current group, persona selection, member list and
 * an add-members listener before the forward to the group view page. Errors while loading the
 * group go to the error page, and session state is pushed on both paths.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class GroupDetailsLinkListener extends FilterCommandListener {

    private static final String copyright = "Confidential - Restricted Materials (C) COPYRIGHT Sample Vendor 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

    private static Logger logger = Logger.getLogger(GroupDetailsLinkListener.class.getPackage()
            .getName());

    /**
     * Cached on the first command and reused by later calls on the same instance.
     */
    private SessionWrapper session = null;

    private String pageTitle;
    private String backUrl;

	/**
	 * The title given here is stored in the session under the group-details title key each time
	 * the command runs.
	 */
	public GroupDetailsLinkListener(String pageTitle) {
		super();
		this.pageTitle = pageTitle;
	}
    /**
     * View group details
     * 
     * @param ce
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        if (session == null) {
            session = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        }

        Object source = ce.getSource();

        Group selectedGroup = null;
        if (source instanceof WButton) {
	        // With a button, only the first selected group is shown, even if several rows are
	        // checked.
	        List selectedGroups = getSelectedResultsList(session);
	        selectedGroup = (Group)(selectedGroups.get(0));
        } else if (source instanceof WHyperlink) {
	        //	Get the group model
	        ItimExtendedTableModel resultsTableModel = super.getResultsTableModel();
	        //	Get the group selected
	        WHyperlink hyperlink = (WHyperlink)source;
	        // The link's description holds the row index as text, so a description of "3" picks
	        // row 3 of the results table model.
	        int selectedRow = Integer.valueOf(hyperlink.getDescription()).intValue();
	        selectedGroup = (Group)(resultsTableModel.get( selectedRow));
        }

        logger.finer("Retrieved group " + selectedGroup.getName());
        session.setAttribute("title.group.details", pageTitle);
        session.removeAttribute("page.group.view.info");
        
        try {
            setupGroupInfo(ce.getTriggerContext(), selectedGroup);
            // Set to false here, while the change listener sets the same key to true.
            session.setAttribute("isViewable", new Boolean(false));
            super.setForward(ce, "/jsp/security/group_view_info.jsp");
        } catch ( ITIMUIException e) { //group details display error
            forwardToErrorPage(ce, e);
        }
        // Called after either the forward or the error path.
        session.pushState();
    }

    /**
     * @param tc
     * @param group
     * @throws ITIMUIException
     */
    private void setupGroupInfo( TriggerContext tc, Group group) throws ITIMUIException {
    	HttpServletRequest request = (HttpServletRequest)tc.getRequest();
    	// current group
        session.setAttribute("group.current.change", group);
        //	personalization, category and members model (persona 3 is admin)
        if (group.getPersona()==Group.PERSONA_ADMINISTRATOR) GroupListenerUtils.setupGroupInfoForAdmin(request);
        else GroupListenerUtils.setupGroupInfoModels(request, Boolean.FALSE);
        
        // persona and entities included
        int listIndex = group.getPersona(); 
        // Maps persona constants to positions 0 to 4 in the persona list model. A persona value
        // matched by no case is used unchanged as the index.
        switch (listIndex) {
        	case Group.PERSONA_END_USER: // end user
        		listIndex = 0;
        		break;
        	case Group.PERSONA_MANAGER: // manager
        		listIndex = 1;
        		break;
        	case Group.PERSONA_HELP_DESK: // help desk
        		listIndex = 2;
        		break;
        	case Group.PERSONA_SERVICE_OWNER: // application owner
        		listIndex = 3;
        		break;
        	case Group.PERSONA_ADMINISTRATOR: // admin
        		listIndex = 4;
        		break;
        }
    	((DefaultExtendedListModel)session.getAttribute("modellist.groupview")).setSelectionInterval(listIndex, listIndex, tc);

        // members
    	GroupListenerUtils.addMembers(request, group.getMembers(), Boolean.FALSE);
        // add members listener
        session.setAttribute(
        	"listener.groupinfo.addmembers", 
    		new GroupChangeMembersAddListener("/jsp/security/group_change_info.jsp", "cell.notebook.person.details"));
     }
}
