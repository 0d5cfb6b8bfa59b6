package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.WizardTableModelSelectionListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.account.AccountFilterOrphanedByServiceView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * <P>
 * This listener is responsible for the wizard steps used in the ASSIGN_ACCOUNT task.
 * The wizard progresses as follows:
 * <OL>
 * <LI>User is asked to select the service to which the account belongs.
 * <LI>User is asked to select the account to assign.</LI>
 * </OL>
 * </P>
 * 
 */

public class AssignAccountServiceWizardListener extends ITIMListener implements IResourceListener {
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger logger = 
        Logger.getLogger( AssignAccountServiceWizardListener.class.getPackage().getName() );

    /**
     * <p>
     * This method is called when either the user selects the next step button or
     * cancels the task in the service selector step. If the step changed, the service
     * just selected is obtained and the next step is set up (in this case, the user will
     * be prompted for the account to assign). If the wizard was canceled, the current
     * task is closed.
     * </p>
     * 
     * @param ce The event that triggered this listener
     */
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        TriggerContext tc = ce.getTriggerContext();
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
        WWizard wizard = (WWizard)ce.getSource();
        // Obtain the name of the command that triggered this listener.
        String commandName = ce.getCommandName();
        logger.finest( "Command name: " + commandName );
        // Only wizardStepChanged and wizardCanceled are handled; any other command name is
        // ignored. A null name would throw here.
        if ( commandName.equals( "wizardStepChanged" ) ) {
            // Save the old service and get the new selected service
            Service oldService = (Service)wrapper.getAttribute( "service" );
            List resultList = new FilterCommandListener().getSelectedResultsList( 
                                                                                  wrapper );
            Service selectedService = (Service)resultList.get( 0 );
            wrapper.setAttribute( "service", selectedService );
            logger.finest( "Selected service: " + selectedService.getName() );
            try {
                // Passing -1 moves the wizard forward one step from the current one.
                wizard.setCurrentStepIndex( -1 ); // Next step
                setupNextStep( wrapper, 
                               (HttpServletRequest)tc.getRequest(), 
                               oldService, 
                               selectedService );
                setForward( ce, "/jsp/account/assign_account_account.jsp" );
            } catch ( ITIMUIException e ) {
                forwardToErrorPage( ce, e );
            }
        } else if ( commandName.equals( "wizardCanceled" ) ) {
            // Cancel the wizard - close the tab.
            logger.finest( "Task cancelled; closing." );
            PSUtils.closeCurrentTask( ce );
        }
    }

    /**
     * <p>
     * This method is called when a user selects a service from the list of services
     * shown in the service filter view. It sets up the account filter view that will be
     * shown to allow the user to select the account.
     * </p>
     * 
     * @param ce The event that triggered this listener.
     * @param resourceList A list of selected services.
     */
    public void handleEvent(CommandEvent ce, List resourceList) {
        TriggerContext tc = ce.getTriggerContext();
        Service selectedService = (Service)resourceList.get( 0 );
        sessionWrapper.setAttribute( "service", selectedService );
        logger.finest( "Selected service: " + selectedService.getName() );
        try {
            // A null old service marks the first entry into the account step, which pushes a new
            // view state instead of popping one.
            setupNextStep( sessionWrapper, 
                           (HttpServletRequest)tc.getRequest(), 
                           null, 
                           selectedService );
            setForward( ce, "/jsp/account/assign_account_account.jsp" );
        } catch ( ITIMUIException e ) {
            forwardToErrorPage( ce, e );
        }
    }

    /**
     * <p>
     * Sets up the next step's account filter view.
     * </p>
     * <p>
     * If no service was selected before, the view state is pushed and a new account
     * filter view is set up.
     * </p>
     * <p>
     * If the old service is not the same as the selected service, the view state is
     * popped and pushed again, the saved account page is removed and a new account
     * filter view is set up.
     * </p>
     * <p>
     * If the selected service is the same as the old service, the view state is popped
     * and pushed again so the previous account filter view is shown; the next button is
     * disabled if no account is selected.
     * </p>
     * 
     * @param wrapper The session wrapper for the current session.
     * @param request The current request, used for the end user's locale.
     * @param oldService The service that was previously selected. If this is the first
     * step then this parameter should have a null value..
     * @param selectedService The service just selected by the user.
     */
    private void setupNextStep(SessionWrapper wrapper, HttpServletRequest request,
            Service oldService, Service selectedService) throws ITIMUIException {
        // The first entry pushes state, while re-entries pop and push again, so the state stack
        // never grows more than one level for this step.
        if ( oldService == null ) {
            // This step is being entered from the very first step so push the view.
            logger.finest( "Setting up the account filter." );
            wrapper.pushState();
            setupAccountFilter( wrapper, request.getLocale(), selectedService );
        } else if ( !oldService.equals( selectedService ) ) {
            // This step is being re-entered because a different service was
            // selected
            logger.finest( "Re-setting up the account filter." );
            // not equals -- reset the view
            wrapper.popAndPushState();
            // Remove saved copy of "pagename" component: will force re-setup of
            // same page name.
            wrapper.removeAttribute( "pagename.assign_account_account" );
            setupAccountFilter( wrapper, request.getLocale(), selectedService );
        } else {
            // This step is being re-entered after being in exactly the same
            // state as last time
            logger.finest( "Returning to the account filter." );
            wrapper.popAndPushState();
            // Assumes the results model from the earlier visit is still in the session; if it is
            // missing, this throws NullPointerException.
            ItimExtendedTableModel tableModel = 
                (ItimExtendedTableModel)wrapper.getAttribute( "tablemodel.results" );
            if ( tableModel.isSelectionEmpty() ) {
                // No account is selected, so the next button is disabled until
                // the user selects one.
                AWPage page = 
                    (AWPage)sessionWrapper.getAttribute( "pagename.assign_account_account" );
                WWizard wizard = (WWizard)page.findComponentById( "wizard" );
                wizard.getInputComponent( "nextStep" ).setEnabled( false );
            }
        }
        // Set the service. (The important part in the "else" is the saved
        // account state that we're returning to.)
        wrapper.setAttribute( "service", selectedService );
    }

    /**
     * <p>
     * Sets up the account filter view which will show the organization's orphaned
     * accounts for the selected service. This view is shown when the step of the wizard
     * that prompts the user for an account is entered.
     * </p>
     * 
     * @param wrapper The session wrapper for the current session.
     * @param locale The end user's locale.
     * @param service The service that was selected by the user.
     */
    private void setupAccountFilter(SessionWrapper wrapper, Locale locale, Service service)
            throws ITIMUIException {
        // The title is built as portfolio, task and step joined by arrows, for example Manage
        // Services, then Assign Account, then Select Account.
        String title =
                       NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
                               NLSUtils.getTitle(locale, "ASSIGN_ACCOUNT"), NLSUtils.getTitle(locale,
                                       "SELECT_ACCOUNT"));
        AccountFilterOrphanedByServiceView view = 
            new AccountFilterOrphanedByServiceView( wrapper, locale );
        FilterResultsView resultsView = view.getResultsView();
        // Set the URL to this step so that it is retained if the filter
        // criteria are modified.
        view.setUrl( "/jsp/account/assign_account_account.jsp" );
        view.setTitle( title );
        view.setFindListener( new AccountFilterWizardFindOrphanedByServiceListener( service ) );
        resultsView.setInstructionKey( "ASSIGN_ACCOUNT_RESULTS_ACCOUNT" );
        resultsView.setInstructionArgs( new String[] { service.getName() } );
        // Keeps the wizard's next button enabled only while an account row is selected on the
        // named page.
        resultsView.addTableModelListener( new WizardTableModelSelectionListener( 
                                                                                  "pagename.assign_account_account", "wizard" ) );
        view.doFinalSetup();
        view.set();
    }

}
