// Stand-in for the role check of the console toolkit (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

/**
 * Tells whether the user of a session holds a console role; a task is shown when one of its
 * role names passes.
 */
public interface ICctRoleValidator {

    boolean isUserInRole(String roleName);
}
