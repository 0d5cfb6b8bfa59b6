// Stand-in for the wizard component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.wizard;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * A wizard: steps shown one at a time, each in a form of its own, with Back, Next, Finish and
 * Cancel buttons (and user actions). A button posts the current step's form; its values are
 * validated and taken, then Next and Back move between the steps (Next and Finish only when the
 * step is valid) and the wizard's listeners get "wizardStepChanged", "wizardCompleted" or
 * "wizardCanceled" with the wizard as source.
 *
 * Its first child holds a layout of its parts: step list (1), header (2), steps (3), buttons (4).
 */
public class WWizard extends WContainer {

    public static final int WWIZARD_TYPE = WWizard.class.hashCode();

    public static final int STEP_LIST = 1;
    public static final int HEADER = 2;
    public static final int STEPS = 3;
    public static final int BUTTONS = 4;

    public static final String PREVIOUS = "previousStep";
    public static final String NEXT = "nextStep";
    public static final String FINISH = "finish";
    public static final String CANCEL = "cancel";

    public static final String STEP_CHANGED = "wizardStepChanged";
    public static final String COMPLETED = "wizardCompleted";
    public static final String CANCELED = "wizardCanceled";

    private final WWizardComponent[] parts = new WWizardComponent[BUTTONS + 1];
    private final List steps = new ArrayList();
    private final List listeners = new ArrayList();
    private final List validatingActions = new ArrayList();
    private final java.util.Map actionListeners = new java.util.HashMap();
    private int currentStep = -1;
    private int visibleStepCount;

    public WWizard() {
        this(0);
    }

    /** A wizard that lists at most this many steps at a time (0: all). */
    public WWizard(int visibleStepCount) {
        this.visibleStepCount = visibleStepCount;
        WContainer frame = new WContainer();
        WContainer layout = new WContainer();
        frame.add(layout);
        add(frame);
        for (int type = STEP_LIST; type <= BUTTONS; type++) {
            parts[type] = new WWizardComponent(this, type);
            layout.add(parts[type]);
        }
        addButton(PREVIOUS, "< Back", null, null, null, false);
        addButton(NEXT, "Next >", null, null, null, true);
        addButton(FINISH, "Finish", null, null, null, true);
        addButton(CANCEL, "Cancel", null, null, null, false);
        updateButtons();
    }

    public int getVisibleStepCount() {
        return visibleStepCount;
    }

    public WWizardComponent getWizardComponent(int type) {
        return type > 0 && type < parts.length ? parts[type] : null;
    }

    // ---- steps

    public boolean hasSteps() {
        return !steps.isEmpty();
    }

    public int getStepCount() {
        return steps.size();
    }

    public WWizardStep getStepAt(int index) {
        return (WWizardStep) steps.get(index);
    }

    public Enumeration getSteps() {
        return Collections.enumeration(new ArrayList(steps));
    }

    public void addStep(WWizardStep step) {
        insertStep(step, -1);
    }

    /** Inserts a step (in a form of its own) at the index; -1 appends. */
    public void insertStep(WWizardStep step, int index) {
        if (index < 0 || index > steps.size()) {
            index = steps.size();
        }
        WForm form = new WForm();
        form.add(step);
        steps.add(index, step);
        parts[STEPS].add(form, index + 1);
        if (currentStep < 0) {
            currentStep = 0;
        } else if (index <= currentStep && steps.size() > 1) {
            currentStep++;
        }
        showCurrentStep();
    }

    public void removeStepAt(int index) {
        WWizardStep step = (WWizardStep) steps.remove(index);
        WContainer form = step.getParent();
        parts[STEPS].remove(form);
        form.remove(step);
        if (currentStep >= steps.size()) {
            currentStep = steps.size() - 1;
        }
        showCurrentStep();
    }

    public int getCurrentStepIndex() {
        return currentStep;
    }

    public WContainer getCurrentStep() {
        return currentStep < 0 ? null : getStepAt(currentStep);
    }

    public void setCurrentStepIndex(int index) {
        if (index >= 0 && index < steps.size()) {
            currentStep = index;
            showCurrentStep();
        }
    }

    public void setCurrentStep(WWizardStep step) {
        setCurrentStepIndex(steps.indexOf(step));
    }

    /** The form of the current step, or null. */
    public WForm getCurrentStepForm() {
        return currentStep < 0 ? null : (WForm) getStepAt(currentStep).getParent();
    }

