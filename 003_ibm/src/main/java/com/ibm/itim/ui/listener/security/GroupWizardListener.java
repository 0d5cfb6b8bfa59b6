/*
 * Handles the group creation wizard's events by command name. On completion it reads the name,
 * description and view choice from the wizard inputs, creates the group, adds any members
 * collected in the session's members model, and prepares the shared success page. On cancel it
 * closes the current task. Every command other than a cancel, completion included, then looks up
 * the wizard's finish button and enables it. A failed create goes to the error page and returns at
 * once, while a failed member update only leaves a warning message in the session and still shows
 * success.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * GroupWizardListener 
 * Listener for the group creation wizard
 *
 */
public class GroupWizardListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source Materials " +
                                            "(C) COPYRIGHT IBM Corp. 2005 " +
                                            "The source code for this program is " +
                                            "not published or otherwise divested " +
                                            "of its trade secrets, irrespective of what " +
                                            "has been deposited with the U.S. Copyright Office.";
    /**
     * The logger is named after the package and written only at finer and finest levels, so these
     * messages appear only when that logger is set that low.
     */
    private static Logger logger = Logger.getLogger ( GroupWizardListener.class.getPackage().getName() );

    private static final String CLASSNAME = GroupWizardListener.class.getName();



    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        String cmdName = ce.getCommandName();
        WButton finishButton;
        WWizard wizard;
        int persona = 0;
        
        HttpServletRequest request = super.getRequest(ce);
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        
        String methodName = "commandPerformed";
        // The message pattern has one placeholder, which is filled with commandName. That variable
        // holds the same value as cmdName, which picks the branch.
        String msg = "Wizard Event: {0}";
        String commandName = ce.getCommandName();
        logger.finer("Command name is " + cmdName );

        if (cmdName.equals("wizardCompleted")) {
            // wizard was completed, process data and create group
            logger.finer("Wizard completed event being processed..." );
            // A wizard event's source is the wizard itself, and each input is fetched from it by
            // component id.
            wizard = (WWizard)ce.getSource();
            WTextEntry groupNameInput = (WTextEntry)wizard.getInputComponent("text.group.create.general.name");
            WTextArea groupDescriptionInput = (WTextArea)wizard.getInputComponent("text.group.general.description");
            WComboBox persona_combo = (WComboBox)wizard.getInputComponent("combo.group.general.view");
            // For example, index 2 gives PERSONA_HELP_DESK. An index past 4, such as 6, is stored
            // unchanged as persona 6, and so would -1 when nothing is selected.
            int persona_int = persona_combo.getSelectedIndex();
            // map the combo box position to the group persona value
            switch(persona_int) {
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
                default:
                    persona = persona_int;
                    break;
                }

            // The factory builds the group for the HTTP session. Name, description and persona are
            // all set on it before create() is called.
            Group group = AbstractITIMManagerFactory.getFactory().createGroup(request.getSession());
            
            // need to set information before calling create()
            logger.finer("Setting group name to " + groupNameInput.getText());
            group.setName(groupNameInput.getText());
            logger.finer("Setting group description to " + groupDescriptionInput.getText());
            group.setDescription(groupDescriptionInput.getText());
            // This log line shows the raw combo index, not the mapped persona value.
            logger.finer("Setting group category to " + persona_combo.getSelectedIndex());
            group.setPersona(persona);

            try {
                // If create fails, the handler forwards to the error page and returns. No members
                // are set, no success page is built, and the finish-button step at the end is
                // skipped.
                group.create();
            } catch (ITIMUIException uiExc) {
                forwardToErrorPage (ce, uiExc);
                return;
            }
            
            // The members model must be present in the session. Its objects are applied only when
            // it is non-empty, and only after create has succeeded.
            ItimExtendedTableModel membersModel = (ItimExtendedTableModel)session.getAttribute("modeltable.groupmembers");
            
            if ( !membersModel.isEmpty() ) {
                try {
                    group.setMembers(membersModel.getAllObjects());
                } catch ( ITIMUIException uiExc ) {
                    // the group was created but the members could not be set; notify the user
                    MessageInfo mInfo = new MessageInfo( request.getLocale(),
                                                         uiExc.getMessageKey(),
                                                         com.ibm.itim.ui.resources.UIMessageResources.class.getName(),
                                                         getTmsId(uiExc.getMessageKey()),
                                                         2,
                                                         0, null, false);
                    // The warning is stored in the session and processing continues, so the
                    // success page is still set up for the group that was created.
                    session.setAttribute("messageinfo.warning.", mInfo);

                }
            }


            // set up success page
            setupSuccessPage(request, group);
            // There is no return after this forward, so a completed wizard continues into the
            // check below.
            super.setForward(ce, "/jsp/common/success.jsp");

        } 

        // This is a separate if, not an else-if. A completed wizard therefore also reaches the
        // else branch and gets its finish button enabled after its forward has been set.
        if (cmdName.equals("wizardCanceled")) {
            // wizard was canceled, close this task
           logger.finer("Wizard cancel event being processed..." );
           PSUtils.closeCurrentTask(ce);
        } else {
            // For any command other than a cancel, the finish button is fetched by its id "finish"
            // and enabled. The event is then logged at FINEST with this class and method as the
            // source.
            wizard = (WWizard)ce.getSource();
            finishButton = (WButton) wizard.getInputComponent ( 
                            "finish");
            finishButton.setEnabled(true);
            logger.logp(Level.FINEST,
                            CLASSNAME,
                            methodName, msg, commandName);
        }
    }
    
    /**
     * Builds the success page. It gathers three related task ids for a RelatedTasksListener, a
     * breadcrumb title made of the security portfolio, the create-group portfolio and the success
     * label, and a message filled with the new group's name. It then passes these to TaskUtils,
     * together with the session key for the listener and three link text keys.
     */
    private void setupSuccessPage ( HttpServletRequest request, Group group ) {
        Vector taskIDs = new Vector();
        taskIDs.add("SET_SYSTEM_SECURITY-CREATE_GROUP");
        taskIDs.add("SET_SYSTEM_SECURITY-CREATE_ACCESS_CONTROL");
        taskIDs.add("SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL");
                                            
        String title = JspUtils.getArrowed (  request, 
                                              JspUtils.getPortfolio ( request, "SET_SYSTEM_SECURITY" ),
                                              JspUtils.getPortfolio ( request, "CREATE_GROUP" ),
                                              JspUtils.getText ( request, "SUCCESS" ) 
                                           );
        
        String text = JspUtils.getText ( request, "SUCCESS_GROUP_CREATE", group.getName() );
        
        // Uses the inherited sessionWrapper field, not the wrapper that commandPerformed looked up
        // from the request.
        TaskUtils.setupSuccessPage ( sessionWrapper,
                                     request.getLocale(),
                                     title,
                                     text,
                                     new RelatedTasksListener ( taskIDs ),
                                     "listener.group.create.success.related.tasks",
                                     new String[] {   
                                                      "GROUP_CREATE_ANOTHER",
                                                      "GROUP_CREATE_ACI",
                                                      "GROUP_CREATE_ADDTO_ACI"
                                                   }
                                   );
        
    }
}
