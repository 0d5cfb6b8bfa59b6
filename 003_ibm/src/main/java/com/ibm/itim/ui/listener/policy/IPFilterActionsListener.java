package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.constants.FilterConstants;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.policy.IPDetailsView;
import com.ibm.itim.ui.view.policy.IPFilterView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Provides functionality for the Identity Policy Filter panel
 */
public class IPFilterActionsListener
extends FilterCommandListener {
    private static final String copyright =
            "Examplesoft Confidential - OCO Source Materials "
            + "(C) COPYRIGHT Examplesoft Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";

    /**
     * IPFilterActionsListener constructor
     */
    public IPFilterActionsListener() { super(); }

    /**
     * Override commandPerformed in order to catch errors from safeCommandPerformed().
     * 
     * @param ce the command event
     * 
     */
    public void commandPerformed(final CommandEvent ce) {
        // The superclass handling runs first, so its work happens even when the dispatch below
        // throws.
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        }
        catch (ITIMUIException e) {
            // Checked failures from any action become a user message in the request locale instead
            // of propagating out of the listener.
            addMessageInfoForException(e, ce.getTriggerContext().getLocale());
        }
    }

    /**
     * Dispatch the command to the operation selected in the filter panel.
     * 
     * @param ce the command event
     * 
     */
    public void safeCommandPerformed(final CommandEvent ce) throws ITIMUIException {

        // Get the current session wrapper from the CommandEvent's TriggerContext
        final SessionWrapper sessionWrapper =
                SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());

        // Hyperlinks in the result table are checked before the button name, because a link
        // carries its row index rather than an action name.
        if (((AWInputComponent) ce.getSource())
                .isOfType(WHyperlink.WHYPERLINK_TYPE)) {
            changeByHyperlink(ce, sessionWrapper);
        }
        else {
            // Check which operation is selected
            final String action = ((AWInputComponent) ce.getSource()).getName();

            // Names that match no known action fall through with no forward set and no message.
            if (action.equals("id_identity_policy_create")) {
                create(ce, sessionWrapper);
            }
            else {
				if (action.equals("id_identity_policy_change")) {
					change(ce, sessionWrapper);
				}
				else {
					if (action.equals("id_identity_policy_delete")) {
                        delete(ce, sessionWrapper);
                    }
                    else {
                        if (action.equals("id_identity_policy_change_global")) {
                            changeGlobal(ce, sessionWrapper);
                        }
                    }
                }
            }
        }
    }

    /**
     * Verify if there is any available service type to create an identity policy to.
     * <br>Note: Every identity policy must have at least one service associated to it.
     * <br>Note: Every service is associated to a service type.
     * @param aSessionWrapper The current session wrapper
     */
    public void validateAvailableServiceTypes(final SessionWrapper aSessionWrapper) throws ITIMUIException {

        // The check uses the service types installed now, read through the session's search
        // instance, so it follows the current install.
        final Search thisSearchInstance =
                AbstractITIMManagerFactory.getFactory().getSearchInstance(
                        aSessionWrapper.getSession());
		final List installedServiceTypes = thisSearchInstance.getServiceTypes();

        // Loop through the list of available service types,
		// to find at least one service type, which is not the ITIM Service, and which has
		// an account profile.
        for (int stCounter = 0; stCounter < installedServiceTypes.size(); stCounter++) {
            final ServiceType aServiceType =
                    (ServiceType) installedServiceTypes.get(stCounter);

			// At least one service type is found; it is not the ITIM Service and
			// it is associated with an account profile.  A new identity policy can
			// be created
            if (!"ITIMService".equals(aServiceType.getName()) &&
                    aServiceType.hasAccountProfile()){
                // One qualifying type is enough; the remaining types are not examined.
                return;	
            }
        }

		// Also thrown when no service types are installed at all, since the loop then never runs.
		throw new ITIMUIRecoverableException(
			"ERROR_IDENTITY_NO_INSTALLED_SERVICE_TYPES");	
    }

    /**
     * Create new Identity Policy
     * @param aCommandEvent the command event
     * @param aSessionWrapper the current session wrapper
     */
    public void create(
                       final CommandEvent aCommandEvent,
                       final SessionWrapper aSessionWrapper) throws ITIMUIException {
        
    	// Validation comes first so no empty policy is built when it could never get a service.
    	validateAvailableServiceTypes(aSessionWrapper);
    	        
        // Initialize new empty Identity Policy.
        final IdentityPolicy ip = AbstractITIMManagerFactory.getFactory()
                .createIdentityPolicy(
                        aCommandEvent
                                .getTriggerContext().getSession());
        // The new policy is unsaved; the details view is set up before the forward so the page has
        // a model to render.
        setupIPDetailsView(ip, aSessionWrapper, aCommandEvent);
        setForward(aCommandEvent, "/jsp/policy/identity_policy_details.jsp");
    }

    /**
     * Setup the view for changing and existing Identity Policy.
     * 
     * @param aCommandEvent the command event
     * @param aSessionWrapper the current session wrapper
     */
    public void change(
                       final CommandEvent aCommandEvent,
                       final SessionWrapper aSessionWrapper) throws ITIMUIException {

        // Get selected ids from table
        final List selectedIps = getSelectedResultsList(aSessionWrapper);
        // Use the first selected identity policy
        final IdentityPolicy ip = (IdentityPolicy) selectedIps.get(0);
        // Only the first selection is used; an empty selection makes get(0) throw
        // IndexOutOfBoundsException, not ITIMUIException.
        setupIPDetailsView(ip, aSessionWrapper, aCommandEvent);
        setForward(aCommandEvent, "/jsp/policy/identity_policy_details.jsp");
    }

    /**
     * Setup the view for changing the Identity Policy chosen by a hyperlink.
     *
     * @param aCommandEvent the command event
     * @param aSessionWrapper the current session wrapper
     */
    public void changeByHyperlink(
                                  final CommandEvent aCommandEvent,
                                  final SessionWrapper aSessionWrapper) throws ITIMUIException {

        // The link's description holds the row index as decimal text; anything else makes parseInt
        // throw NumberFormatException.
        final WHyperlink componentSource =
                (WHyperlink) aCommandEvent.getSource();

        // Get the index of selected identity policy in the list of found ids.
        final int indexFoundList =
                Integer.parseInt(componentSource.getDescription());
        // Look up the selected identity policy in the filter view
        final IPFilterView ipView =
                (IPFilterView) aSessionWrapper
                        .getAttribute("ipfilter_sessionid");
        // The index refers to the list last stored by the find listener, so it only matches while
        // that search result is unchanged.
        final IdentityPolicy ip =
                (IdentityPolicy) ipView.getFoundIdentityPolicies().get(
                        indexFoundList);

        setupIPDetailsView(ip, aSessionWrapper, aCommandEvent);
        setForward(aCommandEvent, "/jsp/policy/identity_policy_details.jsp");
    }

    /**
     * Show the confirmation page for deleting the selected Identity Policies.
     *
     * @param aCommandEvent the command event
     * @param aSessionWrapper the current session wrapper
     */
    public void delete(
                       final CommandEvent aCommandEvent,
                       final SessionWrapper aSessionWrapper) throws ITIMUIException {

        // Get all selected Identity Policies from table
        final List selectedIps = getSelectedResultsList(aSessionWrapper);

        // The selection is stored under this key before the confirm page is built, so the delete
        // confirm listener can find it.
        sessionWrapper.setAttribute(
            "ID_IDENTITY_POLICY",
            selectedIps);

        // Show the confirmation panel for delete, displaing all identity
        // policies that have been selected.
        final String forward = setupConfirmPage(selectedIps);
        // Deletion itself is deferred: this only shows the confirm page, whose DELETE button does
        // the work.
        setForward(aCommandEvent, forward);
    }

    /**
     * Setup the view for changing the global Identity Policy.
     *
     * @param aCommandEvent the command event
     * @param aSessionWrapper the current session wrapper
     */
    public void changeGlobal(
                             final CommandEvent aCommandEvent,
                             final SessionWrapper aSessionWrapper) throws ITIMUIException {

        // The global policy never shows in search results, so it is fetched directly here.
        final HttpSession session =
                aCommandEvent.getTriggerContext().getSession();
        final Search searchInstance =
                AbstractITIMManagerFactory.getFactory().getSearchInstance(
                    session);
        final IdentityPolicy ip = searchInstance.getGlobalIdentityPolicy();

        setupIPDetailsView(ip, aSessionWrapper, aCommandEvent);
        setForward(aCommandEvent, "/jsp/policy/identity_policy_details.jsp");
    }

    /**
     * Builds the delete confirmation page and returns its URL; the names keep the order of the
     * selection.
     */
    private String setupConfirmPage(final List identityPolicies) {

        final List ipNameList = new LinkedList();

        final Iterator listIter = identityPolicies.iterator();
        while (listIter.hasNext()) {
            final IdentityPolicy thisPolicy =
                    (IdentityPolicy) listIter.next();
            ipNameList.add(thisPolicy.getName());
        }

        final LinkedHashMap map = new LinkedHashMap();
        // LinkedHashMap keeps insertion order, so DELETE is placed before CANCEL.
        map.put(
            "DELETE", new DeleteIdentityPolicyConfirmListener());
        map.put(
            "CANCEL", new BackListener(
                    FilterConstants.URL_IDENTITY_POLICY_FILTER));

        final ConfirmationView confirmationView = new ConfirmationView(
                sessionWrapper, locale,
                "MANAGE_POLICIES",
                "DELETE_IDENTITY_POLICY", map);

        // pass identity policy names as a list argument
        confirmationView.setListAsMessageArg(
            ipNameList, "DELETE_IDENTITY_POLICY_ITEMS",
            "DELETE_IDENTITY_POLICY_NUMBER");

        // The page is cleared before set() so content from an earlier confirmation does not
        // remain.
        confirmationView.clearPage();
        confirmationView.set();

        return confirmationView.getUrl();
    }

    /**
     * Initialize the details view with the given identity policy.
     *
     * @param aIdentityPolicy the identity policy to show
     * @param aSessionWrapper the current session wrapper
     * @param aCommandEvent the command event
     * @throws ITIMUIException if the view cannot be set up
     */
    private void setupIPDetailsView(
    		final IdentityPolicy aIdentityPolicy, 
    		final SessionWrapper aSessionWrapper,
    		final CommandEvent aCommandEvent) throws ITIMUIException {
        // Initialize details view with selected identity policy.
        final IPDetailsView detailsView = new IPDetailsView(
                aSessionWrapper);
        detailsView.setIdentityPolicy(aIdentityPolicy);
       
        // set() is called after the policy is assigned so the view is built from it.
        detailsView.set();
    }
}
