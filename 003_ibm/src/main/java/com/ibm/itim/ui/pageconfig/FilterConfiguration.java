package com.ibm.itim.ui.pageconfig;

import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This class defines a set of configuration translator classes. A
 * configuration translator translates user interface configuration information
 * into settings for elements in the software.
 * <p>
 * Subclasses of this class provide detailed configuration for Filter Pages.
 */
public abstract class FilterConfiguration {
	// Supported navigation modes, these apply to the function of the filter
	// relative to the task from which it is invoked
	public static final int NAV_CLOSE_ONLY = 0;

	/**
	 * Continue/close mode is the only mode that PersonFilterConfig.setup accepts; any other value
	 * makes it throw ITIMUIFatalException.
	 */
	public static final int NAV_CONTINUE_CLOSE = 1;

	/**
	 * An OK/cancel filter page is declared here, but the person filter shown has no case for this
	 * value and rejects it as an internal error.
	 */
	public static final int NAV_OK_CANCEL = 2;

	/**
	 * Configure the user interface to support <i>Filter/Find/Select</i>
	 * functionality.
	 * <p>
	 * A new {@link AbstractFilterFindListener} must be created and provided to this
	 * method. The {@link AbstractFilterFindListener} provided contains the
	 * functionality to set up the filter and do the actual filtering. The list
	 * provided should have two listeners in the order in which they should be
	 * layed out when rendered.
	 * 
	 * @param title
	 *          The title to display on the filter page.
	 * @param instructions
	 *          The instructions to display on the filter page.
	 * @param resultsTitle
	 *          The title for the results of the filtering.
	 * @param resultsInstructions
	 *          The instructions to display for the results of the filtering.
	 * @param locale
	 *          The locale to use.
	 * @param useCheckBox
	 *          Should the results table contain checkboxes?
	 * @param findListener
	 *          The implementation of the <i>Filter/Find/Select</i>
	 *          functionality.
	 * @param navigationMode
	 *          The navigation mode desired. This affect if the task titles,
	 *          back, continue and or cancel buttons will be displayed.
	 * @param navigationListeners
	 *          The navigation listeners to provide to the page. IGNORE THIS
	 *          FOR NOW.
	 * @param tableCommandListeners
	 *          The table command listeners, IGNORE THIS FOR NOW.
	 * @return return the JSP URL to render the filter page. A value of
	 *         <b><i>NULL</i></b> indicates that nothing to render.
	 * @throws ITIMUIFatalException
	 *           If a error occurs this must be thrown.
	 */
	public abstract String setup(String title, String instructions,
			String resultsTitle, String resultsInstructions, Locale locale,
			boolean useCheckBox, AbstractFilterFindListener findListener,
			int navigationMode, List navigationListeners, List tableCommandListeners)
			throws ITIMUIFatalException;

	/**
	 * Setup the filter such that it supports the continue act. If an error in
	 * configuration occurs then an exception is thrown and the calling task
	 * must handle it.
	 * 
	 * @param title
	 *          The title to display on the filter page.
	 * @param instructions
	 *          The instructions to display on the filter page.
	 * @param resultsTitle
	 *          The title for the results of the filtering.
	 * @param resultsInstructions
	 *          The instructions to display for the results of the filtering.
	 * @param locale
	 *          The locale to use.
	 * @param useCheckBox
	 *          Should the results table contain checkboxes?
	 * @param findListener
	 *          The implementation of the <i>Filter/Find/Select</i>
	 *          functionality.
	 * @param navigationListeners
	 *          The navigation listeners to provide to the page. IGNORE THIS
	 *          FOR NOW.
	 * @return return the JSP URL to render the filter page.
	 * @throws ITIMUIFatalException
	 *           If the filter cannot be set up.
	 */
	public String setupContinue(String title, String instructions,
			String resultsTitle, String resultsInstructions, Locale locale,
			boolean useCheckBox, AbstractFilterFindListener findListener,
			List navigationListeners) throws ITIMUIFatalException {
		// Passes a fresh empty LinkedList as the table command listeners, so implementations never
		// receive null for that argument. The navigation mode is fixed to continue/close whatever
		// the caller wants.
		return this.setup(title, instructions, resultsTitle, resultsInstructions,
				locale, useCheckBox, findListener, NAV_CONTINUE_CLOSE,
				navigationListeners, new LinkedList());
	}
}
