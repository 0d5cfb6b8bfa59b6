/*
 * Keeps a wizard's Finish and Next buttons in step with how far the user has filled in its steps.
 * commandPerformed runs the base handling and stores the request's HTTP session in a field, but
 * only goes on for events whose source is a WWizard. setButtons reads that stored session, so it
 * must run after commandPerformed. The four public helpers look a button up by ID and change its
 * visibility or enabled state.
 */
package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WizardListener extends ITIMListener
{	
	/*
	 * private members
	 */
	
	private HttpSession session = null;
	
    /* Logging support. */
    private static final Logger LOGGER =
        Logger.getLogger( WizardListener.class.getPackage().getName() );

    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    /*
     * public members
     */

//  Common wizard buttons
    public static final String ID_BUTTON_NEXT     = "nextStep";
    public static final String ID_BUTTON_PREVIOUS = "previousStep";
    public static final String ID_BUTTON_CANCEL   = "exit";
    public static final String ID_BUTTON_FINISH   = "finish";
        
    /**
     * The session is stored before the source type is checked, so a non-wizard event still
     * replaces the session that setButtons will later read.
     */
    public void commandPerformed( CommandEvent ce )
    {
		super.commandPerformed( ce );

		Object source = ce.getSource();
		
		TriggerContext tc = ce.getTriggerContext();
		HttpServletRequest request = (HttpServletRequest) tc.getRequest();
		session = request.getSession();
		
		WContainer wc;
		if( source instanceof WWizard )
		{
			wc = (WWizard) source;
		}
		else
		{
			return;
		}
		
    }
    
    /**
     * Finish is enabled on the last step. On any other step it is enabled only if every step's
     * required fields are filled. For example, with 3 steps and the current index at 1, 1 != 2, so
     * every step is checked.
     */
    protected void setButtons(WWizard wizard)
    {
    	// disable the finish button unless this is the last step or every step is complete
    	boolean enableFinish = true;
    	if (wizard.getCurrentStepIndex() != wizard.getStepCount() - 1)
    	{
    		// its not the last step
    		Enumeration enum1 = wizard.getSteps();
    		while (enum1.hasMoreElements())
    		{
        		WContainer step = (WContainer)enum1.nextElement();
        		if (!areRequiredFieldsComplete(step))
        		{
        			enableFinish = false;
        			break;
        		}
    		}
    	}
    	
    	if (enableFinish)
    	{
    		enableButton(wizard, ID_BUTTON_FINISH);
    	}
    	else
    	{
    		disableButton(wizard, ID_BUTTON_FINISH);
    	}
    	
    	LOGGER.finest("next.button" + session.getAttribute("next.button"));
    	// The attribute is compared by reference with Boolean.FALSE and Boolean.TRUE. If the
    	// attribute is absent or is another Boolean instance, the Next button is left as it is.
    	if (session.getAttribute("next.button") == Boolean.FALSE)
    	{
    		disableButton(wizard, ID_BUTTON_NEXT);
    	}
    	else if (session.getAttribute("next.button") == Boolean.TRUE && !wizard.getInputComponent(ID_BUTTON_FINISH).isEnabled())
    	{
    		enableButton(wizard, ID_BUTTON_NEXT);
    	}
    }
    
    /**
     * A field counts as required when its status is 1 and it is both visible and enabled. A null
     * value, or one whose string form is empty, fails the check. The loop does not stop at the
     * first failure, so every field is logged. An empty component set returns true.
     */
    private boolean areRequiredFieldsComplete(WContainer c)
    {
    	boolean areFieldsComplete = true;
    	
    	Set inputComponentSet = PSUtils.getInputComponents( c );
    	for( Iterator itr = inputComponentSet.iterator(); itr.hasNext(); )
    	{
    		AWInputComponent comp = (AWInputComponent) itr.next();
    		// status 1 marks a required field
    		if (comp.getStatus() == 1 && comp.isVisible() && comp.isEnabled())
    		{
    			Object value = comp.getCurrentValue();
    			LOGGER.finest(comp.getID() + " = " + value);
    			if (value == null || value.toString().equals(""))
    			{
    				areFieldsComplete = false;
    			}
    		}
    	}
    	return areFieldsComplete;
    }

    /**
     * Like the other button helpers, this does nothing when no component has the given ID.
     */
    public void showButton(WWizard wizard, String id)
    {
		WComponent next = wizard.getInputComponent(id);
    	if (next != null)
    	{
    		next.setVisible(true);
    	}
    }

    public void hideButton(WWizard wizard, String id)
    {
		WComponent next = wizard.getInputComponent(id);
    	if (next != null)
    	{
    		next.setVisible(false);
    	}
    }
    
    public void enableButton(WWizard wizard, String id)
    {	
    	WComponent next = wizard.getInputComponent(id);
    	if (next != null)
    	{
    		LOGGER.finest("enable next button");
    		next.setEnabled(true);
    	}
    }

    public void disableButton(WWizard wizard, String id)
    {
		WComponent next = wizard.getInputComponent(id);
    	if (next != null)
    	{
    		LOGGER.finest("disable next button");
    		next.setEnabled(false);
    	}
    }

}
