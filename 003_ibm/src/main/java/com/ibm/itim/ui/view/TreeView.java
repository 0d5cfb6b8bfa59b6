/*
 * Pairs a tree model with its id so both can be passed as one value; either can be replaced later
 * through its setter.
 */
package com.ibm.itim.ui.view;

import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;

/**
 * A simple class that contains a treeModel and a treeModel Id
 */
public class TreeView {
	private String treeModelId = null;
	private DefaultExtendedTreeModel treeModel = null;

	/**
	 * Stores both arguments as given, with no null check, so the getters may return null.
	 */
	public TreeView(String treeModelId, DefaultExtendedTreeModel treeModel) {
		this.treeModelId = treeModelId;
		this.treeModel = treeModel;
	}

	public DefaultExtendedTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(DefaultExtendedTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public String getTreeModelId() {
		return treeModelId;
	}

	public void setTreeModelId(String treeModelId) {
		this.treeModelId = treeModelId;
	}

}
