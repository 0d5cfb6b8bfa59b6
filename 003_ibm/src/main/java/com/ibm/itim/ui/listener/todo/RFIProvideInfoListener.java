package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

import javax.servlet.http.HttpServletRequest;

/**
 * A listener class to the provide_info button command handler. It sets up the
 * RFI form XML and the submit and close listeners for the form page.
 */


public class RFIProvideInfoListener extends ITIMListener
{
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) " +
        "COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what " +
        "has been deposited with the U.S. Copyright Office.";

    public void commandPerformed(CommandEvent ce)
    {
        super.commandPerformed(ce);
        String xml;
        HttpServletRequest request = getRequest(ce);

        // This assumes the details page has already stored the current RFI; a missing attribute
        // gives a NullPointerException.
        RFITodo todo = (RFITodo)sessionWrapper.getAttribute("current.todo");

        // A locked RFI is read-only unless the current user holds the lock.
        boolean readOnly = todo.isLocked();

        if (readOnly)
        {
            //check to see if the current session user is the one who locked the rfi
            try
            {
                Person lockOwner = todo.getLockOwner();

                Person currentPerson =
                    (AbstractITIMManagerFactory.getFactory()).
                        getSearchInstance(sessionWrapper.getSession()).
                            getCurrentPerson();

                // Assumes getLockOwner returns non-null when the RFI is locked.
                if (lockOwner.equals(currentPerson))
                    readOnly = false;
            }
            catch(ITIMUIException e)
            {
                // Something went wrong while getting the lock owner.  Just write the error
                // page here and return
                forwardToErrorPage(ce, e);
                return;
            }
        }

        // save readonly in case it's been modified
        sessionWrapper.setAttribute("rfi.details.readonly.string", new Boolean(readOnly));

        // The read-only flag is saved before the form XML is fetched, so it is already set even if
        // fetching fails.
        try
        {
            xml =  todo.getFormXML(request.getLocale());
        }
        catch (ITIMUIException e)
        {
            forwardToErrorPage(ce, e);
            return;
        }

        sessionWrapper.setAttribute("todo.rfi.xml", xml);

        // Set the listeners for the submit and the close buttons on the form.
        sessionWrapper.setAttribute("listener.todo.rfi.form.submit", new RFIDetailsSubmitListener());
        sessionWrapper.setAttribute("listener.todo.rfi.form.close",
                new BackListener("/jsp/todo/rfi_details.jsp",
                                 "page.todo.rfi.details_provide_info"));
        super.setForward(ce,"/jsp/todo/rfi_details_info.jsp");
    }
}
