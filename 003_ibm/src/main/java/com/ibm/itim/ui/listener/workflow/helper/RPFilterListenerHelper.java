package com.ibm.itim.ui.listener.workflow.helper;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.workflow.RPFActionsListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.FilterView;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.workflow.RPDetailsView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Recert Policy view filter listener helper
*
*/
public class RPFilterListenerHelper {

	private SessionWrapper wrapper;
	private Locale locale;
	private FilterView filterView;
	private Search search;
	
	public RPFilterListenerHelper(SessionWrapper wrapper){
		this.wrapper = wrapper;
		// Locale and the search instance are read once here, so a later change to the session
		// attribute is not seen by this helper.
		locale = (Locale) wrapper.getSession()
		.getAttribute("browserLocale");
		filterView = (FilterView) wrapper.getAttribute("view_session_id");
		search = AbstractITIMManagerFactory.getFactory().getSearchInstance(
				wrapper.getSession());
	}
	
	/** Find Recertification Policy using search string and search by enum.
	 * @param searchInfo
	 * @param searchBy - 0 searches by policy, 1 by service name
	 * @return
	 * @throws ITIMUIException
	 */
	public List find(String searchInfo, int searchBy) throws ITIMUIException{
		List recPols = new ArrayList();

		// Any searchBy other than 0 or 1 matches no case and returns the empty list made above.
		switch (searchBy) {
		case 0:
			recPols = search.searchRecertPolicy(searchInfo);
			break;
		case 1:
			recPols = search.searchRecertPolicyByServiceName(searchInfo);
			break;
		}
		return recPols;
	}
	
	/**
	 * Sets up recert policy details view to create a new recert policy
	 * @throws ITIMUIException 
	 */
	public void create() throws ITIMUIException{
		RPDetailsView detailsView = new RPDetailsView(wrapper);
		RecertificationPolicy recPol = AbstractITIMManagerFactory.getFactory()
		.createRecertificationPolicy(wrapper.getSession());
		
		detailsView.setRecPol(recPol);
		detailsView.set();
	}

	/**
	 * Sets up and displays the recert policy details view for modification.
	 * @param recPol 
	 * @throws ITIMUIException 
	 */
	public void change(RecertificationPolicy recPol) throws ITIMUIException {
		RPDetailsView detailsView = new RPDetailsView(wrapper);
		detailsView.setRecPol(recPol);
		detailsView.set();		
	}
	
	/** Sets up the delete confirmation view page with YES/NO.
	 * @param recPolNames - list of string names of recert policies to delete
	 * @param actionsListener
	 */
	public void setupConfirmation(List recPolNames, RPFActionsListener actionsListener){
		// Insertion order sets the order the buttons are shown, YES before NO; both route to the
		// same listener.
		LinkedHashMap confirmationButtonsMap = new LinkedHashMap();
		confirmationButtonsMap.put("YES", actionsListener);
		confirmationButtonsMap.put("NO", actionsListener);
		
		ConfirmationView confirmationView = new ConfirmationView(wrapper,
				locale, "DESIGN_WORKFLOW",
				"MANAGE_RECERTIFICATION",
				confirmationButtonsMap);

		confirmationView.setListAsMessageArg(recPolNames, "DELETE_RECPOL_ITEMS",
		"DELETE_RECPOL_NUMBER");
		
		confirmationView.set();		
	}
	
	/**
	 * Sets up and displays the details view for the global recert policy.
	 * @throws ITIMUIException 
	 */
	public void changeGlobal() throws ITIMUIException {
		RecertificationPolicy recPol = search.getGlobalRecertPolicy();
		RPDetailsView detailsView = new RPDetailsView(wrapper);
		detailsView.setRecPol(recPol);
		detailsView.set();		
	}

	
	/**
	 * Delete the recert policies in list.  Returns a map of failed deletes,
	 * Map of key=RecertPolicy, value=exception.
	 * @param recPols
	 * @return
	 */
	public Map delete(Collection recPols) {
		Map failures = new HashMap();
		
		// Each policy is deleted on its own; a failure is recorded and the loop goes on, so one
		// bad policy does not stop the rest.
		for (Iterator iter = recPols.iterator(); iter.hasNext();) {
			RecertificationPolicy recPol = (RecertificationPolicy) iter.next();
			
			try {
				recPol.delete();
			} catch (ITIMUIException e) {
				// Failures are keyed by the policy object, so the caller can tell which policies
				// remain.
				failures.put(recPol, e);
			}
			
		}
		
		return failures;
	}

	public void setupSuccess(Set successes, Map failures, RPFActionsListener actionsListener)
	throws ITIMUIException {

		SuccessView successView = new SuccessView(wrapper, locale,
				"DESIGN_WORKFLOW",
				"MANAGE_RECERTIFICATION");
		
		successView.setMessageProducer(actionsListener);
		// With at least one success the success page is shown, and any failures are added to it as
		// messages rather than thrown.
		if (!successes.isEmpty()){
		    List successesStrings = getRecPolNames(successes);
			successView.setListAsMessageArg(successesStrings, "DELETE_RECPOLS_ITEMS",
			"DELETE_RECPOLS_NUMBER");
		
			if (!failures.isEmpty()) {
				//add failure messages
				successView.setMessageProducer(actionsListener);
				Object[] args = {String.valueOf(failures.size())};
				ITIMUIException e = new ITIMUIException("ERROR_DELETE_RECPOLS", args);
				actionsListener.addMessageInfoForException(e, locale);
			
				//add first 10 errors
				Iterator errors = failures.values().iterator();
				// At most ten individual errors are added after the summary message, so fifteen
				// failures give one summary plus ten details.
				for (int i = 0; i < 10 && errors.hasNext(); i++) {
					actionsListener.addMessageInfoForException((ITIMUIException)errors.next(), locale);
				}
			}
			successView.set();
		}
		//all failures
		else {
			// Only reached when nothing was deleted; the caller must pass a non-empty failures
			// map, since next() on an empty iterator throws NoSuchElementException.
			ITIMUIException sample = (ITIMUIException)failures.values().iterator().next();
			Throwable cause = sample.getCause();
			Object[] args = {String.valueOf(failures.size())};
			// The cause of one arbitrary failure stands for all of them; the message argument
			// carries the total count, e.g. "3" when three deletes failed.
			throw new ITIMUIException("ERROR_DELETE_RECPOLS", args, cause);
		}
		
	}

	/** Creates a list of recert policy names for the passed in collection of policies.
	 * @param recPols - whos names should be returned.
	 * @return - list of names.
	 */
	public List getRecPolNames(Collection recPols) {
		List names = new ArrayList();
		
		for (Iterator iter = recPols.iterator(); iter.hasNext();) {
			RecertificationPolicy recPol = (RecertificationPolicy) iter.next();
			names.add(recPol.getName());
		}
		return names;
	}

	
}
