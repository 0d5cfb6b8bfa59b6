/*
 * Fills the activities table of the request details page and opens the activity chosen in it. The
 * refresh command rebuilds the table model from the request's activities. Any other command treats
 * its source as a row hyperlink, picks that activity, gets a matching ActivityView from the
 * RequestDetailsView and forwards to activity.jsp. The view is stored under "activity_session_id",
 * the key ActivityOwnerListener reads. The date and time formats are built once in the constructor
 * from the session's browser locale and time zone, and getFormattedDate uses them for every row.
 */
package com.ibm.itim.ui.listener.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.ApprovalActivity;
import com.ibm.itim.ui.api.ChangePasswordActivity;
import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.api.MailActivity;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFIActivity;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.WorkOrderActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.requests.ActivityView;
import com.ibm.itim.ui.view.requests.RequestDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Refresh the data in the Request Details activity area,
 * or open the activity selected in it.
 */
 
public class RDActivitiesRefreshListener extends ITIMListener
{
    private static Logger log = Logger.getLogger(RDActivitiesRefreshListener.class.getPackage().getName());
    private SessionWrapper wrapper;
    protected DateFormat dateFormat;
    protected DateFormat timeFormat;
    
    public RDActivitiesRefreshListener(SessionWrapper wrapper)
    {
        this.wrapper = wrapper;
        // This class declares no locale field; the value goes to the inherited one, which
        // getOwnerValue and the error handling use.
        locale = (Locale)wrapper.getSession().getAttribute("browserLocale"); 
        TimeZone browserZone = (TimeZone)wrapper.getSession().getAttribute("browserTimeZone"); 
        // create the date and time formats for this locale
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        // Both formats get the browser's time zone, so due and completed times show in the user's
        // zone and not the server's.
        dateFormat.setTimeZone(browserZone);
        // A LONG date and a MEDIUM time are later joined by a space in getFormattedDate.
        timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        timeFormat.setTimeZone(browserZone);
        log.finest("SESSION:" + wrapper.getSession().getId() +  "LOCALEE:" + locale);
    }
    
    public void commandPerformed(CommandEvent ce)
    {
        super.commandPerformed(ce);
        try
        {
            safeCommandPerformed(ce);
        }
        catch (ITIMUIException uiex)
        {
            log.log(Level.SEVERE, "RDactivititiesRefreshListener internal error", uiex);
            addMessageInfoForException(uiex, locale);
        }
    }
    
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
    {
        RequestDetailsView detailsView = (RequestDetailsView) wrapper.getAttribute("view_request_details_session_id");
        // The table model is found under the fixed key "id_request_details_activities_table", and
        // refreshActivities fills it in place.
        ItimExtendedTableModel model = (ItimExtendedTableModel)wrapper.getAttribute("id_request_details_activities_table");
        
        // Only this command name refreshes the table; every other command is handled as a click on
        // a row link.
        if (ce.getCommandName().equals("id_request_details_activities_refresh"))       
            refreshActivities(model, detailsView.getRequest());
        else
        {  
            // get the activity selected to show
            WHyperlink link = (WHyperlink) ce.getSource();
            // The link's description holds the row index, so a description of "0" opens
            // model.get(0).
            int row = Integer.parseInt(link.getDescription());
            Activity activity = (Activity) model.get(row);
            
            // pick the view that matches the activity type
            int type = activity.getType();            
            ActivityView activityView = null;
            // A type not listed here leaves activityView null, so nothing is stored or forwarded
            // and the page stays as it is.
            switch (type)
            {
                case Activity.APPROVAL:
                    // The cast picks the getActivityView overload for that activity subtype.
                    activityView = detailsView.getActivityView((ApprovalActivity)activity);
                    break;
                case Activity.RFI:
                    activityView = detailsView.getActivityView((RFIActivity)activity);
                    break;
                case Activity.WORKORDER:
                    activityView = detailsView.getActivityView((WorkOrderActivity)activity);
                    break;
                case Activity.MAIL:
                    activityView = detailsView.getActivityView((MailActivity)activity);
                    break;
                case Activity.CHANGEPASSWORD:
                    activityView = detailsView.getActivityView((ChangePasswordActivity)activity);
                    break;                
            }
            
            if(activityView != null)
            {
              activityView.setActivity(activity);
              activityView.set();
              // ActivityOwnerListener.getActivity reads the view under this key, provided
              // "id_activity_page" is also set.
              wrapper.setAttribute("activity_session_id", activityView);
              setForward(ce, "/jsp/requests/activity.jsp");                 
            }
        }
    }
    
