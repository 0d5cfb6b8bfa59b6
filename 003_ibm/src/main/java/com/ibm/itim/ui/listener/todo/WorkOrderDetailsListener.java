package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the abstract listener that operates on work order details pages.
 * <p>
 */
public abstract class WorkOrderDetailsListener
    extends WorkOrderListener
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
    public WorkOrderDetailsListener()
    {
        super();
    }

    /**
     * We only need to handle the todo displayed in the details.
     * 
     * @return the current todo
     * 
     * @see com.ibm.itim.ui.listener.todo.WorkOrderListener#getWorkOrders()
     */
    protected Collection getWorkOrders()
    {
         Vector v = new Vector(1);
        v.add(sessionWrapper.getAttribute("current.todo"));
        return v;
    }

    /**
     * Update the todo table, change the number of todos based on the single
     * work order handled and set up the success page.
     * 
     * @param request the current request
     * @param successList the list of successful work orders
     * @param warningList the list of work orders with warnings
     * @param failureList the list of work orders that failed
     * @return the path of the success page
     * 
     * @see com.ibm.itim.ui.listener.todo.WorkOrderListener#cleanup(javax.servlet.http.HttpServletRequest, java.util.Collection, java.util.Collection, java.util.Collection)
     */
    protected String cleanup(HttpServletRequest request,
        Collection successList, Collection warningList, Collection failureList)
    {
        TodoListenerUtils.updateTodoTable(request);
        // The count drops by exactly one, whatever the outcome, because one work order was
        // handled. The attribute must already hold an Integer or this throws; for example 5
        // becomes 4.
        sessionWrapper.setAttribute("num.todos", 
            new Integer (((Integer)sessionWrapper.getAttribute("num.todos")).intValue() - 1));
        setupSuccessPage(request, successList, warningList, failureList);
        return "/jsp/common/success.jsp";
    }

    /**
     * Set up the success page to display any work orders that have successful 
     * warnings and failures.
     * 
     * @param request the current request.
     * @param successList the list of work orders that succeeded
     * @param warningList the list of work orders with warnings
     * @param failureList the list of work orders that failed
     */
    protected void setupSuccessPage(HttpServletRequest request,
        Collection successList, Collection warningList, Collection failureList)
    {
        // The message is worked out before the lists are checked; with an empty success list it is
        // an empty string and is not used.
        String message = getSuccessMessage(request, successList); 
        SuccessView view = new SuccessView(sessionWrapper, locale,
            "MANAGE_TODO_LIST", "MANAGE_WORKORDERS");
        if (!successList.isEmpty()) {
            view.setSuccessMessageKey(message);
        }else {
            view.setSuccessMessageKey("TODO_BLANK_WARNING");
            view.setWarningMessageInfo(new MessageInfo(locale, 
                "TODO_NOT_FOUND",
                com.ibm.itim.ui.resources.UIMessageResources.class.getName(),
                PSUtils.getTmsId("TODO_NOT_FOUND",locale),
                2, 0, null, false));
        }
        // The buffer joins one line per warned work order, each starting with a line break, and is
        // passed as the message argument.
        StringBuffer buffer = new StringBuffer();
        if (!warningList.isEmpty()) {
            Iterator iter = warningList.iterator();
            while (iter.hasNext()) {
                WorkOrderTodo workOrder = (WorkOrderTodo)iter.next();
                String requestedFor = workOrder.requestedFor() == null ?
                    NLSUtils.getText(request.getLocale(),"NO_OWNER_BRACKETS") : workOrder.requestedFor();
                buffer.append("<br>");
                buffer.append(JspUtils.getSuccess(request, "TODO_ACTIVITY_INFO", 
                    workOrder.getSubject(), requestedFor));
            }
             // This replaces any not-found warning set above, since both use the same setter.
             view.setWarningMessageInfo(new MessageInfo(locale, 
                "ERROR_ACTIVITIES_NOT_FOUND",
                com.ibm.itim.ui.resources.UIMessageResources.class.getName(),
                PSUtils.getTmsId("ERROR_ACTIVITIES_NOT_FOUND",locale),
                2, 0, new Object[] { buffer }, false));          
        }
        // The listener becomes the message producer, so each failure exception is shown as its own
        // message.
        if (!failureList.isEmpty()) {
            view.setMessageProducer(this);
            Iterator it = failureList.iterator();
            while (it.hasNext()) {
                ITIMUIException e = (ITIMUIException)it.next();
                addMessageInfoForException(e, locale);
            }
        }
        view.addOtherTasks(new String [] []  {
            { "VIEW_TODO_LIST", "TODO_VIEW_LIST"  }
        });
        view.set();
    }
}
