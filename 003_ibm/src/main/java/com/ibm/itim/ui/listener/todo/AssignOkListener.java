package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Assigns TodoGroups to the person of a selected DisplayableValue and
 * directs user to the success page if one or more todos assigned
 * or error page if no todos assigned.
 *
 */
public class AssignOkListener extends ITIMListener {

	/**
	 * The logger is named after the package, not after the class.
	 */
	private static final Logger LOGGER = Logger.getLogger(AssignOkListener.class.getPackage().getName());

	/**
	 * Assigns the selected todos to the first selected person.
	 * @param ce The CommandEvent generated because of this listener.
	 */
	public void commandPerformed(CommandEvent ce) {

		super.commandPerformed(ce);
		// The result is not used; the call is kept only for its effect on the request.
		getRequest(ce);
		//Get all the selected persons
		final DefaultExtendedTableModel table = (DefaultExtendedTableModel) sessionWrapper.getAttribute("table.todo.assign");
		//assign only the first one selected
		Person p = (Person) ((DisplayableValue)table.getSelectedObjects(0).firstElement()).getValue();

		//get the selected todos
		Collection todoGroups = TodoListenerUtils.getSelectedTodos(sessionWrapper);
//		initialize the tracking lists
		List assignList = new LinkedList();
		// Holds the names of groups that failed with a recoverable exception; the success page
		// shows them as locked.
		List warningList = new LinkedList();
		List exceptionList = new LinkedList();

		//iterate through each TodoGroup and assign it to the selected person
		Iterator iter = todoGroups.iterator();
		while (iter.hasNext()) {

			TodoGroup todoGroup = (TodoGroup) iter.next();
			try {
				todoGroup.assign(p);
				// Tracking lists hold group names, not objects, because the success view prints
				// them directly.
				assignList.add(todoGroup.getName());
			} catch (ITIMUIRecoverableException e) {
//				failure not an exception; add to warningList
				warningList.add(todoGroup.getName());
			} catch (ITIMUIException e) {
				exceptionList.add(e);
				LOGGER.finest("Could not assign : " + todoGroup.getName());
			}
		}
		// The error page is shown only when every group failed with a hard exception.
		if (assignList.isEmpty() && warningList.isEmpty()) {
//		if the entire operation was a failure
//		due to an exception
//		SHOW ERROR PAGE
			LOGGER.finest("All deletions failed; showing error page.");
			forwardToErrorPage(ce, exceptionList);
		} else {
//		show success page
			LOGGER.finest("Atleast one activity was assigned; showing success page.");
			// The returned URL is ignored; the fixed success page is used instead.
			setupSuccessPage(assignList, warningList, exceptionList, p);
			setForward(ce, "/jsp/common/success.jsp");
		}
	}

	/**
	 * Sets up the success page for assigning a Collection of TodoGroups;
	 * places a warning message if some were locked and lists
	 * the exceptions of those that failed.
	 **/
	private String setupSuccessPage(List assignList, List warningList, List exceptionList, Person person){
		final SuccessView view = new SuccessView(sessionWrapper, locale, "VIEW_TODO_LIST", "DELEGATE_TODOS");

		if (!assignList.isEmpty()) {
			view.setListAsMessageArg(assignList , "TODO_ASSIGN", "TODO_ASSIGN_NUMBER", new String[]{person.getName()}, null);
		} else {
			view.setSuccessMessageKey("TODO_BLANK_WARNING");
			MessageInfo mi = new MessageInfo(locale, "ERROR_DELEGATE_FAIL_LOCKED",  UIMessageResources.class.getName(), PSUtils.getTmsId("ERROR_DELEGATE_FAIL_LOCKED", locale), 2, 0, null, false);
			view.setWarningMessageInfo(mi);
		}

		StringBuffer buffer = new StringBuffer();
		if (!warningList.isEmpty()) {
			Iterator iter = warningList.iterator();
			while (iter.hasNext()) {
				buffer.append("<br>");
				Object appName = iter.next();
				buffer.append("<b>" + appName + "</b>");
			}
			// Like the branch above, this sets the same locked warning, now with the bold names as
			// its argument, replacing the argument-free one.
			view.setWarningMessageInfo(new MessageInfo(locale, "ERROR_DELEGATE_FAIL_LOCKED", UIMessageResources.class.getName(), PSUtils.getTmsId("ERROR_DELEGATE_FAIL_LOCKED", locale), 2, 0, new Object[]{buffer}, false));
		}
		if (!exceptionList.isEmpty()) {
			view.setMessageProducer(this);
			Iterator it = exceptionList.iterator();
			while( it.hasNext() ) {
				ITIMUIException e = (ITIMUIException)it.next();
				addMessageInfoForException(e, locale);
			}
		}
		view.addOtherTasks(new String[][] {
				{"VIEW_TODO_LIST", "TODO_VIEW_LIST"}});
		view.set();
		return view.getUrl();
	}
}
