/*
 * Mail-activity view built on the work-order view: it lists mail recipients as the owners and
 * relabels them as recipients. It uses the request's service for the description and keeps the
 * work-order status mapping.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.List;

public class ActivityMailView extends ActivityWorkOrderView 
{
  private String title;
  
  public ActivityMailView(SessionWrapper wrapper, int type)
  {
    super(wrapper, type);
    
    // Here super.getTitle() is the work-order override, already filled by its constructor, so this
    // title ends with both the work-order and the mail segments.
    String title1 = super.getTitle();
    String title2 = JspUtils.getTitle(locale, "MAIL_DETAILS");
    title = JspUtils.getArrowed(locale, title1, title2);
  }

  public void setDescriptionArgs(Activity activity, Request request) throws ITIMUIException
  {
    descriptionArgs[0] = activity.getName();
    descriptionArgs[1] = request.getService().getName();
    descriptionArgs[2] = activity.getUserId();
    descriptionArgs[3] = request.getRequestedBy().getName();
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String isOwnerCommentsEnabled()
  {
    return String.valueOf(Boolean.FALSE);
  }
  
  public String getOwnerComments()
  {
    return "";
  }
  
  public String getDescriptionKey()
  {
    return "VIEW_REQUESTS_MAIL_ACTIVITY_DETAILS";
  }
  
  public String getOwnerLabelKey()
  {
    return "RECIPIENT";
  }
  
  public String getOwnerMultipleLabelKey()
  {
    return "MULTIPLE_RECIPIENTS";
  }
  
  protected List getOwners() throws ITIMUIException
  {
    // Recipients are looked up by activity ID, so setActivity must store the activity before this
    // runs.
    return requestHelper.getMailRecipients(activity.getID());
  }
}
