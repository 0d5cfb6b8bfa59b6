/*
 * Approval-activity view: it adds an approval-details segment to the inherited title. It maps
 * approval result codes to text before falling back to the shared codes, and shows the approver's
 * result detail as owner comments.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.ApprovalActivity;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

public class ActivityApprovalView extends ActivityView 
{
  private String title;
  
  public ActivityApprovalView(SessionWrapper wrapper, int type)
  {
    super(wrapper, type);
    
    String title1 = super.getTitle();
    String title2 = JspUtils.getTitle(locale, "APPROVAL_DETAILS");
    title = JspUtils.getArrowed(locale, title1, title2);
  }

  public String getTitle()
  {
    return title;
  }
  
  /**
   * Codes -1, 0 and 1 read PENDING, REJECTED and APPROVED; anything else, for example -4, goes to
   * the base mapping and reads ESCALATED.
   */
  public String getStatus()
  {
    int status = activity.getStatus();
    
    switch (status)
    {
      case -1:
        return JspUtils.getText(locale, "PENDING");
      case 0:
        return JspUtils.getText(locale, "REJECTED");
      case 1:
        return JspUtils.getText(locale, "APPROVED");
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
    return ((ApprovalActivity)activity).getResultDetail();
  }
}
