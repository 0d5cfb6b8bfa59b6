package com.ibm.itim.ui.impl;

import com.ibm.itim.dataservices.view.GroupView;
import com.ibm.itim.dataservices.view.View;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.UISecurity;

import java.util.Map;
import java.util.logging.Logger;

/**
 * This class represents a persona-based abstraction of ITIM tasks from
 * the point of view of task views. In ITIM, administrative groups, Self Service,
 * system roles, and auditors may have different views for each task. This
 * class defines the common interface between different possible views of an
 * ITIM task.
 */
public class PersonaViewableTasksImpl implements PersonaViewableTasks {
   public static final String	COPYRIGHT	  = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
 
   private static final Logger LOGGER		  = Logger.getLogger( PersonaViewableTasksImpl.class.getPackage().getName() );

   private GroupView groupView = null;

   /**
    * Creates the viewable tasks for the given group view.
    */
   public PersonaViewableTasksImpl( GroupView groupView ) {
      this.groupView = groupView;
   }

   /**
    * Returns whether a given task is viewable by the group.
    * @return true if the given task is viewable by the group.
    */
   public boolean isTaskViewable( String taskID ) {
      boolean isViewable = false;

      // first we need to get the view from the group view
      Map	viewMap = groupView.getViewMap();
      // The view map is keyed by task ID.
      View	view	= (View) viewMap.get( taskID );

      // A task with no view on the server is reported as not viewable rather than raising an
      // error.
      if ( view == null ) {
         LOGGER.finest( "No view defined on server for task: " + taskID + " and group: " + groupView.getGroupID() ); //$NON-NLS-1$ //$NON-NLS-2$
      } else {
         isViewable = view.isGranted();
      }

      return isViewable;
   }

   /**
    * Sets the viewable status of a specific task.
    */
   public void setTaskViewable( String taskID, boolean isGranted ) {
      Map	viewMap = groupView.getViewMap();
      View	view	= (View) viewMap.get( taskID );
      // A task with no view yet (not viewable, as isTaskViewable reads it) gets one.
      if ( view == null )
         viewMap.put( taskID, view = new View( taskID, isGranted ) );
      view.setGranted( isGranted );
   }

   public int getPersona() {
      int persona = UISecurity.ROLE_ENDUSER;

      // map the group ID to the persona value
      switch ( groupView.getGroupID() ) {
         case Group.PERSONA_END_USER:
	    persona = UISecurity.ROLE_ENDUSER;

	    break;

         case Group.PERSONA_MANAGER:
	    persona = UISecurity.ROLE_MANAGER;

	    break;

         case Group.PERSONA_HELP_DESK:
	    persona = UISecurity.ROLE_HELPDESK;

	    break;

         case Group.PERSONA_SERVICE_OWNER:
	    persona = UISecurity.ROLE_SERVICEOWNER;

	    break;

         // Any other group ID, including 3, yields -1, so callers must handle a value outside the
         // known personas.
         default:
	    persona = -1;

	    break;
      }

      return persona;
   }

   GroupView getGroupView() {
      return groupView;
   }
}
