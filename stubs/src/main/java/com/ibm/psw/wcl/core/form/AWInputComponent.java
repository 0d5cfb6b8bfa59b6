// Stand-in for the input component base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.scope.ScopeConstants;
import com.ibm.psw.wcl.core.trigger.TriggerFactory;

import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLLabelElement;

/**
 * A component that takes a value from the posted request (text entry, check box, button, ...):
 * a name (its request parameter), a label, a status (bits: 1 required, 2 error) with status
 * texts, validators, and the command listeners called when it submits.
 */
public abstract class AWInputComponent extends WContainer {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_REQUIRED = 1;
    public static final int STATUS_ERROR = 2;

    public static final int LABEL_LEFT = 0;
    public static final int LABEL_RIGHT = 1;
    public static final int LABEL_TOP = 2;

    private String name;
    private String label;
    private int labelPosition = LABEL_LEFT;
    private boolean labelVisible = true;
    private int status;
    private final Map statusTexts = new HashMap();
    private final Hashtable attributes = new Hashtable();
    private final List validators = new ArrayList();
    private boolean validated;
    private boolean inForm = true;
    private int tabIndex;
    private final List listeners = new ArrayList();
    private transient IFormUpdateCallback callback;

    protected AWInputComponent() {
    }

    /** The request parameter name; the id when none was set. */
    public String getName() {
        return name == null ? getID() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected boolean matches(String idOrName) {
        return super.matches(idOrName) || (idOrName != null && idOrName.equals(getName()));
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public String getAttribute(String key) {
        return (String) attributes.get(key);
    }

    /** Sets an HTML attribute written on the input's element (null removes it). */
    public void setAttribute(String key, String value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public boolean isInForm() {
        return inForm;
    }

    public void setInForm(boolean inForm) {
        this.inForm = inForm;
    }

    /** The name of the page this input is on. */
    public String getPageName() {
        AWPage page = getAWPage();
        return page == null ? null : page.getPageName();
    }

    /** The name of the form this input is in, or null. */
    public String getFormName() {
        WForm form = findParentWForm(this);
        return form == null ? null : form.getName();
    }

    /** The URL that triggers this input (for an input outside a form). */
    public String getFormURL(Object triggerFactory) {
        return ((TriggerFactory) triggerFactory).createTriggerURL(
            java.util.Collections.singletonMap(AWPage.TRIGGER_PARAMETER, getName()));
    }

    /**
     * Handles a trigger of this input outside a form: it takes and validates its posted value and,
     * when valid, updates itself and calls its command listeners.
     */
    public void handleTrigger(TriggerContext tc) {
        IFormUpdateCallback cb = getFormUpdateCallback();
        cb.setCurrentValue(tc);
        if (cb.validate(tc, this)) {
            cb.formUpdated(tc);
            callCommandListeners(tc);
        }
    }

    /** The value the input holds now. */
    public Object getCurrentValue() {
        return null;
    }

    // ---- status

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        int old = this.status;
        this.status = status;
        firePropertyChange("status", old, status);
    }

    /** Sets or clears one status bit. */
    public void setStatus(int statusBit, boolean on) {
        setStatus(on ? (status | statusBit) : (status & ~statusBit));
    }

    public boolean hasStatus(int statusBit) {
        return (status & statusBit) != 0;
    }

    public String getStatusText(int statusBit) {
        return (String) statusTexts.get(Integer.valueOf(statusBit));
    }

    public void setStatusText(String text, int statusBit) {
        statusTexts.put(Integer.valueOf(statusBit), text);
    }

    // ---- validators

    public void addValidator(IValidator validator) {
        if (validator != null && !validators.contains(validator)) {
            validators.add(validator);
        }
    }

    public void removeValidator(IValidator validator) {
        validators.remove(validator);
    }

    public Iterator getValidators() {
        return new ArrayList(validators).iterator();
    }

    public boolean hasValidators() {
        return !validators.isEmpty();
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    // ---- command listeners

    public void addCommandListener(ICommandListener listener) {
        addCommandListener(listener, null, null);
    }

    /**
     * Adds a listener; with a scope ("session", "request", "application") and an id, the listener
     * kept under that id in that scope at trigger time is called, else the one given.
     */
    public void addCommandListener(ICommandListener listener, String scope, String scopeId) {
        removeCommandListener(listener);
        listeners.add(new Object[] {listener, scope, scopeId});
    }

    public void removeCommandListener(ICommandListener listener) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            if (((Object[]) it.next())[0] == listener) {
                it.remove();
            }
        }
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** The listeners as they stand for this trigger (scoped ones looked up in their scope). */
    public List getCommandListeners(TriggerContext tc) {
        List result = new ArrayList();
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            Object scoped = ScopeConstants.lookup(tc, (String) entry[1], (String) entry[2]);
            result.add(scoped instanceof ICommandListener ? scoped : entry[0]);
        }
        return result;
    }

    /** The command name of events this input sends: its name. */
    public String getCommandName() {
        return getName();
    }

    /** Calls each command listener of this input with a command event; false if there were none. */
    public boolean callCommandListeners(TriggerContext tc) {
        List ls = getCommandListeners(tc);
        for (Iterator it = ls.iterator(); it.hasNext();) {
            ((ICommandListener) it.next()).commandPerformed(new CommandEvent(this, tc, getCommandName()));
        }
        return !ls.isEmpty();
    }

    // ---- taking values from the request

    /** The value posted for this input, or null when it was not posted. */
    protected Object getRequestValue(TriggerContext tc) {
        return tc.getParameter(getName());
    }

    /** Takes the posted value as the pending value (first step of a form update). */
    protected void updateFromRequest(TriggerContext tc) {
    }

    /** Makes the pending value the input's value (last step, once the form is valid). */
    protected void commitRequestValue(TriggerContext tc) {
    }

    /**
     * Runs the validators on the posted value (the current one when none was posted) and sets or
     * clears the error status.
     */
    protected boolean validateRequestValue(TriggerContext tc, AWInputComponent submitComponent) {
        Object value = getRequestValue(tc);
        if (value == null) {
            value = getCurrentValue();
        }
        boolean valid = true;
        for (Iterator it = getValidators(); it.hasNext();) {
            valid &= ((IValidator) it.next()).validate(tc, this, value);
        }
        setStatus(STATUS_ERROR, !valid);
        return valid;
    }

    /**
     * How the form updates this input: the input's own request handling (an input that is its own
     * callback overrides this to return itself).
     */
    public IFormUpdateCallback getFormUpdateCallback() {
        if (callback == null) {
            callback = new DefaultFormUpdateCallback();
        }
        return callback;
    }

    /** The default update: the input's own request handling. */
    protected class DefaultFormUpdateCallback implements IFormUpdateCallback {

        public boolean validate(TriggerContext tc, AWInputComponent submitComponent) {
            setValidated(false);
            return validateRequestValue(tc, submitComponent);
        }

        public void setCurrentValue(TriggerContext tc) {
            updateFromRequest(tc);
        }

        public void formUpdated(TriggerContext tc) {
            setValidated(true);
            commitRequestValue(tc);
        }
    }

    /** Sets the input back to its first state (the status is cleared). */
    public void reset() {
        setStatus(STATUS_NONE);
        setValidated(false);
    }

    // ---- HTML

    /** Script for an element of this input that names it as the trigger and submits its form. */
    protected String getSubmitScript(boolean submit) {
        String s = "this.form." + AWPage.TRIGGER_PARAMETER + ".value='" + getName().replace("'", "\\'") + "';";
        return submit ? s + "this.form.submit();" : s;
    }

    /**
     * Appends the control with its label (left, right or above) and, when in error, the error
     * status text, in a span.
     */
    protected void appendLabelled(HTMLDocumentFragmentWrapper doc, HTMLElement control) {
        HTMLElement span = doc.createSPANElement();
        HTMLLabelElement labelElement = null;
        if (labelVisible && label != null) {
            labelElement = doc.createLABELElement();
            labelElement.setHtmlFor(control.getId());
            labelElement.appendChild(doc.createTextNode(label));
        }
        if (labelElement != null && labelPosition != LABEL_RIGHT) {
            span.appendChild(labelElement);
            if (labelPosition == LABEL_TOP) {
                span.appendChild(doc.createBRElement());
            }
        }
        if (!isEnabled()) {
            control.setAttribute("disabled", "disabled");
        }
        if (tabIndex != 0) {
            control.setAttribute("tabindex", String.valueOf(tabIndex));
        }
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            control.setAttribute((String) e.getKey(), (String) e.getValue());
        }
        span.appendChild(control);
        if (labelElement != null && labelPosition == LABEL_RIGHT) {
            span.appendChild(labelElement);
        }
        if (hasStatus(STATUS_ERROR) && getStatusText(STATUS_ERROR) != null) {
            HTMLElement status = doc.createSPANElement();
            status.setClassName("status-error");
            status.appendChild(doc.createTextNode(getStatusText(STATUS_ERROR)));
            span.appendChild(status);
        }
        doc.appendToContentFragment(span);
    }

