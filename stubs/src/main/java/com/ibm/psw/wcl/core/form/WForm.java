// Stand-in for the form component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;
import com.ibm.psw.wcl.core.scope.ScopeConstants;
import com.ibm.psw.wcl.core.trigger.ITriggerCallback;
import com.ibm.psw.wcl.core.trigger.TriggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * An HTML form. When one of its inputs submits, it validates the posted values, updates its
 * inputs from them and, if all are valid, calls the command listeners of the submitting input and
 * its own with a command event.
 */
public class WForm extends WContainer {

    public static final int WFORM_TYPE = WForm.class.hashCode();

    private String name;
    private String method = "post";
    private String encType;
    private String target;
    private String onSubmit;
    private String onReset;
    private boolean formValidation = true;
    private boolean inputValidation = true;
    private final List validators = new ArrayList();
    private final List listeners = new ArrayList();
    private final Map triggerCallbacks = new LinkedHashMap();

    public WForm() {
    }

    public String getName() {
        return name == null ? getID() : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getEncType() {
        return encType;
    }

    public void setEncType(String encType) {
        this.encType = encType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOnSubmit() {
        return onSubmit;
    }

    public void setOnSubmit(String onSubmit) {
        this.onSubmit = onSubmit;
    }

    public String getOnReset() {
        return onReset;
    }

    public void setOnReset(String onReset) {
        this.onReset = onReset;
    }

    public void setFormValidation(boolean formValidation) {
        this.formValidation = formValidation;
    }

    public boolean isFormValidation() {
        return formValidation;
    }

    public void setInputValidation(boolean inputValidation) {
        this.inputValidation = inputValidation;
    }

    public boolean isInputValidation() {
        return inputValidation;
    }

    /** The input of this form with this name (or id), or null. */
    public AWInputComponent getInputComponent(String inputName) {
        WComponent c = findChildComponent(inputName);
        return c instanceof AWInputComponent ? (AWInputComponent) c : null;
    }

    public void addValidator(IValidator validator) {
        addValidator(validator, null, null);
    }

    /** A form validator; with a scope and id, the one kept there at trigger time is used. */
    public void addValidator(IValidator validator, String scope, String scopeId) {
        validators.add(new Object[] {validator, scope, scopeId});
    }

    public void addCommandListener(ICommandListener listener) {
        addCommandListener(listener, null, null);
    }

    /** A form listener, told of every command of the form's inputs. */
    public void addCommandListener(ICommandListener listener, String scope, String scopeId) {
        listeners.add(new Object[] {listener, scope, scopeId});
    }

    public void removeCommandListener(ICommandListener listener) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            if (((Object[]) it.next())[0] == listener) {
                it.remove();
            }
        }
    }

    /** A callback that takes over the handling of triggers posted to this form. */
    public void setTriggerCallback(String key, Object callback) {
        if (callback == null) {
            triggerCallbacks.remove(key);
        } else {
            triggerCallbacks.put(key, callback);
        }
    }

    /** The URL that posts back to this form's page, with the parameters in its query. */
    public String getFormActionURL(Object triggerFactory, Properties parameters) {
        return ((TriggerFactory) triggerFactory).createTriggerURL(parameters);
    }

    /**
     * Handles a submit of this form by the input: trigger callbacks if any take over (those of an
     * enclosing form, when this one has none); else the inputs take and validate the posted
     * values and, when all are valid, are updated and the command is handled.
     */
    public void handleTrigger(TriggerContext tc, AWInputComponent submitComponent) {
        WForm outer = AWInputComponent.findParentWForm(this);
        if (triggerCallbacks.isEmpty() && outer != null && !outer.triggerCallbacks.isEmpty()) {
            outer.handleTrigger(tc, submitComponent);
            return;
        }
        if (!triggerCallbacks.isEmpty()) {
            for (Iterator it = new ArrayList(triggerCallbacks.values()).iterator(); it.hasNext();) {
                ((ITriggerCallback) it.next()).handleTrigger(this, tc);
            }
            return;
        }
        if (handleValidate(tc)) {
            handleUpdate(tc);
            handleCommand(tc, submitComponent);
        }
    }

    /**
     * Each enabled input takes its posted value as pending and validates it; then the form
     * validators run. True when all are valid.
     */
    public boolean handleValidate(TriggerContext tc) {
        List inputs = AWInputComponent.getTopInputs(this);
        for (Iterator it = inputs.iterator(); it.hasNext();) {
            AWInputComponent input = (AWInputComponent) it.next();
            if (input.isEnabled()) {
                input.getFormUpdateCallback().setCurrentValue(tc);
            }
        }
        boolean valid = true;
        if (inputValidation) {
            valid = super.handleValidate(tc);
        }
        if (formValidation) {
            Map values = tc.getRequest() == null ? null : tc.getRequest().getParameterMap();
            for (Iterator it = resolve(tc, validators).iterator(); it.hasNext();) {
                valid &= ((IValidator) it.next()).validate(tc, this, values);
            }
        }
        return valid;
    }

    /** Each enabled input makes its pending value its value. */
    public void handleUpdate(TriggerContext tc) {
        for (Iterator it = AWInputComponent.getTopInputs(this).iterator(); it.hasNext();) {
            AWInputComponent input = (AWInputComponent) it.next();
            if (input.isEnabled()) {
                input.getFormUpdateCallback().formUpdated(tc);
            }
        }
    }

    /** Calls the listeners of the submitting input, then the form's, with its command. */
    public void handleCommand(TriggerContext tc, AWInputComponent submitComponent) {
        if (submitComponent == null) {
            return;
        }
        submitComponent.callCommandListeners(tc);
        for (Iterator it = resolve(tc, listeners).iterator(); it.hasNext();) {
            ((ICommandListener) it.next()).commandPerformed(
                new CommandEvent(submitComponent, tc, submitComponent.getCommandName()));
        }
    }

    /** Sets every input back to its first state. */
    public void reset() {
        for (Iterator it = AWInputComponent.getTopInputs(this).iterator(); it.hasNext();) {
            ((AWInputComponent) it.next()).reset();
        }
    }

    private static List resolve(TriggerContext tc, List entries) {
        List result = new ArrayList();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Object[] e = (Object[]) it.next();
            Object scoped = ScopeConstants.lookup(tc, (String) e[1], (String) e[2]);
            result.add(scoped != null ? scoped : e[0]);
        }
        return result;
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLFormElement form = doc.createFORMElement();
        form.setId(getID());
        form.setName(getName());
        form.setMethod(method);
        form.setAction(rc.encodeURL(rc.getTriggerFactory().getPageURL()));
        if (encType != null) {
            form.setEnctype(encType);
        }
        if (target != null) {
            form.setTarget(target);
        }
        if (onSubmit != null) {
            form.setAttribute("onsubmit", onSubmit);
        }
        if (onReset != null) {
            form.setAttribute("onreset", onReset);
        }
        HTMLInputElement trigger = doc.createINPUTElement("hidden");
        trigger.setName(AWPage.TRIGGER_PARAMETER);
        trigger.setValue("");
        form.appendChild(trigger);
        appendChildrenOutput(rc, doc, form);
        doc.appendToContentFragment(form);
    }
}
