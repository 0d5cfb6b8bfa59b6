/*
 * Holds the page state for listing the recipients of a mail activity, reached from one of the
 * request lists. The constructor builds a localized breadcrumb title from the list type, sets up a
 * three-column table model, and makes the name column a hyperlink cell that opens person details.
 * setActivity fills the table from the activity's recipients. It also reads the request details
 * view from the session to build the description arguments, so that view must already be stored
 * there. set publishes the page objects into the session under the ID constants, and unset sets
 * those same four keys to null.
 */
package com.ibm.itim.ui.view.requests;

import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.api.MailActivity;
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

public class RecipientsView {

   /** JSP specification. */
   public static final String URL = "/jsp/requests/recipients.jsp";
   /**
    * View specification
    */
   public static final String SESSION_ID = "recipients_session_id";
   public static final String ID_RECIPIENTS_PAGE = "id_recipients_page";
   public static final String ID_RECIPIENTS_DESCRIPTION_ARGS = "id_recipients_description_args";
   public static final String ID_RECIPIENTS_TABLE_MODEL = "id_recipients_table_model";
   public static final String ID_RECIPIENTS_CLOSE_LISTENER = "id_recipients_close_listener";
   public static final String ID_RECIPIENTS_CELLSCOPE = "id_recipients_cellscope";

   protected SessionWrapper wrapper;
   protected Locale locale;

   /**
    * Starts out pointing back to the activity page; setCloseBackURL can change the destination
    * before set publishes the listener.
    */
   protected BackListener closeListener =
      new BackListener("/jsp/requests/activity.jsp", ID_RECIPIENTS_PAGE);

   protected ItimExtendedTableModel recipientsModel =
      new ItimExtendedTableModel();

   protected int type;
   protected Activity activity;
   protected List recipients;

   /**
    * Slot 0 holds the activity name and slot 1 the request name; setActivity fills both.
    */
   protected String[] descriptionArgs = new String[2];

   protected ColumnCustomizerInfo columnCustomizerInfo;

   /**
    * halfTitle is the breadcrumb without the recipients segment; it is also handed to the
    * person-details link listener.
    */
   protected String halfTitle;
   protected String title;

   /**
    * It constructs the title from refering view's title.
    * @param wrapper
    * @param type
    */
   public RecipientsView(SessionWrapper wrapper, int type) {
      this.wrapper = wrapper;
      this.type = type;

      locale = (Locale) wrapper.getSession().getAttribute("browserLocale");

      String title1 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
      // If type matches none of the cases below, title2 stays the empty string.
      String title2 = "";
      // type selects which requests list this view was opened from
      switch (type) {
         case ViewRequestsConstants.PENDING_MY :
            title2 = JspUtils.getPortfolio(locale, "VIEW_MY_PENDING_REQUESTS");
            break;
         case ViewRequestsConstants.PENDING_OTHERS :
            title2 = JspUtils.getPortfolio(locale, "VIEW_OTHERS_PENDING_REQUESTS");
            break;
         case ViewRequestsConstants.ALL_MY :
            title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_MY_REQUESTS");
            break;
         case ViewRequestsConstants.ALL_OTHERS :
            title2 = JspUtils.getPortfolio(locale, "VIEW_ALL_OTHERS_REQUESTS");
            break;
         case ViewRequestsConstants.ALL_BY_SERVICE :
            title2 = JspUtils.getPortfolio(locale, "VIEW_REQUESTS_BY_SERVICE");
            break;
      }

      // The title is built in two stages: halfTitle joins the requests heading with the list
      // heading, and title then appends the recipients heading to halfTitle.
      halfTitle = JspUtils.getArrowed(locale, title1, title2);

      String title3 = JspUtils.getTitle(locale, "ACTIVITY_RECIPIENTS");

      title = JspUtils.getArrowed(locale, halfTitle, title3);

      //init table model.
      this.recipientsModel.addColumn(JspUtils.getText(locale, "COMMON_NAME"));
      this.recipientsModel.addColumn(JspUtils.getText(locale, "TELEPHONE_NUMBER"));
      this.recipientsModel.addColumn(JspUtils.getText(locale, "E_MAIL"));

      // Column "0" is the name column, so each recipient's name is rendered through a hyperlink
      // cell whose listener opens person details.
      this.columnCustomizerInfo = new ColumnCustomizerInfo(ID_RECIPIENTS_CELLSCOPE, "0", new HyperlinkTableCell(new PersonDetailsLinkListener(halfTitle, URL)));
   }
   
