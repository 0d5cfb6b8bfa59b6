// Stand-in for the tree model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model (swing's) with a selection of paths and expanded paths; changes are told to the
 * listeners with the context they happened in.
 */
public interface IExtendedTreeModel extends TreeModel {

    void setSelectionPaths(TreePath[] paths, AContext context);

    TreePath[] getSelectionPaths();

    boolean isPathSelected(TreePath path);

    void clearSelection(AContext context);

    boolean isExpanded(TreePath path);

    void expandPath(TreePath path, AContext context);

    void collapsePath(TreePath path, AContext context);
}
