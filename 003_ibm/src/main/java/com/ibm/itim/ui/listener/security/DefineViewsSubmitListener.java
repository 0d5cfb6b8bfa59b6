/*
 * Saves the task views chosen on the define-views page for four personas: end user, supervisor,
 * help desk and service owner. It reads the page's view from the session, takes each persona
 * tree's model, and collects each model's viewable-task set into one list that goes to the
 * session's task view manager. The update runs before the command name is checked. After it, OK
 * forwards to a success page and APPLY stays on the page with an information message. An
 * ITIMUIException thrown in the try block sends the user to the error page.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.TreeView;
import com.ibm.itim.ui.view.security.DefineViewsView;
import com.ibm.itim.ui.viewmodel.security.EndUserTreeModel;
import com.ibm.itim.ui.viewmodel.security.HelpDeskTreeModel;
import com.ibm.itim.ui.viewmodel.security.ServiceOwnerTreeModel;
import com.ibm.itim.ui.viewmodel.security.SupervisorTreeModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.logging.Logger;

public class DefineViewsSubmitListener extends ITIMListener {
	
	// Copyright notice
	public static final String COPYRIGHT = 
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
		+ "The source code for this program is not published or otherwise divested of its trade secrets, "
		+ "irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger( DefineViewsSubmitListener.class.getPackage().getName());
	
	/**
	 * Builds the PersonaViewableTask models from TreeView and sets
	 * them to the TaskViewManager
	 */
	public void commandPerformed( CommandEvent ce ) {
		super.commandPerformed( ce );
		
		try{
			// The page's view must already be in the session under its ID, since all four trees
			// are read from it.
			DefineViewsView view = (DefineViewsView) sessionWrapper.getAttribute( DefineViewsView.ID );
			TreeView endUserTreeView = view.getEndUserTreeView();
			TreeView supervisorTreeView = view.getSupervisorTreeView();
			TreeView helpDeskTreeView = view.getHelpDeskTreeView();
			TreeView serviceOwnerTreeView = view.getServiceOwnerTreeView();
			
			// Retrieve the models for each persona tree
			EndUserTreeModel endUserModel = 
				(EndUserTreeModel)endUserTreeView.getTreeModel();
			// Each cast assumes the tree holds its matching persona model; a mismatch throws
			// ClassCastException, which the catch below does not handle.
			SupervisorTreeModel supervisorModel = 
				(SupervisorTreeModel)supervisorTreeView.getTreeModel();
			HelpDeskTreeModel helpDeskModel = 
				(HelpDeskTreeModel)helpDeskTreeView.getTreeModel();
			ServiceOwnerTreeModel serviceOwnerModel = 
				(ServiceOwnerTreeModel)serviceOwnerTreeView.getTreeModel();
		
			PersonaViewableTasks endUserPVT = endUserModel.getPersonaViewableTasks();
			PersonaViewableTasks supervisorPVT = supervisorModel.getPersonaViewableTasks();
			PersonaViewableTasks helpDeskPVT = helpDeskModel.getPersonaViewableTasks();
			PersonaViewableTasks serviceOwnerPVT = serviceOwnerModel.getPersonaViewableTasks();
	
			// The list holds end user, supervisor, help desk and service owner in that order, so
			// the capacity of 4 fits exactly.
			ArrayList nv = new ArrayList(4);
			nv.add(endUserPVT);
			nv.add(supervisorPVT);
			nv.add(helpDeskPVT);
			nv.add(serviceOwnerPVT);
			
			TaskViewManager taskViewManager = modelFactory.getTaskViewManager(sessionWrapper.getSession());
			// This runs for every command, so both OK and APPLY save the edits.
			taskViewManager.updatePersonaViewableTasks(nv);
			
			if ("OK".equals(ce.getCommandName())){
				// Display success page.
				SuccessView successView =
					new SuccessView( this.sessionWrapper,
											this.locale,
											"SET_SYSTEM_SECURITY",
											"DEFINE_VIEWS" );
						
					successView.setSuccessMessageKey( "DEFINE_VIEWS" );
					successView.addOtherTasks( new String[][]
					{{"SET_SYSTEM_SECURITY-DEFINE_VIEWS",
					  "DEFINE_ADDITIONAL_VIEWS"}}
					                         );
					successView.set();
			
					super.setForward( ce, successView.getUrl() );
			}
			else if ("APPLY".equals(ce.getCommandName())){
				// No forward is set here, so the user stays on the page and sees the message.
				addInformationMessageInfo(locale, "DEFINE_VIEWS", null);
			}
		}
		catch (ITIMUIException e) {
			super.forwardToErrorPage(ce, e);
		}
	}
}
