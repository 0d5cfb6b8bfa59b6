// Stand-in for the tree will-expand listener of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import java.util.EventListener;

/**
 * Told before a path of a tree model is expanded or collapsed.
 */
public interface IExtendedTreeWillExpandListener extends EventListener {

    void treeWillExpand(ExtendedTreeExpansionEvent event);

    void treeWillCollapse(ExtendedTreeExpansionEvent event);
}
