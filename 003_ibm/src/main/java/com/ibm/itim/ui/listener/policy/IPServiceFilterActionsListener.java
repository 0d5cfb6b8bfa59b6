package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.policy.IPDetailsView;
import com.ibm.itim.ui.view.policy.IPFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides functionality for the Filter Find panel used for adding services to the Identity Policy
 * detail panel table.
 *
 */
public class IPServiceFilterActionsListener
extends FilterCommandListener
{
    /**
     * The OK action ID.
     */
    public static final int OK = 0;

    /**
     * The CANCEL action ID.
     */
    public static final int CANCEL = 1;

    /**
     * Any actionID other than OK or CANCEL makes this listener do nothing.
     */
    private int action = OK;

    /**
     * IPServiceFilterActionsListener constructor
     * @param actionID the action this listener performs
     */
    public IPServiceFilterActionsListener(final int actionID) {
        super();
        action = actionID;
    }

    /**
     * Override commandPerformed in order to catch errors from safeCommandPerformed().
     * 
     * @param ce the command event
     * 
     */
    public void commandPerformed(final CommandEvent ce) {
        // Superclass handling runs first; checked failures below become a locale message.
        super.commandPerformed(ce);

        try {
            safeCommandPerformed(ce);
        }
        catch (ITIMUIException e) {
            addMessageInfoForException(e, ce.getTriggerContext().getLocale());
        }
    }

    /**
     * Perform the OK or CANCEL action of this listener.
     * 
     * @param ce the command event
     * 
     */
    public void safeCommandPerformed(final CommandEvent ce) throws ITIMUIException {

        switch (action)
        {
            case OK:
                okPerformed(ce);
                break;
            case CANCEL:
                cancelPerformed(ce);
                break;
            default:
                break;
        }

    }

    /**
     * Deal with a cancel press in this dialog
     * @param ce the command event
     */
    public void cancelPerformed(final CommandEvent ce) {
        // Cancel only refreshes the filter view and returns to the details page; the policy is not
        // changed.
        final SessionWrapper wrapper =
                SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());

        // Reset the view
        final IPFilterView ipView =
                (IPFilterView) wrapper
                        .getAttribute("ipfilter_sessionid");
        ipView.set();
        setForward(ce, "/jsp/policy/identity_policy_details.jsp");
    }

    /**
     * Deal with a Ok in this dialog
     * @param ce the command event
     */
    public void okPerformed(final CommandEvent ce)
            throws ITIMUIException {

        // Get the current session wrapper from the CommandEvent's TriggerContext
        final SessionWrapper wrapper =
                SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());

        // Get the details view
        final IPDetailsView ipDetailsView =
                (IPDetailsView) wrapper
                        .getAttribute("ipdetails_sessionid");
        final IdentityPolicy identityPolicy = ipDetailsView.getIdentityPolicy();
        // The original list is held so the policy can be restored after the view is rebuilt.
        final List originalServices = identityPolicy.getServices();
        final ItimExtendedTableModel servicesTableModel =
                ipDetailsView.getNotebookServicesTableModel();
        // Get the services that were previously in the details panel table
        final Set newServiceSet =
                new HashSet(servicesTableModel.getAllObjects());

        // Now get the new services from the find services table
        final List newTableData = getSelectedResultsList(wrapper);
        // Using a set means a service already in the table and selected again appears once; the
        // order of the rebuilt list is not kept.
        newServiceSet.addAll(newTableData);

        // Add all services to the IdentityPolicy before calling setIdentityPolicy to rebuild the table
        final List newServices = new ArrayList(newServiceSet);
        
        // rebuild the view with the combined services
        identityPolicy.setServices(newServices);
        // The view rebuilds its table from the policy's services, so the combined list must be set
        // before this call.
        ipDetailsView.setIdentityPolicy(identityPolicy);

        //Return the original values to the IdentityPolicy
        identityPolicy.setServices(originalServices);

        final IPFilterView ipFilterView =
                (IPFilterView) wrapper
                        .getAttribute("ipfilter_sessionid");
        // The filter view is reset so the next search starts fresh.
        ipFilterView.set();
        // Forwarding to the view's own URL returns to the details page it was opened from.
        setForward(ce, ipDetailsView.getUrl());
    }
}
