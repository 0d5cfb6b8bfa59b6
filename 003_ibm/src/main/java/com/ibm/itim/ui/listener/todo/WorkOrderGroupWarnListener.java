/*
 * Records a warning on each selected work order with the entered comments and builds the
 * confirmation text for the group warning action.
 */
package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class WorkOrderGroupWarnListener extends WorkOrderGroupListener
{
	protected void handleWorkOrder(WorkOrderTodo workOrder, String comments) throws ITIMUIException
	{
		workOrder.warning(comments);
	}

	protected String getSuccessMessage(HttpServletRequest request, Collection workOrders)
	{
		StringBuffer buffer = new StringBuffer();
		// Ten or fewer work orders produce a header and one line each with subject and
		// requested-for name, falling back to a bracketed no-owner text; eleven or more give a
		// single summary with the count, so 11 selected yields "11".
		if (workOrders.size() <= 10)
		{
			buffer.append(JspUtils.getSuccess(request, "WORKORDER_GROUP_WARN"));
			Iterator iter = workOrders.iterator();
			while (iter.hasNext())
			{
				WorkOrderTodo workOrder = (WorkOrderTodo)iter.next();

				// Get the name of the person who is assigned to the todo request.
				String requestedFor = (workOrder.requestedFor() == null) ?
						NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS") : workOrder.requestedFor();

				buffer.append("<br>");
				buffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", workOrder.getSubject(), requestedFor));
			}
		}
		else
		{
			buffer.append(JspUtils.getSuccess(request, "WORKORDER_GROUP_WARN_BIG", String.valueOf(workOrders.size())));
		}
		return buffer.toString();
	}
}
