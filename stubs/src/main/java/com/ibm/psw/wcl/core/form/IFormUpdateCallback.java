// Stand-in for the form update callback of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;

/**
 * How a form updates one of its inputs from a posted request: validate the posted value, take it,
 * and hear that the whole form was updated.
 */
public interface IFormUpdateCallback {

    /** Takes the posted value as pending (first step of a post). */
    void setCurrentValue(TriggerContext tc);

    /** Validates the pending value; the submitting component is given. */
    boolean validate(TriggerContext tc, AWInputComponent submitComponent);

    /** Makes the pending value the value (last step, once the form is valid). */
    void formUpdated(TriggerContext tc);
}
