// Stand-in for the trigger callback of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.trigger;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

/**
 * Takes over the handling of a trigger posted to a component.
 */
public interface ITriggerCallback {

    void handleTrigger(WComponent component, TriggerContext tc);
}
