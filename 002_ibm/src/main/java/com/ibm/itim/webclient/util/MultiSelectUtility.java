package com.ibm.itim.webclient.util;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.home.ShortCutContext;

import java.util.Collection;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** 
 * A utility to support multiple selection across pages.
 * multiple selection across pages the checked values 
 * have to be stored in the session 
 * Need enough context information to allow for multiple types 
 * of multiple selection in different places in the console at
 * the same time:
 *  <ul>
 *  <li>checkbox field name</li>
 *  <li>the jsp name</li>
 *  </ul>
 */
public class MultiSelectUtility {

	/**
	 * Session key holding the checkbox name last used, read by isAnyChecked to locate the
	 * selection set.
	 */
	public static final String MULTI_SELECT_CHECK_BOX  ="multiSelectCheckBox";
	public static final String PAGES_ACCESSED  ="pagesAccessed";
	public static final String MULTI_SELECT_UI_CONTEXT  ="multiSelectUIContext";
	public  static final String MULTI_SELECT_PAGE_NO =  "multiSelectPageNo";
	

	/**
	 * Instantiates a new MultiSelectUtility
	 * @param req the HTTP servlet request
	 * @param checkBoxName the name of the checkbox field
	 *
	 */
	public MultiSelectUtility(HttpServletRequest req, String checkBoxName) {

	}

	/**
	 * Get all the checkboxes that have been checked on this page
	 * and add them to all the other ones that were checked on other pages
	 * @param req HTTPServletRequest
	 * @param checkBoxName the name of the checkbox field
	 *
	 */
	public static void addCurrentPageSelection(HttpServletRequest req, String checkBoxName) {
		SystemLog.getInstance().logDebug("MultiSelectUtility","addCurrentPageSelection: Entry");

		// Assumes an existing session; without one the session lookups below throw.
		HttpSession session = req.getSession(false);
		String context= ShortCutContext.getShortCutContext(req);
		// Appending the shortcut context keeps selections for the same checkbox name apart when
		// the console shows several contexts at once.
		String cb = checkBoxName+ context;

		// get the list of all the checked boxes from the current page
		String[] checkedValues = req.getParameterValues(checkBoxName);

		// initialize the list of checked boxes from other pages
		HashSet allCheckedChkBoxes = (HashSet)session.getAttribute(cb);
		if (allCheckedChkBoxes == null) {
			allCheckedChkBoxes = new HashSet();
		}

		// if any checkboxes selected on this page, add them to
		// all previously checked checkboxes on other pages
		if (checkedValues != null) {
			for (int i=0; i<checkedValues.length; i++) {
				allCheckedChkBoxes.add(checkedValues[i]);
			}
		}

		// store in session
		session.setAttribute(cb, allCheckedChkBoxes);
		// Records which checkbox name is current; isAnyChecked relies on it and sees only the most
		// recent name.
		session.setAttribute(MULTI_SELECT_CHECK_BOX, checkBoxName);

		SystemLog.getInstance().logDebug("MultiSelectUtility","addCurrentPageSelection: Exit");
	}

	/**
	 * Get all the total selection of checkboxes checked on all the pages in the form of an array.
	 * @param req HTTPServletRequest
	 * @param checkBoxName the name of the checkbox field
	 * @return  the name of the checkbox field selected in the form of an array
	 */
	public static Object[] getTotalSelection(HttpServletRequest req, String checkBoxName) {

		// add current page's selections to the session variable
		addCurrentPageSelection(req, checkBoxName);

		// get the selections from session as array
		return getCheckBoxSelection(req, checkBoxName).toArray();
	}
	

	/**
	 * Get all the total selection of checkboxes checked on all the pages in the form of an collection.
	 * @param req HTTPServletRequest
	 * @param checkBoxName the name of the checkbox field
	 * @return  the the name of the checkbox field selected in the form of an collection
	 */
	public static Collection getCheckBoxSelection(HttpServletRequest req, String checkBoxName) {

		SystemLog.getInstance().logDebug("MultiSelectUtility","getCheckBoxSelection: Entry");

		Collection checkedSelection = null;
		HttpSession session = req.getSession(false);

		String context= ShortCutContext.getShortCutContext(req);
		String cb = checkBoxName + context;
		// retrieve the list of checked boxes from session
		checkedSelection = (HashSet)session.getAttribute(cb);
		if (checkedSelection == null) {
			// Returns an empty set without storing it, so the session is not changed by a read.
			checkedSelection = new HashSet();
		}
		SystemLog.getInstance().logDebug("MultiSelectUtility","getCheckBoxSelection: Exit");
		return checkedSelection;
	}
	
