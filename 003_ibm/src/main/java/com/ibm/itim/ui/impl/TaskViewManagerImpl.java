/*
 * Loads and saves the task views that decide which UI tasks each user persona may see. The
 * constructor fixes the session's authentication object and an EJB factory, and every server call
 * uses both. For the current user, persona bits from UISecurity are turned into group role ids and
 * views are fetched through Home, while an administrator gets an admin task set with no server
 * call. For administration, views of all four roles are fetched through SystemRoleManager, keyed
 * back by persona bit, and later written back in one batch. Server failures are logged as severe
 * and rethrown as ITIMUIException.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.Home;
import com.ibm.itim.apps.ejb.role.SystemRoleManager;
import com.ibm.itim.dataservices.view.GroupView;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class TaskViewManagerImpl implements TaskViewManager {
    public final static String COPYRIGHT = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	
	static Class taskViewManagerImplClass;
	/**
	 * Named after the package rather than the class, and the Class is looked up once and cached in
	 * the field above.
	 */
	private static final Logger LOGGER = Logger.getLogger((taskViewManagerImplClass == null? (taskViewManagerImplClass = classForName("com.ibm.itim.ui.impl.TaskViewManagerImpl")): taskViewManagerImplClass).getPackage().getName()); //$NON-NLS-1$

	// group role ids: end user, manager, help desk user, service owner
	private static final Object[] ALL_ROLES_ARRAY = new Object [] {new Integer(Group.PERSONA_END_USER),
																   new Integer(Group.PERSONA_MANAGER),
																   new Integer(Group.PERSONA_HELP_DESK),
																   new Integer(Group.PERSONA_SERVICE_OWNER)};
	/**
	 * Fixed-size list view of the array, passed as the role filter so getAllPersonaViewableTasks
	 * asks for all four roles in one call.
	 */
	private static final List ALL_ROLES = Arrays.asList(ALL_ROLES_ARRAY);
	
	private EJBReferenceFactory ejbFactory = null;
	private HttpSession session = null;
	private AuthenticationObject acnObject = null;

	public TaskViewManagerImpl(HttpSession session) throws ITIMUIException {
	  // Every server call below needs this token, so a session without one fails here with
	  // ERROR_INTERNAL rather than later.
	  acnObject = ServerCallUtils.getAuthenticationObject(session);
      if (acnObject == null) {
          throw new ITIMUIException("ERROR_INTERNAL");
      }

      ejbFactory = new EJBReferenceFactory(session);
      this.session = session;

	}

	public CurrentUserViewableTasks getCurrentUserViewableTasks() throws ITIMUIException {
		int userPersonas = UISecurity.getUserRole(session);
		// Holds group role ids, not persona bits. The checks below are independent, so a user with
		// both the manager and help desk bits ends with [PERSONA_MANAGER, PERSONA_HELP_DESK].
		// PERSONA_END_USER is added only if no other role matched.
		List personas = new ArrayList(4);
		CurrentUserViewableTasks currentUserViewableTasks = null;

		// persona bit 1 marks the super admin
		if ((userPersonas & UISecurity.ROLE_ADMIN) == UISecurity.ROLE_ADMIN) {
			// The admin task set is built without any server call or role list.
			currentUserViewableTasks = new AdminUserViewableTasksImpl();	
		} else {	

			//current user can be anyone but super admin
			// manager persona (8) -> manager group role (2)
			if ((userPersonas & UISecurity.ROLE_MANAGER) == UISecurity.ROLE_MANAGER) {
				personas.add(new Integer(Group.PERSONA_MANAGER));			
			}
		
			// help desk persona (4) -> help desk group role (4)
			if ((userPersonas & UISecurity.ROLE_HELPDESK) == UISecurity.ROLE_HELPDESK) {
				personas.add(new Integer(Group.PERSONA_HELP_DESK));
			}
		
			// service owner persona (16) -> service owner group role (5)
			if ((userPersonas & UISecurity.ROLE_SERVICEOWNER) == UISecurity.ROLE_SERVICEOWNER) {
				personas.add(new Integer(Group.PERSONA_SERVICE_OWNER));
			}		

			// fall back to the end user group role
			if (personas.isEmpty()) {
				personas.add(new Integer(Group.PERSONA_END_USER));			
			}		
		
			try {
				Home home = ejbFactory.getHome();
				// One remote call returns the views of all listed roles, and the collection is
				// handed as a whole to CurrentUserViewableTasksImpl.
				Collection personaViews = home.getViews(acnObject, personas);
			
				currentUserViewableTasks =  new CurrentUserViewableTasksImpl(personaViews);
			} catch (final ApplicationException e) {

				LOGGER.log(Level.SEVERE, e.getLocalizedMessage(),e);
				// Both failure kinds are logged with their stack trace and wrapped, so callers
				// handle only ITIMUIException.
				throw new ITIMUIException(e);
				
			} catch (final RemoteException e) {
		
				LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
				throw new ITIMUIException(e);
			}			
		}
		return currentUserViewableTasks;
	}
	
	public Map getAllPersonaViewableTasks() throws ITIMUIException {
		Map viewableTasksMap = null;
		try {
			SystemRoleManager systemRoleManager = ejbFactory.getSystemRoleManager();
			// Asks for the views of all four group roles, whatever the current user's own personas
			// are.
			Collection personaViews = systemRoleManager.getGroupViews(acnObject, ALL_ROLES);
			
			viewableTasksMap = createPersonaViews(personaViews);			
			
		} catch (final ApplicationException e) {

			LOGGER.log(Level.SEVERE, e.getLocalizedMessage(),e);
			throw new ITIMUIException(e);
			
		} catch (final RemoteException e) {
	
			LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIException(e);
		}
		
		return viewableTasksMap;
	}
	
	// maps each group view to its persona bit
	private Map createPersonaViews(Collection personaViews) throws ITIMUIException {
		// Keys are UISecurity persona bits and values are the tasks for that role's view. A group
		// id outside the four roles is skipped without notice, and a repeated id replaces the
		// earlier entry.
		HashMap viewableTasksMap = new HashMap(4); 
		for (Iterator personaIterator = personaViews.iterator(); personaIterator.hasNext(); ) {
					
			GroupView personaView = (GroupView)personaIterator.next();
			int persona = personaView.getGroupID();
			
			switch (persona) {
				case Group.PERSONA_END_USER: {
					PersonaViewableTasksImpl endUserTasks = new PersonaViewableTasksImpl(personaView);
					viewableTasksMap.put(new Integer(UISecurity.ROLE_ENDUSER), endUserTasks);
					break;
				}
				case Group.PERSONA_MANAGER: {
					PersonaViewableTasksImpl managerTasks = new PersonaViewableTasksImpl(personaView);
					viewableTasksMap.put(new Integer(UISecurity.ROLE_MANAGER), managerTasks);
					break;
				}	
				case Group.PERSONA_HELP_DESK: {
					PersonaViewableTasksImpl helpDeskTasks = new PersonaViewableTasksImpl(personaView);
					viewableTasksMap.put(new Integer(UISecurity.ROLE_HELPDESK), helpDeskTasks);
					break;
				}	
				case Group.PERSONA_SERVICE_OWNER: {
					PersonaViewableTasksImpl svcOwnerTasks = new PersonaViewableTasksImpl(personaView);				
					viewableTasksMap.put(new Integer(UISecurity.ROLE_SERVICEOWNER), svcOwnerTasks);
					break;
				}					
			}						
		
		}
		return viewableTasksMap;		
	}		
	
	public void updatePersonaViewableTasks(Collection personaViewableTasksCollection) throws ITIMUIException {
		ArrayList groupViews = new ArrayList(4);
		for (Iterator it = personaViewableTasksCollection.iterator(); it.hasNext(); ) {
			// Each element must be a PersonaViewableTasksImpl, as returned by
			// getAllPersonaViewableTasks, or the cast throws ClassCastException. Its backing
			// GroupView is what gets saved.
			PersonaViewableTasksImpl personaViewableTasks = (PersonaViewableTasksImpl)it.next();
			GroupView groupView = personaViewableTasks.getGroupView();
			LOGGER.log(Level.FINER, groupView.toString());
			groupViews.add(groupView);
		}
	
		try {
			SystemRoleManager systemRoleManager = ejbFactory.getSystemRoleManager();
			// All views go to the server in a single call, and an empty input sends an empty list.
			systemRoleManager.updateGroupViews(acnObject, groupViews);
		} catch (final ApplicationException e) {

			LOGGER.log(Level.SEVERE, e.getLocalizedMessage(),e);
			throw new ITIMUIException(e);
			
		} catch (final RemoteException e) {
	
			LOGGER.log(Level.SEVERE, e.getLocalizedMessage(), e);
			throw new ITIMUIException(e);
		}
	}
	
	/**
	 * This helper method wraps the {@link Class#forName} method and rethrows the
	 * {@link ClassNotFoundException} as {@link NoClassDefFoundError}
	 * 
	 * @param className fully qualified name of the class to load
	 * @return the loaded class
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
