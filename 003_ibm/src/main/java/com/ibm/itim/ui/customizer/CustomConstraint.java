/*
 * A form constraint whose result ignores both the submitted data and the parameter: isValid only
 * returns whatever the wrapped CustomValidator's no-argument isValid reports.
 */
package com.ibm.itim.ui.customizer;

import com.ibm.itim.common.formModel.constraints.ConstraintImpl;

public class CustomConstraint extends ConstraintImpl {

    CustomValidator validator;
    private String typeName;

    public CustomConstraint(CustomValidator validator) {
        this.validator = validator;
    }

    public boolean isValid(String data, String parameter) {
        return this.validator.isValid();
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return this.typeName;
    }

}
