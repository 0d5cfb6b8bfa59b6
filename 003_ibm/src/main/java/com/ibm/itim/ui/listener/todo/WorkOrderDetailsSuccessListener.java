package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * The listener to handle the work orders that succeed.
 * <p>
 */
public class WorkOrderDetailsSuccessListener
    extends WorkOrderDetailsListener
{
    
    private final static String copyright =
        "Example Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what has " +
        "been deposited with the U.S. Copyright Office.";

    /**
     * Create a new instance of the listener.
     */
    public WorkOrderDetailsSuccessListener()
    {
        // No state of its own; the work order comes from the parent class.
        super();
    }

    /**
     * Call success for the work order.
     * 
     * @param todo the work order to complete
     * @param comments the success comments
     * @throws ITIMUIException if the operation fails
     * 
     * @see com.ibm.itim.ui.listener.todo.WorkOrderListener#handleWorkOrder(com.ibm.itim.ui.api.WorkOrderTodo, java.lang.String)
     */
    protected void handleWorkOrder(WorkOrderTodo todo, String comments)
        throws ITIMUIException
    {
        // Only the completion call differs from the fail and warn listeners; everything else is
        // shared.
        todo.success(comments);
    }

    /**
     * Get the success message for this listener.
     * 
     * @param request the current request
     * @param workOrders the work orders that succeeded
     * @return the success message
     * 
     * @see com.ibm.itim.ui.listener.todo.WorkOrderListener#getSuccessMessage(javax.servlet.http.HttpServletRequest, java.util.Collection)
     */
    protected String getSuccessMessage(HttpServletRequest request, Collection workOrders)
    {
        // Only the first succeeded work order is named; the details page passes at most one.
        Iterator iter = workOrders.iterator();
        if (iter.hasNext())
        {
            WorkOrderTodo workOrder = (WorkOrderTodo)iter.next();
            // A null requestedFor falls back to the localized no-owner text so the message stays
            // readable.
            String requestedFor = workOrder.requestedFor() == null ? 
                NLSUtils.getText(request.getLocale(),"NO_OWNER_BRACKETS") : workOrder.requestedFor();
            return JspUtils.getSuccess(request, "WORKORDER_SUCCESS", 
                workOrder.getSubject(),
                requestedFor);
        }
        // An empty success list gives an empty string; the parent then shows a warning instead.
        return "";
    }
}
