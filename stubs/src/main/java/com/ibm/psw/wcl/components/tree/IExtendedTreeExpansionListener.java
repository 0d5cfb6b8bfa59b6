// Stand-in for the tree expansion listener of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import java.util.EventListener;

/**
 * Told when a path of a tree model was expanded or collapsed.
 */
public interface IExtendedTreeExpansionListener extends EventListener {

    void treeExpanded(ExtendedTreeExpansionEvent event);

    void treeCollapsed(ExtendedTreeExpansionEvent event);
}
