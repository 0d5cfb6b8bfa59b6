package com.ibm.itim.ui.pageconfig.person;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.itim.ui.pageconfig.FilterConfiguration;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This class provides a configuration client for kicking off the <i>Filter
 * Find</i> page for person profiles.
 * 
 */
public class PersonFilterConfig extends FilterConfiguration {
	private SessionWrapper wrapper = null;

	private String taskGroupKey = null;

	private String taskKey = null;

	/**
	 * The logger is named after this class's package, not after the class.
	 */
	private Logger logger = Logger
			.getLogger((personFilterConfigClass == null ? (personFilterConfigClass = loadClass("com.ibm.itim.ui.pageconfig.person.PersonFilterConfig"))
					: personFilterConfigClass).getPackage().getName());

	/**
	 * Construct and attach the <code>SessionWrapper</code> to this filter
	 * configuration.
	 * 
	 * @param wrapper
	 *          the wrapper to attach to this configuration.
	 */
	public PersonFilterConfig(SessionWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/**
	 * Construct a Person filter configuration object
	 * @param wrapper
	 *          the wrapper to attach to this configuration
	 * @param taskGroupKey - 
	 *          the key to the task group to appear as a page title
	 * @param taskKey 
	 * 			the key to the task appeard as a sub-title
	 */
	public PersonFilterConfig(SessionWrapper wrapper, String taskGroupKey,
			String taskKey) {
		// The two-argument form leaves the task keys null, so setupContinue falls through to the
		// standalone title.
		this(wrapper);
		this.taskGroupKey = taskGroupKey;
		this.taskKey = taskKey;
	}

	/**
	 * Configure the user interface to support <i>Filter/Find/Select</i>
	 * functionality for persons.
	 * <p>
	 * The list provided should have two listeners in the order in which they
	 * should be layed out when rendered.
	 * 
	 * @param title
	 *          The title to display on the filter page. This title should
	 *          consist of the task group and the task name. The resource key
	 *          can be passed in. For example just use "SELECT_PERSON", instead
	 *          of "TAB_DEFAULT_SELECT_PERSON".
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
	 *          The navigation listeners to provide to the page. This list
	 *          should hold the <i>OK</i> button then the <i>Cancel</i> button
	 *          listener.
	 * @param tableCommandListeners
	 *          The table command listeners, IGNORE THIS FOR NOW.
	 * @return return the JSP URL to render the filter page.
	 * @throws ITIMUIFatalException
	 *           When the navigation mode is not supported or the setup fails
	 */
	public String setup(String title, String instructions, String resultsTitle,
			String resultsInstructions, Locale locale, boolean useCheckBox,
			AbstractFilterFindListener findListener, int navigationMode,
			List navigationListeners, List tableCommandListeners)
			throws ITIMUIFatalException {
		String pageURL = null;

		// Only NAV_CONTINUE_CLOSE is handled. The findListener and tableCommandListeners arguments
		// are not passed on.
		switch (navigationMode) {
		case FilterConfiguration.NAV_CONTINUE_CLOSE:
			pageURL = this.setupContinue(title, instructions, resultsTitle,
					resultsInstructions, locale, useCheckBox, navigationListeners);
			break;

		default:
			// The severe log holds only the message key; the mode number goes to the fine level
			// log.
			logger.severe("ERROR_INTERNAL");
			logger.fine("Navigation mode " + String.valueOf(navigationMode)
					+ " is not implemented in this class");
			throw new ITIMUIFatalException("ERROR_INTERNAL"); //$NON-NLS-1$
		}

		return pageURL;
	}

	/**
	 * Setup the filter such that it supports the continue act. If an error in
	 * configuration occurs then an exception is thrown and the calling task
	 * must handle it.
	 * 
	 * @param title
	 *          The title to display on the filter page. This title should
	 *          consist of a portfolio portion and a task name. The resource key
	 *          can be passed in. For example just use "SELECT_PERSON", instead
	 *          of "TAB_DEFAULT_SELECT_PERSON".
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
	 * @param navigationListeners
	 *          The navigation listeners to provide to the page. This list
	 *          should hold the <i>OK</i> button then the <i>Cancel</i> button
	 *          listener.
	 * @return return the JSP URL to render the filter page.
	 * @throws ITIMUIFatalException
	 *           Occurs when configuration cannot be done successfully due to an
	 *           unexpected error.
	 */
	public String setupContinue(String title, String instructions,
			String resultsTitle, String resultsInstructions, Locale locale,
			boolean useCheckBox, List navigationListeners)
			throws ITIMUIFatalException {

		// Exactly two listeners are needed, in order OK then Cancel, because the iterator is
		// advanced twice further down. Any other count, or a null list, throws.
		if (navigationListeners != null && navigationListeners.size() == 2) {
			PersonFilterFindListener listener = new PersonFilterFindListener();

			// Package up the OK/Cancel buttons
			Iterator it = navigationListeners.iterator();

			String activityTitle = null;

			// A non-null group key wins here when a title is passed. Otherwise the inner branches
			// decide the title.
			if ((taskGroupKey != null) && (title != null)) {
				// the task group key provides the page title
				activityTitle = NLSUtils.getArrowed(locale, NLSUtils.getTitle(
						locale, taskGroupKey), NLSUtils.getTitle(locale, title));
			} else {
				if ((title == null) && (taskKey != null) && (taskGroupKey != null)) {
					// the forwarded case where title was not passed and taskKey
					// provides it
					activityTitle = NLSUtils.getArrowed(locale, NLSUtils.getTitle(
							locale, taskGroupKey), NLSUtils.getTitle(locale, taskKey));
				} else {
					// With no group key, the taskKey title is put first and the passed title after
					// it, like "taskKey -> title".
					if ((title != null) && (taskKey != null) && (taskGroupKey == null)) {
						// the forwarded case where taskGroupKey was passed as null and
						// title contains
						// the task group and taskKey the task
						activityTitle = NLSUtils.getArrowed(locale, NLSUtils.getTitle(
								locale, taskKey), NLSUtils.getTitle(locale, title));
					} else {
						// standing alone case
						activityTitle = NLSUtils.getTitle(locale, title);
					}
				}
			}


			String instrs = instructions;

			try {
				// The two it.next() calls run left to right, giving OK first and then Cancel.
				// Casting fails if an element is not an ICommandListener.
				FilterUtils.setupPersonContinueFilter(locale, wrapper, activityTitle,
						instrs, resultsInstructions, useCheckBox, listener,
						(ICommandListener) it.next(), (ICommandListener) it.next());
			} catch (ITIMUIException e) {
				// Keeps the message key and cause but turns the recoverable error into a fatal
				// one, so the calling task has to handle it.
				throw new ITIMUIFatalException(e.getMessageKey(), e.getCause());
			}
		} else {
			logger.fine("Wrong number of navigation listeners provided: "
					+ (navigationListeners == null ? "0" : String
					.valueOf(navigationListeners.size())));
			logger.severe("ERROR_INTERNAL");
			throw new ITIMUIFatalException("ERROR_INTERNAL"); //$NON-NLS-1$
		}
		// Reached only when the setup succeeded; every failure path throws first.
		return "/jsp/person/person_filter.jsp"; //$NON-NLS-1$
	}


	// cached class used to name the logger
	static Class personFilterConfigClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
