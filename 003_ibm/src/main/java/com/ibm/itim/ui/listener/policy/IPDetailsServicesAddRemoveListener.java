package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.AbstractFilterFindListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.policy.IPDetailsView;
import com.ibm.itim.ui.view.policy.IPFilterView;
import com.ibm.itim.ui.view.service.ServiceFilterView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Handles the Add and Remove buttons of the services notebook page on the identity policy details
 * view; one instance is built per action.
 */
public class IPDetailsServicesAddRemoveListener extends ITIMListener{

    /**
     * Values for the constructor; any other value makes the listener do nothing.
     */
    public static final int ADD = 0;
    public static final int REMOVE = 1;

    // the filter view being displayed
    private ServiceFilterView serviceFilterView;

    // the action taken: add or remove
    private int action = ADD;

    /**
     * Construct a listener usable for add or remove actions.
     */
    public IPDetailsServicesAddRemoveListener (int action) {
        this.action = action;
    }

    /**
     * Delegate to the appropriate helper method based on the action of this
     * listener.  Handle display of exceptions.
     */
    public void commandPerformed(CommandEvent ce)  {
        super.commandPerformed(ce);
        try {
            safeCommandPerformed(ce);
        }
        catch (ITIMUIException e) {
            addMessageInfoForException(e, ce.getTriggerContext().getLocale());
        }
    }

    public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException {
        switch (action) {
        case ADD:
            addPerformed(ce);
            break;
        case REMOVE:
            removePerformed(ce);
            ( (WButton) ce.getSource()).setEnabled(false);
            break;
        default:
        }
    }

    private void addPerformed(CommandEvent ce) throws ITIMUIException {
        // Forward to service filter view in "select and return to former page" mode.
        Locale locale = ( (HttpServletRequest) ce.getTriggerContext().getRequest())
            .getLocale();

        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        IPDetailsView view = (IPDetailsView) wrapper.getAttribute("ipdetails_sessionid");
        String tableModel = view.getNotebookServicesTableModelId();

        // services already on the policy
        Set selectedSet = new HashSet();
        ItimExtendedTableModel serviceTableModel = (ItimExtendedTableModel) sessionWrapper.getAttribute(tableModel);
        // The services already on the policy are passed to the find listener so the filter results
        // can take them into account.
        selectedSet.addAll(serviceTableModel.getAllObjects());

        // unset the view
        IPFilterView filterView =
            (IPFilterView) wrapper.getAttribute("ipfilter_sessionid");
        // Clears the identity policy filter view stored in the session before the service filter
        // takes over the page.
        filterView.unset();

        String title1 =
            JspUtils.getPortfolio(locale, "MANAGE_SERVICES");
        String title2 =
            JspUtils.getPortfolio(locale, "MANAGE_IDENTITY_POLICIES");
        String title3 = JspUtils.getTitle(locale, "IDENTITY_POLICY_SERVICES");
        String title = JspUtils.getArrowed(locale, title1, title2, title3);

        // init the filter/find listener
        AbstractFilterFindListener findListener =
            new IPServiceFilterFindListener(selectedSet);

        // create the ok and cancel listeners
        ICommandListener okListener =
            new IPServiceFilterActionsListener(0);

        // The ok and cancel listeners differ only by their constructor argument, 0 and 1.
        ICommandListener cancelListener =
            new IPServiceFilterActionsListener(1);

        // init the filter view
        serviceFilterView = new ServiceFilterView(wrapper, locale);
        serviceFilterView.clearPage();
        serviceFilterView.setTitle(title);
        serviceFilterView.setInstructionKey("IDENTITY_POLICY_SERVICE_FILTER");

        // set the select and cancel listener
        serviceFilterView.setSelectCommandInfos(okListener, cancelListener);

        // set the find listener
        serviceFilterView.setFindListener(findListener);

        // make sure that the filter view shows the "All" entry in the list of
        // services to filter on
        serviceFilterView.setIncludeAllAsListElement(true);

        // Service types that cannot hold accounts are left out of the filter choices.
        serviceFilterView.setIncludeServiceTypesWithoutAccounts(false);

        // configure the results view
        FilterResultsView resultsView = serviceFilterView.getResultsView();
        resultsView.setInstructionKey("IDENTITY_POLICY_SERVICE_FILTER_RESULTS");
        resultsView.setSelectionMode("multiple");

        // derive and show the view
        serviceFilterView.doFinalSetup();
        serviceFilterView.set();
        setForward(ce, serviceFilterView.getUrl());
    }

    /**
     * Remove all selected services from the detail page's list of services.
     * No specific interaction with a back end is needed.
     */
    private void removePerformed(CommandEvent ce) throws ITIMUIException {
        SessionWrapper wrapper =
            SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());


        ItimExtendedTableModel model = (ItimExtendedTableModel)
            wrapper.getAttribute(
                "id_identity_policy_detail_services_table_model"
            );

        IPDetailsView detailsView = (IPDetailsView)wrapper.getAttribute(
            "ipdetails_sessionid");

	ItimExtendedTableModel servicesModel =
	   detailsView.getNotebookServicesTableModel();
	// This set is a copy; removing from it does not change the policy or the view model, only the
	// table rows removed below do.
	Set currentServices = new HashSet(servicesModel.getAllObjects());
	Collection selectedServices = model.getSelectedObjects();

	currentServices.removeAll(selectedServices);
	// Rows are removed from the session table model, which is what processIdentityPolicyChanges
	// later reads when the policy is saved.
	model.removeSelectedModelRows();
    }
}
