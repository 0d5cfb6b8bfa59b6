package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.ApprovalTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener to handle a reject request on the approval details page.
 */
public class ApprovalDetailsRejectListener extends ApprovalDetailsListener {
    
    private static final String copyright =  
	"Example Confidential - OCO Source Materials " +
	"(C) COPYRIGHT Example Corp. 2005 " +
	"The source code for this program is not published or " +
	"otherwise divested of its trade secrets, irrespective " +
	"of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * Called to handle the actual rejection.
     *
     * @param approval The ApprovalTodo to handle.
     *
     * @param comments The comments to add to the rejection action.
     *
     * @exception ITIMUIException If there is a problem rejecting the todo.
     */
    protected void handleApproval (ApprovalTodo approval,
            String comments) throws ITIMUIException
    {
        // The comments are passed through unchanged; any failure from reject propagates to the
        // caller as ITIMUIException.
        approval.reject (comments);
    }

    /**
     * Called to retrieve the success message for a single rejection.
     *
     * @param request The request object.
     *
     * @param approvals The approvals that were performed.  Only the first
     *      one is used for the message.
     *
     * @return The success message, or an empty string if there were no approvals.
     */
    protected String getSuccessMessage (HttpServletRequest request,
            Collection approvals)
    {
        String result = "";
        // Only the first element is read; an empty collection returns the empty string, which
        // setupSuccessPage replaces with its blank warning key.
        Iterator iter = approvals.iterator();
        if (iter.hasNext())
        {
        	ApprovalTodo approval = (ApprovalTodo)iter.next();
            
            String owner = approval.requestedFor();
            // A missing requested-for person is shown as the localized bracketed placeholder
            // instead of null.
            if (owner==null){
            	owner = NLSUtils.getText(request.getLocale(), "NO_OWNER_BRACKETS");
            }
            
	        result = JspUtils.getSuccess (
		         request, "TODO_REJECT", approval.getSubject(),
		        owner);
        }
        
        return result;
    }
}
