package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextArea;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener for the group change action.
 */
public class GroupChangeOkListener extends ITIMListener {
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Saves the form values to the group in the session, then shows the success page. An
     * ITIMUIException goes to the error page, and the success page is not set up.
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        // save the changes to the current group, then show the success page
        HttpServletRequest request = getRequest(ce);
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        Group groupToChange = (Group)session.getAttribute("group.current.change");
        WForm form = AWInputComponent.findParentWForm((WComponent)ce.getSource());
        try {
            savePerformed(form, session, groupToChange);
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
            return;
        }
        setupSuccessPage(request, groupToChange);
        super.setForward(ce, "/jsp/common/success.jsp");
    }

    /**
     * Get the group's changed information from the form, then update the corresponding attributes
     * in the object, call its update method and set its members.
     * 
     * @param form the form containing all the new group's information.
     * @param session SessionWrapper gives access to all the group member objects
     * @param groupToChange the group object that is under changing.
     * @throws ITIMUIException if the group could not be updated
     */
    private void savePerformed(WForm form, SessionWrapper session, Group groupToChange) throws ITIMUIException {
        // The combo index is not the persona value and the order is not ascending: 0→1, 1→2, 2→4,
        // 3→5, 4→3. For example, the third entry (index 2) saves persona 4.
        String description = ((WTextArea)(Object)form.getInputComponent("text.group.general.description"))
                .getText();
        int persona = ((WComboBox)form.getInputComponent("combo.group.general.view"))
                .getSelectedIndex();
        // map the combo box position to the persona value
        switch (persona) {
        case 0:
            persona = Group.PERSONA_END_USER;
            break;
        case 1:
            persona = Group.PERSONA_MANAGER;
            break;
        case 2:
            persona = Group.PERSONA_HELP_DESK;
            break;
        case 3:
            persona = Group.PERSONA_SERVICE_OWNER;
            break;
        case 4:
            persona = Group.PERSONA_ADMINISTRATOR;
            break;
        // Any other index, including -1 when nothing is selected, is stored unchanged.
        default:
            break;
        }

        // update the object as well as send to the API to save the changes
        groupToChange.setDescription(description);
        groupToChange.setPersona(persona);
        // update() runs before setMembers. If update throws, the members are not set.
        groupToChange.update();
        
        // retrieve the group members from the member table
        ItimExtendedTableModel membersTable = (ItimExtendedTableModel) session.getAttribute( "modeltable.groupmembers" );
        groupToChange.setMembers(membersTable.getAllObjects());
    }

    /**
     * Set up the success page with correct bc and setting.
     * @param request the http servlet request
     * @param groupToChange the group that is just changed in the view page.
     */
    private void setupSuccessPage(HttpServletRequest request, Group groupToChange) {
        Vector taskIds = new Vector();
        taskIds.add("SET_SYSTEM_SECURITY-CHANGE_GROUP");
        taskIds.add("SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL");
        // Related tasks offer changing another group or changing access controls; the listener is
        // stored under the group create key.
        TaskUtils.setupSuccessPage(this.sessionWrapper, request.getLocale(),
                JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "SET_SYSTEM_SECURITY"),
                        JspUtils.getPortfolio(request, "CHANGE_GROUP"), JspUtils.getText(
                                request, "SUCCESS")), JspUtils.getText(request,
                        "SUCCESS_GROUP_CHANGE", groupToChange.getName()), 
                new RelatedTasksListener(taskIds), "listener.group.create.success.related.tasks", new String[] {
                        "GROUP_CHANGE_ANOTHER", "GROUP_CHANGE_ACI" });
    }

}
