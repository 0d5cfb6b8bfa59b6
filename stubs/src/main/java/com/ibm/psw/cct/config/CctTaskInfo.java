// Stand-in for a task of the console configuration (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A task read from a console configuration file.
 */
public class CctTaskInfo implements ICctTaskInfo {

    private final String id;
    private String textKey;
    private final String bundleName;
    private final String taskURL;
    private final String taskClass;
    private boolean welcomeTask;
    private final List<String> roleNames = new ArrayList<String>();

    public CctTaskInfo(String id, String textKey, String bundleName, String taskURL, String taskClass,
            String[] roleNames, boolean welcomeTask) {
        this.id = id;
        this.textKey = textKey;
        this.bundleName = bundleName;
        this.taskURL = taskURL;
        this.taskClass = taskClass;
        this.welcomeTask = welcomeTask;
        for (String role : roleNames) {
            this.roleNames.add(role);
        }
    }

    public String getID() {
        return id;
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public String getText(Locale locale) {
        if (bundleName != null && textKey != null) {
            try {
                return ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale)
                    .getString(textKey);
            } catch (MissingResourceException e) {
                // the key stands for its text
            }
        }
        return textKey;
    }

    public String getTaskURL() {
        return taskURL;
    }

    public String getTaskClass() {
        return taskClass;
    }

    public boolean isWelcomeTask() {
        return welcomeTask;
    }

    public void setWelcomeTask(boolean welcomeTask) {
        this.welcomeTask = welcomeTask;
    }

    public synchronized String[] getAuthorizedRoleNames() {
        return roleNames.toArray(new String[0]);
    }

    public synchronized void removeAuthorizedRoleName(String roleName) {
        roleNames.remove(roleName);
    }

    public boolean isAuthorized(ICctRoleValidator validator) {
        for (String role : getAuthorizedRoleNames()) {
            if (validator.isUserInRole(role)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return id;
    }
}
