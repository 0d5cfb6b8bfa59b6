/*
 * A single no-argument check that CustomConstraint calls in place of examining the submitted data.
 */
package com.ibm.itim.ui.customizer;

public interface CustomValidator {

    boolean isValid();
}
