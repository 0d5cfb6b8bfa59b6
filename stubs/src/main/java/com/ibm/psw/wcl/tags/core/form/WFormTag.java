// Stand-in for the form tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.tags.core.AWContainerTag;
import com.ibm.psw.wcl.tags.core.ICommandListenerComponentTag;

import javax.servlet.jsp.JspException;

/**
 * A form: the inputs of its body post with it; it takes command listeners and validators from
 * nested tags.
 */
public class WFormTag extends AWContainerTag implements ICommandListenerComponentTag, IValidatorComponentTag {

    private String method;

    public void setMethod(String method) {
        this.method = method;
    }

    public WForm getNewWForm() throws JspException {
        isCreationTime = true;
        WForm form = new WForm();
        if (method != null) {
            form.setMethod(method);
        }
        if (id != null) {
            form.setName(id);
        }
        setWContainerAttributes(form);
        return form;
    }

    protected WComponent createComponent() throws JspException {
        return getNewWForm();
    }

    private WForm form() {
        return (WForm) getComponent();
    }

    public void addCommandListener(ICommandListener listener) {
        form().removeCommandListener(listener);
        form().addCommandListener(listener);
    }

    public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId) {
        form().removeCommandListener(listener);
        form().addCommandListener(listener, listenerScope, listenerScopeId);
    }

    public void addValidator(IValidator validator) {
        if (isCreationTime) {
            form().addValidator(validator);
        }
    }

    public void addValidator(IValidator validator, String validatorScope, String validatorScopeId) {
        if (isCreationTime) {
            form().addValidator(validator, validatorScope, validatorScopeId);
        }
    }
}
