/*
 * Change-password activity view whose owner is always the system: it reports a single localized
 * SYSTEM entry instead of asking the request helper. It takes the service name from the activity
 * itself for the description, maps provisioning result codes 0 to 3 to text, and turns owner
 * comments off.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.ChangePasswordActivity;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

import java.util.ArrayList;
import java.util.List;

public class ActivityChangePasswordView extends ActivityView 
{
  private String title;
  
  public ActivityChangePasswordView(SessionWrapper wrapper, int type)
  {
    super(wrapper, type);
    
    String title1 = super.getTitle();
    String title2 = JspUtils.getTitle(locale, "CHANGEPASSWORD_DETAILS");
    title = JspUtils.getArrowed(locale, title1, title2);
  }

  /**
   * Slot 1 comes from the activity cast to ChangePasswordActivity, so any other activity type
   * fails with ClassCastException; the other slots keep the base order.
   */
  public void setDescriptionArgs(Activity activity, Request request) throws ITIMUIException
  {
    descriptionArgs[0] = activity.getName();
    descriptionArgs[1] = ((ChangePasswordActivity)activity).getServiceName();
    descriptionArgs[2] = activity.getUserId();
    descriptionArgs[3] = request.getRequestedBy().getName();
  }
  
  /**
   * A one-element list, so isOwnerMultiple is false. Because the entry is a String, not a
   * DisplayPerson, setOwnerText shows it through toString and leaves isOwnerLink at its initial
   * false.
   */
  protected List getOwners() throws ITIMUIException
  {
    List owners = new ArrayList();
    owners.add(JspUtils.getText(locale, "SYSTEM"));
    return owners;
  }

  public String getTitle()
  {
    return title;
  }
  
  public String getStatus()
  {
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
  
  public boolean isOwnerSystem()
  {
    return true;
  }
  
  public String isOwnerCommentsEnabled()
  {
    return String.valueOf(Boolean.FALSE);
  }
  
  public String getOwnerComments()
  {
    return "";
  }
}
