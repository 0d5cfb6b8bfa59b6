// Stand-in for the configuration a console runs on (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

/**
 * The tasks and the portfolio navigation of a console.
 */
public interface ICctConsoleConfig {

    ICctTaskInfo[] getAllTasks();

    ICctNavigation getPortfolioNavigation();
}
