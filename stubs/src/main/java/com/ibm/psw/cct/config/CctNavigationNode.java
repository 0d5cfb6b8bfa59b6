// Stand-in for a node of the console navigation tree (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A level of the navigation tree: the root (no task) or a node holding a task.
 */
public class CctNavigationNode implements ICctNavigationNode {

    private final ICctTaskInfo task;
    private CctNavigationNode parent;
    private final List<ICctNavigationNode> children = new ArrayList<ICctNavigationNode>();

    public CctNavigationNode(ICctTaskInfo task) {
        this.task = task;
    }

    public ICctTaskInfo getTask() {
        return task;
    }

    public ICctNavigationNode getParent() {
        return parent == null || parent.task == null ? null : parent;
    }

    public synchronized ICctNavigationNode[] getChildNodes() {
        return children.toArray(new ICctNavigationNode[0]);
    }

    public synchronized boolean hasChildNodes() {
        return !children.isEmpty();
    }

    public synchronized void addChildNode(ICctNavigationNode node) {
        if (node instanceof CctNavigationNode) {
            ((CctNavigationNode) node).parent = this;
        }
        children.add(node);
    }

    public synchronized void removeChildNode(ICctNavigationNode node) {
        children.remove(node);
    }

    public boolean hasAuthorizedChildNodes(Object validator) {
        ICctRoleValidator v = (ICctRoleValidator) validator;
        for (ICctNavigationNode child : getChildNodes()) {
            if (child.getTask().isAuthorized(v) || child.hasAuthorizedChildNodes(v)) {
                return true;
            }
        }
        return false;
    }
}
