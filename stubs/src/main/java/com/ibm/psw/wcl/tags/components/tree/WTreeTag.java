// Stand-in for the tree tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.tree;

import com.ibm.psw.wcl.components.tree.IExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.form.AWInputComponentTag;

import javax.servlet.jsp.JspException;

/**
 * A tree on a tree model kept in a scope; expandAll ("true": every node is expanded when first
 * shown), isRootVisible and features (a bit set: 1 expansion, 2 selection) set its behaviour.
 */
public class WTreeTag extends AWInputComponentTag {

    private String treeModelScope;
    private String treeModelScopeId;
    private String expandAll;
    private String isRootVisible;
    private String features;

    public void setTreeModelScope(String treeModelScope) {
        this.treeModelScope = treeModelScope;
    }

    public void setTreeModelScopeId(String treeModelScopeId) {
        this.treeModelScopeId = treeModelScopeId;
    }

    public void setExpandAll(String expandAll) {
        this.expandAll = expandAll;
    }

    public void setIsRootVisible(String isRootVisible) {
        this.isRootVisible = isRootVisible;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    protected WComponent createComponent() throws JspException {
        WTree tree = new WTree();
        if (treeModelScopeId != null) {
            IExtendedTreeModel model = (IExtendedTreeModel) getObjectFromAnyScope(treeModelScope, treeModelScopeId);
            if (model == null) {
                throw new JspException("Unable to find the TreeModel in the " + treeModelScope + " scope with id "
                    + treeModelScopeId);
            }
            tree.setModel(model, treeModelScope, treeModelScopeId);
        }
        if (expandAll != null) {
            tree.setExpandAll(Boolean.valueOf(expandAll).booleanValue());
        }
        if (isRootVisible != null) {
            tree.setRootVisible(Boolean.valueOf(isRootVisible).booleanValue());
        }
        if (features != null) {
            try {
                tree.setFeatures(Integer.parseInt(features.trim()));
            } catch (NumberFormatException e) {
                throw new JspException("features is not a number: " + features);
            }
        }
        setAWInputComponentAttributes(tree);
        return tree;
    }
}
