package com.ibm.itim.webclient.formdesigner.applet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An object profile in the form tree, a leaf under its category. The tree shows the label; the
 * class name is the profile whose form opens.
 */
public class ClassTreeNode extends DefaultMutableTreeNode {

    private String className;

    public ClassTreeNode(String className, String label) {
        // false: the node allows no children, so the tree draws it as a leaf.
        super(label, false);
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
