// Stand-in for the tree expansion event of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * A path of a tree model expanded or collapsed, in a context.
 */
public class ExtendedTreeExpansionEvent extends EventObject {

    private final TreePath path;
    private final transient AContext context;

    public ExtendedTreeExpansionEvent(Object source, TreePath path, AContext context) {
        super(source);
        this.path = path;
        this.context = context;
    }

    public TreePath getPath() {
        return path;
    }

    public AContext getContext() {
        return context;
    }
}
