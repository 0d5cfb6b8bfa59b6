/*
 * Runs the service search for a filter placed inside a wizard. The button that a selection enables
 * is the wizard's "finish" input on the last step and "nextStep" on any other step. The wizard is
 * found by walking up the parents of the event source.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.logging.Logger;

public class ServiceFilterWizardFindListener extends ServiceFilterFindListener {
    private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Systems 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger.getLogger(ServiceFilterWizardFindListener.class.getPackage().getName());

    /**
     * With a step count of 3, step index 2 enables "finish", and indices 0 and 1 enable
     * "nextStep".
     */
    protected WButton[] getButtonsEnabledBySelection(WComponent eventSource, TriggerContext tc) {
        WWizard wizard = findParentWizard(eventSource);
        WButton button = null;
        if (wizard.getCurrentStepIndex() == wizard.getStepCount()-1) {
            button = (WButton) wizard.getInputComponent("finish");
        } else {
            button = (WButton) wizard.getInputComponent("nextStep");
        }
        return new WButton[]{button};
    }

    /**
     * Recurses through getParent until it reaches a WWizard, returning null when the chain ends
     * without one.
     */
    private WWizard findParentWizard(WComponent component) {
        WWizard wizard;
        if (component == null)
            wizard = null;
        else if (component instanceof WWizard)
            wizard = (WWizard) component;
        else
            wizard = findParentWizard(component.getParent());
        return wizard;
    }
}
