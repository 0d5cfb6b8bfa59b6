package com.ibm.itim.ui.customizer.renderers;

import com.ibm.psw.wcc.portfolio.WccPortfolioNode;
import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;

/**
 * Overriding default PortfolioNodeCellRenderer so that click on a child link will be followed by
 * a save of form elements before navigating to the page.
 */
public class HTMLPortfolioNodeCellRenderer extends
		com.ibm.psw.wcc.renderers.portfolio.html.HTMLPortfolioNodeCellRenderer
{
	/**
	 * Generate the OnClick script for the hyperlink.
	 * @param rc Rendering context
	 * @param cell
	 * @param cellInfo
	 * @param wclHiddenAction
	 * @param action
	 * @param anchorId
	 * @param isAnchoring
	 */
	protected void generateOnClickScript(RenderingContext rc, DefaultHyperlinkCell cell, TreeCellInfo cellInfo, String wclHiddenAction,
	                                        String action, String anchorId, boolean isAnchoring)
	{
		// Super runs first, so the existing onClick is the one that gets wrapped.
		super.generateOnClickScript( rc, cell, cellInfo, wclHiddenAction, action, anchorId, isAnchoring);
		
		// If we have a child node (or leaf), prepend a call to a script to store entered form data
		if (cellInfo.getValue() instanceof WccPortfolioNode) {
			WccPortfolioNode node = (WccPortfolioNode)cellInfo.getValue();
			if (node.isLeaf()) {
				WHyperlink link = cell.getHyperlink();
				String onClick = link.getOnClick();

				// This check keeps repeated rendering from wrapping the same handler twice; a null
				// onClick would throw here.
				if (onClick.indexOf("saveTaskFormElements();")<0) {
					// The original onClick runs only if confirmPageChange() allows it, and only
					// after the form elements are saved.
					link.setOnClick("if (confirmPageChange()) { saveTaskFormElements();" + onClick + " } ");
					// The URL becomes an in-page fragment, so navigation happens only through the
					// script.
					link.setURL("#" + link.getName());
				}	
			}
		}
	}
}
