package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

/**
 * The console tasks the signed-on user may see.
 */
public interface CurrentUserViewableTasks
{
    /**
     * taskID is a console task id, as ConsoleTask.getTaskId gives it.
     */
    boolean isTaskViewable(String taskID) throws ITIMUIException;
}
