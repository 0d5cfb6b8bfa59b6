package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Constraint;

import java.util.Vector;

/**
 * The constraints the schema puts on an attribute; a control placed for the attribute starts with
 * them.
 */
public class ControlProperty {

    /**
     * True once a REQUIRED constraint with parameter "true" was added.
     */
    public boolean isRequired = false;

    /**
     * Constraints keep the order in which they were added.
     */
    private Vector constraints = new Vector();

    public ControlProperty() {
    }

    public void addConstraint(Constraint constraint) {
        constraints.add(constraint);
        // Case is ignored in both type and parameter. Once set, isRequired stays true; a later
        // REQUIRED "false" does not clear it.
        if ("REQUIRED".equalsIgnoreCase(constraint.getTypeName())
                && "true".equalsIgnoreCase(constraint.getParameter())) {
            isRequired = true;
        }
    }

    public Vector getConstraints() {
        return constraints;
    }

    public int getSize() {
        return constraints.size();
    }
}
