// Stand-in for the console navigation tree (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

/**
 * The portfolio navigation of a console configuration.
 */
public interface ICctNavigation {

    ICctNavigationBase getNavigationRoot();
}
