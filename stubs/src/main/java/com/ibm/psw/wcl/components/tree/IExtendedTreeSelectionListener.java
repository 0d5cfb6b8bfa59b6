// Stand-in for the tree selection listener of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import java.util.EventListener;

/**
 * Told when the selected paths of a tree model change.
 */
public interface IExtendedTreeSelectionListener extends EventListener {

    void valueChanged(ExtendedTreeSelectionEvent event);
}
