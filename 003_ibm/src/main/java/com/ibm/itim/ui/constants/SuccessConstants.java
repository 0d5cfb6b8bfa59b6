/*
 * Supplies the keys and the shared JSP path for the common success page.
 */
package com.ibm.itim.ui.constants;

/**
 * Some constants that are used in success pages.
 */
public interface SuccessConstants {

	/**
	 * The first three ids, along with DESCRIPTION_KEY, PAGENAME and TITLE, end in a dot, unlike
	 * ID_MESSAGEBOX_WARNING and ID_MESSAGE_SUCCESS. A suffix appended to one of them therefore
	 * needs no separator of its own.
	 */
	public final static String ID_HYPERLINK_RELATED_TASK = "hyperlink.related_tasks.";
	public final static String ID_MAP_TEXT_KEY_TO_LISTENER_ID = "map.text_key_to_listener_id.";
	public final static String ID_MESSAGEINFO_WARNING = "messageinfo.warning.";
	public final static String ID_MESSAGEBOX_WARNING = "messagebox.warning";
	public final static String ID_MESSAGE_SUCCESS = "message.success";
	
	public final static String DESCRIPTION_KEY = "description.success.";
	public final static String PAGENAME = "pagename.success.";
	public final static String TITLE = "title.success.";
	public final static String URL = "/jsp/common/success.jsp";
	
	/**
	 * The value "listener.related.tasks" joins "related" and "tasks" with a dot, whereas the
	 * hyperlink prefix "hyperlink.related_tasks." uses an underscore.
	 */
	public final static String RELATED_TASKS_LISTENER = "listener.related.tasks";
	
}
