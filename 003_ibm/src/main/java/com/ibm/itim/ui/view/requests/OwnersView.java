/*
 * Page model for the activity owners list. The constructor builds a two-level breadcrumb, a
 * three-column table and a customizer that links column 0 to person details. setActivity rebuilds
 * the table rows from the activity's own owner list and fills two description arguments, so it
 * must run before set publishes the description args, close listener, table and link cell in the
 * session wrapper. unset clears the same four keys.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.List;
import java.util.Locale;

public class OwnersView 
{
  public static final String URL = "/jsp/requests/owners.jsp";
  public static final String SESSION_ID = "owners_session_id";
       
  public static final String ID_OWNERS_PAGE = "id_owners_page";   
  public static final String ID_OWNERS_DESCRIPTION_ARGS = "id_owners_description_args";
  public static final String ID_OWNERS_TABLE_MODEL = "id_owners_table_model";
  public static final String ID_OWNERS_CLOSE_LISTENER = "id_owners_close_listener";
  public static final String ID_OWNERS_CELLSCOPE = "id_owners_cellscope";
  
  protected SessionWrapper wrapper;
  protected Locale locale;
  
  /**
   * Close returns to the activity page by default; setCloseBackURL can point it elsewhere.
   */
  protected BackListener closeListener = new BackListener(ActivityView.URL, ID_OWNERS_PAGE);  
  protected ItimExtendedTableModel ownersModel = new ItimExtendedTableModel();
  
  protected int type;
  protected Activity activity;
  protected List owners;
  
  /**
   * Slot 0 is the activity name and slot 1 the request name, both set in setActivity.
   */
  protected String[] descriptionArgs = new String[2];
  protected ColumnCustomizerInfo columnCustomizerInfo;
  
  /**
   * halfTitle stops at the request list and goes to the person-details link listener along with
   * this page's URL; title appends the ACTIVITY_OWNERS segment.
   */
  protected String halfTitle;
  protected String title;
  
  public OwnersView(SessionWrapper wrapper, int type) 
  {   
    this.wrapper = wrapper;
    this.type = type;

    this.locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
    
    String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");

    String title2 = "";

    // type selects which request list the owners were opened from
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
    
    halfTitle = JspUtils.getArrowed(locale, title1, title2);
    
    String title3 = JspUtils.getTitle(locale, "ACTIVITY_OWNERS");
    title = JspUtils.getArrowed(locale, halfTitle, title3); 
    
    ownersModel.addColumn(JspUtils.getText(locale, "COMMON_NAME"));
    ownersModel.addColumn(JspUtils.getText(locale, "TELEPHONE_NUMBER"));
    ownersModel.addColumn(JspUtils.getText(locale, "E_MAIL"));
    
    // Column "0", the common name, gets a hyperlink cell whose listener opens person details;
    // set() publishes the cell under ID_OWNERS_CELLSCOPE.
    columnCustomizerInfo = new ColumnCustomizerInfo(ID_OWNERS_CELLSCOPE, 
        "0", new HyperlinkTableCell(new PersonDetailsLinkListener(halfTitle, OwnersView.URL)));
  }
  
  public void setActivity(Activity activity) throws ITIMUIException 
  {
    this.activity = activity;
    
    // Clearing first keeps rows from an earlier activity out when the view is reused.
    ownersModel.clear();
    
    // Unlike ActivityView, the owners come straight from the activity, not from a RequestHelper
    // lookup, and each must be a DisplayPerson or the cast below fails.
    owners = activity.getOwners();
    
    for (int i=0; i<owners.size(); i++)
    {
      DisplayPerson person = (DisplayPerson)owners.get(i);
      // The name cell carries the person itself as its value, and it is passed again to addRow.
      DisplayableValue dv = new DisplayableValue(person.getName(), person);
      Object[] row = new Object[]{
          dv, "", "", ""
      };
      // Only a Person gets a link plus phone and e-mail; other display persons show their name
      // with empty strings in those columns.
      if (person instanceof Person) {
        dv.setHyperlink(true);
        row[1] = ((Person) person).getTelephoneNumber();
        row[2] = ((Person) person).getEmail();
        
      }
      ownersModel.addRow(row, dv);
    }
      
    // Needs the RequestDetailsView stored under view_request_details_session_id to read the
    // request's name.
    RequestDetailsView detailsView = (RequestDetailsView)wrapper.getAttribute("view_request_details_session_id");
    
    descriptionArgs[0] = activity.getName();
    descriptionArgs[1] = detailsView.getRequest().getName();
  }
  
  public String getPageName()
  {
    return ID_OWNERS_PAGE;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getDescriptionKey()
  {
    return "VIEW_REQUESTS_ACTIVITY_OWNERS";
  }
  
  public String getDescriptionArgsId()
  {
    return ID_OWNERS_DESCRIPTION_ARGS;
  }
  
  public String getTableModelId()
  {
    return ID_OWNERS_TABLE_MODEL;
  }
  
  public ColumnCustomizerInfo getColumnCustomizerInfo()
  {
    return columnCustomizerInfo;
  }
  
  public void setCloseBackURL(String url)
  {
    closeListener.setBackUrl(url);
  }
  
  public String getCloseLabelKey()
  {
    return "CLOSE";
  }
  
  public String getCloseListenerId()
  {
    return ID_OWNERS_CLOSE_LISTENER;
  }
  
  public void set() 
  {
    wrapper.setAttribute(ID_OWNERS_DESCRIPTION_ARGS, descriptionArgs);
    wrapper.setAttribute(ID_OWNERS_CLOSE_LISTENER, closeListener);
    wrapper.setAttribute(ID_OWNERS_TABLE_MODEL, ownersModel);
    // Publishes the link cell itself, not the whole customizer info.
    wrapper.setAttribute(ID_OWNERS_CELLSCOPE, columnCustomizerInfo.getLinkCell());
  }
  
  public void unset() 
  {
    wrapper.setAttribute(ID_OWNERS_DESCRIPTION_ARGS, null);
    wrapper.setAttribute(ID_OWNERS_CLOSE_LISTENER, null);
    wrapper.setAttribute(ID_OWNERS_TABLE_MODEL, null);
    wrapper.setAttribute(ID_OWNERS_CELLSCOPE, null);
  }
}
