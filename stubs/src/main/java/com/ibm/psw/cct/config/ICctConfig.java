// Stand-in for one console configuration file (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

/**
 * One console configuration, read from a file: its tasks, the portfolio navigation and the banner.
 */
public interface ICctConfig extends ICctConsoleConfig {

    /** The task of the id, or null. */
    ICctTaskInfo getTask(String id);

    /** The tasks the validator passes. */
    ICctTaskInfo[] getAllAuthorizedTasks(ICctRoleValidator validator);

    String getBannerURL();

    void setBannerURL(String bannerURL);
}
