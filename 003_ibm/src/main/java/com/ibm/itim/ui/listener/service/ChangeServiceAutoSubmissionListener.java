/*
 * Handles the OK and cancel commands on the change form for an automated service. On OK, it takes
 * the service and permission map that an earlier step stored in the session, applies the form's
 * custom field values, and forwards to a success page with related-task links. A
 * circular-dependency error is instead shown as a message on the form itself, and any other error
 * goes to the error page. Cancel closes the current task.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Listener for handling the submission of automated change service forms.
 * 
 */
public class ChangeServiceAutoSubmissionListener extends ITIMListener
{

  private final static String	copyright		=	"Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
			"The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  private final static Logger		logger		=	Logger.getLogger(ChangeServiceAutoSubmissionListener.class.getPackage().getName());

  /**
   * Each row is a pair of keys handed to the success view's addOtherTasks, with the same service's
   * related-tasks listener.
   */
  private final static String[][]	OTHER_TASKS	=	{
    { "MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ACCOUNT_SERVICE" },
    { "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", "WORK_WITH_WORKFLOW_SERVICE" },
    { "MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES", "WORK_WITH_IDENTITY_POLICY_SERVICE" } };
  
  private static final String ATTRIBUTE_OBJECT_PROFILE_NAME = "erobjectprofilename";
  
  /**
   * Handles the OK and cancel commands of the change service form.
   */
  public void commandPerformed ( CommandEvent ce )
  {
    super.commandPerformed( ce );

    WComponent comp = (WComponent) ce.getSource();
    String command = ce.getCommandName();
    logger.finest( "Command event: " + command );

    // Was OK clicked?
    if ( command.equals( "OK" ) )
    {
      Service service = null;
      try
      {
        service = updateService( comp );
      }
      catch (ITIMUIException ex)
      {
        // A circular dependency keeps the user on the form with the message added at index 0,
        // while other message keys forward to the error page; either way service stays null, so no
        // success forward happens.
        if ( ex.getMessageKey().equals( "CHANGE_SERVICE_CIRC_DEPENDENCY" )){
          PSUtils.addMessageToCustomForm( PSUtils.createCustomMessageInfo( ex.getMessageInfo( locale ), locale ), comp, 0 );
        }else{
        	forwardToErrorPage( ce, ex );
        }
      }
      // A null service here means updateService threw, which skips the success page.
      if (service != null)
      {
        logger.finest( "Forwarding to success page." );
        setupSuccessPage( service, locale );
        setForward( ce, "/jsp/common/success.jsp" );
      }
    }
    else if ( command.equals( "cancel" ) )
    {
      logger.finest( "Task cancelled; closing." );
      PSUtils.closeCurrentTask( ce );
    }
  }

  private Service updateService ( WComponent comp ) throws ITIMUIException
  {
    // This requires the "service" and "map.permissions" session attributes to be set before OK is
    // handled.
    Service service = (Service) sessionWrapper.getAttribute( "service" );

    // update service
    Map custom = WidgetFactory.retrieveCustomFields( comp );
    Map permissions = (Map) sessionWrapper.getAttribute( "map.permissions" );

    // Only the custom field values are passed; the map's keys are dropped.
    service.update( custom.values(), permissions );
    return service;
  }

  private void setupSuccessPage ( Service service, Locale locale )
  {
    SuccessView view = new SuccessView( sessionWrapper, locale, "MANAGE_SERVICES", "CHANGE_SERVICE" );
    view.setSuccessMessageKey( "CHANGE_SERVICE" );
    view.setSuccessMessageArgs( new String[]
    { service.getName(), service.getServiceTypeName( locale ) } );

    // HR Feed services do not have related tasks available
    if( !service.isHRFeed())
    {
      view.addOtherTasks( OTHER_TASKS, new ServiceRelatedTasksListener( service ) );
    }

    view.set();
  }

}
