// Stand-in for the portfolio model of the console toolkit (com.ibm.psw.cct): not the real library.
package com.ibm.psw.cct.console;

import com.ibm.psw.cct.config.ICctNavigationBase;
import com.ibm.psw.cct.config.ICctNavigationNode;
import com.ibm.psw.cct.config.ICctRoleValidator;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcc.portfolio.WccPortfolioNode;
import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;


/**
 * The portfolio tree of a console: a node (with a task context) for each navigation node whose
 * task the user's roles pass, or that holds such a node.
 */
public class CctPortfolioModel extends DefaultExtendedTreeModel {

    public CctPortfolioModel(ICctNavigationBase navigationRoot, ICctRoleValidator validator, Locale locale) {
        super(new WccPortfolioNode(null));
        addNodes((WccPortfolioNode) getRoot(), navigationRoot, validator, locale);
    }

    private static void addNodes(WccPortfolioNode into, ICctNavigationBase from, ICctRoleValidator validator,
            Locale locale) {
        for (ICctNavigationNode nav : from.getChildNodes()) {
            if (nav.getTask().isAuthorized(validator) || nav.hasAuthorizedChildNodes(validator)) {
                WccPortfolioNode node = new WccPortfolioNode(new CctTaskContext(nav.getTask(), locale));
                into.add(node);
                addNodes(node, nav, validator, locale);
            }
        }
    }

    /** The contexts of all tasks of the tree, depth first. */
    public IWccContext[] getAllTaskContexts() {
        List<IWccContext> out = new ArrayList<IWccContext>();
        for (Enumeration e = ((WccPortfolioNode) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
            IWccContext c = ((WccPortfolioNode) e.nextElement()).getContext();
            if (c != null) {
                out.add(c);
            }
        }
        return out.toArray(new IWccContext[0]);
    }
}
