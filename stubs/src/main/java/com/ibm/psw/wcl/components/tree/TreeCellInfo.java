// Stand-in for the tree cell description of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.CellInfo;

import javax.swing.tree.TreePath;

/**
 * A node of a tree being rendered: its path, expanded or not (the key is the row).
 */
public class TreeCellInfo extends CellInfo {

    private final TreePath path;
    private final boolean expanded;

    public TreeCellInfo(WComponent owner, TreePath path, int row, boolean selected, boolean expanded) {
        super(owner, path.getLastPathComponent(), selected, String.valueOf(row));
        this.path = path;
        this.expanded = expanded;
    }

    public TreePath getPath() {
        return path;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
