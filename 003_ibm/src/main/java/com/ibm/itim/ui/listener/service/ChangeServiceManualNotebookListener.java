package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.customizer.widgets.WFileInput;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.CustomFormView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Submission listener for the change service notebook view.
 *
 *
 */
public class ChangeServiceManualNotebookListener extends ManualServiceSubmissionListener
{

  private final static String	copyright		        = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 " +
			                                  "The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
  private final static Logger	logger			        = Logger.getLogger(ChangeServiceManualNotebookListener.class.getPackage().getName());

  /**
   * Each row pairs a task id with the text key of its related-task link on the success page.
   */
  private final static String[][]	OTHER_TASKS	        =	{
    { "MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ACCOUNT_SERVICE" },
    { "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", "WORK_WITH_WORKFLOW_SERVICE" },
    { "MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES", "WORK_WITH_IDENTITY_POLICY_SERVICE" } };
  // Notebook page index
  private static final int		PAGEINDEX_PARTICIPANTS		= 1;
  
  
  /**
   * Perform actions when command events are received
   *
   */
  public void commandPerformed ( CommandEvent ce )
  {
    // The base listener runs first so that fields this class reads, such as the session wrapper
    // and locale, are ready for this event.
    super.commandPerformed( ce );
    
    WNotebook notebook = (WNotebook) ce.getSource();
    String command = ce.getCommandName();
    logger.finest( "Command event: " + command );
    
    // was OK clicked
    if( command.equals( "OK" ))
    {
      ManualService service = null;
      // update the service
      try
      {
        // Returns null when the update is rejected with a recoverable error; the messages are then
        // already on the notebook and no forward happens.
        service = saveService( notebook );
      }
      catch( ITIMUIException ex )
      {
        forwardToErrorPage( ce, ex );
      }
      if( service != null )
      {
        // perform reconciliation
        reconcileAndSetupSuccessPage( service );
        setForward( ce, "/jsp/common/success.jsp" );
        logger.finest( "Service saved; forwarding to success page." );
      }
    }
    // was Apply clicked
    else if( command.equals( "Apply" ))
    {
      ManualService service = null;
      // update the service
      try
      {
        // Apply saves like OK but stays on the notebook and reports the result through its message
        // boxes.
        service = saveService( notebook );
      }
      catch( ITIMUIException ex )
      {
        forwardToErrorPage( ce, ex );
      }
      if( service != null )
      {
        // perform reconciliation
        WFileInput fileInput = (WFileInput)notebook.findComponentById( "fileinput.recon_file" );
        reconcileAndShowApplyMessage( service, fileInput, notebook.getAWPage(), locale );
        logger.finest( "Service saved; showing success message." );
      }
    }
    // was cancel clicked
    else if( command.equals( "cancel" ))
    {
      logger.finest( "Task cancelled; closing." );
      PSUtils.closeCurrentTask( ce );
    }
  }
  
  
  /**
   * Method to update the service.
   *
   * @param notebook
   * @return manual service that was updated, or null if the update was rejected
   * @throws ITIMUIException
   */
  private ManualService saveService ( WNotebook notebook ) throws ITIMUIException
  {
    // general information tab and participants
    ManualService manualService = super.setServiceAttributes( sessionWrapper, notebook );

    // messages 
    Map messagesSubject = (Map)sessionWrapper.getAttribute( "map.message_subjects" );
    Map messagesBody = (Map)sessionWrapper.getAttribute( "map.message_bodies" );
    
    // Every operation stored by the change-selected listener is written back, with the subject and
    // body for the same key.
    Iterator itKeys = messagesSubject.keySet().iterator();
    while( itKeys.hasNext() )
    {
      final String operation = (String)itKeys.next();
      manualService.setOperationMessage( operation, (String)messagesSubject.get( operation ), (String)messagesBody.get( operation ));
    }

    Map custom = WidgetFactory.retrieveCustomFields( notebook );
    try
    {
      manualService.update( custom.values(), CustomFormView.get( sessionWrapper ).getPermissionMap() );
    }
    catch (ITIMUIRecoverableException ex){
      // Switches to the first tab so the messages added to page 0 are visible.
      notebook.setCurrentPageIndex( 0 );
      PSUtils.addMessageToCustomForm( locale, ex.getMessageInfo( locale ), notebook, 0 );
      
      MessageInfo causeMessageInfo = ex.getCauseMessageInfo( locale );
      if (causeMessageInfo != null){
        PSUtils.addMessageToCustomForm( locale, causeMessageInfo, notebook, 0 );
      }
      // Null tells the caller the save was rejected and the notebook should stay open.
      manualService = null;
    }
    return manualService;
  }
  
  
  /**
   * Reconciles the uploaded contents of the recon file input widget stored in _fileData
   * and sets up the success page for the service that was saved. If an error occurs dealing with
   * the recon file then it will be drawn on the success page.
   *
   * @param manualService  The manual service to used.
   */
  private void reconcileAndSetupSuccessPage ( ManualService manualService )
  {
    MessageInfo reconWarningMessage = null;
    boolean bDoReconcile = false;
    // With no uploaded recon data, the success page omits the reconciliation message.
    if( _fileData != null )
    {
      try
      {
        // reconciliation here
        manualService.performReconciliation( _fileData );
        bDoReconcile = true;
      }
      catch( ITIMUIException ex )
      {
        // recon failed, create warning message
        reconWarningMessage = ex.getMessageInfo( locale );
        // Type 2 marks the message as a warning, so the save still counts as a success.
        reconWarningMessage.setMsgType( 2 );
        logger.finest( "Recon failed; created warning message." );
      }
    }
    SuccessView successView = createSuccessView( manualService, bDoReconcile );
    if( reconWarningMessage != null ){
      successView.setWarningMessageInfo( reconWarningMessage );
    }
    successView.set();
  }
  
  
  /**
   * Performs reconciliation using contents of the fileInput object and shows the
   * apply message. It is called on an apply to the service.
   *
   * @param manualService
   * @param fileInput
   * @param page
   * @param locale
   */
  private void reconcileAndShowApplyMessage ( ManualService manualService, WFileInput fileInput, AWPage page, Locale locale )
  {
    StringBuffer reconcileString = new StringBuffer();
    // if recon file specified then need to call reconciliation
    if( fileInput.getFileName() != null )
    {
      try
      {
        byte[] fileData = fileInput.getFileData();
        String fileDataString = null;
        try
        {
          // On an encoding failure the string stays null and is still passed to reconciliation.
          fileDataString = new String( fileData, "UTF-8" );
        }
        catch (UnsupportedEncodingException e)
        {}

        manualService.performReconciliation( fileDataString );
        // set string that recon successful
        reconcileString.append( NLSUtils.getSuccess( locale, "MANUAL_SERVICE_RECON_SUCCESS" ) );
      }
      catch (ITIMUIException ex)
      {
        // create a warning message for the page
        WMessageBox messageBox = (WMessageBox) page.findComponentById( "messagebox.warn" );
        MessageInfo messageInfo = ex.getMessageInfo( locale );
        messageInfo.setMsgType( 2 );
        messageBox.addMessage( messageInfo );
        logger.finest( "Recon failed; showing warning message." );
      }
      // clear the uploaded recon file from the input widget
      fileInput.setFileName( null );
      fileInput.setFileData( null );
      String outputString = NLSUtils.getText( locale, "NO_FILE_UPLOADED" );
      fileInput.setLabel( NLSUtils.getLocalizedString( locale, UITextResources.class.getName(), 
                                                       "RECONCILIATION_FILE", 
                                                       outputString ) );
    }
    
    // create info message
    WMessageBox messageBox = (WMessageBox) page.findComponentById( "messagebox.info" );
    // Type 3 with the reconcile text as the only argument; that text is empty when no file was
    // given or reconciliation failed.
    MessageInfo messageInfo = new MessageInfo( 
                                   locale, "APPLY_MANUAL_SERVICE_SUCCES", 
                                   UISuccessResources.class.getName(), null, 
                                   3, 0, 
                                   new String[]{ reconcileString.toString() }, false );
    messageBox.addMessage( messageInfo );
  }

  
  /**
   * Creates the SuccessView for the manual service being saved.
   *
   * @param manualService
   * @param doReconcile
   * @return the success view
   */
  private SuccessView createSuccessView(
    ManualService manualService,
    boolean doReconcile )
  {
    SuccessView successView = new SuccessView( sessionWrapper, locale, "MANAGE_SERVICES", "CHANGE_SERVICE" );
    
    // set the service name and service type name in string format
    String reconMsg = "";
    if( doReconcile )
    {
      reconMsg = NLSUtils.getSuccess( locale, "MANUAL_SERVICE_RECON_SUCCESS" );
    }
    successView.setSuccessMessageKey( "CHANGE_SERVICE_MANUAL" );
    successView.setSuccessMessageArgs( new String[]{ manualService.getName(), manualService.getServiceTypeName( locale ), reconMsg } );
    
    RelatedTasksListener servListener = new ServiceRelatedTasksListener( manualService );
    
    if ( doReconcile ){
      // add additional task to related tasks
      List otherTasks = new LinkedList();
      // The list is attached before it is filled; the listener is given this list object, so the
      // task id added below is seen by it.
      servListener.setTaskIdList( otherTasks );
      
      String requestActivityTaskId = "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST";
      otherTasks.add( requestActivityTaskId );
      successView.addOtherTask( "VIEW_RECON_REQUEST_STATUS", servListener );
    }
    
    // add related tasks
    successView.addOtherTasks( OTHER_TASKS, servListener );
    return successView;
  }
  
}
