// Stand-in for the wizard step tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.wizard;

import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.tags.core.AWContainerTag;
import com.ibm.psw.wcl.tags.core.form.IValidatorComponentTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * A step of the enclosing wizard: its tab text and description; the components of its body go on
 * it, and nested Validator tags check it before the wizard moves on.
 */
public class WWizardStepTag extends AWContainerTag implements IValidatorComponentTag {

    protected String tabText;
    protected String description;

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int doStartTag() throws JspException {
        if (findAncestorWithClass(this, WWizardTag.class) == null) {
            throw new JspTagException("Error. WizardStep tag must be nested inside a Wizard tag");
        }
        return super.doStartTag();
    }

    protected WComponent createComponent() {
        WWizardStep step = new WWizardStep();
        step.setTabText(tabText);
        if (description != null) {
            step.setDescription(description);
        }
        setWContainerAttributes(step);
        return step;
    }

    public void addValidator(IValidator validator) {
        if (isCreationTime) {
            ((WWizardStep) getComponent()).addStepValidator(validator);
        }
    }

    public void addValidator(IValidator validator, String validatorScope, String validatorScopeId) {
        if (isCreationTime) {
            ((WWizardStep) getComponent()).addStepValidator(validator, validatorScope, validatorScopeId);
        }
    }
}