	/**
	 * Remove the checkBox selection from the session/
	 * @param req HTTPServletRequest
	 * @param checkBoxName the name of the checkbox field
	 * @param checkBoxValues the collection of values to be removed from the  checked boxes
	 * 
	 */
	public static void removeCheckBoxSelection(HttpServletRequest req, String checkBoxName,Collection checkBoxValues) {

		SystemLog.getInstance().logDebug("MultiSelectUtility","removeCheckBoxSelection: Entry");
		HttpSession session = req.getSession(false);

		String context= ShortCutContext.getShortCutContext(req);
		String cb = checkBoxName + context;
		// retrieve the list of checked boxes from session
		HashSet checkedSelection = null;
		checkedSelection = (HashSet) session.getAttribute(cb);
		// Does nothing when no selection was stored or no values are given; values that were not
		// selected are ignored.
		if (checkedSelection != null) {
			if (checkBoxValues != null) {
				checkedSelection.removeAll(checkBoxValues);
			}
		}
		SystemLog.getInstance().logDebug("MultiSelectUtility","removeCheckBoxSelection: Exit");
	}

	/**
	 * Determines if multiple selection was made.
	 * @param req HTTPServletRequest
	 * @return true if any multiselection was made else false.
	 */
	public static boolean isAnyChecked(HttpServletRequest req) {

		SystemLog.getInstance().logDebug("MultiSelectUtility","isAnyChecked: Entry");
		// get session
		HttpSession session = req.getSession(false);
		if(session != null) {
			String context= ShortCutContext.getShortCutContext(req);
			// If no name was recorded this key becomes "null" plus the context and no selection is
			// found.
			String checkBoxName =(String) session.getAttribute(MULTI_SELECT_CHECK_BOX);
			String cb = checkBoxName + context;
			HashSet checkedSelection = (HashSet)session.getAttribute(cb);
			// An empty stored set counts as nothing checked.
			if ((checkedSelection != null) && checkedSelection.size() > 0) {
				return true;
			}
		}
		SystemLog.getInstance().logDebug("MultiSelectUtility","isAnyChecked: Exit");
		return false;
	}

	/**
	 * Removes the checkbox names that has been added to the session
	 *
	 * @param req 
	 * @param checkBoxName the name of the checkbox field
	 * 
	 */
	public static void removeFromSession(HttpServletRequest req, String checkBoxName) {

		SystemLog.getInstance().logDebug("MultiSelectUtility","removeFromSession: Entry");
		HttpSession session = req.getSession(false);
		String context= ShortCutContext.getShortCutContext(req);
		// Clears only the set for this context; the MULTI_SELECT_CHECK_BOX name entry stays in the
		// session.
		session.removeAttribute(checkBoxName + context);
		SystemLog.getInstance().logDebug("MultiSelectUtility","removeFromSession: Exit");
	}

	/**
	 * Add hidden fields that are required for maintaining the multi-selection criteria across pages
	 * @param req HTTPServletRequest
	 * @param sb Stringbuffer
	 * @param checkBoxName the name of the checkbox field
	 * @param currentPageNo the currentPageNo that will be used across pages
	 * @return Stringbuffer with the fields added to it.
	 */
	public static StringBuffer addHidden(HttpServletRequest req, StringBuffer sb, String checkBoxName, int currentPageNo) {

		SystemLog.getInstance().logDebug("MultiSelectUtility","addHidden: Entry");
		// add the currentPageNo as a hidden field

		if (currentPageNo < 1) {
			currentPageNo = 1;
		}
		Tag pageNo = new Tag("input");
		pageNo.addAttribute("type", "hidden");
		pageNo.addAttribute("name", MULTI_SELECT_PAGE_NO);
		pageNo.addAttribute("value", Integer.toString(currentPageNo));
		sb.append(pageNo.toString());

		// add multiselection flag
		Tag msFlag = new Tag("input");
		msFlag.addAttribute("type", "hidden");
		msFlag.addAttribute("name", "msFlag");
		// Reads the stored set only; boxes checked on the current page are not counted until
		// addCurrentPageSelection runs.
		Collection totalSelection = getCheckBoxSelection(req, checkBoxName);
	
		if (totalSelection == null || totalSelection.size() == 0) {
			msFlag.addAttribute("value", "false");
		} else {
			msFlag.addAttribute("value", "true");
		}
		sb.append(msFlag.toString());
		SystemLog.getInstance().logDebug("MultiSelectUtility","addHidden: Exit");

		return sb;
	}
   
}
