// Stand-in for the input component tag base of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.tags.core.AWContainerTag;
import com.ibm.psw.wcl.tags.core.ICommandListenerComponentTag;

/**
 * A tag standing for an input component: its name (the tag's id), label, label position
 * ("left", "right", "top") and visibility, and status ("required"); it takes command listeners
 * and validators from nested tags.
 */
public abstract class AWInputComponentTag extends AWContainerTag
        implements ICommandListenerComponentTag, IValidatorComponentTag {

    protected String label;
    private String labelPosition;
    private String isLabelVisible;
    private String status;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelPosition(String labelPosition) {
        this.labelPosition = labelPosition;
    }

    public void setIsLabelVisible(String isLabelVisible) {
        this.isLabelVisible = isLabelVisible;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAWInputComponentAttributes(WComponent component) {
        setWComponentAttributes(component);
        AWInputComponent input = (AWInputComponent) component;
        if (id != null) {
            input.setName(id);
        }
        if (label != null) {
            input.setLabel(label);
        }
        if (isLabelVisible != null) {
            input.setLabelVisible(Boolean.valueOf(isLabelVisible).booleanValue());
        }
        if ("top".equalsIgnoreCase(labelPosition)) {
            input.setLabelPosition(AWInputComponent.LABEL_TOP);
        } else if ("right".equalsIgnoreCase(labelPosition)) {
            input.setLabelPosition(AWInputComponent.LABEL_RIGHT);
        } else if ("left".equalsIgnoreCase(labelPosition)) {
            input.setLabelPosition(AWInputComponent.LABEL_LEFT);
        }
        if ("required".equalsIgnoreCase(status)) {
            input.setStatus(AWInputComponent.STATUS_REQUIRED, true);
        } else if ("error".equalsIgnoreCase(status)) {
            input.setStatus(AWInputComponent.STATUS_ERROR, true);
        }
    }

    private AWInputComponent input() {
        return (AWInputComponent) getComponent();
    }

    public void addCommandListener(ICommandListener listener) {
        input().removeCommandListener(listener);
        input().addCommandListener(listener);
    }

    public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId) {
        input().removeCommandListener(listener);
        input().addCommandListener(listener, listenerScope, listenerScopeId);
    }

    public void addValidator(IValidator validator) {
        input().removeValidator(validator);
        input().addValidator(validator);
    }

    public void addValidator(IValidator validator, String validatorScope, String validatorScopeId) {
        addValidator(validator);
    }
}
