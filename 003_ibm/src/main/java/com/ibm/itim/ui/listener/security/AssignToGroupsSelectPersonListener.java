/*
 * Starts the assign-to-groups task once a person has been chosen. It checks that the user may
 * modify the person and may write the erroles attribute, then refreshes the person. It then builds
 * a group search view: finding uses AssignToGroupsFilterListener, and OK uses
 * AssignToGroupsSelectGroupListener with the same person. Any ITIMUIException sends the user to
 * the error page instead.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.security.GroupFilterView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.LinkedList;
import java.util.List;

public class AssignToGroupsSelectPersonListener extends ITIMListener implements IResourceListener
{
	public void handleEvent(CommandEvent event, List resourceList)
	{
		// Only the first resource is used.
		Person person = (Person)resourceList.get(0);
		String[] instructionArgs = new String[]{person.getName()};

		try {
		    List personList = new LinkedList();
		    personList.add(person);
		    
			PersonManager personManager = modelFactory.getPersonManager(sessionWrapper.getSession());
			List notAuthorizedOnObjects;
		    
			// authorize returns the objects the user is not authorized for, so a non-empty list
			// means access is denied.
			notAuthorizedOnObjects = personManager.authorize(personList, "modify");
			if (!notAuthorizedOnObjects.isEmpty()) {
				throw new ITIMUIException("ERROR_NOT_AUTHORIZED",
						new String[] {NLSUtils.getPortfolio(locale, "ASSIGN_TO_GROUPS")});
			}

			if (!personManager.authorizeAttributeOperation(person, "erroles", "w")) {
			 	throw new ITIMUIException("ERROR_NOT_AUTHORIZED_ASSIGN_GROUP_FOR", new String[]{person.getName()});	
			}
						
			// The person is refreshed before being passed to both listeners, which read it later.
			person.refresh();
			
			GroupFilterView view = new GroupFilterView(sessionWrapper, event.getTriggerContext().getLocale());
			view.setTitle("MANAGE_PEOPLE", "ASSIGN_TO_GROUPS", "SELECT_GROUP");
			view.setInstructionKey("ASSIGN_TO_GROUPS_FIND");
			view.setInstructionArgs(instructionArgs);
			view.setOkCommandInfos(new AssignToGroupsSelectGroupListener(person),
					TaskCloseListener.getInstance());
			view.setFindListener(new AssignToGroupsFilterListener(view, person));

			FilterResultsView resultsView = view.getResultsView();
			resultsView.setInstructionKey("ASSIGN_TO_GROUPS_SELECT");
			resultsView.setInstructionArgs(instructionArgs);
			// Multiple selection lets several groups be assigned in one submit.
			resultsView.setSelectionMode("multiple");

			String detailsTitle = NLSUtils.getArrowed(locale, view.getTitle(),
					NLSUtils.getTitle(locale, "GROUP_DETAILS"));

			resultsView.setHyperlinkCells(new HyperlinkTableCell[] {
				new HyperlinkTableCell(new GroupDetailsLinkListener(detailsTitle))
			});
			// Column 1 holds the group name in the rows built by AssignToGroupsFilterListener, so
			// the name becomes the details link.
			resultsView.setHyperlinkCellRenderer(1, HyperlinkTableCellRenderer.class.getName());

			// Final setup runs after every setting above and before the view is stored with set.
			view.doFinalSetup();
			view.set();
			
			setForward(event, view.getUrl());

		} catch (ITIMUIException e) {
			forwardToErrorPage(event, e);
		}
	}
}
