package com.ibm.itim.ui.api;

/**
 * The console tasks one persona (a group's view) may see.
 */
public interface PersonaViewableTasks
{
    boolean isTaskViewable(String taskID);

    /**
     * Changes only this view; TaskViewManager.updatePersonaViewableTasks stores it.
     */
    void setTaskViewable(String taskID, boolean isGranted);

    /**
     * Returns the persona this view belongs to.
     */
    int getPersona();
}
