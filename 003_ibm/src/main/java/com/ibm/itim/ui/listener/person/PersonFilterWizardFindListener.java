package com.ibm.itim.ui.listener.person;

import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.logging.Logger;

/**
 * This class extends PersonFilterFindListener to provide a different method
 * for determining which button is enabled based on selection. In a wizard
 * the enabled button is the finish or next step button of the wizard.
 * 
 */
public class PersonFilterWizardFindListener extends PersonFilterFindListener
{
	private static final String copyright = 
		"IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
		"The source code for this program is not published or otherwise divested of " +
		"its trade secrets, irrespective of what has been deposited with the " + 
		"U.S. Copyright Office.";

	// Instantiate a logger for current class.
	private static final Logger logger = Logger.getLogger(PersonFilterWizardFindListener.class.getPackage().getName());

	/**
	 * Override method
	 */
	protected WButton[] getButtonsEnabledBySelection(WComponent eventSource, TriggerContext triggerContext)
	{
		// Get the wizard
		WWizard myWizard = findParentWizard(eventSource);

		WButton button = null;
		
		// On the last step the finish button is enabled,
		// otherwise the next step button
		if(myWizard.getCurrentStepIndex() == (myWizard.getStepCount() - 1) )
		{
			button = (WButton) myWizard.getInputComponent("finish");
		} 
		else
		{
			button = (WButton) myWizard.getInputComponent("nextStep");
		}

		return new WButton[] { button };
	}
	
	/**
	 * Keeps recursing up the Components hierarchy until it finds the parent 
	 * WWizard instance.
	 * @param component
	 * @return Returns the parent instance of type WWizard.
	 */
	private WWizard findParentWizard(WComponent component)
	{
		// Walks up getParent() until a WWizard is found; it returns null when it reaches the root
		// without finding one.
		WWizard parentWizard = null;

		if (component == null)
		{
			// reached top of tree without
			// arriving at a WWizard instance.
			parentWizard = null;
		} 
		else if (component instanceof WWizard)
		{
			parentWizard = (WWizard) component;
		} 
		else
		{
			// we're recurring up the hierarchy
			parentWizard = findParentWizard(component.getParent());
		}

		return parentWizard;
	}

}
