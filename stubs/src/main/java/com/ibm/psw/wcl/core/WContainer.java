// Stand-in for the container component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A component that holds other components (its children, whose parent it is), with a title; it
 * validates the inputs inside it.
 */
public class WContainer extends WComponent {

    public static final int WCONTAINER_TYPE = WContainer.class.hashCode();

    private final List children = new ArrayList();
    private String title;

    public WContainer() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Validates the posted values of every input in this container; each failing input gets the
     * error status. True when all are valid.
     */
    public boolean handleValidate(TriggerContext tc) {
        return AWInputComponent.validateInputs(this, tc);
    }

    /** Adds a child at the end. */
    public void add(WComponent child) {
        add(child, children.size());
    }

    /** Adds a child at an index, taking it out of its former parent. */
    public void add(WComponent child, int index) {
        if (child == null) {
            throw new IllegalArgumentException("null component");
        }
        if (child.getParent() != null) {
            child.getParent().removeChild(child);
        }
        children.add(Math.min(Math.max(index, 0), children.size()), child);
        child.setParent(this);
    }

    public void remove(WComponent child) {
        removeChild(child);
    }

    public void remove(int index) {
        removeChild(getChildComponent(index));
    }

    public void removeAll() {
        Object[] kids = children.toArray();
        for (int i = 0; i < kids.length; i++) {
            removeChild((WComponent) kids[i]);
        }
    }

    protected boolean removeChild(WComponent child) {
        boolean removed = children.remove(child);
        if (removed && child.getParent() == this) {
            child.setParent(null);
        }
        return removed;
    }

    /** Destroys the auto-destroyable children too; the others are only taken out. */
    public void destroy() {
        Object[] kids = children.toArray();
        for (int i = 0; i < kids.length; i++) {
            WComponent c = (WComponent) kids[i];
            if (c.isAutoDestroyable()) {
                c.destroy();
            } else {
                removeChild(c);
            }
        }
        super.destroy();
    }

    public int getChildComponentCount() {
        return children.size();
    }

    public WComponent getChildComponent(int index) {
        return (WComponent) children.get(index);
    }

    /** The direct child with this id, or null. */
    public WComponent getChildComponent(String id) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            WComponent c = (WComponent) it.next();
            if (id != null && id.equals(c.getID())) {
                return c;
            }
        }
        return null;
    }

    public int getChildComponentIndex(WComponent child) {
        return children.indexOf(child);
    }

    /** Iterates the direct children. */
    public Iterator getChildren() {
        return new ArrayList(children).iterator();
    }

    /** This container or a descendant with this id, or null. */
    public WComponent findComponentById(String id) {
        WComponent found = super.findComponentById(id);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = ((WComponent) children.get(i)).findComponentById(id);
        }
        return found;
    }

    /** A descendant with this id or (for inputs) this name, or null. */
    public WComponent findChildComponent(String idOrName) {
        for (int i = 0; i < children.size(); i++) {
            WComponent c = (WComponent) children.get(i);
            if (c.matches(idOrName)) {
                return c;
            }
            WComponent found = c.findChildComponent(idOrName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
