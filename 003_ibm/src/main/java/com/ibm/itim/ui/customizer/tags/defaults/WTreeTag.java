package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.view.TreeView;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class WTreeTag extends com.ibm.psw.wcl.tags.components.tree.WTreeTag {

	public static final String COPYRIGHT = "Example Corp Confidential - OCO Source Materials "
			+ "(C) COPYRIGHT Example Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(WTreeTag.class.getPackage().getName());

	private static final String PAGE_SCOPE = "page";

	// class attributes
	protected SessionWrapper wrapper = null;

	/**
	 * The id of TreeView scope object that stores the TreeView instance to use for this tag.
	 */
	protected String treeViewId = null;

	/**
	 * Defaults make the tree fully expanded with a visible root; the features value is passed
	 * through as the string "7".
	 */
	public WTreeTag() {
		super();
		super.setExpandAll(Boolean.TRUE.toString());
		super.setIsRootVisible(Boolean.TRUE.toString());
		super.setFeatures(String.valueOf(7));
	}

	/**
	 * Sets the treeViewId.
	 */
	public void setTreeViewId(String treeViewId) {
		this.treeViewId = treeViewId;
	}

	/**
	 * Publishes the tree model of the TreeView in page scope and renders it.
	 */
	public int doStartTag() throws JspException {

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		wrapper = SessionWrapperUtils.getSessionWrapper(request);
		super.setComponentOrientation(NLSUtils.getOrientation(request));

		// The TreeView must already be in the session wrapper under treeViewId; if it is missing,
		// the next line throws NullPointerException.
		TreeView treeView = (TreeView) wrapper.getAttribute(treeViewId);

		// set the page context attribute 
		pageContext.setAttribute(treeView.getTreeModelId() , treeView.getTreeModel());
		
		// set the tag attributes, ignore other optional ones
		super.setTreeModelScope(PAGE_SCOPE);
		// The model is published in page scope under its own id, so the base tag finds it with
		// page scope plus that id.
		super.setTreeModelScopeId(treeView.getTreeModelId());
		
		int retVal = super.doStartTag();

		return retVal;
	}

}
