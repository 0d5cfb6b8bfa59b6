// Stand-in for the wizard step of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.wizard;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One step of a wizard: a title, a description, tab text, its components, and the validators that
 * must pass before the wizard leaves it forward.
 */
public class WWizardStep extends WContainer {

    private String tabText;
    private boolean accessible = true;
    private boolean complete;
    private final List validators = new ArrayList();
    private final List subSteps = new ArrayList();

    public WWizardStep() {
    }

    public WWizardStep(String title) {
        setTitle(title);
    }

    public String getTabText() {
        return tabText != null ? tabText : getTitle();
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void addStepValidator(IValidator validator) {
        addStepValidator(validator, null, null);
    }

    public void addStepValidator(IValidator validator, String scope, String scopeId) {
        validators.add(new Object[] {validator, scope, scopeId});
    }

    /** Runs the step validators (the one kept in a validator's scope if any). */
    public boolean validateStep(TriggerContext tc) {
        boolean valid = true;
        for (Iterator it = validators.iterator(); it.hasNext();) {
            Object[] e = (Object[]) it.next();
            Object scoped = ScopeConstants.lookup(tc, (String) e[1], (String) e[2]);
            valid &= ((IValidator) (scoped instanceof IValidator ? scoped : e[0])).validate(tc, this, null);
        }
        return valid;
    }

    /** Adds a sub-step (shown under this step in the step list). */
    public void insertSubStep(WWizardStep step, int index) {
        subSteps.add(index < 0 || index > subSteps.size() ? subSteps.size() : index, step);
    }

    public List getSubSteps() {
        return new ArrayList(subSteps);
    }
}
