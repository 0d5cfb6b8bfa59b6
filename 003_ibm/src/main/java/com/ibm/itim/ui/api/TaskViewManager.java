package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.Map;

/**
 * Reads and updates which console tasks each persona (end user, supervisor, help desk, service
 * owner) may see.
 */
public interface TaskViewManager
{
    /**
     * Returns the tasks the signed-on user may see, from the views of all the user's groups.
     */
    CurrentUserViewableTasks getCurrentUserViewableTasks() throws ITIMUIException;

    /**
     * Returns the PersonaViewableTasks of every persona, keyed by persona id.
     */
    Map getAllPersonaViewableTasks() throws ITIMUIException;

    /**
     * Stores the given PersonaViewableTasks.
     */
    void updatePersonaViewableTasks(Collection personaViewableTasksCollection) throws ITIMUIException;
}
