package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils;
import com.ibm.itim.ui.validator.IntRangeValidator;
import com.ibm.itim.ui.view.CustomFormView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Listener that is executed when a user wants to change a service from the
 * manage resources view.
 *
 *
 */
public class ChangeServiceChangeSelectedListener extends FilterCommandListener
								 implements IResourceListener
{

  private final static String	copyright		        =	"Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 " +
			                "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  private final static Logger	logger			        =	Logger.getLogger(ChangeServiceChangeSelectedListener.class.getPackage().getName());
  private final static String[] TABLECOLUMN_KEYS_MESSAGES = { "OPERATION", "SUBJECT" };
  private final static String[][] OPERATIONS_WITH_TEXT_KEYS = {  { "manual_service_add", "CREATE" },
	  														 	 { "manual_service_delete", "DELETE" },
	  														 	 { "manual_service_modify", "CHANGE" },
	  														 	 { "manual_service_change_password", "CHANGE_PASSWORD" },
	  														 	 { "manual_service_suspend", "SUSPEND" },
	  														 	 { "manual_service_restore", "RESTORE" } };

  /**
   * @see com.ibm.itim.ui.listener.FilterCommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
   */
  public void commandPerformed ( CommandEvent ce )
  {
    // Runs the base filter handling before the selected results are read.
    super.commandPerformed( ce );

    // Get selected list
    List selected = getSelectedResultsList( sessionWrapper );
    // Only the first selected resource is changed; an empty selection fails on the get.
    handleEvent( ce, selected );
  }

  
  /**
   * @see com.ibm.itim.ui.listener.IResourceListener#handleEvent(com.ibm.psw.wcl.core.CommandEvent,
   *      java.util.List)
   */
  public void handleEvent ( CommandEvent ce, List resources )
  {
    // Get the service
    Service service = (Service) resources.get( 0 );
    // Stored before the refresh so later submission listeners can find the service under the
    // "service" key.
    sessionWrapper.setAttribute( "service", service );
    logger.finest( "Changing service: " + service.getName() );

    String startPage = null;

    // Either branch may throw; startPage then stays null and no forward to the change page
    // happens.
    try
    {
      // Refresh the service before preparing the change page
      service.refresh();

      // Service type is either auto or manual, so pass it to the appropriate method
      if (service instanceof ManualService){
        logger.finest( "Preparing for manual service." );
        startPage = prepareManualServicePage( (ManualService) service );
      }
      else{
        logger.finest( "Preparing for automatic service." );
        // custom form
        startPage = prepareAutoServicePage( service );
      }
    }
    catch (ITIMUIException ex)
    {
      forwardToErrorPage( ce, ex );
    }

    if (startPage != null)
    {
      // The current state is pushed only when a change page was prepared, so a failed preparation
      // leaves the session state as it was.
      sessionWrapper.pushState();
      setForward( ce, startPage );
    }
  }


  /**
   * Prepares a custom form based automated service and returns the path to the
   * change service jsp.
   */
  private String prepareAutoServicePage ( Service service ) throws ITIMUIException
  {
    // The permissions map starts empty and is filled by getServiceXML; the submission listener
    // reads it back under "map.permissions".
    Search search = modelFactory.getSearchInstance( sessionWrapper.getSession() );
    // return map for permissions
    Map permissions = new HashMap();

    // Get the custom form for the service
    String xml = search.getServiceXML( locale, service, permissions );
    sessionWrapper.setAttribute( "xml", xml );
    sessionWrapper.setAttribute( "map.permissions", permissions );

    return "/jsp/service/change_service_auto.jsp";
  }


  /**
   * Prepares a page for the manual service, this involves creating views for various
   * different aspects of the service.
   *
   * @param service
   * @return String the path of the change service page
   * @throws ITIMUIException
   */
  private String prepareManualServicePage ( ManualService service ) throws ITIMUIException
  {
    // view for general information
    CustomFormView formView = createCustomFormView( service );
    // finally update the page
    formView.setInstructionKey( "CHANGE_SERVICE_MANUAL_INFO" );
    // The general information view is set before the participants page is prepared.
    formView.set();

    // view for participants
    ServiceLaunchUtils.setupParticipantsPage(
      sessionWrapper,
      service,
      NLSUtils.getArrowed( 
        locale,
        NLSUtils.getPortfolio( locale, "MANAGE_SERVICES" ), 
        NLSUtils.getTitle( locale, "CHANGE_SERVICE" ), 
        NLSUtils.getTitle( locale, "PARTICIPANTS" ) ), 
      "/jsp/service/change_service_manual.jsp", 
      locale );

    // table model with for all possible message that can be set
    String[] tableColumns = new String[ TABLECOLUMN_KEYS_MESSAGES.length ];
    for( int ii = 0 ; ii < tableColumns.length ; ii++ )
    {
      tableColumns[ii] = NLSUtils.getText( locale, TABLECOLUMN_KEYS_MESSAGES[ii] );
    }
    // Starts with zero rows; one row per operation is added below, six in all.
    DefaultExtendedTableModel messagesTableModel = new DefaultExtendedTableModel( tableColumns, 0 );

    // maps for messages
    Map messagesSubject = new HashMap();
    Map messagesBody = new HashMap();

    // Each operation adds a table row of its localised name and current subject, and records
    // subject and body keyed by the operation id for the notebook listener to save.
    for( int ii = 0 ; ii < OPERATIONS_WITH_TEXT_KEYS.length ; ii++ )
    {
      String operation = OPERATIONS_WITH_TEXT_KEYS[ii][0];
      String operationSubject = service.getOperationMessageSubject( operation );
      String operationBody = service.getOperationMessageBody( operation );
      messagesTableModel.addRow( new String[]
      { NLSUtils.getText( locale, OPERATIONS_WITH_TEXT_KEYS[ii][1] ), operationSubject } );
      messagesSubject.put( operation, operationSubject );
      messagesBody.put( operation, operationBody );
    }

    sessionWrapper.setAttribute( "tablemodel.messages", messagesTableModel );
    sessionWrapper.setAttribute( "map.message_subjects", messagesSubject );
    sessionWrapper.setAttribute( "map.message_bodies", messagesBody );

    // The same submission listener instance is handed to the upload listener, so both work on the
    // same listener object.
    ChangeServiceManualNotebookListener list = new ChangeServiceManualNotebookListener();
    sessionWrapper.setAttribute( "listener.submission", list );
    sessionWrapper.setAttribute( "listener.upload_file", new ManualServiceFileUploadListener(list, "pagename.change_service_manual") );
    // Escalation time entries must lie between 0 and 999.
    sessionWrapper.setAttribute( "validator.escalate_time", new IntRangeValidator( 0, 999 ) );
    sessionWrapper.setAttribute( "tablecell.change", new HyperlinkTableCell( new ManualServiceMessageChangeSelectedListener() ) );

    // and return the path of the change service page
    return "/jsp/service/change_service_manual.jsp";
  }


  /**
   * Creates the CustomFormView for the manual service.
   *
   * @param service
   * @return CustomFormView
   * @throws ITIMUIException
   */
  private CustomFormView createCustomFormView ( Service service ) throws ITIMUIException
  {
    // Create custom form view
    CustomFormView formView = new CustomFormView( sessionWrapper, locale );
    // The title is built from the portfolio, task and tab keys, matching the participants page
    // title chain.
    formView.setTitle( "MANAGE_SERVICES", "CHANGE_SERVICE", "GENERAL_INFORMATION" );
    formView.setTabTextKey( "GENERAL_INFORMATION" );

    // Get the custom form for the service
    Search search = modelFactory.getSearchInstance( sessionWrapper.getSession() );
    // Map for return permissions
    Map permissions = new HashMap();

    String xml = search.getServiceXML( locale, service, permissions );
    formView.setFormXml( xml );
    formView.setPermissionMap( permissions );
    // Kept in the session as well as on the view so both can reach the same permission map.
    sessionWrapper.setAttribute( "map.permissions", permissions );

    return formView;
  }

}
