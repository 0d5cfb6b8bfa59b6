package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.ApprovalTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener to handle a group approval from the approval group page.
 */
public class ApprovalGroupApproveListener extends ApprovalGroupListener {
    
    private static final String copyright =  
	"Example Confidential - OCO Source Materials " +
	"(C) COPYRIGHT Example Corp. 2005 " +
	"The source code for this program is not published or " +
	"otherwise divested of its trade secrets, irrespective " +
	"of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * Called to handle the actual approval.
     *
     * @param approval The ApprovalTodo to handle.
     *
     * @param comments The comments to add to the approval action.
     *
     * @exception ITIMUIException If there is a problem approving the todo.
     */
    protected void handleApproval (ApprovalTodo approval,
            String comments) throws ITIMUIException
    {
        // The comments are passed through unchanged; a failure propagates as ITIMUIException.
        approval.approve (comments);
    }

    /**
     * Called to retrieve the success message for a group approval.
     *
     * @param request The request object.
     *
     * @param approvals The approvals that were performed.
     *
     * @return The success message.
     */
    protected String getSuccessMessage (HttpServletRequest request,
            Collection approvals)
    {
        StringBuffer buffer = new StringBuffer ();
        // Up to ten approvals are listed one per line under a heading; larger groups get a single
        // summary line with the count, for example 25 approvals give one message carrying "25".
        if (approvals.size () <= 10)
        {
            buffer.append (JspUtils.getSuccess (request, "TODO_GROUP_APPROVE"));
            ApprovalTodo approval = null;
            Iterator iter = approvals.iterator();
            while (iter.hasNext())
            {
                approval = (ApprovalTodo)iter.next();
                
                String owner = approval.requestedFor();
                if (owner==null){
                	owner = NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS");
                }
                
        	    buffer.append ("<br>").append (
        		         JspUtils.getSuccess (
        			 	 request,
        				 "TODO_ACTIVITY_INFO",
        				 approval.getSubject(), 
        				 owner));
            }
        }

        else
        {
            buffer.append (JspUtils.getSuccess (request,
        		    "TODO_GROUP_APPROVE_BIG",
        		     String.valueOf (approvals.size ())));
        }
        return buffer.toString();
    }
}
