// Stand-in for a task of the console configuration (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

import java.util.Locale;

/**
 * A task of the console: id, text key, page URL, launcher class, the role names it is shown to,
 * and whether it is the task opened first.
 */
public interface ICctTaskInfo {

    String getID();

    String getTextKey();

    void setTextKey(String textKey);

    /** The text of the task in the locale, from the configuration's bundle (the key when absent). */
    String getText(Locale locale);

    String getTaskURL();

    /** The class that launches the task (the TASK_CLASS of its context). */
    String getTaskClass();

    boolean isWelcomeTask();

    void setWelcomeTask(boolean welcomeTask);

    String[] getAuthorizedRoleNames();

    void removeAuthorizedRoleName(String roleName);

    /** True when the validator passes one of the task's role names. */
    boolean isAuthorized(ICctRoleValidator validator);
}
