// Stand-in for the tree component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.tree;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;

/**
 * A tree on a tree model: the visible nodes as nested lists, each with a link that expands or
 * collapses it and a link that selects it (or takes it out of the selection). A click posts the
 * operation and the node (its child indexes from the root); the tree then expands, collapses or
 * selects in the model, whose listeners are told with the trigger context, and calls its command
 * listeners.
 */
public class WTree extends AWInputComponent {

    /** Feature: nodes can be expanded and collapsed. */
    public static final int FEATURE_EXPANSION = 1;

    /** Feature: nodes can be selected. */
    public static final int FEATURE_SELECTION = 2;

    private static final String OP = "_op";
    private static final String NODE = "_node";

    private IExtendedTreeModel model;
    private String modelScope;
    private String modelScopeId;
    private boolean rootVisible = true;
    private boolean expandAll;
    private boolean expandedAll;
    private int features = FEATURE_EXPANSION | FEATURE_SELECTION;
    private String pendingOp;
    private TreePath pendingPath;

    public WTree() {
    }

    public WTree(IExtendedTreeModel model) {
        this.model = model;
    }

    public IExtendedTreeModel getModel() {
        return model;
    }

    public void setModel(IExtendedTreeModel model) {
        this.model = model;
        expandedAll = false;
    }

    public void setModel(IExtendedTreeModel model, String scope, String scopeId) {
        setModel(model);
        this.modelScope = scope;
        this.modelScopeId = scopeId;
    }

    public String getModelScope() {
        return modelScope;
    }

    public String getModelScopeId() {
        return modelScopeId;
    }

