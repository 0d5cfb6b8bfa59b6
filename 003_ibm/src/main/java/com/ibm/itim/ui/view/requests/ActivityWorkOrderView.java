/*
 * Work-order activity view: it adds a work-order segment to the title and takes the service name
 * from the activity itself. It maps result codes 0 to 3 to text before deferring to the shared
 * codes, and shows the result detail as owner comments. ActivityMailView extends it.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.WorkOrderActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

public class ActivityWorkOrderView extends ActivityView 
{
  private String title;
  
  public ActivityWorkOrderView(SessionWrapper wrapper, int type)
  {
    super(wrapper, type);
    
    String title1 = super.getTitle();
    String title2 = JspUtils.getTitle(locale, "WORKORDER_DETAILS");
    title = JspUtils.getArrowed(locale, title1, title2);
  }

  public void setDescriptionArgs(Activity activity, Request request) throws ITIMUIException
  {
    descriptionArgs[0] = activity.getName();
    descriptionArgs[1] = ((WorkOrderActivity)activity).getServiceName();
    descriptionArgs[2] = activity.getUserId();
    descriptionArgs[3] = request.getRequestedBy().getName();
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getStatus()
  {
    // For example, 3 reads SUCCESS and 2 reads PENDING, while -1 falls through to the base and
    // also reads PENDING.
    int status = activity.getStatus();
    
    switch (status)
    {
      case 0:
        return JspUtils.getText(locale, "FAILURE");
      case 1:
        return JspUtils.getText(locale, "WARNING");
      case 2:
        return JspUtils.getText(locale, "PENDING");
      case 3:
        return JspUtils.getText(locale, "SUCCESS");
      default:
        return super.getStatus();
    }
  }

  public String isOwnerCommentsEnabled()
  {
    return String.valueOf(Boolean.TRUE);
  }
  
  public String getOwnerComments()
  {
    // The cast assumes a WorkOrderActivity; the mail view overrides this and returns an empty
    // string.
    return ((WorkOrderActivity)activity).getResultDetail();
  }
}
