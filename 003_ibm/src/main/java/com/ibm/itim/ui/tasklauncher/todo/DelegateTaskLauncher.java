package com.ibm.itim.ui.tasklauncher.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Delegate;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.validator.ITIMDateRangeValidator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Prepares delegate page and launches delegate task.
 *
 */
public class DelegateTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright =
        "Acme Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Acme Corp. 2005 " +
        "The source code for this program is not published or otherwise divested of " +
        "its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Logger for informational messages.
     */
    private static final Logger logger = Logger.getLogger(DelegateTaskLauncher.class.getName());

    /**
     * Prepares delegate page and launches delegate task
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // A session wrapper is built from this request rather than using the inherited one;
        // attributes below go through it.
        SessionWrapper session = SessionWrapperUtils.createSessionWrapper(request);

        // Set the date validator for start and end dates
        ITIMDateRangeValidator dateValidator =
            new ITIMDateRangeValidator("delegate.from.date", "delegate.to.date");
        // The validator is keyed to the same two attribute names that hold the from and to dates
        // set below.
        session.setAttribute("id_listener_delegate_date_validator", dateValidator);

        // Gets the current person
        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        Search search = factory.getSearchInstance(request.getSession());
        // The current person is kept in the session and also used below to look up an existing
        // delegation.
        Person currentPerson = search.getCurrentPerson();
        session.setAttribute("todo.current.person", currentPerson);

        // Set the dates when the delegate dialog box is intialized.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", request.getLocale());
        // From, to and the first selectable date all start as today, formatted as yyyy-MM-dd, for
        // example 2024-03-05.
        Calendar now = Calendar.getInstance(request.getLocale());
        session.setAttribute("delegate.first.selectable.date", dateFormat.format(now.getTime()));
        session.setAttribute("delegate.from.date", dateFormat.format(now.getTime()));
        session.setAttribute("delegate.to.date", dateFormat.format(now.getTime()));

        // Retrieve the delegate returned as a result of the currently established delegation if any.
        // If there is an error an error message will be displayed to the user.
        Delegate delegate = null;
        // A communication failure does not stop the page; it shows a message instead. Any other
        // ITIMUIException is rethrown.
        try
        {
            delegate = currentPerson.getDelegate();
        }
        catch (ITIMUIException e)
        {
            // Only the ERROR_COMMUNICATION key is tolerated.
            if (!e.getMessageKey().equals("ERROR_COMMUNICATION"))
            {
                throw e;
            }
            // Communication error - prepare error message to be put it on the page
            String message = JspUtils.getText(request, "CURRENT_DELEGATE_MISSING");
            session.setAttribute("delegate.current.message", message);
        }

        // With no delegation, or after a communication error, no delegation summary is built.
        if (delegate != null)
        {
            // Format the delegation information for display
            Person delegatePerson = delegate.getPerson();

            Date startDate = delegate.getStart();
            Date endDate = delegate.getEnd();
            // The browser time zone from the session is used so the dates show in the user's zone
            // rather than the server's.
            TimeZone browserZone = (TimeZone)request.getSession().getAttribute("browserTimeZone");
            // This replaces the yyyy-MM-dd format with a short, locale-dependent format meant only
            // for display.
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
            dateFormat.setTimeZone(browserZone);

            // The message is filled with the delegate's name and the formatted start and end
            // dates, in that order.
            String message =
                JspUtils.getText(request, "DELEGATE_CURRENT", delegatePerson.getName(), dateFormat.format(startDate),
                    dateFormat.format(endDate));
            session.setAttribute("delegate.current.message", message);
        }

        return "/jsp/todo/delegate.jsp";
    }
}
