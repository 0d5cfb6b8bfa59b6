package com.ibm.itim.ui.common;

import java.util.Locale;

/**
 * A console task as shown in the views tree: its task id and its name translated for the locale.
 */
public class ConsoleTask {

    private final String taskId;

    private final String label;

    /**
     * @param taskId the task id, e.g. MANAGE_PEOPLE-CREATE_PERSON
     * @param labelKey the key of the task name in the portfolio resources
     * @param locale the locale of the name
     */
    public ConsoleTask(String taskId, String labelKey, Locale locale) {
        this.taskId = taskId;
        // The name is translated once, here; showing the task in another locale needs a new
        // ConsoleTask.
        this.label = NLSUtils.getPortfolio(locale, labelKey);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getLabel() {
        return label;
    }

    /** The tree shows a task by its translated name. */
    public String toString() {
        return label;
    }
}
