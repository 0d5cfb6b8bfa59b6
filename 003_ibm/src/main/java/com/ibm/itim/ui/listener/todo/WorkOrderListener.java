package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextArea;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * The base controller for WorkOrder to-do items.
 * 
 */
public abstract class WorkOrderListener extends ITIMListener {

	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";	

	/**
	 * The final implementation of the CommandEvent handler, this method will iteratively accept/reject
	 * the set of to-do items specified by the current page state.
	 * 
	 */
	public final void commandPerformed(CommandEvent ce) {
		// The base handler runs first, so request and locale state from the framework is in place
		// before anything here reads it.
		super.commandPerformed(ce);
		
		HttpServletRequest request = getRequest(ce);

		// Look for the comments box in the form that holds the source component.
		WForm childForm = AWInputComponent.findParentWForm((WComponent) ce.getSource());

		// The comments box may live in the source's own form or in its enclosing form; a null here
		// means the second lookup is needed.
		WTextArea textArea = (WTextArea) childForm.findComponentById("text.approval.comments");
		if (textArea == null) {
			// Not found there; look in the enclosing form.
		    WForm parentForm = AWInputComponent.findParentWForm(childForm);
			textArea = (WTextArea) parentForm.findComponentById("text.approval.comments");
		}
		// If neither form holds the comments box, textArea is null here and this call throws.
		String comments = textArea.getCurrentValue();
		
		Collection workOrders = getWorkOrders();
		
		Iterator iter = workOrders.iterator();
		
		// Used later in generating the success U.I.
		List successList = new LinkedList();
		List warningList = new LinkedList();
		List failureList = new LinkedList();
		
		while (iter.hasNext()) {
			WorkOrderTodo todo = (WorkOrderTodo)iter.next();
			
			try {
				// Each work order is handled on its own, so one failure does not stop the rest of
				// the batch.
				handleWorkOrder(todo, comments);
				successList.add(todo);
				
			} catch (ITIMUIRecoverableException e) {
				// Warnings keep the to-do item, while failures below keep the exception, so the
				// two lists hold different types.
				warningList.add(todo);
				
			} catch (ITIMUIException e) {
				failureList.add(e);
			}
		}
		
		// Clear the comments box so it can be reused.
		textArea.setText(""); 
		
		// The error page appears only when nothing succeeded, even with warnings alone; an empty
		// selection also lands here with an empty failure list.
		if (successList.isEmpty() && warningList.isEmpty()) {
			forwardToErrorPage(ce, failureList);
			
		} else {
			setupSuccessPage(request, successList, warningList, failureList);
		}

		// Fix up anything left over from the previous UI element that isn't needed any more.
		super.setForward(ce, cleanup(request, successList, warningList, failureList));
	}

	/**
	 * This hook deals with the specific operation that is being completed for the given
	 * work order.
	 * 
	 * @param workOrder the implementation of WorkOrderTodo specific to the request.
	 * @param comments user comments for this process.
	 * @throws ITIMUIException if the operation fails.
	 * @throws ITIMUIRecoverableException if the operation completes with a warning.
	 */
	protected abstract void handleWorkOrder(WorkOrderTodo workOrder, String comments) throws ITIMUIException;

	/** 
	 * This hook returns the user selected list of work orders for the requested operation.
	 * 
	 * @return the user selected list of work orders for the requested operation
	 */
	protected abstract Collection getWorkOrders();

	/**
	 * This hook normalizes the state of the WebClient after the current action has taken place.
	 * 
	 * @param request current HttpServletRequest
	 * @param successList List of successful WorkOrderTodo objects.
	 * @param warningList List of WorkOrderTodo objects raising warning exceptions.
	 * @param failureList Collection of failure exceptions.
	 * @return the String URL that should be used as the ForwardTo for the CommandEvent ce.
	 */
	protected abstract String cleanup(final HttpServletRequest request, final Collection successList, final Collection warningList, final Collection failureList);
	
	/**
	 * This hook sets up the UI for a successful operation. Since the finer details of the success
	 * depend on what type of data structure is being operated on this method is quite abstract.
	 * 
	 * @param request current HttpServletRequest
	 * @param successList List of successful WorkOrderTodo objects.
	 * @param warningList List of WorkOrderTodo objects raising warning exceptions.
	 * @param failureList Collection of failure exceptions.
	 */
	protected abstract void setupSuccessPage(final HttpServletRequest request, final Collection successList, final Collection warningList, final Collection failureList);

	/**
	 * Returns the final success message to display.
	 *
	 * @param request current HttpServletRequest
	 * @param successList List of successful WorkOrderTodo objects.
	 * @return the final success message to display.
	 */
	protected abstract String getSuccessMessage(final HttpServletRequest request, final Collection successList);
}
