package com.ibm.itim.ui.pageconfig;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.RelatedTasksListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class provides configuration translation of the Success page
 */
public class SuccessConfiguration {
	public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Receives the page attributes read by success.jsp; it must not be null when
	 * configureSuccessScreen runs.
	 */
	private SessionWrapper wrapper = null;

	private String groupKey;

	private String taskKey;


	// cached resource bundle classes
	static Class uiSuccessResourcesClass;
	/**
	 * Each resource class is loaded on first use and cached in a static field. Two threads racing
	 * here would both load the class and store the same Class object.
	 */
	static Class uiOtherTasksResourcesClass;


	public SuccessConfiguration(SessionWrapper wrapper, String groupKey,
								String taskKey) {
		super();
		this.wrapper = wrapper;
		this.groupKey = groupKey;
		this.taskKey = taskKey;
	}

	/**
	 * Configure the success screen for display
	 * 
	 * @param locale
	 *                      - locale for the session
	 * @param messageKey
	 *                      - the key that holds the success message
	 * @param paramList
	 *                      - parameters ( if present )
	 * @param relatedTaskKeys
	 *                      - a map of related task IDs to the NLS keys of
	 *                      their titles ( e.g. "RECONCILE_ACCOUNT" )
	 * @return a string holding the URL of the success page
	 */
	public String configureSuccessScreen(Locale locale, String messageKey,
										 Object[] paramList, Map relatedTaskKeys) {
		// Builds the title as task portfolio -> "SUCCESS" title. When a group key is present, the
		// group portfolio is put in front of that result.
		String taskTitle = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(
				locale, taskKey), NLSUtils.getTitle(locale, "SUCCESS"));
		if (groupKey != null) {
			taskTitle = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale,
					groupKey), taskTitle);
		}
		// The attribute names here are read by name by the JSP and listener code, so renaming one
		// breaks the page without any compile error.
		wrapper.setAttribute("title.success.", taskTitle);

		// get message
		String message = NLSUtils
				.getLocalizedString(
						locale,
						((uiSuccessResourcesClass == null ? (uiSuccessResourcesClass = loadClass("com.ibm.itim.ui.resources.UISuccessResources"))
								: uiSuccessResourcesClass)).getName(), messageKey,
						paramList);
		wrapper.setAttribute("message.success", message);

		// set up related task list
		LinkedList taskIdList = new LinkedList();

		// this map holds the mapping of key:task title -> value:command id
		HashMap textKeyToIdMap = new HashMap();

		// A null map counts as having no related tasks. The listener and the title map are still
		// set, only empty.
		if (relatedTaskKeys == null) {
			relatedTaskKeys = new HashMap();
		}

		Set keys = relatedTaskKeys.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String taskId = (String) iter.next();

			// get the right resource bundle and then get the requested
			// title
			String key = (String) relatedTaskKeys.get(taskId);
			taskIdList.add(taskId);
			String title = NLSUtils.getLocalizedString(
					locale,
					((uiOtherTasksResourcesClass == null ? (uiOtherTasksResourcesClass = loadClass("com.ibm.itim.ui.resources.UIOtherTasksResources"))
							: uiOtherTasksResourcesClass)).getName(), key);
			// Every title maps to the same listener id, so all related-task links go to the single
			// RelatedTasksListener. Two tasks whose localized titles are equal collapse into one
			// map entry, while both ids stay in taskIdList.
			textKeyToIdMap.put(title, "listener.related.tasks");
		}

		RelatedTasksListener listener = new RelatedTasksListener(taskIdList);
		wrapper.setAttribute("listener.related.tasks", listener);

		wrapper.setAttribute(
				"map.text_key_to_listener_id.",
				textKeyToIdMap);

		// The JSP path is constant; only the session attributes differ from call to call.
		return "/jsp/common/success.jsp";
	}

	/**
	 * Configures the success screen using the given parameter as the parameter
	 * for the keyed message.
	 */
	public String configureSuccessScreen(Locale locale, String messageKey,
										 String param, Map relatedTasks) {
		// Wraps the single parameter in a one-element array. A null param gives a one-element
		// array holding null, not a null array.
		return this.configureSuccessScreen(locale, messageKey, new Object[] {param},
				relatedTasks);
	}



static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// Turns a missing class into an Error, so callers see an unchecked failure instead of a
		// checked exception.
		throw new NoClassDefFoundError(e.getMessage());
	}
}



}
