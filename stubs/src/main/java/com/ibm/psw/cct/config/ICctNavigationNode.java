// Stand-in for a node of the console navigation tree (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

/**
 * A node of the portfolio navigation: a task, and the tasks under it.
 */
public interface ICctNavigationNode extends ICctNavigationBase {

    ICctTaskInfo getTask();

    /** The node above, or null for a node at the top. */
    ICctNavigationNode getParent();

    /** True when a child node (at any depth) holds a task the validator (an ICctRoleValidator) passes. */
    boolean hasAuthorizedChildNodes(Object validator);
}
