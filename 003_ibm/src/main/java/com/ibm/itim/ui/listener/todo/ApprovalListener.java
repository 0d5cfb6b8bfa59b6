package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.ApprovalTodo;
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
 * A base listener for approving or rejecting TodoGroups.
 *
 */
public abstract class ApprovalListener extends ITIMListener {

	/**
	 * Final, so that every subclass keeps the same order of steps: process the selected items,
	 * sort the results, then forward to the error page when every item
	 * failed, else to the cleanup target.
	 */
	public final void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		HttpServletRequest request = getRequest(ce);

		/*
		 * Get the contents of the comments text area, if any.
		 */
		WForm childForm = AWInputComponent.findParentWForm((WComponent)ce.getSource());
		WTextArea textArea = (WTextArea) childForm.findComponentById("text.approval.comments");
		// The comments area may belong to an enclosing form rather than the button's own form, so
		// the parent form is searched once.
		if (textArea == null) {

			WForm parentForm = AWInputComponent.findParentWForm(childForm);
			textArea = (WTextArea) parentForm.findComponentById("text.approval.comments");
		}
		final Collection approvals = getApprovals();
		final Iterator iter = approvals.iterator();
		// If neither form holds the text area, this line throws a NullPointerException.
		String comments = textArea.getCurrentValue();

		List successList = new LinkedList();
		List warningList = new LinkedList();
		List failureList = new LinkedList();

		while( iter.hasNext() ) {
			final ApprovalTodo approval = (ApprovalTodo)iter.next();
			try {
				handleApproval(approval, comments);
				successList.add(approval);
			} catch( ITIMUIRecoverableException e ) {
				warningList.add(approval);
			} catch( ITIMUIException e ) {
				// For hard failures only the exception is kept, because the message is built from
				// it.
				failureList.add(e);
			}
		}

		// The text area is cleared so the next submit does not carry over these comments.
		textArea.setText("");	//reuse this control next time

		//if there were no successes...
		if( successList.isEmpty() && warningList.isEmpty() ) {
			forwardToErrorPage(ce, failureList);
			return;
		}
		//if at least one item was approved/rejected successfully...
		else {
			setupSuccessPage(request, successList, warningList, failureList);
		}
		// Reached only when at least one item was approved/rejected or gave a warning.
		super.setForward(ce, cleanup(request, successList, warningList, failureList));
	}

	/*
	 * Do what is needed to clean up the page.
	 * @param request The request.
	 * @param successList The list of approvals that were successfully approved or
	 * rejected.
	 * @param warningList The list of approvals that could not be approved/rejected.
	 * @param failureList The exceptions of the approvals that failed to be approved/rejected.
	 * @return The url to forward to.
	 */
	protected abstract String cleanup(HttpServletRequest request, Collection successList, Collection warningList, Collection failureList);

	protected abstract Collection getApprovals();

	protected abstract void handleApproval(ApprovalTodo approval, String comments) throws ITIMUIException;

	protected abstract void setupSuccessPage(HttpServletRequest request, Collection successList, Collection warningList, Collection failureList);

	/** 
	 * Returns the locale-specific message to display above the list of successfully
	 * approved/rejected items in the table.
	 * @param request The request.
	 * @param approvals The successful items.
	 * @return The success message.
	 */
	protected abstract String getSuccessMessage(HttpServletRequest request, Collection approvals);

}
