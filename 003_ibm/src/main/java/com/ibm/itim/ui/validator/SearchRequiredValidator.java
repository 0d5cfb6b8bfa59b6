package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchRequiredValidator This class is used to validate the following:
 * 
 * The search attribute field to make sure the user put a search string on the
 * search fields.
 * 
 * 
 */
public class SearchRequiredValidator extends ITIMRequiredValidator {

	private static final String copyright = "Example Confidential - OCO Source Materials (C) " + "COPYRIGHT Example Corp. " + "2005 "
			+ "The source code for this program is not published or otherwise " + "divested of its trade secrets, irrespective of what has " + "been deposited with the U.S. Copyright Office.";

	public static final String ID_LAYOUT_SEARCH = "layout.search";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.validator.ITIMRequiredValidator#getMessageInfo(com.ibm.psw.wcl.core.TriggerContext,
	 *      com.ibm.psw.wcl.core.WComponent, java.lang.Object)
	 */
	public List getMessageInfo(final TriggerContext tc, final WComponent comp, final Object newValue) {
		// Runs before the message is built, so every call hides the search layout of the enclosing
		// form, even when no message ends up shown.
		this.hideSearchLayout(comp);
		final List messageInfos = new ArrayList();

		// Always returns exactly one message, SEARCH_QUERY_REQUIRED, whatever the new value is;
		// the value passed in is never read.
		final MessageInfo messageInfo = new MessageInfo(tc.getLocale(), "SEARCH_QUERY_REQUIRED", UIMessageResources.class.getName(), super.getTmsId("SEARCH_QUERY_REQUIRED"), 1, 0,
				null, false);
		messageInfos.add(messageInfo);
		return messageInfos;
	}

	/**
	 * Hides the layout.search component of the parent form.
	 * 
	 * @param component
	 *            - That failed validation
	 */
	private void hideSearchLayout(final WComponent component) {
		// The component is expected to sit inside a WForm; if the lookup returns null, the next
		// line throws.
		final WForm form = AWInputComponent.findParentWForm(component);
		final WComponent searchLayout = form.findComponentById(SearchRequiredValidator.ID_LAYOUT_SEARCH);
		// A form without a layout.search component is left unchanged.
		if (searchLayout != null) {
			searchLayout.setVisible(false);
		}
	}

}
