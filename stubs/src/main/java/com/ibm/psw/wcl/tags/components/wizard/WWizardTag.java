// Stand-in for the wizard tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.wizard;

import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWContainerTag;
import com.ibm.psw.wcl.tags.core.ICommandListenerComponentTag;
import com.ibm.psw.wcl.tags.core.IUserActionComponentTag;

import javax.servlet.jsp.JspException;

/**
 * A wizard: WizardStep tags of its body add its steps (once); the step set as current is shown
 * when it is made. It takes command listeners and user actions from nested tags.
 */
public class WWizardTag extends AWContainerTag
        implements IWizardStepContainerTag, ICommandListenerComponentTag, IUserActionComponentTag {

    private WWizardStep currentStep;

    private WWizard wizard() {
        return (WWizard) getComponent();
    }

    public void setCurrentStep(WWizardStep currentStep) {
        this.currentStep = currentStep;
    }

    public void setWWizardAttributes(WWizard component) throws JspException {
        setWContainerAttributes(component);
    }

    protected WComponent createComponent() throws JspException {
        WWizard wizard = new WWizard();
        setWWizardAttributes(wizard);
        return wizard;
    }

    private boolean holds(WWizardStep step) {
        for (int i = 0; i < wizard().getStepCount(); i++) {
            if (wizard().getStepAt(i) == step) {
                return true;
            }
        }
        return false;
    }

    public void addStep(WWizardStep step) {
        insertStep(step, Integer.valueOf(-1));
    }

    public void insertStep(WWizardStep step, Integer index) {
        if (!holds(step)) {
            if (index == null || index.intValue() < 0) {
                wizard().addStep(step);
            } else {
                wizard().insertStep(step, index.intValue());
            }
        }
    }

    protected boolean addChildComponent(WComponent child) {
        if (child instanceof WWizardStep) {
            addStep((WWizardStep) child);
            return true;
        }
        return super.addChildComponent(child);
    }

    public int doEndTag() throws JspException {
        if (isCreationTime && currentStep != null) {
            wizard().setCurrentStep(currentStep);
        }
        return super.doEndTag();
    }

    public void addCommandListener(ICommandListener listener) {
        wizard().removeCommandListener(listener);
        wizard().addCommandListener(listener);
    }

    public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId) {
        wizard().removeCommandListener(listener);
        wizard().addCommandListener(listener, listenerScope, listenerScopeId);
    }

    public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation) {
        if (isCreationTime) {
            wizard().addUserAction(actionName, actionValue, listener, doValidation);
        }
    }

    public void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope,
            String listenerScopeId, boolean doValidation) {
        addUserAction(actionName, actionValue, listener, doValidation);
    }

    protected void reset() {
        super.reset();
        currentStep = null;
    }
}
