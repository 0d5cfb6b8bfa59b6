// Stand-in for the input validator of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

/**
 * Checks a posted value of an input (or the values of a form) before it is taken.
 */
public interface IValidator {

    /** True if the new value of the component is valid. */
    boolean validate(TriggerContext tc, WComponent component, Object newValue);
}
