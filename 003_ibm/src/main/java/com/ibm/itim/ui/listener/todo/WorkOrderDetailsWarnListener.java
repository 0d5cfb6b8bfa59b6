package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * The listener to handle the work orders that have warnings.
 * <p>
 */
public class WorkOrderDetailsWarnListener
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
    public WorkOrderDetailsWarnListener()
    {
        // No state of its own; the work order comes from the parent class.
        super();
    }

    /**
     * Call warning for the work order.
     * 
     * @param todo the work order to have a warning
     * @param comments the warning comments
     * @throws ITIMUIException if the operation fails
     * 
     * @see com.ibm.itim.ui.listener.todo.WorkOrderListener#handleWorkOrder(com.ibm.itim.ui.api.WorkOrderTodo, java.lang.String)
     */
    protected void handleWorkOrder(WorkOrderTodo todo, String comments)
        throws ITIMUIException
    {
        // Only the warning call differs from the success and fail listeners; collection and page
        // setup are shared.
        todo.warning(comments);
    }

    /**
     * Get the success message for this listener.
     * 
     * @param request the current request
     * @param workOrders the work orders that got a warning
     * @return the success message
     * 
     * @see com.ibm.itim.ui.listener.todo.WorkOrderListener#getSuccessMessage(javax.servlet.http.HttpServletRequest, java.util.Collection)
     */
    protected String getSuccessMessage(HttpServletRequest request, Collection workOrders)
    {
        // Only the first work order is named; on the details page there is at most one.
        Iterator iter = workOrders.iterator();
        if (iter.hasNext())
        {
            WorkOrderTodo workOrder = (WorkOrderTodo)iter.next();
            // A null requestedFor falls back to the localized no-owner text.
            String requestedFor = workOrder.requestedFor() == null ? 
                NLSUtils.getText(request.getLocale(),"NO_OWNER_BRACKETS") : workOrder.requestedFor();
            return JspUtils.getSuccess(request, "WORKORDER_WARN", 
                workOrder.getSubject(),
                requestedFor);
        }
        // An empty list gives an empty string; the parent shows the not-found warning in that
        // case.
        return "";
    }
}
