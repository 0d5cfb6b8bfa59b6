package com.ibm.itim.workflow.model;

/**
 * An informational event of a process (event type IF) whose text is a message of the message bundle:
 * the message id is kept as the data name and its parameters, one a line, as the data.
 */
public class I18NInformationEventAudit extends DataEventAudit {
	public static final String EVENT_TYPE = "IF";

	/**
	 * The caller's array is kept, so later changes to it show in getParams but not in the joined
	 * data.
	 */
	private final String[] params;

	public I18NInformationEventAudit(String messageId, String[] params) {
		super(join(params), messageId, null);
		this.params = params;
		setEventType(EVENT_TYPE);
	}

	/**
	 * {"a", "b"} gives "a\nb"; a null array gives null; a null element is written as "null".
	 */
	private static String join(String[] params) {
		if (params == null)
			return null;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < params.length; i++) {
			if (i > 0)
				text.append('\n');
			text.append(params[i]);
		}
		return text.toString();
	}

	public String getMessageId() {
		return getName();
	}

	public String[] getParams() {
		return params;
	}
}
