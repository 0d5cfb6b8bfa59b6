package com.ibm.itim.common.formModel.constraints;

/**
 * Base of the rules: they record their message code and values through these setters.
 */
public abstract class ConstraintImpl extends ConstraintType {

    public ConstraintImpl() {
    }

    /**
     * Overrides the protected setters as public, so code outside the package can call them.
     */
    public void setMessageCode(String messageCode) {
        super.setMessageCode(messageCode);
    }

    public void setValues(Object[] values) {
        super.setValues(values);
    }
}
