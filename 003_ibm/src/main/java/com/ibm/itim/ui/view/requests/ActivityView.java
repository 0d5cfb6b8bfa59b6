/*
 * Base view model for the activity details page, reached from a request-details page: it holds one
 * activity and exposes localized labels, resource keys and formatted values. The constructor reads
 * the locale and time zone from the session. setActivity then loads the owners, derives the owner
 * text and fills four description arguments, and it must run before the owner, date and status
 * getters. Subclasses override the title, status mapping, owner source and comments, while set and
 * unset publish and clear the description args, listeners and info table in the session wrapper
 * under the ID constants.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.requests.ActivityOwnerListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class ActivityView 
{
  public static final String URL = "/jsp/requests/activity.jsp";
  public static final String SESSION_ID = "activity_session_id";
  
  public static final String ID_ACTIVITY_PAGE = "id_activity_page";
  public static final String ID_ACTIVITY_MBOX = "id_activity_mbox";
  public static final String ID_ACTIVITY_DESCRIPTION_ARGS = "id_activity_description_args";

  public static final String ID_ACTIVITY_OWNER_MULTIPLE = "id_activity_owner_multiple";
  public static final String ID_ACTIVITY_OWNER = "id_activity_owner";
  public static final String ID_ACTIVITY_OWNER_LISTENER = "id_activity_owner_listener";
  public static final String ID_ACTIVITY_OWNER_MULTIPLE_LISTENER = "id_activity_owner_multiple_listener";  
  
  public static final String ID_ACTIVITY_NAME = "id_activity_name";
  
  public static final String ID_ACTIVITY_INFO_PROVIDED_TABLE_MODEL = "id_activity_info_provided_table_model";

  public static final String ID_ACTIVITY_CLOSE_LISTENER = "id_activity_close_listener";
  
  protected SessionWrapper wrapper;
  protected Locale locale;
  
  protected ActivityOwnerListener ownerListener;
  /**
   * Close goes back to the request-details JSP, given this page's ID.
   */
  protected ITIMListener closeListener = new BackListener("/jsp/requests/request_details.jsp", ID_ACTIVITY_PAGE);
  /**
   * Empty here; only the RFI view adds columns and rows, yet set() publishes it for every
   * subclass.
   */
  protected ItimExtendedTableModel infoProvidedModel = new ItimExtendedTableModel();
  
  protected int type;
  protected Activity activity;
  /**
   * Filled by setActivity and null until then, so isOwnerMultiple throws if called earlier.
   */
  protected List owners;
  protected boolean isOwnerLink = false;
  protected String ownerText = "";
  
  protected RequestHelper requestHelper;
  /**
   * Fixed slots: activity name, service name, user ID and requester name, read by the page through
   * the description-args ID.
   */
  protected String[] descriptionArgs = new String[4];
  
  protected DateFormat dateFormat;
  protected DateFormat timeFormat;
  
  public ActivityView(SessionWrapper wrapper, int type) 
  {   
    this.wrapper = wrapper;
    this.type = type;

    // The locale and time zone come from the session attributes browserLocale and browserTimeZone,
    // so dates and text follow the browser rather than the server.
    this.locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
    requestHelper = new RequestHelper(wrapper.getSession());
    // Dates render in LONG style and times in MEDIUM style, both in the browser's zone.
    dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
    timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);

    TimeZone browserZone = (TimeZone)wrapper.getSession().getAttribute("browserTimeZone");
    dateFormat.setTimeZone(browserZone);
    timeFormat.setTimeZone(browserZone);
      
    ownerListener = new ActivityOwnerListener(wrapper);
  }
  
  public String getPageName()
  {
    return ID_ACTIVITY_PAGE;
  }
  
  /**
   * Builds the breadcrumb from the VIEW_REQUESTS portfolio and the list that type names; an
   * unknown type leaves the second part empty. Subclasses call this once in their constructor and
   * cache it with their own segment appended.
   */
  public String getTitle()
  {
    String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
    String title2 = "";
    
    // type selects which request list this activity was opened from
    switch (type)
    {
      case ViewRequestsConstants.PENDING_MY:
        title2 = JspUtils.getPortfolio(locale, "VIEW_MY_PENDING_REQUESTS");
        break;
      case ViewRequestsConstants.PENDING_OTHERS:
        title2 = JspUtils.getPortfolio(locale, "VIEW_OTHERS_PENDING_REQUESTS");
        break;
      case ViewRequestsConstants.ALL_MY:
        title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_MY_REQUESTS");
        break;
      case ViewRequestsConstants.ALL_OTHERS:
        title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_OTHERS_REQUESTS");
        break;
      case ViewRequestsConstants.ALL_BY_SERVICE:
        title2 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS_BY_SERVICE");
        break;
      default:
        break;
    }
    
    return JspUtils.getArrowed(locale, title1, title2);
  }
  
  public String getDescriptionKey()
  {
    return "VIEW_REQUESTS_ACTIVITY_DETAILS";
  }
  
  public String getDescriptionArgsId()
  {
    return ID_ACTIVITY_DESCRIPTION_ARGS;
  }
  
  /**
   * Work-order and change-password views override this and take slot 1 from the activity instead
   * of the request's service.
   */
  public void setDescriptionArgs(Activity activity, Request request) throws ITIMUIException
  {
    descriptionArgs[0] = activity.getName();
    descriptionArgs[1] = request.getService().getName();
    descriptionArgs[2] = activity.getUserId();
    descriptionArgs[3] = request.getRequestedBy().getName();
  }
  
  public Activity getActivity()
  {
    return activity;
  }
  
  /**
   * Order matters: the activity is stored before getOwners reads its ID. The request comes from
   * the RequestDetailsView under view_request_details_session_id, which must already be in the
   * wrapper.
   */
  public void setActivity(Activity activity) throws ITIMUIException
  {
    this.activity = activity;
    this.owners = getOwners();
    
    setOwnerText(owners);
    
    RequestDetailsView detailsView = (RequestDetailsView)wrapper.getAttribute("view_request_details_session_id");
    setDescriptionArgs(activity, detailsView.getRequest());
  }
  
  public String getMBoxId()
  {
    return ID_ACTIVITY_MBOX;
  }
  
  public String getNameLabelKey()
  {
    return "ACTIVITY_NAME";
  }
  
  /**
   * Default owner lookup by activity ID; subclasses replace it with mail recipients or a fixed
   * SYSTEM entry.
   */
  protected List getOwners() throws ITIMUIException
  {
    return requestHelper.getActivityOwners(activity.getID());
  }
  
  public boolean isOwnerSystem()
  {
    return false;
  }
  
  public boolean isOwnerLink()
  {
    return isOwnerLink;
  }
  
  public boolean isOwnerMultiple()
  {
    return owners.size() > 1;
  }
  
  public String getOwnerLabelKey()
  {
    return "OWNER";
  }
  
  public String getOwnerMultipleLabelKey()
  {
    return "MULTIPLE_OWNERS";
  }
  
  public String getOwnerMultipleId()
  {
    return ID_ACTIVITY_OWNER_MULTIPLE;
  }
  
  public String getOwnerId()
  {
    return ID_ACTIVITY_OWNER;
  }
  
  public String getOwnerListenerId()
  {
    return ID_ACTIVITY_OWNER_LISTENER;
  }
  
  public String getOwnerMultipleListenerId()
  {
    return ID_ACTIVITY_OWNER_MULTIPLE_LISTENER;
  }
  
  /**
   * Uses only the first owner. That owner's toString is the default text, replaced by its name if
   * it is a DisplayPerson, and then isOwnerLink becomes true only for a Person. An empty list, or
   * a first owner that is not a DisplayPerson, leaves isOwnerLink as it was, and an empty list
   * also leaves ownerText as it was.
   */
  public void setOwnerText(List owners)
  {
    if (owners.size() > 0)
    {
      Object owner = owners.get(0);
      
      ownerText = owner.toString();
      
      if (owner instanceof DisplayPerson)
      {
        DisplayPerson person = (DisplayPerson)owners.get(0); 
        ownerText = person.getName();
        
        if (person instanceof Person) 
        {
          List personList = new ArrayList();
          personList.add(person);          
          isOwnerLink = true;
        }
        else
        {
          isOwnerLink = false;
        }
      }
    }
  }
  
  public String getOwnerText()
  {
    return ownerText;
  }
  
  public String getDueDateLabelKey()
  {
    return "DUE_DATE";
  }
  
  public String getDueDate()
  {
    // A null date gives an empty string; otherwise the LONG date and MEDIUM time are joined by one
    // space.
    Date dueDate = activity.getDueDate();
    
    if (dueDate == null) return "";
    
    return new StringBuffer().append(dateFormat.format(dueDate)).append(" ").
                                   append(timeFormat.format(dueDate)).toString();
  }
  
  public String getDateCompletedLabelKey()
  {
    return "DATE_COMPLETED";
  }
  
  public String getDateCompleted()
  {
    // Same null handling and format as getDueDate.
    Date dateCompleted = activity.getCompletedDate();
    
    if (dateCompleted == null) return "";
    
    return new StringBuffer().append(dateFormat.format(dateCompleted)).append(" ").
                                   append(timeFormat.format(dateCompleted)).toString();  
  }
  
  public String getStatusLabelKey()
  {
    return "ACTIVITY_STATUS";
  }
  
  /**
   * Maps the shared negative codes -1 to -7; any other code, such as 5, gives an empty string.
   * Subclasses map their own codes first and call this for the rest.
   */
  public String getStatus()
  {    
    int status = activity.getStatus();

    switch (status)
    {
      case -4:
        return JspUtils.getText(locale, "ESCALATED");
      case -6:
        return JspUtils.getText(locale, "CANCELLED");
      case -1:
        return JspUtils.getText(locale, "PENDING");
      case -5:
        return JspUtils.getText(locale, "TERMINATED");
      case -3:
        return JspUtils.getText(locale, "TIMEDOUT");
      case -2:
        return JspUtils.getText(locale, "PARTICIPANT_RESOLUTION_FAILED");
      case -7:
        return JspUtils.getText(locale, "UNKNOWN_RESULT");
      default:
        return "";
    }
  }
  
  public String getUserIdLabelKey()
  {
    return "USER_ID";
  }
  
  /**
   * Returns the string "false", not a boolean; subclasses that show comments return "true".
   */
  public String isOwnerCommentsEnabled()
  {
    return String.valueOf(Boolean.FALSE);
  }
  
  public String getOwnerCommentsLabelKey()
  {
    return "OWNER_COMMENTS";
  }
  
  public String getOwnerComments()
  {
    return "";
  }
  
  public String getInfoProvidedTitle()
  {
    return "INFORMATION_PROVIDED";
  }
  
  public boolean isInfoProvidedEnabled()
  {
    return false;
  }
  
  public String getInfoProvidedTableModelId()
  {
    return ID_ACTIVITY_INFO_PROVIDED_TABLE_MODEL;
  }
  
  public String getCloseLabelKey()
  {
    return "CLOSE";
  }
  
  public String getCloseListenerId()
  {
    return ID_ACTIVITY_CLOSE_LISTENER;
  }
  
  /**
   * The same owner listener is registered under both the single-owner and the multiple-owner IDs.
   */
  public void set() 
  {
    wrapper.setAttribute(ID_ACTIVITY_DESCRIPTION_ARGS, descriptionArgs);
    wrapper.setAttribute(ID_ACTIVITY_OWNER_LISTENER, ownerListener);
    wrapper.setAttribute(ID_ACTIVITY_OWNER_MULTIPLE_LISTENER, ownerListener);
    wrapper.setAttribute(ID_ACTIVITY_CLOSE_LISTENER, closeListener);
    wrapper.setAttribute(ID_ACTIVITY_INFO_PROVIDED_TABLE_MODEL, infoProvidedModel);
  }
  
  /**
   * Clears exactly the keys that set() wrote.
   */
  public void unset() 
  {
    wrapper.setAttribute(ID_ACTIVITY_DESCRIPTION_ARGS, null);
    wrapper.setAttribute(ID_ACTIVITY_OWNER_LISTENER, null);
    wrapper.setAttribute(ID_ACTIVITY_OWNER_MULTIPLE_LISTENER, null);
    wrapper.setAttribute(ID_ACTIVITY_CLOSE_LISTENER, null);
    wrapper.setAttribute(ID_ACTIVITY_INFO_PROVIDED_TABLE_MODEL, null);
  }
}
