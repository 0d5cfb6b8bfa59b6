package com.ibm.itim.webclient.formdesigner.applet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A category of object profiles in the form tree. The tree shows the label; the name is the
 * category the servlet knows.
 */
public class CategoryTreeNode extends DefaultMutableTreeNode {

    private String name;

    /**
     * The label is the user object, so toString, and with it the tree, shows it.
     */
    public CategoryTreeNode(String name, String label) {
        super(label);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
