// Stand-in for the tree model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Swing's tree model of mutable nodes, with selected paths (single, contiguous or discontiguous
 * selection) and expanded paths; the root starts expanded. Listeners are kept in the model's
 * listener list (see getListeners).
 */
public class DefaultExtendedTreeModel extends DefaultTreeModel implements IExtendedTreeModel {

    private final Set selected = new LinkedHashSet();
    private final Set expanded = new LinkedHashSet();
    private int selectionMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;

    public DefaultExtendedTreeModel(DefaultMutableTreeNode root) {
        super(root);
        expanded.add(new TreePath(root));
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) getRoot();
    }

    public void setRoot(TreeNode root) {
        super.setRoot(root);
        selected.clear();
        expanded.clear();
        if (root != null) {
            expanded.add(new TreePath(root));
        }
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    public void addTreeSelectionListener(IExtendedTreeSelectionListener listener) {
        listenerList.add(IExtendedTreeSelectionListener.class, listener);
    }

    public void removeTreeSelectionListener(IExtendedTreeSelectionListener listener) {
        listenerList.remove(IExtendedTreeSelectionListener.class, listener);
    }

    public void addTreeExpansionListener(IExtendedTreeExpansionListener listener) {
        listenerList.add(IExtendedTreeExpansionListener.class, listener);
    }

    public void removeTreeExpansionListener(IExtendedTreeExpansionListener listener) {
        listenerList.remove(IExtendedTreeExpansionListener.class, listener);
    }

    public void addTreeWillExpandListener(IExtendedTreeWillExpandListener listener) {
        listenerList.add(IExtendedTreeWillExpandListener.class, listener);
    }

    public void removeTreeWillExpandListener(IExtendedTreeWillExpandListener listener) {
        listenerList.remove(IExtendedTreeWillExpandListener.class, listener);
    }

    // ---- selection

    /** Selects the paths (only the last one in single selection), telling the listeners. */
    public void setSelectionPaths(TreePath[] paths, AContext context) {
        List now = new ArrayList();
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (paths[i] != null) {
                now.add(paths[i]);
            }
        }
        if (selectionMode == TreeSelectionModel.SINGLE_TREE_SELECTION && now.size() > 1) {
            now = now.subList(now.size() - 1, now.size());
        }
        List removed = new ArrayList(selected);
        removed.removeAll(now);
        List added = new ArrayList(now);
        added.removeAll(selected);
        selected.clear();
        selected.addAll(now);
        fireSelection(removed, false, context);
        fireSelection(added, true, context);
    }

    public void addSelectionPath(TreePath path, AContext context) {
        List now = new ArrayList(selected);
        now.add(path);
        setSelectionPaths((TreePath[]) now.toArray(new TreePath[0]), context);
    }

    public TreePath[] getSelectionPaths() {
        return (TreePath[]) selected.toArray(new TreePath[0]);
    }

    public boolean isPathSelected(TreePath path) {
        return selected.contains(path);
    }

    public void clearSelection(AContext context) {
        setSelectionPaths(new TreePath[0], context);
    }

    private void fireSelection(List paths, boolean added, AContext context) {
        if (paths.isEmpty()) {
            return;
        }
        ExtendedTreeSelectionEvent e =
            new ExtendedTreeSelectionEvent(this, (TreePath[]) paths.toArray(new TreePath[0]), added, context);
        IExtendedTreeSelectionListener[] ls = getListeners(IExtendedTreeSelectionListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].valueChanged(e);
        }
    }

    // ---- expansion

    public boolean isExpanded(TreePath path) {
        return expanded.contains(path);
    }

    public void expandPath(TreePath path, AContext context) {
        if (expanded.contains(path)) {
            return;
        }
        ExtendedTreeExpansionEvent e = new ExtendedTreeExpansionEvent(this, path, context);
        IExtendedTreeWillExpandListener[] will = getListeners(IExtendedTreeWillExpandListener.class);
        for (int i = 0; i < will.length; i++) {
            will[i].treeWillExpand(e);
        }
        expanded.add(path);
        IExtendedTreeExpansionListener[] ls = getListeners(IExtendedTreeExpansionListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeExpanded(e);
        }
    }

    public void collapsePath(TreePath path, AContext context) {
        if (!expanded.contains(path)) {
            return;
        }
        ExtendedTreeExpansionEvent e = new ExtendedTreeExpansionEvent(this, path, context);
        IExtendedTreeWillExpandListener[] will = getListeners(IExtendedTreeWillExpandListener.class);
        for (int i = 0; i < will.length; i++) {
            will[i].treeWillCollapse(e);
        }
        expanded.remove(path);
        IExtendedTreeExpansionListener[] ls = getListeners(IExtendedTreeExpansionListener.class);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeCollapsed(e);
        }
    }

    /** The paths shown: the root and the children of every expanded path shown, in order. */
    public Vector getVisiblePaths() {
        Vector paths = new Vector();
        if (getRoot() != null) {
            addVisible(new TreePath(getRoot()), paths);
        }
        return paths;
    }

    private void addVisible(TreePath path, Vector paths) {
        paths.add(path);
        if (isExpanded(path)) {
            TreeNode node = (TreeNode) path.getLastPathComponent();
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                addVisible(path.pathByAddingChild(e.nextElement()), paths);
            }
        }
    }
}
