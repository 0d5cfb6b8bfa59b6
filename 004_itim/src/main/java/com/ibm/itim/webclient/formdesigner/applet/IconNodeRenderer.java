/*
 * Renders palette tree nodes with an icon chosen by node type. Category and class nodes look up
 * "category" or "class" in the Hashtable stored as the tree's "JTree.icons" client property. The
 * root gets the Metal home-folder icon, and any node still without an icon falls back to the Metal
 * detail-view icon.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* Tree node render for JTree in palette panel
*/
public class IconNodeRenderer extends DefaultTreeCellRenderer {
	
	public Component getTreeCellRendererComponent(	JTree tree,Object value,boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus)	{
		super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row,hasFocus);

		Hashtable icons = (Hashtable)tree.getClientProperty("JTree.icons");
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		String name =null;
		if(node instanceof CategoryTreeNode)
			name = "category";
		else if(node instanceof ClassTreeNode)
			name = "class";
		
		Icon icon=null;
		if(name != null)
			icon = (Icon)icons.get(name);
		// Checked after the type lookup, so the root's icon replaces any type icon.
		if (node.isRoot())
			icon = MetalIconFactory.getFileChooserHomeFolderIcon(); 
		if (icon ==null)
			icon = MetalIconFactory.getFileChooserDetailViewIcon();
		setIcon(icon);
		if(value instanceof DefaultMutableTreeNode )
			setToolTipText(((DefaultMutableTreeNode)value).getUserObject().toString());
		return this;
	}
}
