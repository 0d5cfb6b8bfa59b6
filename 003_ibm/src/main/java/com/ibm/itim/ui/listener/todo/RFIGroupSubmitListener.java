package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A listener class to the "SUBMIT_BUTTON" command name which removes a selected RFI request
 * from the table page and displays a success page.
 */

public class RFIGroupSubmitListener extends ITIMListener
{
	private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) " +
        "COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what " +
        "has been deposited with the U.S. Copyright Office.";

    /**
     * The default constructor required for the JSP bean tag to properly 
     * instantiate this class.
     */
    public RFIGroupSubmitListener()
    {
        super();
    }
    
    /**
     * Submits the RFIs of the selected rows only.
     */

    public void commandPerformed(CommandEvent ce)
    {
        // sessionWrapper and locale come from the superclass call, so it must run first.
        super.commandPerformed(ce);

        HttpServletRequest request = getRequest(ce);

        ItimExtendedTableModel table = (ItimExtendedTableModel)
        sessionWrapper.getAttribute("table.todo.rfi");
        // This collection is also used after the rows are removed, to build the success message.
        Collection rfis = table.getSelectedObjects();
        
        
		// Submit all the rfis
		Iterator iter = rfis.iterator();
		
		// The first failure stops the loop and forwards to the error page; RFIs already submitted
		// stay submitted, and no rows are removed from the table.
		while (iter.hasNext()) {
			try {
				((RFITodo)iter.next()).submit(new HashMap());
			}
			catch (ITIMUIException e) {
				forwardToErrorPage(ce, e);
				return;
			}
		}
		
		// Remove all the selected table rows
		table.removeSelectedModelRows();
		
		if (table.isEmpty()) {
			// If the table has been exhausted, display the success page
			TodoListenerUtils.updateTodoTable(request);
			setupSuccessPage(request, rfis);
			super.setForward(ce, "/jsp/common/success.jsp");
		}
		else {
			// The table has not been exhausted. Display a success message
			// and remain on this page.
			String message = getSuccessMessage(request, rfis);
			
            // Display the success in the message box and remain 
            // on the same page
            WMessageBox msgBox = getMessageBox("messagebox.todo.success");
            // Earlier messages are cleared so only this submission's result is shown.
            msgBox.removeAllMessages();
            addInformationMessageInfo(locale, "TODO_MSG",
                                      new Object[]{message});
            super.setForward(ce, "/jsp/todo/rfi_group.jsp");
		}
    }
	   
   /**
    * Generates the success message based on the collection of RFIs passed.
    *
    * @param request The java servlet request for the page.
    * @param workOrders Collection of RFITodo objects
    * @return The success message.
    */
   protected String getSuccessMessage(HttpServletRequest request,
										   Collection workOrders)
   {
	   StringBuffer buffer = new StringBuffer();
	   
	   // Example: 10 RFIs produce a header and 10 lines, while 11 produce one summary that holds
	   // the count "11".
	   if (workOrders.size() <= 10)
	   {
		   buffer.append(JspUtils.getSuccess(request, "RFI_GROUP_SUBMIT"));
	   
		   // If at most 10 todo items were selected, list them
		   // in the success message
		   Iterator iter = workOrders.iterator();
		   
		   while (iter.hasNext())
		   {
			   RFITodo rfi = (RFITodo)iter.next();
			   // An RFI with no requested-for owner is shown with a localized placeholder.
			   String requestedFor = (rfi.requestedFor() == null ?
										NLSUtils.getText(request.getLocale(),"NO_OWNER_BRACKETS") :
                                        rfi.requestedFor());
		               
			   // The message is rendered as HTML, so entries are separated with a line break tag.
			   buffer.append("<br>");
			   buffer.append(JspUtils.getSuccess(request,
				   "TODO_ACTIVITY_INFO",
				   rfi.getSubject(),
				   requestedFor));
		   }
		   
	   }
	   else
	   {
		   // If more than 10 todo items have been selected, just display
		   // a success message.
		   buffer.append(JspUtils.getSuccess(request,"RFI_GROUP_SUBMIT_BIG",
											 String.valueOf(workOrders.size())));
	   }
	   
	   return buffer.toString();
   }

   /**
    * Sets up the success page with the success message and the "Related Tasks"
    * links.
    * @param request The java servlet request for the page.
    * @param workOrders Collection of the submitted RFIs
    */
   
   protected void setupSuccessPage(HttpServletRequest request,
									   Collection workOrders)
   {
	   String message = getSuccessMessage(request, workOrders);
	   Vector taskIds = new Vector();
	   
	   taskIds.add("VIEW_TODO_LIST");
	   
	   TaskUtils.setupSuccessPage(
	                sessionWrapper, request.getLocale(),
	                JspUtils.getArrowed(request,
									   JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
									   JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
									   JspUtils.getTitle(request, "SUCCESS")),
					message,
					new RelatedTasksListener(taskIds),
					"listener.group.create.success.related.tasks",
					new String[] {"TODO_VIEW_LIST"} );	   
   }
}