    public boolean isRootVisible() {
        return rootVisible;
    }

    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }

    /** True when every node is expanded the first time the tree is shown. */
    public boolean isExpandAll() {
        return expandAll;
    }

    public void setExpandAll(boolean expandAll) {
        this.expandAll = expandAll;
    }

    public int getFeatures() {
        return features;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public boolean hasFeature(int feature) {
        return (features & feature) != 0;
    }

    /** The path of the node as child indexes from the root ("" for the root). */
    static String encode(IExtendedTreeModel model, TreePath path) {
        StringBuilder b = new StringBuilder();
        Object[] nodes = path.getPath();
        for (int i = 1; i < nodes.length; i++) {
            b.append(i > 1 ? "." : "").append(model.getIndexOfChild(nodes[i - 1], nodes[i]));
        }
        return b.toString();
    }

    /** The path of the child indexes, or null when the model has no such node. */
    static TreePath decode(IExtendedTreeModel model, String code) {
        Object node = model.getRoot();
        if (node == null) {
            return null;
        }
        TreePath path = new TreePath(node);
        if (code.length() == 0) {
            return path;
        }
        String[] indexes = code.split("\\.");
        for (int i = 0; i < indexes.length; i++) {
            int index;
            try {
                index = Integer.parseInt(indexes[i]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (index < 0 || index >= model.getChildCount(node)) {
                return null;
            }
            node = model.getChild(node, index);
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    /** Expands every node of the model that has children. */
    public void expandAll(AContext context) {
        if (model != null && model.getRoot() != null) {
            expandBelow(new TreePath(model.getRoot()), context);
        }
        expandedAll = true;
    }

    private void expandBelow(TreePath path, AContext context) {
        Object node = path.getLastPathComponent();
        if (model.isLeaf(node)) {
            return;
        }
        model.expandPath(path, context);
        for (int i = 0; i < model.getChildCount(node); i++) {
            expandBelow(path.pathByAddingChild(model.getChild(node, i)), context);
        }
    }

    // ---- the click

    protected Object getRequestValue(TriggerContext tc) {
        return tc.getParameter(getName() + NODE);
    }

    protected void updateFromRequest(TriggerContext tc) {
        String code = tc.getParameter(getName() + NODE);
        pendingOp = tc.getParameter(getName() + OP);
        pendingPath = code == null || model == null ? null : decode(model, code);
    }

    protected void commitRequestValue(TriggerContext tc) {
        TreePath path = pendingPath;
        String op = pendingOp;
        pendingPath = null;
        pendingOp = null;
        if (path == null || op == null) {
            return;
        }
        if ("e".equals(op) && hasFeature(FEATURE_EXPANSION)) {
            model.expandPath(path, tc);
        } else if ("c".equals(op) && hasFeature(FEATURE_EXPANSION)) {
            model.collapsePath(path, tc);
        } else if ("s".equals(op) && hasFeature(FEATURE_SELECTION)) {
            if (model.isPathSelected(path)) {
                List now = new ArrayList();
                TreePath[] selected = model.getSelectionPaths();
                for (int i = 0; i < selected.length; i++) {
                    if (!selected[i].equals(path)) {
                        now.add(selected[i]);
                    }
                }
                model.setSelectionPaths((TreePath[]) now.toArray(new TreePath[0]), tc);
            } else if (model instanceof DefaultExtendedTreeModel) {
                ((DefaultExtendedTreeModel) model).addSelectionPath(path, tc);
            } else {
                model.setSelectionPaths(new TreePath[] {path}, tc);
            }
        }
    }

    // ---- HTML

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement root = doc.createDIVElement();
        root.setId(getID());
        root.setClassName("tre1");
        if (model != null && model.getRoot() != null) {
            if (expandAll && !expandedAll) {
                expandAll(rc);
            }
            TreePath rootPath = new TreePath(model.getRoot());
            HTMLElement list = doc.createElement("UL");
            if (rootVisible) {
                list.appendChild(renderNode(rc, doc, rootPath));
            } else {
                appendChildren(rc, doc, rootPath, list);
            }
            root.appendChild(list);
        }
        doc.appendToContentFragment(root);
    }

    private void appendChildren(RenderingContext rc, HTMLDocumentFragmentWrapper doc, TreePath path, HTMLElement list)
            throws RendererException {
        Object node = path.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            list.appendChild(renderNode(rc, doc, path.pathByAddingChild(model.getChild(node, i))));
        }
    }

    private HTMLElement renderNode(RenderingContext rc, HTMLDocumentFragmentWrapper doc, TreePath path)
            throws RendererException {
        HTMLElement item = doc.createElement("LI");
        Object node = path.getLastPathComponent();
        boolean leaf = model.isLeaf(node);
        boolean expanded = !leaf && model.isExpanded(path);
        String code = encode(model, path);
        if (!leaf && hasFeature(FEATURE_EXPANSION) && isEnabled()) {
            HTMLAnchorElement toggle = doc.createAElement();
            toggle.setHref(rc.encodeURL(getClickURL(rc, expanded ? "c" : "e", code)));
            toggle.appendChild(doc.createTextNode(expanded ? "[-]" : "[+]"));
            item.appendChild(toggle);
            item.appendChild(doc.createTextNode("\u00A0"));
        }
        boolean selected = model.isPathSelected(path);
        HTMLElement label;
        if (hasFeature(FEATURE_SELECTION) && isEnabled()) {
            HTMLAnchorElement a = doc.createAElement();
            a.setHref(rc.encodeURL(getClickURL(rc, "s", code)));
            label = a;
        } else {
            label = doc.createSPANElement();
        }
        label.setClassName(selected ? "tre3" : "tre2");
        label.appendChild(doc.createTextNode(String.valueOf(node)));
        item.appendChild(label);
        if (expanded) {
            HTMLElement list = doc.createElement("UL");
            appendChildren(rc, doc, path, list);
            item.appendChild(list);
        }
        return item;
    }

    private String getClickURL(RenderingContext rc, String op, String code) {
        Map parameters = new HashMap();
        parameters.put(AWPage.TRIGGER_PARAMETER, getName());
        parameters.put(getName() + OP, op);
        parameters.put(getName() + NODE, code);
        return rc.getTriggerFactory().createTriggerURL(parameters);
    }
}
