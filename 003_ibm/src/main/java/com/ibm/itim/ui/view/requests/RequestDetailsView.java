/*
 * Serves as an abstract base for a request-details page with three notebook tabs: general,
 * activities and requested changes. The constructor fixes the locale, builds date and time formats
 * in the browser's time zone, creates the activity listeners and their hyperlink column
 * customizers, and sets the requested-changes columns. setRequest must run before the activities
 * table is used, because it adds that table's columns and picks which link customizers apply, both
 * based on the request type. Subclasses supply the cancel flag and the tab titles and general
 * description key. set publishes listeners, table models and link cells into the session, and
 * unset nulls them.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.ApprovalActivity;
import com.ibm.itim.ui.api.ChangePasswordActivity;
import com.ibm.itim.ui.api.MailActivity;
import com.ibm.itim.ui.api.RFIActivity;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.WorkOrderActivity;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.requests.ActivityOwnerListener;
import com.ibm.itim.ui.listener.requests.RDActionsListener;
import com.ibm.itim.ui.listener.requests.RDActivitiesRefreshListener;
import com.ibm.itim.ui.listener.requests.RFActionsListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class RequestDetailsView {

   /** JSP specification. */
   public static final String URL = "/jsp/requests/request_details.jsp";
   /**
    * View specification
    */
   public static final String SESSION_ID = "view_request_details_session_id";
   /**
    * These constants serve as session attribute keys and as element names for the page; the
    * getters below return them.
    */
   public static final String ID_REQUEST_DETAILS_PAGE = "id_request_details_page";
   public static final String ID_REQUEST_DETAILS_DESCRIPTION_ARGS = "id_request_details_description_args";
   
   public static final String ID_REQUEST_DETAILS_CANCEL = "id_request_details_cancel";
   public static final String ID_REQUEST_DETAILS_CANCEL_LISTENER = "id_request_details_cancel_listener";         
            
   public static final String ID_REQUEST_DETAILS_CLOSE = "id_request_details_close";
   public static final String ID_REQUEST_DETAILS_LISTENER = "id_request_details_listener";

   public static final String ID_REQUEST_DETAILS_ACTIVITIES_MBOX = "id_request_details_activities_mbox";   
   public static final String ID_REQUEST_DETAILS_ACTIVITIES_TABLE = "id_request_details_activities_table";
   public static final String ID_REQUEST_DETAILS_ACTIVITIES_REFRESH = "id_request_details_activities_refresh";
   public static final String ID_REQUEST_DETAILS_ACTIVITIES_OWNER_LISTENER = "id_request_details_activities_owner_listener";
   public static final String ID_REQUEST_DETAILS_ACTIVITIES_REFRESH_LISTENER = "id_request_details_activities_refresh_listener";
   public static final String ID_REQUEST_DETAILS_ACTIVITIES_CELL_ACTIVITY = "id_request_details_activities_cell_activity";   
   public static final String ID_REQUEST_DETAILS_ACTIVITIES_CELL_PERSON = "id_request_details_activities_cell_person";   
   public static final String ID_REQUEST_DETAILS_REQUESTED_CHANGES_TABLE = "id_request_details_requested_changes_table";
   
   /*
    * Protected/private fields
    */   
   protected SessionWrapper wrapper;
   protected Locale locale;
   
   protected Request request;
      
   //formats
   protected DateFormat dateFormat;
   protected DateFormat timeFormat;

   //column customizers
   protected List columnCustomizerInfos = new ArrayList();   
  
   //listeners
   protected ITIMListener actionsListener = new RDActionsListener();
   protected ITIMListener cancelPendingListener = new RFActionsListener();
   protected ITIMListener activitiesRefreshListener;   
   protected ITIMListener activityOwnerListener;
   //table models
   protected ItimExtendedTableModel activitiesTableModel =
      new ItimExtendedTableModel();   
   
   protected ItimExtendedTableModel requestedChangesTableModel =
         new ItimExtendedTableModel();
         
   //column customizers for activity name and activity owner.
   protected ColumnCustomizerInfo activityCCInfo;
   protected ColumnCustomizerInfo ownerCCInfo;
   
   //view for activity types notebook.
   protected ActivityApprovalView activityApprovalView;
   protected ActivityWorkOrderView activityWorkOrderView;
   protected ActivityMailView activityMailView;
   protected ActivityRFIView activityRFIView;
   protected ActivityChangePasswordView activityChangePasswordView;

   /**
    * Overwritten by the constructor; -1 is only the field's initial value.
    */
   protected int type = -1;

   
   /*
    * Constructors
    */
   
   public RequestDetailsView(SessionWrapper wrapper, int type) {
      this.wrapper = wrapper;
      this.type = type;

      this.locale = (Locale) wrapper.getSession().getAttribute("browserLocale");
      this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
      timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
      
      // Both formats use the browser's zone, so submitted and completed times show in the user's
      // local time.
      TimeZone browserZone = (TimeZone)wrapper.getSession().getAttribute("browserTimeZone");
      dateFormat.setTimeZone(browserZone);
      timeFormat.setTimeZone(browserZone);
      
      this.activitiesRefreshListener = new RDActivitiesRefreshListener(wrapper);
      this.activityOwnerListener = new ActivityOwnerListener(wrapper);

      // Clicking an activity name goes to the refresh listener, and clicking an owner goes to the
      // owner listener.
      this.activityCCInfo = new ColumnCustomizerInfo(ID_REQUEST_DETAILS_ACTIVITIES_CELL_ACTIVITY, "0", new HyperlinkTableCell(activitiesRefreshListener));
      this.ownerCCInfo = new ColumnCustomizerInfo(ID_REQUEST_DETAILS_ACTIVITIES_CELL_PERSON, "1", new HyperlinkTableCell(activityOwnerListener));
      
      // The requested-changes columns do not depend on the request, so they are set here; the
      // activity columns wait for setRequest.
      this.requestedChangesTableModel.addColumn(JspUtils.getText(locale, "ATTRIBUTE"));
      this.requestedChangesTableModel.addColumn(JspUtils.getText(locale, "ACTION"));
      this.requestedChangesTableModel.addColumn(JspUtils.getText(locale, "VALUE"));
            
   }
   
   /*
    * Setters/getters
    * 
    * Overall view specification.
    */
   

   public int getType() {
      return this.type;
   }
            
   public String getCancelName() {
      return ID_REQUEST_DETAILS_CANCEL;
   }
   
   public String getCancelLabelKey() {
      return "CANCEL_REQUEST";
   }
   public String getCancelListenerId() {
      return ID_REQUEST_DETAILS_CANCEL_LISTENER;
   }

   public String getCloseListenerId() {
      return ID_REQUEST_DETAILS_LISTENER;
   }

   public String getCloseName() {
      return ID_REQUEST_DETAILS_CLOSE;
   }

   public String getCloseLabelKey() {
      return "CLOSE";
   }

   public Request getRequest() {
      return this.request;
   }

   /**
    * Columns and customizers are appended, not replaced, so every call adds another set; call it
    * once per view.
    */
   public void setRequest(Request request) {
      this.request = request;
      
      activitiesTableModel.addColumn(JspUtils.getText(locale, "ACTIVITY"));     
      
      // request types 1 and 0 show service and user id columns instead of an owner
      if(this.request.getType() != 1 
                && this.request.getType() != 0) {
         // For example, a type 2 request gets four columns (ACTIVITY, OWNER, DUE_DATE,
         // COMPLETION_DATE), with columns 0 and 1 linked.
         activitiesTableModel.addColumn(JspUtils.getText(locale, "OWNER"));
         activitiesTableModel.addColumn(JspUtils.getText(locale, "DUE_DATE"));
         activitiesTableModel.addColumn(JspUtils.getText(locale, "COMPLETION_DATE"));
         this.columnCustomizerInfos.add(this.activityCCInfo);
         this.columnCustomizerInfos.add(this.ownerCCInfo);
      }else {
         // For example, a type 0 request gets five columns (ACTIVITY, SERVICE_NAME, USER_ID,
         // DUE_DATE, COMPLETION_DATE), and only column 0 is linked, since column 1 holds a service
         // name.
         activitiesTableModel.addColumn(JspUtils.getText(locale, "SERVICE_NAME"));
         activitiesTableModel.addColumn(JspUtils.getText(locale, "USER_ID"));
         activitiesTableModel.addColumn(JspUtils.getText(locale, "DUE_DATE"));
         activitiesTableModel.addColumn(JspUtils.getText(locale, "COMPLETION_DATE"));
         this.columnCustomizerInfos.add(this.activityCCInfo);
      }            
   }

   public String getPageName() {
      return ID_REQUEST_DETAILS_PAGE;
   }
      
   /**
    * Returns the flag as a string, in line with the other is...Enabled methods; each subclass
    * decides the value.
    */
   public abstract String  isCancelEnabled();
   
   /**
    * Java picks the overload from the argument's compile-time type; the argument itself is never
    * read, and only the matching view field is returned.
    */
   public ActivityApprovalView getActivityView(ApprovalActivity activity) {
      return this.activityApprovalView;
   }

   public ActivityWorkOrderView getActivityView(WorkOrderActivity activity) {
      return this.activityWorkOrderView;
   }

   public ActivityMailView getActivityView(MailActivity activity) {
      return this.activityMailView;
   }

   public ActivityRFIView getActivityView(RFIActivity activity) {
      return this.activityRFIView;
   }   
   
   public ActivityChangePasswordView getActivityView(ChangePasswordActivity activity) {
      return this.activityChangePasswordView;
   }      
   
   /*
    * Overall view specification.
    * 
    * View specification for general tab of notebook.
    */
      
   /** General venue. */
   
   public String getNotebookGeneralLabelKey() {
      return "GENERAL";
   }

   public abstract String getNotebookGeneralDescriptionKey();
   
   public abstract String getNotebookGeneralTitle();

   public String getNotebookGeneralDescriptionArgsId() {
      return ID_REQUEST_DETAILS_DESCRIPTION_ARGS;
   }
   
   public String getNotebookGeneralRequestTypeLabelKey() {
      return "REQUEST_TYPE";
   }
   
   public String getNotebookGeneralServiceNameLabelKey() {
      return "SERVICE_NAME"; 
   }
   
   public String getNotebookGeneralStatusLabelKey() {
      return "COMPLETION_STATUS";
   }

   public String getNotebookGeneralDateSubmittedLabelKey() {
      return "DATE_SUBMITTED";
   }
   
   public String getNotebookGeneralDateCompletedLabelKey() {
      return "DATE_COMPLETED";
   }

   public String getNotebookGeneralServiceDescriptionLabelKey() {
      return "SERVICE_INFORMATION";
   }
   
   public String getNotebookGeneralFailureReasonLabelKey() {
      return "RESULT_DETAILS";
   }
   
   /**
    * Yields the empty string when getService throws an ITIMUIException.
    */
   public String getNotebookGeneralServiceName() {
      String name = "";
      try {
         name = getRequest().getService().getName();
      } catch (ITIMUIException e) {
      }
      return name;
   }
      
   public String getNotebookGeneralStatus() {
      return getRequest().getStatusAsString();
   }
         
   /**
    * Joins the long date and the medium time with one space, both in the browser's zone.
    */
   public String getNotebookGeneralDateSubmitted() {
      Date dateSubmitted = request.getDateSubmitted();
      return (new StringBuffer()).append(this.dateFormat.format(dateSubmitted)).append(" ").append(this.timeFormat.format(dateSubmitted)).toString();
   }

   public String getNotebookGeneralDateCompleted() {
      Date dateCompleted = getRequest().getDateCompleted();
      // No completion date gives an empty string instead of a formatted value.
      if (dateCompleted == null) {
         return "";
      }
      return (new StringBuffer()).append(this.dateFormat.format(dateCompleted)).append(" ").append(this.timeFormat.format(dateCompleted)).toString();
   }

   public String isNotebookGeneralStatusEnabled() {
      // Yields the string "false", not a Boolean, because the page takes these flags as text.
      return String.valueOf(Boolean.FALSE);
   }

   public String isNotebookGeneralDateCompletedEnabled() {
      return String.valueOf(Boolean.FALSE);
   }

   public String getNotebookGeneralServiceDescription() {
      try {
         // A description appears only when the service object is a Service; any other object, or
         // an ITIMUIException, gives the empty string.
         if (getRequest().getService() instanceof Service) {
            return ((Service) getRequest().getService()).getDescription();
         } else {
            return "";
         }
      } catch (ITIMUIException e) {
         return "";
      }
   }

   public String isNotebookGeneralServiceDescriptionEnabled() {
      return String.valueOf(Boolean.FALSE);
   }

   public String isNotebookGeneralFailureReasonEnabled() {
      return String.valueOf(Boolean.FALSE);
   }

   
   /*
    * View specification for activities tab of notebook.
    */
   
   /** Activities venue. */

   public String getNotebookActivitiesLabelKey() {
      return "ACTIVITIES";
   }
   
   public String getNotebookActivitiesDescriptionKey() {
      return "VIEW_REQUEST_DETAILS_ACTIVITIES";
   }
   
   public abstract String getNotebookActivitiesTitle();
   
   public String getNotebookActivitiesMessageBoxId() {
      return ID_REQUEST_DETAILS_ACTIVITIES_MBOX;
   }   

   public String getNotebookActivitiesTableModelId() {
      return ID_REQUEST_DETAILS_ACTIVITIES_TABLE;
   }   

   public String getNotebookActivitiesRefreshId() {
      return ID_REQUEST_DETAILS_ACTIVITIES_REFRESH;
   }
   
   public String getNotebookActivitiesRefreshLabelKey() {
      return "REFRESH";
   }
   
   public String getNotebookActivitiesOwnerListenerId() {
      return ID_REQUEST_DETAILS_ACTIVITIES_OWNER_LISTENER;
   }

   public String getNotebookActivitiesRefreshListenerId() {
      return ID_REQUEST_DETAILS_ACTIVITIES_REFRESH_LISTENER;
   }

   /**
    * Returns the field itself, so set and unset see whatever setRequest added.
    */
   public List getNotebookActivitiesColumnCustomizerInfos() {
      return this.columnCustomizerInfos;
   }      

   
   /*
    * View specification for requested tab of notebook.
    */
         
   /** Requested changes venue. */
   
   public String getNotebookRequestedChangesLabelKey() {
      return "REQUESTED_CHANGES";
   }
   
   public String getNotebookRequestedChangesDescriptionKey() {
      return "VIEW_REQUEST_DETAILS_REQUESTED_CHANGES";
   }
   
   public abstract String getNotebookRequestedChangesTitle();
   
   public String getNotebookRequestedChangesTableModelId() {
      return ID_REQUEST_DETAILS_REQUESTED_CHANGES_TABLE;
   }

   public void set() {      
      wrapper.setAttribute(ID_REQUEST_DETAILS_LISTENER, this.actionsListener);      
      wrapper.setAttribute(ID_REQUEST_DETAILS_CANCEL_LISTENER, this.cancelPendingListener);
      wrapper.setAttribute(ID_REQUEST_DETAILS_ACTIVITIES_TABLE, this.activitiesTableModel);
      wrapper.setAttribute(ID_REQUEST_DETAILS_ACTIVITIES_OWNER_LISTENER, this.activityOwnerListener);
      wrapper.setAttribute(ID_REQUEST_DETAILS_ACTIVITIES_REFRESH_LISTENER, this.activitiesRefreshListener);
      wrapper.setAttribute(ID_REQUEST_DETAILS_REQUESTED_CHANGES_TABLE, this.requestedChangesTableModel);
            
      // Each customizer's link cell is stored under its own cell-scope ID, which gives one entry
      // for type 0 and 1 requests and two for the others.
      List ccInfos =  this.getNotebookActivitiesColumnCustomizerInfos();      
      for(int i=0; i<ccInfos.size(); i++) {
         ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);               
         wrapper.setAttribute(ccInfo.getCellScopeId(), ccInfo.getLinkCell());
      }            
   }
   
   /**
    * Nulls the keys that set wrote for the close listener, tables and activity listeners.
    */
   public void unset() {
      wrapper.setAttribute(ID_REQUEST_DETAILS_LISTENER, null);      
      wrapper.setAttribute(ID_REQUEST_DETAILS_ACTIVITIES_TABLE, null);
      wrapper.setAttribute(ID_REQUEST_DETAILS_ACTIVITIES_OWNER_LISTENER, null);
      wrapper.setAttribute(ID_REQUEST_DETAILS_ACTIVITIES_REFRESH_LISTENER, null);
      wrapper.setAttribute(ID_REQUEST_DETAILS_REQUESTED_CHANGES_TABLE, null);

      // Clears each cell-scope key that set published.
      List ccInfos =  this.getNotebookActivitiesColumnCustomizerInfos();      
      for(int i=0; i<ccInfos.size(); i++) {
         ColumnCustomizerInfo ccInfo = (ColumnCustomizerInfo) ccInfos.get(i);               
         wrapper.setAttribute(ccInfo.getCellScopeId(), null);
      }            
   }
}