    // ---- finding forms and inputs

    /** The nearest form above the component, or null. */
    public static WForm findParentWForm(Object component) {
        if (!(component instanceof WComponent)) {
            return null;
        }
        for (WComponent c = ((WComponent) component).getParent(); c != null; c = c.getParent()) {
            if (c instanceof WForm) {
                return (WForm) c;
            }
        }
        return null;
    }

    /** The component itself if it is a form, else the nearest form above it. */
    public static WForm findWForm(Object component) {
        return component instanceof WForm ? (WForm) component : findParentWForm(component);
    }

    /**
     * The shown inputs below the root that are not inside another input (an input that holds
     * inputs updates them itself; hidden ones are not on the page, so not posted).
     */
    public static List getTopInputs(WComponent root) {
        List result = new ArrayList();
        collectTopInputs(root, result);
        return result;
    }

    private static void collectTopInputs(WComponent c, List result) {
        for (int i = 0; i < c.getChildComponentCount(); i++) {
            WComponent child = c.getChildComponent(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof AWInputComponent) {
                result.add(child);
            } else {
                collectTopInputs(child, result);
            }
        }
    }

    /** Validates the posted values of the enabled inputs below the root. */
    public static boolean validateInputs(WComponent root, TriggerContext tc) {
        AWInputComponent submit = null;
        AWPage page = WComponent.findAWPage(root);
        String trigger = tc.getParameter(AWPage.TRIGGER_PARAMETER);
        if (trigger != null) {
            WComponent found = (page != null ? page : root).findChildComponent(trigger);
            submit = found instanceof AWInputComponent ? (AWInputComponent) found : null;
        }
        boolean valid = true;
        for (Iterator it = getTopInputs(root).iterator(); it.hasNext();) {
            AWInputComponent input = (AWInputComponent) it.next();
            if (input.isEnabled()) {
                valid &= input.getFormUpdateCallback().validate(tc, submit);
            }
        }
        return valid;
    }
}