   public void setActivity(MailActivity activity) throws ITIMUIException {
      this.activity = activity;

      // Clearing first keeps a repeated call from adding rows on top of the previous activity's
      // rows.
      recipientsModel.clear();

      recipients = activity.getRecipients();

      for (int i = 0; i < recipients.size(); i++) {

         DisplayPerson person = (DisplayPerson) recipients.get(i);
         // The DisplayableValue pairs the shown name with the person object, and it is also passed
         // to addRow as the row's key.
         DisplayableValue dv = new DisplayableValue(person.getName(), person);

         Object row[] = {dv, "", "", ""};

         // Only full Person entries get a live link plus phone and e-mail; any other DisplayPerson
         // keeps empty strings and an unlinked name.
         if(person instanceof Person) {
            dv.setHyperlink(true);
            row[1] = ((Person) person).getTelephoneNumber();
            row[2] = ((Person) person).getEmail();
         }

         recipientsModel.addRow(row, dv);
      }

      // Requires a RequestDetailsView under its SESSION_ID; if it is absent, the getRequest call
      // below throws a NullPointerException.
      RequestDetailsView detailsView = (RequestDetailsView) wrapper.getAttribute(RequestDetailsView.SESSION_ID);

      descriptionArgs[0] = activity.getName();
      descriptionArgs[1] = detailsView.getRequest().getName();
   }

   public String getPageName() {
      return ID_RECIPIENTS_PAGE;
   }

   public String getTitle() {
      return title;
   }

   public String getDescriptionKey() {
      return "VIEW_REQUESTS_ACTIVITY_RECIPIENTS";
   }

   public String getDescriptionArgsId() {
      return ID_RECIPIENTS_DESCRIPTION_ARGS;
   }

   public String getTableModelId() {
      return ID_RECIPIENTS_TABLE_MODEL;
   }

   public ColumnCustomizerInfo getColumnCustomizerInfo() {
      return this.columnCustomizerInfo;
   }

   public void setCloseBackURL(String url) {
      closeListener.setBackUrl(url);
   }
   
   public String getCloseLabelKey() {
      return "CLOSE";
   }

   public String getCloseListenerId() {
      return ID_RECIPIENTS_CLOSE_LISTENER;
   }

   /**
    * Publishes under the same IDs the getters return, so call it after setActivity for the table
    * and arguments to be filled.
    */
   public void set() {
      wrapper.setAttribute(ID_RECIPIENTS_DESCRIPTION_ARGS, descriptionArgs);
      wrapper.setAttribute(ID_RECIPIENTS_CLOSE_LISTENER, closeListener);
      wrapper.setAttribute(ID_RECIPIENTS_TABLE_MODEL, recipientsModel);
      wrapper.setAttribute(ID_RECIPIENTS_CELLSCOPE, columnCustomizerInfo.getLinkCell());
   }

   /**
    * Clears exactly the four keys that set stores.
    */
   public void unset() {
      wrapper.setAttribute(ID_RECIPIENTS_DESCRIPTION_ARGS, null);
      wrapper.setAttribute(ID_RECIPIENTS_CLOSE_LISTENER, null);
      wrapper.setAttribute(ID_RECIPIENTS_TABLE_MODEL, null);
      wrapper.setAttribute(ID_RECIPIENTS_CELLSCOPE, null);
   }
}
