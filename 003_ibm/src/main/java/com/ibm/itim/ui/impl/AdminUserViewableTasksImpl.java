package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.common.ITIMUIException;

/**
 * Implements CurrentUserViewableTasks operations for administrator, all the tasks can be viewable
 */
public class AdminUserViewableTasksImpl implements CurrentUserViewableTasks {
    /**
     * @see com.ibm.itim.ui.api.CurrentUserViewableTasks#isTaskViewable(java.lang.String)
     */
    @Override
    public boolean isTaskViewable(String taskID) throws ITIMUIException {
        // Every task is viewable, whatever the task ID, including null.
        return true;
    }

}
