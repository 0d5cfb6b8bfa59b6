// Stand-in for a node of the console portfolio (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.portfolio;

import com.ibm.psw.wcc.context.IWccContext;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the portfolio tree; it holds the context of its task (none at the root).
 */
public class WccPortfolioNode extends DefaultMutableTreeNode {

    public WccPortfolioNode(IWccContext context) {
        super(context);
    }

    public IWccContext getContext() {
        return (IWccContext) getUserObject();
    }

    /** The task's label, as the portfolio shows it. */
    public String toString() {
        return getContext() == null ? "" : String.valueOf(getContext().get("IWccPortfolioProperties.PORTFOLIO_ITEM_LABEL"));
    }

    public WccPortfolioNode getParent() {
        return (WccPortfolioNode) super.getParent();
    }
}
