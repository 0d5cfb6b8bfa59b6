/*
 * Responds to a click on an activity's owner by finding the activity and forwarding to the page
 * that fits its owners. The activity comes from the ActivityView in the session when the activity
 * page is open, or else from the clicked row of the request-details activities table. A single
 * owner goes to person details, a mail activity with any other owner count goes to the recipients
 * page, and anything else goes to the owners page. Each target gets a close URL from getBackURL
 * and is stored in the session wrapper before forwarding. Any ITIMUIException raised on the way is
 * caught in commandPerformed, logged and shown as a page message.
 */
package com.ibm.itim.ui.listener.requests;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Activity;
import com.ibm.itim.ui.api.MailActivity;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.FormUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.constants.ViewRequestsConstants;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.requests.ActivityView;
import com.ibm.itim.ui.view.requests.OwnersView;
import com.ibm.itim.ui.view.requests.RecipientsView;
import com.ibm.itim.ui.view.requests.RequestDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles request to view the details of an activity owner.
 */

public class ActivityOwnerListener extends ITIMListener
{
    private static Logger log = Logger.getLogger(ActivityOwnerListener.class.getPackage().getName());
    private SessionWrapper wrapper;
    private Locale locale;
    
    public ActivityOwnerListener(SessionWrapper wrapper)
    {
        this.wrapper = wrapper;
        // The locale is read once, when the listener is built, from the session's "browserLocale"
        // attribute; it is used for titles and error texts.
        locale = (Locale)wrapper.getSession().getAttribute("browserLocale");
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
            log.log(Level.SEVERE, "ActivityOwnerListener internal error", uiex);
            // The failure is reported as a message instead of being thrown on to the caller.
            addMessageInfoForException(uiex, locale);
        }
    }
    
    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
    {
        // check the number of owners for this activity.
        Activity activity = getActivity(ce);
        List owners = activity.getOwners();
        // Only exactly one owner leads to person details. For example, a mail activity with three
        // owners goes to recipients, and a non-mail activity with zero owners goes to the owners
        // page.
        if (owners.size() == 1) // view the owner details for a single owner
        {
            Person person = (Person) owners.get(0);
            viewPersonDetails(person, ce);    
        }
        else if (activity instanceof MailActivity)
            viewRecipients((MailActivity)activity, ce);
        else // view the owners
        {
            viewOwners(activity, ce);
        }
    }    

    // get the Activity object representing this activity owner
    private Activity getActivity(CommandEvent ce) throws ITIMUIException
    {
        ActivityView activityView = (ActivityView) wrapper.getAttribute("activity_session_id");
        // The activity page is used only when both its page marker and its ActivityView are in the
        // session; otherwise the request details view must be in the session to reach the table
        // model.
        if (wrapper.getAttribute("id_activity_page") != null && activityView != null)
            return activityView.getActivity();
        else
        {  
            RequestDetailsView requestDetailsView = (RequestDetailsView) wrapper.getAttribute("view_request_details_session_id");
            ItimExtendedTableModel model = (ItimExtendedTableModel)wrapper.getAttribute(requestDetailsView.getNotebookActivitiesTableModelId());           
           
            // get this activity from the table and set this as the current activity
            WHyperlink link = (WHyperlink) ce.getSource();
            // The link's description holds the row index passed to model.get, so a description of
            // "2" selects model.get(2); a non-numeric description throws NumberFormatException.
            int row = Integer.parseInt(link.getDescription());
            return (Activity) model.get(row);
        }
     }
        
    // get the URL to forward to on close of this page
    private String getBackURL()
    {
        // The same marker that getActivity checks, so closing returns to whichever page the
        // activity was taken from.
        if (wrapper.getAttribute("id_activity_page") != null)
            return "/jsp/requests/activity.jsp";
        
        return "/jsp/requests/request_details.jsp";
    }    
    
    // view all activity owners
    private void viewOwners(Activity activity, CommandEvent ce) throws ITIMUIException
    {       
        RequestDetailsView requestDetailsView = (RequestDetailsView) wrapper.getAttribute("view_request_details_session_id");
        
        // The view gets the request listing type from the request details view held in the
        // session.
        OwnersView ownersView = new OwnersView(wrapper, requestDetailsView.getType());
        ownersView.setActivity(activity);
        
        // setup the back url 
        ownersView.setCloseBackURL(getBackURL());
        ownersView.set();
        
        // The view is kept in the session wrapper under "owners_session_id" so that it outlives
        // this request.
        wrapper.setAttribute("owners_session_id", ownersView);
        setForward(ce, "/jsp/requests/owners.jsp");    
    }  
    
    // view all activity recipients
    private void viewRecipients(MailActivity activity, CommandEvent ce) throws ITIMUIException
    {       
        RequestDetailsView requestDetailsView = (RequestDetailsView) wrapper.getAttribute("view_request_details_session_id");
        
        RecipientsView recipientsView = new RecipientsView(wrapper, requestDetailsView.getType());
        recipientsView.setActivity(activity);
        
        // setup the back url 
        recipientsView.setCloseBackURL(getBackURL());
        recipientsView.set();
        
        wrapper.setAttribute("recipients_session_id", recipientsView);
        setForward(ce, "/jsp/requests/recipients.jsp");    
    }
    
    // get the portion of the title that is the same for most of the pages
    private String getHalfTitle()
    {
        String viewRequests = JspUtils.getPortfolio(locale, "VIEW_REQUESTS");
        String viewWhich = "";
        
        RequestDetailsView requestDetailsView = (RequestDetailsView) wrapper.getAttribute("view_request_details_session_id");
        // A type matching none of the cases leaves viewWhich empty, so only the VIEW_REQUESTS text
        // carries meaning in the title.
        switch (requestDetailsView.getType())
        {
            case ViewRequestsConstants.PENDING_MY:
                viewWhich = JspUtils.getPortfolio(locale, "VIEW_MY_PENDING_REQUESTS");
                break;
            case ViewRequestsConstants.PENDING_OTHERS:
                viewWhich = JspUtils.getPortfolio(locale, "VIEW_OTHERS_PENDING_REQUESTS");
                break;              
            case ViewRequestsConstants.ALL_MY:
                viewWhich = JspUtils.getPortfolio(locale, "VIEW_ALL_MY_REQUESTS");
                break;        
            case ViewRequestsConstants.ALL_OTHERS:
                viewWhich = JspUtils.getPortfolio(locale, "VIEW_ALL_OTHERS_REQUESTS");
                break; 
            case ViewRequestsConstants.ALL_BY_SERVICE:
                viewWhich = JspUtils.getPortfolio(locale, "VIEW_REQUESTS_BY_SERVICE");
                break;               
        }
        
        return JspUtils.getArrowed(locale, viewRequests, viewWhich);    
    }
    
    // view the details of the individual activity owner
    private void viewPersonDetails(Person person, CommandEvent ce) throws ITIMUIException
    {      
        String halfTitle = getHalfTitle();
        // The full title is the half title joined by getArrowed with the localized PERSON_DETAILS
        // title.
        String personTitle = JspUtils.getArrowed(locale, halfTitle, JspUtils.getTitle(locale, "PERSON_DETAILS"));
        
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(wrapper.getSession());
        
        // handle the situation where no form is present
        String xml = search.getPersonXML(locale, person, new HashMap());
        // When the person's form XML is not viewable, nothing is stored and a not-authorized error
        // is thrown instead.
        if (FormUtils.isFormViewable(xml))
        {   
            // remove the previous value. it is possible this attribute has already been created.
            wrapper.removeAttribute("page.person.details");

            wrapper.setAttribute("xml.person.details", xml);
            wrapper.setAttribute("title.person.details", personTitle);
            // The close listener is given the back URL and the same page key that is removed
            // above.
            wrapper.setAttribute("listener.person.details.close", new BackListener(getBackURL(),"page.person.details"));       
            setForward(ce, "/jsp/person/person_details.jsp");
        }
        else
        {
            // The localized VIEW_DETAILS text is passed as the message parameter; commandPerformed
            // turns this into a page message.
            throw new ITIMUIException("ERROR_NOT_AUTHORIZED_PERSON_ALL",  //$NON-NLS-1$
            		new String[] { NLSUtils.getPortfolio(locale, "VIEW_DETAILS")});
        }
    }    
}
