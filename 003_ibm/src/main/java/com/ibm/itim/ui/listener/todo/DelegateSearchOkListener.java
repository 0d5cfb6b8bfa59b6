package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 * Handles OK on the delegate search results by storing the chosen person and going back to the
 * delegate page.
 */
public class DelegateSearchOkListener extends FilterCommandListener {

	public DelegateSearchOkListener() {
		super();
	}

	public DelegateSearchOkListener(AbstractITIMManagerFactory modelFactory) {
		super(modelFactory);
	}

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		List selectedPersonList = getSelectedResultsList(sessionWrapper);
		// Only the first selected person is used; an empty selection list makes get(0) throw.
		Person selectedPerson = (Person) selectedPersonList.get(0);
		// Put the selected "search result" in the session (so it can be displayed)
		sessionWrapper.setAttribute("delegate.search.results", selectedPerson);
		// Prepare the page to be re-displayed
		sessionWrapper.removeAttribute("page.todo.delegate");
		super.setForward(ce, "/jsp/todo/delegate.jsp");
	}

}
