/*
 * A wizard variant of the find-by-service listener. It keeps the inherited search, row and link
 * handling and only decides which wizard button a selection in the results enables. That choice
 * comes from walking up to the enclosing wizard and comparing its current step with its step
 * count.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Service;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.logging.Logger;

/**
 * A find-by-service listener for the account filter inside a wizard.
 */
public class AccountFilterWizardFindByServiceListener extends
        AccountFilterFindByServiceListener {

    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
            + "The source code for this program is not published or otherwise divested of its trade "
            + "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The logger is named after this class's package, and the class is loaded once and cached in
     * wizardListenerClass.
     */
    private static final Logger logger = Logger.getLogger((AccountFilterWizardFindByServiceListener.wizardListenerClass == null ? (AccountFilterWizardFindByServiceListener.wizardListenerClass = loadClass("com.ibm.itim.ui.listener.account.AccountFilterWizardFindByServiceListener")) : AccountFilterWizardFindByServiceListener.wizardListenerClass).getPackage().getName());
    static Class wizardListenerClass;
    
    /**
     * @param service
     */
    public AccountFilterWizardFindByServiceListener(Service service) {
        // No view is passed, so the parent resolves it from the session on the first command.
        super(service);
    }

    /**
     * Returns the finish button of the parent wizard on its last step,
     * otherwise its next button.
     */
    protected WButton[] getButtonsEnabledBySelection(WComponent eventSource, TriggerContext tc) {

        // The search climbs the parent chain from the component that fired the event.
        WWizard wwizard = findParentWizard(eventSource);

        WButton buttonToEnable = null;
        // With a step count of 3, index 2 is the last step and enables "finish", while indexes 0
        // and 1 enable "nextStep".
        if (wwizard.getCurrentStepIndex() == wwizard.getStepCount() - 1) {
            buttonToEnable = (WButton) wwizard.getInputComponent("finish");
        } else {
            buttonToEnable = (WButton) wwizard.getInputComponent("nextStep");
        }

        return new WButton[] { buttonToEnable };
    }

    /**
     * Finds the WWizard enclosing this component, or null if there is none.
     */
    private WWizard findParentWizard(WComponent comp) {
        // The recursion ends at a component with no parent, giving null.
        if (comp == null) {
            return null;
        }
        if (comp instanceof WWizard) {
            return (WWizard) comp;
        }
        return findParentWizard(comp.getParent());
    }
    
    /**
     * This static method hides the parent's loadClass of the same signature and is what this
     * class's logger initializer calls.
     */
    static Class loadClass(final String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    
}