    private void showCurrentStep() {
        for (int i = 0; i < steps.size(); i++) {
            getStepAt(i).getParent().setVisible(i == currentStep);
        }
        updateButtons();
    }

    private void updateButtons() {
        WForm form = getCurrentStepForm();
        WContainer buttons = parts[BUTTONS].getContainer();
        for (int i = 0; i < buttons.getChildComponentCount(); i++) {
            WButton b = (WButton) ((WContainer) buttons.getChildComponent(i)).getChildComponent(0);
            b.setAttribute("form", form == null ? null : form.getID());
        }
        AWInputComponent previous = getInputComponent(PREVIOUS);
        AWInputComponent next = getInputComponent(NEXT);
        if (previous != null) {
            previous.setEnabled(currentStep > 0);
        }
        if (next != null) {
            next.setEnabled(currentStep < steps.size() - 1);
        }
    }

    public void setFinishEnabled(boolean enabled) {
        AWInputComponent finish = getInputComponent(FINISH);
        if (finish != null) {
            finish.setEnabled(enabled);
        }
    }

    /** The input of the wizard (a button, or an input of a step) with this name or id, or null. */
    public AWInputComponent getInputComponent(String name) {
        WComponent c = findChildComponent(name);
        return c instanceof AWInputComponent ? (AWInputComponent) c : null;
    }

    // ---- listeners and actions

    public void addCommandListener(ICommandListener listener) {
        addCommandListener(listener, null, null);
    }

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

    /**
     * A button of the wizard; its listener (else the wizard's) gets its name as command, with the
     * wizard as source (after a valid step if asked).
     */
    public void addUserAction(String name, String text, ICommandListener listener, boolean validate) {
        addUserAction(name, text, listener, null, null, validate);
    }

    public void addUserAction(String name, String text, ICommandListener listener, String scope, String scopeId,
            boolean validate) {
        addButton(name, text, listener, scope, scopeId, validate);
        updateButtons();
    }

    private void addButton(String name, String text, ICommandListener listener, String scope, String scopeId,
            boolean validate) {
        WButton b = new WButton(name, text);
        b.addCommandListener(ce -> handleButton(ce.getTriggerContext(), (WButton) ce.getSource()));
        if (listener != null) {
            actionListeners.put(name, new Object[] {listener, scope, scopeId});
        }
        if (validate) {
            validatingActions.add(name);
        }
        WContainer holder = new WContainer();
        holder.add(b);
        parts[BUTTONS].getContainer().add(holder);
    }

    /**
     * A button was pressed: when it is outside a form the current step's form takes the post
     * first; then Next, Back, Finish and Cancel act and the wizard's listeners are told.
     */
    protected void handleButton(TriggerContext tc, WButton button) {
        String name = button.getName();
        boolean valid = true;
        WForm form = getCurrentStepForm();
        if (form != null && AWInputComponent.findParentWForm(button) == null) {
            valid = form.handleValidate(tc);
            if (valid) {
                form.handleUpdate(tc);
            }
        }
        if (validatingActions.contains(name)) {
            valid = valid && (currentStep < 0 || getStepAt(currentStep).validateStep(tc));
            if (!valid) {
                return;
            }
        }
        if (NEXT.equals(name)) {
            getStepAt(currentStep).setComplete(true);
            setCurrentStepIndex(currentStep + 1);
            fire(tc, STEP_CHANGED);
        } else if (PREVIOUS.equals(name)) {
            setCurrentStepIndex(currentStep - 1);
            fire(tc, STEP_CHANGED);
        } else if (FINISH.equals(name)) {
            fire(tc, COMPLETED);
        } else if (CANCEL.equals(name)) {
            fire(tc, CANCELED);
        } else if (actionListeners.containsKey(name)) {
            fire(tc, name, Collections.singletonList(actionListeners.get(name)));
        } else {
            fire(tc, name);
        }
    }

    private void fire(TriggerContext tc, String command) {
        fire(tc, command, listeners);
    }

    private void fire(TriggerContext tc, String command, List entries) {
        for (Iterator it = new ArrayList(entries).iterator(); it.hasNext();) {
            Object[] e = (Object[]) it.next();
            Object scoped = ScopeConstants.lookup(tc, (String) e[1], (String) e[2]);
            ((ICommandListener) (scoped instanceof ICommandListener ? scoped : e[0]))
                .commandPerformed(new CommandEvent(this, tc, command));
        }
    }
}
