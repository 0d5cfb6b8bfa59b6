package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.view.account.AbstractRequestAccountView;
import com.ibm.itim.ui.view.account.RequestAccountForSelfView;
import com.ibm.itim.ui.view.account.RequestAccountManagerView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Reacts to a row selection in the service table by inserting or removing the account info or
 * password step at a single shared wizard index.
 */
public class RequestAccountWizardTableSelectListener implements
        IExtendedListSelectionListener {

    private static final String COPYRIGHT =
        "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been deposited " +
        "with the U.S. Copyright Office.";

    
    ////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////
    
    private AbstractRequestAccountView _view;
    /**
     * These stay null unless the view is a self view or a manager view, and a null page name makes
     * the later session lookup fail.
     */
    private String _wizardPageName;
    private String _wizardId;
    private int _accountInfoStepIndex;
    private WWizardStep _accountInfoStep;
    private WWizardStep _passwordStep;
    private WMessageBox _messageBox;
    
    
    ////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////

    public RequestAccountWizardTableSelectListener( 
            AbstractRequestAccountView view ) {
        super();
        _view = view;
        if ( view instanceof RequestAccountForSelfView ) {
            RequestAccountForSelfView castView = (RequestAccountForSelfView) view;
            _wizardPageName = castView.getSelectServicePageName();
            _wizardId = castView.getSelectServiceWizardId();
        } else if ( view instanceof RequestAccountManagerView ) {
            RequestAccountManagerView castView = (RequestAccountManagerView) view;
            _wizardPageName = castView.getSelectServicePageName();
            _wizardId = castView.getSelectServiceWizardId();            
        }
        _accountInfoStepIndex =  view.getAccountInfoStepIndex();
        // New step objects are built from titles, so containsStep depends on WWizardStep.equals
        // matching an equivalent step that is already in the wizard.
        _accountInfoStep = new WWizardStep( view.getAccountInfoTitle() );
        _passwordStep = new WWizardStep( view.getPasswordTitle() );
    }

    public void valueChanged( ExtendedListSelectionEvent evt )  {

        Service selectedService = null;
        AContext triggerContext = evt.getContext();

        // The selected service is taken from the table model.
        ItimExtendedTableModel tableModel = 
            (ItimExtendedTableModel) evt.getSource();
        // With no selected row, selectedService stays null and the event is ignored.
        if ( tableModel.getSelectedModelRowCount() > 0 ) {
            selectedService =
                (Service) tableModel.getSelectedObjects().iterator().next();
        }

        // Only proceed when both a context and a selected service are available.
        if ((triggerContext != null) && (selectedService != null)) {
             
            SessionWrapper sessionWrapper =
                SessionWrapperUtils.getSessionWrapper(triggerContext);
            ICustomScope pageScope =
                (ICustomScope) sessionWrapper.getAttribute(_wizardPageName);
            HttpServletRequest request =
                (HttpServletRequest) triggerContext.getRequest();
            // Retrieve the wizard and check the internal state of the wizard to
            // determine whether a password page should be loaded initially as
            // the second page as the account information page.
            WWizard wizard = (WWizard) pageScope.getAttribute(_wizardId);
            
            // Clear a previous error message
            if (_messageBox == null) {
                // The message box is looked up lazily and cached, and it is only cleared if it is
                // found.
                _messageBox = (WMessageBox) pageScope.getAttribute("messagebox.filter");            	
            }
            if (_messageBox != null) {
            	_messageBox.removeAllMessages();
            }
            // Both step kinds share one index, so at most one of them can be present, which is why
            // the password check is skipped when the account info step is there.
            boolean containsAccountInfoStep = containsStep( wizard, _accountInfoStep, _accountInfoStepIndex );
            boolean containsPasswordStep = containsAccountInfoStep ? false : containsStep( wizard, _passwordStep, _accountInfoStepIndex );

            try {
                _view.setService( selectedService );
                _view.setupCustomFormView();

                // The password step (if included) will always be placed after the
                // service selection step and before the account information step.
                // Retrieve password properties.
                _view.loadPasswordProperties();

                // If the form is viewable (generated from a custom spec potentially 
                // with a password field), insert the account info step if it has not 
                // already been added. If a custom form is not available and a
                // user can set a password on the service, add the password step.
                if ( _view.isFormViewable() ) {
                    // If password page was added before, remove it from the wizard.
                    if ( containsPasswordStep ) {
                        // The password step is removed before the account info step goes in, so
                        // the same index ends up holding the account info step.
                        wizard.removeStepAt( _accountInfoStepIndex );
                    }
                    // If the account info step has not been added before, add it.
                    if ( !containsAccountInfoStep ) {
                        wizard.insertStep( _accountInfoStep, _accountInfoStepIndex );
                    }
                } else {
                    // Remove account information step if it has been put in the wizard. 
                    if ( containsAccountInfoStep ) {
                    // The account info step is removed first, so the password step can be inserted
                    // into the freed index.
                    wizard.removeStepAt( _accountInfoStepIndex );
                }
                    // A custom form is not available. If user can set the password,
                    // add the password step.
                    if ( _view.allowCreatePassword() ) {
                        if ( !containsPasswordStep ) {
                            wizard.insertStep( _passwordStep, _accountInfoStepIndex );
                        }
                    }
                    // If user cannot set the password, no form is viewable. 
                    // If password page was added before, remove it from wizard.
                    else if ( containsPasswordStep ) {
                        // With neither a form nor a password, the variable slot is left empty.
                        wizard.removeStepAt( _accountInfoStepIndex );
                    }
                    
                }

                // Enable and disable the next and finish buttons based
                // on whether additional pages need to be navigated.
                WButton nextButton =
                    (WButton) wizard.getInputComponent( "nextStep" );
                WButton finishButton =
                    (WButton) wizard.getInputComponent( "finish" );
                // For example, with 3 steps and current index 2, Finish is enabled and Next is
                // disabled.
                if ( wizard.getCurrentStepIndex() == wizard.getStepCount() - 1 ) {
                    nextButton.setEnabled(false);
                    finishButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(true);
                    finishButton.setEnabled(false);
                }
                
            } catch ( ITIMUIException e ) {
                // This box is found through the wizard, unlike the cached _messageBox, and the
                // cause message is added even if it is null.
                WMessageBox messageBox =
                    (WMessageBox) wizard.findComponentById("messagebox.filter");
                Locale locale =
                    (Locale) sessionWrapper.getAttribute("browserLocale");
                messageBox.addMessage( e.getMessageInfo( locale ) );
                MessageInfo cause = e.getCauseMessageInfo( locale );
                messageBox.addMessage( cause );
                
            }
        }
    }
    
    /**
     * If the wizard has no step at stepIndex, this returns false instead of failing.
     */
    private boolean containsStep( WWizard wizard, WWizardStep step, int stepIndex ) {
        boolean containsStep = false;
        if ( wizard.getStepCount() > stepIndex ) {
            containsStep = step.equals( wizard.getStepAt( stepIndex ) );
        }
        return containsStep; 
    }
}
