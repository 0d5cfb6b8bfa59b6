package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

/**
 * The WizardTableModelSelectionListener determines whether the button marked
 * ID_BUTTON_NEXT, or ID_BUTTON_FINISH on the last step, is enabled, based on
 * the selection of a DefaultExtendedTableModel.
 */
public class WizardTableModelSelectionListener implements
        IExtendedListSelectionListener{

	 private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
     	"The source code for this program is not published or otherwise " +
     	"divested of its trade secrets, irrespective of what has been " +
     	"deposited with the U.S. Copyright Office.";	
	
	/** the session attribute holding the wizard's page scope */
    private String wizardPageName_;	
    /** the attribute name of the wizard within the page scope */
    private String wizardId_;        
    
    /**
     * Creates a new WizardTableModelSelectionListener
     * @param wizardPageName - the session attribute holding the wizard's page scope
     * @param wizardId - the attribute name of the wizard within the page scope
     */
    public WizardTableModelSelectionListener(String wizardPageName, String wizardId) {
    	super();
    	wizardPageName_ = wizardPageName;
    	wizardId_ = wizardId;
    }    
    

    /**
     * Called whenever the selection of the table model changes.
     * Enables the target button if any row is selected, otherwise disables it.
     * @param e the event that characterizes the change.
     */
    public void valueChanged( ExtendedListSelectionEvent e )
    {	
    	// The event source must be a DefaultExtendedTableModel, or this cast throws
    	// ClassCastException.
    	DefaultExtendedTableModel sourceModel = (DefaultExtendedTableModel)e.getSource();
    	AContext context = e.getContext();
    	
    	// enable the finish button on the last step, otherwise the next button
	    if (context != null){
	    	// Without a context the buttons are left untouched.
	    	SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(context); 
			
		
	    	// Assumes the page scope and wizard are both registered under these names; a missing
	    	// one gives a NullPointerException.
	    	ICustomScope pageScope = (ICustomScope)sessionWrapper.getAttribute(wizardPageName_);
	    	WWizard wizard = (WWizard)pageScope.getAttribute(wizardId_);
	    	WButton component = null;
	    	
	    	// On the last step, for example index 2 of 3 steps, the finish button is the target.
	    	if (wizard.getCurrentStepIndex() == wizard.getStepCount() - 1)
	    	{
	    		component = (WButton)wizard.getInputComponent( WizardListener.ID_BUTTON_FINISH );
	    	}
	    	else
	    	{
	    		component = (WButton)wizard.getInputComponent( WizardListener.ID_BUTTON_NEXT );	    		
	    	}	    	
	    	
	    	// Zero selected rows disables the target; one or more enables it.
	    	if( sourceModel.getSelectedRowCount() == 0 ){
	    		component.setEnabled(false);	    			    		
	    	} else {
	    		component.setEnabled(true);	    			    		
	    	}
    	}    	
    }
}
