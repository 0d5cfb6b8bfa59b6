package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.impl.RequestImpl;
import com.ibm.itim.ui.impl.helper.RequestHelper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.view.todo.RequestTypeDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * A listener for the link on the todo RFI group page. It sets up the
 * details page according to which RFI the admin selects.
 */
public class RFIGroupDetailsListener extends ITIMListener
{
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) " +
        "COPYRIGHT IBM Corp. 2006 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what " +
        "has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger
            .getLogger(RFIGroupDetailsListener.class.getPackage().getName());

    /**
     * The default constructor required for the JSP bean tag to properly instantiate this class. 
     */
    public RFIGroupDetailsListener()
    {
        super();
    }

    /**
     * Fetches request details for an RFI based on the selected table row,
     * fetches the person details that requested the RFI,
     * and fetches the person details that the RFI was requested for.
     * 
     * @param ce The WCL command event.
     */
    public void commandPerformed(CommandEvent ce)
    {
        // The superclass call runs first so that sessionWrapper and locale are ready before any
        // session attribute is read below.
        super.commandPerformed(ce);
        
        HttpServletRequest request = getRequest(ce);

        //  Get the picked item.
        WHyperlink link = (WHyperlink) ce.getSource();
        // The hyperlink description carries the row index as text; a non-numeric description
        // throws NumberFormatException, which is not caught here.
        int index = Integer.parseInt(link.getDescription());

        //  Get the table and the RFI for the linked index.
        ItimExtendedTableModel table = (ItimExtendedTableModel)
            sessionWrapper.getAttribute("table.todo.rfi");
        
        RFITodo rfi = (RFITodo)table.get(index);
        Person requestedFor = null;
        
        // One search instance serves both person lookups below.
        Search search = (AbstractITIMManagerFactory.getFactory()).
                        getSearchInstance(sessionWrapper.getSession());
        // A failed lookup is only logged, leaving requestedFor null so the page still renders,
        // just without a link.
        try
        {
            requestedFor = TodoListenerUtils.getPerson(rfi.requestedFor(),
                                                       search);
        }
        catch (ITIMUIException e1)
        {
            LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e1);
        }
        
        if (requestedFor == null)
        {
            //  No person found, so no link.
            sessionWrapper.setAttribute("todo.requestedfor.link",
                    new Boolean(false));
        }
        else
        {
            //  Do link stuff.
            sessionWrapper.setAttribute("todo.requestedfor.link",
                    new Boolean(true));
            sessionWrapper.setAttribute("todo.requestedfor", requestedFor);

            // PersonDetailsLinkListener takes a list, so the single person is wrapped in a
            // one-element list.
            List personList = new ArrayList(1);
            personList.add(requestedFor);
            PersonDetailsLinkListener requestedForLinkListener =
                new PersonDetailsLinkListener(
                        personList,
                        JspUtils.getArrowed(
                                request,
                                JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
                                JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
                                JspUtils.getTitle(request, "TODO_RFI_DETAILS"),
                                JspUtils.getTitle(request, "PERSON_DETAILS"))
                            ,"/jsp/todo/rfi_details.jsp"
                );
            // Set the listener with the appropriate name.
            sessionWrapper.setAttribute("listener.requestedfor", requestedForLinkListener);
        }
        
        // Same pattern as requestedFor: a lookup failure leaves null and turns off the requester
        // link rather than aborting.
        Person requestedBy = null;
        try
        {
            requestedBy = TodoListenerUtils.getPerson(rfi.requestedBy(),
                                                      search);
        }
        catch (ITIMUIException e)
        {
            LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
        }
        
        if (requestedBy == null)
        {
            //  No person found, so no link.
            sessionWrapper.setAttribute("todo.requestedby.link",
                    new Boolean(false));
        }
        else
        {
            //  Do link stuff.
            sessionWrapper.setAttribute("todo.requestedby.link",
                    new Boolean(true));
            sessionWrapper.setAttribute("todo.requestedby", requestedBy);

            List personList = new ArrayList(1);
            personList.add(requestedBy);
            PersonDetailsLinkListener requestedByLinkListener =
                new PersonDetailsLinkListener(
                        personList,
                        JspUtils.getArrowed(
                                request,
                                JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
                                JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
                                JspUtils.getTitle(request, "TODO_RFI_DETAILS"),
                                JspUtils.getTitle(request, "PERSON_DETAILS"))
                            ,"/jsp/todo/rfi_details.jsp"
                );
            // Set the listener with the appropriate name.
            sessionWrapper.setAttribute("listener.requestedby", requestedByLinkListener);
        }

        Request todoRequest = null;
        try {
            //  Fetch details about the request.
            todoRequest = rfi.getRootRequest();
            //  Try to set the process name of this todo RFI to the request name.
            rfi.setProcessName(todoRequest.getName());
            //  The process name was empty.  Try to set an 
            //  appropriate request name.
            if (todoRequest.getName() == null || todoRequest.getName().length() == 0)
            {
                //  Use the request itself instead of the root request.
                todoRequest = rfi.getRequest();
                // The process name falls back to a localized operation label for recertification,
                // suspend and delete requests, and otherwise to the request's own name, which may
                // itself be empty.
                String processName = "";
                if (todoRequest.isRecert())
                {
                    processName = JspUtils.getText(request, "WF_PT_RECERTIFICATION_OPERATION");
                }
                //  See if it was a request to suspend the account.
                else if (todoRequest.isManualServiceSuspend())
                {
                    processName = JspUtils.getText(request, "WF_PT_SUSPEND_ACCOUNT");
                }
                //  See if it was a request to delete the account.
                else if (todoRequest.isManualServiceDelete())
                {
                    processName = JspUtils.getText(request, "WF_PT_DELETE_ACCOUNT");
                }
                else
                {
                    processName = todoRequest.getName();
                }
                // This overwrites the root request's empty name set just above.
                rfi.setProcessName(processName);
                //  Null the todoRequest object so no request type link is set up
                //  in the following block.
                todoRequest = null;
            }
        } catch (ITIMUIException e) {
            // Couldn't get the root request.
            // Move on to display the details anyway
            // and treat this just like there's no request.
            LOGGER.log(Level.WARNING, "ERROR_RETRIEVE_ACTIVITY", e);
        }
        
        try
        {
            if (todoRequest == null)
            {
                //  No request, so no request type link.
                sessionWrapper.setAttribute("todo.request.type.link",
                                            new Boolean(false));
            }
            else
            {
                //  Do link stuff.
                String title = JspUtils.getArrowed(request,
                                                   JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
                                                   JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
                                                   JspUtils.getTitle(request, "TODO_RFI_GROUP"),
                                                   JspUtils.getTitle(request, "TODO_RFI_DETAILS"),
                                                   JspUtils.getTitle(request, "VIEW_REQUEST_TYPE"));
                
                //  Try to set it up.  If the recoverable exception is thrown, bury it and
                //  mark the request type link as not going anywhere.
                try
                {
                    //  Set up the RequestTypeDetailsView object. 
                    setupRequestTypeDetailsView(todoRequest, 
                                                rfi.getSubject(),
                                                title, 
                                                "/jsp/todo/rfi_details.jsp");
                    // These two attributes are set only after setup succeeds, so a recoverable
                    // failure never leaves a link pointing at a half-filled view.
                    sessionWrapper.setAttribute("todo.request.type.link", new Boolean(true));
                    sessionWrapper.setAttribute("todo.requesttype", todoRequest);
                }
                catch (ITIMUIRecoverableException e)
                {
                    //  No request type link. 
                    sessionWrapper.setAttribute("todo.request.type.link", new Boolean(false));
                }
            }
            
            //  Set up the JSP.
            sessionWrapper.setAttribute("current.todo", rfi);
            sessionWrapper.setAttribute("title.rfi.details",
                    JspUtils.getArrowed(
                            request,
                            JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
                            JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
                            JspUtils.getTitle(request, "TODO_RFI_GROUP"),
                            JspUtils.getTitle(request, "TODO_RFI_DETAILS")));
            // Removing the cached details page makes the JSP rebuild it for the newly selected RFI
            // instead of showing the previous one.
            sessionWrapper.removeAttribute("page.todo.rfi.details");
            sessionWrapper.setAttribute("listener.todo.rfi.details.close",
                                        new BackListener("/jsp/todo/rfi_group.jsp"));
            // The forward happens only if no ITIMUIException escaped; otherwise the catch sends
            // the user to the error page instead.
            super.setForward(ce,"/jsp/todo/rfi_details.jsp");
        }
        catch (ITIMUIException e)
        {
            // The error is really an internal error so handle it by
            // displaying the generic error page.
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            forwardToErrorPage(ce, e);
            return;
        }
    }
    
    
    /**
     * Sets up a RequestTypeDetailsView object with this request's details
     * and loads the requested changes into the session's table model.
     * 
     * @param request The request.
     * @param subject The subject for the request.  
     * @param title The title for the page.
     * @param backUrl The back URL for the page.
     * 
     * @throws ITIMUIException Exception thrown if it can't find the request changes.
     *
     */
    private void setupRequestTypeDetailsView(Request request,
                                             String subject, 
                                             String title,
                                             String backUrl)
        throws ITIMUIException
    {
        // The view is filled and set() before the requested-changes table is read, because that
        // table model is expected in the session under the id below.
        final RequestTypeDetailsView view;
        view = new RequestTypeDetailsView(this.sessionWrapper,
                                          request.getType());

        // Fill in the RequestTypeDetailsView object.
        view.setSubject(subject);
        view.setRequest(request);
        view.setTitle(title);
        view.setBackUrl(backUrl);
        view.set();

        final ItimExtendedTableModel rcModel;
        rcModel = (ItimExtendedTableModel) sessionWrapper
            .getAttribute("id_request_type_details_requested_changes_table");

        try {
            RequestHelper rhelper = new RequestHelper(sessionWrapper
                    .getSession());
            // The cast assumes the Request is a RequestImpl; activities are loaded before
            // requested changes are read.
            rhelper.getActivities((RequestImpl) request);
            
            request.getRequestedChanges().loadTableModel(rcModel);
        } catch (ITIMUIException e) {
            // We can continue without displaying any requested changes, but
            // we need to inform the caller about this exception.
            LOGGER.log(Level.WARNING, "ERROR_GETTING_REQUEST_CHANGES", e);
            // Callers catch this recoverable type and just disable the request type link instead
            // of failing the whole page.
            throw new ITIMUIRecoverableException(
            "ERROR_GETTING_REQUEST_CHANGES");
        }
    }
}
