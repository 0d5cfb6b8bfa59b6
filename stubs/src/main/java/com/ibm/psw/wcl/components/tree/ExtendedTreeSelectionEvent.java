// Stand-in for the tree selection event of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Paths added to or removed from the selection of a tree model, in a context.
 */
public class ExtendedTreeSelectionEvent extends EventObject {

    private final TreePath[] paths;
    private final boolean added;
    private final transient AContext context;

    public ExtendedTreeSelectionEvent(Object source, TreePath[] paths, boolean added, AContext context) {
        super(source);
        this.paths = paths;
        this.added = added;
        this.context = context;
    }

    public TreePath[] getPaths() {
        return paths;
    }

    public boolean isAddedPath() {
        return added;
    }

    public AContext getContext() {
        return context;
    }
}
