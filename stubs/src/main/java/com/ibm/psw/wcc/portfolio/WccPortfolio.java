// Stand-in for the portfolio (task tree) of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.portfolio;

import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.IExtendedTreeSelectionListener;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.WContainer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;


/**
 * The tree of the tasks a user may open, shown expanded, each task by its label. Choosing a task
 * tells "SELECTION_PROPERTY" with the task's context as the new value.
 */
public class WccPortfolio extends WContainer {

    public static final String SELECTION_PROPERTY = "SELECTION_PROPERTY";

    private final IExtendedTreeModel model;
    private final PropertyChangeSupport named = new PropertyChangeSupport(this);
    private transient IWccContext selected;

    public WccPortfolio(final IExtendedTreeModel model) {
        this.model = model;
        WTree tree = new WTree(model);
        tree.setRootVisible(false);
        tree.setExpandAll(true);
        tree.setFeatures(WTree.FEATURE_SELECTION);
        add(tree);
        if (model instanceof DefaultExtendedTreeModel) {
            ((DefaultExtendedTreeModel) model).addTreeSelectionListener(new IExtendedTreeSelectionListener() {
                public void valueChanged(ExtendedTreeSelectionEvent event) {
                    if (!event.isAddedPath() || event.getPaths().length == 0) {
                        return;
                    }
                    Object node = event.getPaths()[event.getPaths().length - 1].getLastPathComponent();
                    model.clearSelection(event.getContext());
                    if (node instanceof WccPortfolioNode && ((WccPortfolioNode) node).getContext() != null) {
                        setSelectedContext(((WccPortfolioNode) node).getContext());
                    }
                }
            });
        }
    }

    public IExtendedTreeModel getModel() {
        return model;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        named.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        named.removePropertyChangeListener(propertyName, listener);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        super.firePropertyChange(name, oldValue, newValue);
        named.firePropertyChange(name, oldValue, newValue);
    }

    public IWccContext getSelectedContext() {
        return selected;
    }

    /** The user chose the task of the context. */
    public void setSelectedContext(IWccContext context) {
        IWccContext old = selected;
        selected = context;
        firePropertyChange(SELECTION_PROPERTY, old, context);
    }
}
