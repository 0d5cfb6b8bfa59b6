// Stand-in for the skin resource names of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.nls;

/**
 * The bundle that holds the console's skin texts and images; its keys are named where used.
 */
public interface IWccSkinResourceConstants {

    String WCC_TASKBAR_RESOURCES = "com.ibm.psw.wcc.nls.WccTaskbarResources";
}
