/*
 * Request-for-information activity view: it gives the inherited info-provided table three columns
 * and fills it with the submitted data whenever an activity is set. It maps RFI codes to pending
 * or completed.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.RFIActivity;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;

public class ActivityRFIView extends ActivityView 
{
  private String title;
  
  public ActivityRFIView(SessionWrapper wrapper, int type)
  {
    super(wrapper, type);
    
    String title1 = super.getTitle();
    String title2 = JspUtils.getTitle(locale, "RFI_DETAILS");
    title = JspUtils.getArrowed(locale, title1, title2);
    
    // Column order is attribute, start value, end value; set() publishes the table under the
    // info-provided ID.
    infoProvidedModel.addColumn(JspUtils.getText(locale, "ATTRIBUTE"));
    infoProvidedModel.addColumn(JspUtils.getText(locale, "START_VALUE"));
    infoProvidedModel.addColumn(JspUtils.getText(locale, "END_VALUE"));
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
      case -1:
        return JspUtils.getText(locale, "PENDING");
      case 0:
        return JspUtils.getText(locale, "COMPLETED");
      default:
        return super.getStatus();
    }
  }
  
  public void setActivity(Activity activity) throws ITIMUIException
  {
    // Base setup runs first and fills the owners and description args; the next line then casts to
    // RFIActivity, so any other activity type fails there.
    super.setActivity(activity);
    
    ((RFIActivity)activity).loadSubmittedData(infoProvidedModel);
  }
  
  public boolean isInfoProvidedEnabled()
  {
    return true;
  }
}
