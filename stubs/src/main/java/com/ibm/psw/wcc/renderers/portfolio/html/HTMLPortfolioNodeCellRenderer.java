// Stand-in for the portfolio node cell renderer of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.renderers.portfolio.html;

import com.ibm.psw.wcc.portfolio.WccPortfolioNode;
import com.ibm.psw.wcl.components.tree.TreeCellInfo;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

/**
 * Draws a node of the portfolio tree as a link with the node's label; clicking it posts the
 * node's action (the link's name) in the page's trigger field.
 */
public abstract class HTMLPortfolioNodeCellRenderer implements ICellRenderer {

    public HTMLPortfolioNodeCellRenderer() {
    }

    public IOutput renderCell(RenderingContext rc, AWCell cell, CellInfo info) throws RendererException {
        if (cell instanceof DefaultHyperlinkCell && info instanceof TreeCellInfo
                && info.getValue() instanceof WccPortfolioNode) {
            DefaultHyperlinkCell linkCell = (DefaultHyperlinkCell) cell;
            WHyperlink link = linkCell.getHyperlink();
            WccPortfolioNode node = (WccPortfolioNode) info.getValue();
            if (node.getContext() != null) {
                link.setText(String.valueOf(node.getContext().get("IWccPortfolioProperties.PORTFOLIO_ITEM_LABEL")));
            }
            String action = link.getName() == null ? link.getID() : link.getName();
            generateOnClickScript(rc, linkCell, (TreeCellInfo) info, AWPage.TRIGGER_PARAMETER, action, action,
                link.isAnchoring());
        }
        return cell.getOutput(rc);
    }

    /**
     * Sets the link's click script: the action goes into the hidden trigger field of the link's
     * form, which is posted (to the anchor, when anchoring).
     */
    protected void generateOnClickScript(RenderingContext rc, DefaultHyperlinkCell cell, TreeCellInfo cellInfo,
            String wclHiddenAction, String action, String anchorId, boolean isAnchoring) {
        WHyperlink link = cell.getHyperlink();
        StringBuilder script = new StringBuilder("var f=document.forms[0];f.elements['").append(wclHiddenAction)
            .append("'].value='").append(action).append("';");
        if (isAnchoring) {
            script.append("f.action=f.action.split('#')[0]+'#").append(anchorId).append("';");
        }
        script.append("f.submit();return false;");
        link.setOnClick(script.toString());
    }
}
