// Stand-in for the component base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import com.ibm.psw.wcl.core.cell.AWCell;

import com.ibm.psw.wcl.core.renderer.IRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.html.HTMLElement;

/**
 * A node of the component tree: an id, a parent, children, visible and enabled flags, property
 * change listeners, and HTML output (from a registered renderer, else its own).
 */
public abstract class WComponent implements Serializable {

    /** Type id of every component; a type id is the hash code of the class. */
    public static final int WCOMPONENT_TYPE = WComponent.class.hashCode();

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private String id;
    private WContainer parent;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean autoDestroyable = true;
    private String description;
    private String onClick;
    private ComponentOrientation componentOrientation;
    private PropertyChangeSupport changes;

    protected WComponent() {
        id = "wc" + NEXT_ID.incrementAndGet();
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public WContainer getParent() {
        return parent;
    }

    void setParent(WContainer parent) {
        this.parent = parent;
    }

    /** The page this component is on, or null. */
    public AWPage getAWPage() {
        return findAWPage(this);
    }

    public static AWPage findAWPage(WComponent component) {
        for (WComponent c = component; c != null; c = c.getParent() == null && c instanceof AWCell
                ? ((AWCell) c).getOwner() : c.getParent()) {
            if (c instanceof AWPage) {
                return (AWPage) c;
            }
        }
        return null;
    }

    /** True if this component is of the class (or a superclass) whose type id is given. */
    public boolean isOfType(int type) {
        for (Class c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.hashCode() == type) {
                return true;
            }
        }
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        firePropertyChange("visible", old, visible);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        firePropertyChange("enabled", old, enabled);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    public ComponentOrientation getComponentOrientation() {
        return componentOrientation;
    }

    public void setComponentOrientation(ComponentOrientation orientation) {
        this.componentOrientation = orientation;
    }

    public boolean isAutoDestroyable() {
        return autoDestroyable;
    }

    public void setAutoDestroyable(boolean autoDestroyable) {
        this.autoDestroyable = autoDestroyable;
    }

    /** Takes this component out of its parent and drops its listeners. */
    public void destroy() {
        if (parent != null) {
            parent.remove(this);
        }
        if (changes != null) {
            PropertyChangeListener[] ls = changes.getPropertyChangeListeners();
            for (int i = 0; i < ls.length; i++) {
                changes.removePropertyChangeListener(ls[i]);
            }
        }
    }

    // ---- children (a component has none; containers hold them)

    public int getChildComponentCount() {
        return 0;
    }

    public WComponent getChildComponent(int index) {
        throw new IndexOutOfBoundsException("no child " + index);
    }

    /** This component if it has the id, else null. */
    public WComponent findComponentById(String id) {
        return id != null && id.equals(getID()) ? this : null;
    }

    /** A descendant with this id or (for inputs) this name, or null. */
    public WComponent findChildComponent(String idOrName) {
        return null;
    }

    protected boolean matches(String idOrName) {
        return idOrName != null && idOrName.equals(getID());
    }

    // ---- property changes

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changes == null) {
            changes = new PropertyChangeSupport(this);
        }
        changes.addPropertyChangeListener(listener);
    }

    /** A listener of one property. */
    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        if (changes == null) {
            changes = new PropertyChangeSupport(this);
        }
        changes.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changes != null) {
            changes.removePropertyChangeListener(listener);
        }
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (changes != null) {
            changes.firePropertyChange(name, oldValue, newValue);
        }
    }

    public void firePropertyChange(String name, boolean oldValue, boolean newValue) {
        if (changes != null) {
            changes.firePropertyChange(name, oldValue, newValue);
        }
    }

    public void firePropertyChange(String name, int oldValue, int newValue) {
        if (changes != null) {
            changes.firePropertyChange(name, oldValue, newValue);
        }
    }

    // ---- output

    /**
     * The output of this component: empty when hidden, else from the renderer registered for it
     * (or its class) in the rendering context, else its own HTML.
     */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (!isVisible()) {
            return doc.createOutput(rc);
        }
        IRenderer renderer = rc.getRendererFactory().getRenderer(this, RendererInfo.HTML_ALL);
        if (renderer != null) {
            return renderer.render(rc, this);
        }
        renderHTML(rc, doc);
        return doc.createOutput(rc);
    }

    /** The component's own HTML, whatever renderer is registered for it (renderers start from it). */
    public IOutput getDefaultOutput(RenderingContext rc) throws RendererException {
        HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory().createHTMLDocumentFragmentWrapper();
        if (isVisible()) {
            renderHTML(rc, doc);
        }
        return doc.createOutput(rc);
    }

    /**
     * Writes this component's own HTML into the fragment. The default writes the children in a
     * span carrying the id.
     */
    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLElement span = doc.createSPANElement();
        span.setId(getID());
        appendChildrenOutput(rc, doc, span);
        doc.appendToContentFragment(span);
    }

    /** Renders each child and puts its content into the element, its head part into the head. */
    protected void appendChildrenOutput(RenderingContext rc, HTMLDocumentFragmentWrapper doc, HTMLElement into)
            throws RendererException {
        for (int i = 0; i < getChildComponentCount(); i++) {
            appendOutput(rc, doc, into, getChildComponent(i));
        }
    }

    /** Renders one component and puts its content into the element, its head part into the head. */
    protected static void appendOutput(RenderingContext rc, HTMLDocumentFragmentWrapper doc, HTMLElement into,
            WComponent child) throws RendererException {
        IOutput out = child.getOutput(rc);
        if (out instanceof com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput) {
            com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput o =
                (com.ibm.psw.wcl.core.renderer.output.html.IHTMLDocumentFragmentOutput) out;
            doc.appendToHeadFragment(o.getHeadFragment());
            into.appendChild(o.getContentFragment());
        }
    }
}