    // refresh the activities table
    public void refreshActivities(ItimExtendedTableModel activitiesTableModel, Request request) throws ITIMUIException
    {
        List activities = request.getActivities();
        // The model is cleared first, so a refresh replaces the rows instead of adding to them.
        activitiesTableModel.clear();
        
        for(int i=0; i<activities.size(); i++) // add all our data objects
        {
        	Activity activity = (Activity)activities.get(i);
          Object[] row = null;
          // For both password-change request types, rows have five cells: name, service, user id,
          // due and completed. Any activity that is not CHANGEPASSWORD is cast to
          // WorkOrderActivity to read its service name.
          if (request.getType() == Request.ACCOUNTS_PASSWORD_CHANGE_PROCESS || 
             request.getType() == Request.ACCOUNT_PASSWORD_CHANGE_PROCESS) 
          {
              if (activity.getType() == Activity.CHANGEPASSWORD)
              {
                  ChangePasswordActivity chpwdActivity = (ChangePasswordActivity)activity;
                  row = new Object[] { activity.getName(), chpwdActivity.getServiceName(), activity.getUserId(), getFormattedDate(activity.getDueDate()), getFormattedDate(activity.getCompletedDate())};
              }
              else
              {
                  WorkOrderActivity woActivity = (WorkOrderActivity)activity;
                  row = new Object[] { activity.getName(), woActivity.getServiceName(), activity.getUserId(), getFormattedDate(activity.getDueDate()), getFormattedDate(activity.getCompletedDate())};
              }    
          }    
          else
             row = new Object[] { activity.getName(), getOwnerValue(activity.getOwners(), activity.getType()), getFormattedDate(activity.getDueDate()), getFormattedDate(activity.getCompletedDate())};
          
            // The Activity is attached to its row, and the row-link branch casts it back from
            // model.get.
            activitiesTableModel.addRow(row, activity);  
        }
    }
    
    // add the date and time to the date field 
    private String getFormattedDate(Date date)
    {
        // A missing date shows as an empty cell rather than failing in the formatter.
        if(date == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        // The result is the LONG date, a space, then the MEDIUM time, both in the browser's locale
        // and zone.
        buffer.append(dateFormat.format(date));
        buffer.append(" ");
        buffer.append(timeFormat.format(date));
        return buffer.toString(); 
    }   
    
    // get the owner value 
    private DisplayableValue getOwnerValue(List owners, int activityType)
    {
        // This starts as an empty label with a null value and no hyperlink, which is what an
        // activity with zero owners shows.
        DisplayableValue dv = new DisplayableValue("", null);
        if (owners.size() == 1)
        {
            Object owner = owners.get(0);
            // Only a Person owner gets a hyperlink with itself as the value; any other single
            // owner is cast to DisplayPerson and shows its name only.
            if (owner instanceof Person)
            {
                dv.setLabel(((Person)owner).getName());
                dv.setValue(owner);
                dv.setHyperlink(true);
            }
            else
                dv.setLabel(((DisplayPerson)owner).getName());
        }
        else if (owners.size() > 0)
        {
            log.finest("LOCALE:" + locale);
            // With two or more owners, a mail activity shows MULTIPLE_RECIPIENTS and others show
            // MULTIPLE_OWNERS. For example, a mail activity with three owners gets that label, the
            // whole list as its value, and a hyperlink.
            if (activityType == Activity.MAIL)
                dv.setLabel(JspUtils.getText(locale, "MULTIPLE_RECIPIENTS"));
            else
                dv.setLabel(JspUtils.getText(locale, "MULTIPLE_OWNERS"));
            dv.setValue(owners);
            dv.setHyperlink(true);
        }
        return dv;
    }
    
}
