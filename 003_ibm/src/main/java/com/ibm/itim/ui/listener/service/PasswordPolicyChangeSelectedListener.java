package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.service.ServiceLaunchUtils;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * PasswordPolicyChangeSelectedListener displays the details of the selected policy
 * along with the rules and services using it.
 * 
 */
public class PasswordPolicyChangeSelectedListener extends ITIMListener {

    private static final Logger logger = Logger.getLogger(PasswordPolicyChangeSelectedListener.class.getPackage().getName());
    /**
     * These keys set the order of the columns and must match the order of the values added in each
     * row.
     */
    public static final String[] TABLE_COLUMN_KEYS_SERVICES = { "SERVICE_NAME", "DESCRIPTION", "SERVICE_TYPE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$   

    /*
     * (non-Javadoc)
     * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        // Called first so sessionWrapper and locale are set before they are used.
        super.commandPerformed(ce);

        PasswordPolicy policy = null;
        List serviceList = null;

        try {
            // Get the selected policy
            policy = getSelectedPolicy((WComponent) ce.getSource());

            // Store the selection for later retrieval
            sessionWrapper.setAttribute("passwordpolicy", policy); //$NON-NLS-1$

            logger.finest("Changing policy: " + policy.getName()); //$NON-NLS-1$

            serviceList = policy.getServices();

        } catch (ITIMUIException e) {
            // After an error policy or serviceList stays null and the check below skips all page
            // setup.
            forwardToErrorPage(ce, e.getMessageInfo(locale));
        }

        if (policy != null && serviceList != null) {
            /*
             * If both our service list and selected policy are not null, 
             * we can continue updating the the UI. Otherwise, it is assumed 
             * that the error page has been forwarded to at this point.
             */

            // Push session state
            sessionWrapper.pushState();

            createServicesTableModel(serviceList);

            setupDetailsLinks(serviceList);

            // add the password rules table
            ServiceLaunchUtils.createPasswordRulesTableModel((HttpServletRequest) ce.getTriggerContext().getRequest(),
                    policy, true);

            // Overridable so subclasses can reuse this page setup with a different mode.
            setMode();

            setForward(ce, "/jsp/service/change_password_policy.jsp"); //$NON-NLS-1$
        }
    }

    /**
     * Create the services table model and store it in the session.
     * 
     * @param serviceList
     */
    private void createServicesTableModel(List serviceList) {

        // Setup table columns
        String[] tableColumnLabels = new String[TABLE_COLUMN_KEYS_SERVICES.length];
        // Labels are looked up per request locale, so the table headings follow the user's
        // language.
        for (int i = 0; i < TABLE_COLUMN_KEYS_SERVICES.length; i++) {
            tableColumnLabels[i] = NLSUtils.getText(locale, TABLE_COLUMN_KEYS_SERVICES[i]);
        }
        ItimExtendedTableModel servicesTableModel = new ItimExtendedTableModel(tableColumnLabels, 0);

        // Add rows to the table
        for (Iterator it = serviceList.iterator(); it.hasNext();) {
            Service service = (Service) it.next();
            // The Service itself is kept as the row object so a selection can resolve back to it.
            servicesTableModel.addRow(new Object[] {
                    service.getName(),
                    service.getDescription(),
                    service.getServiceTypeName(locale)
            }, service);
        }

        // Add any listeners
        servicesTableModel.addListSelectionListener(new TableModelSelectionListener("pagename.change_password_policy", //$NON-NLS-1$
                new String[] {
                    "button.remove" //$NON-NLS-1$
                }));

        // Store it in the session
        sessionWrapper.setAttribute("tablemodel.services", servicesTableModel); //$NON-NLS-1$
    }

    /**
     * Create a table cell having a special listener that is used when a user wants to see details
     * for a service
     * 
     * @param serviceList
     */
    private void setupDetailsLinks(List serviceList) {
        String detailsPageTitle = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "SET_SYSTEM_SECURITY"), NLSUtils.getTitle(locale, "MANAGE_PASSWORD_POLICIES"), NLSUtils.getTitle(locale, "SERVICES"), NLSUtils.getTitle(locale, "SERVICE_DETAILS")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // The details listener is given the same service list as the table and returns to the
        // change page.
        ServiceDetailsLinkListener detailsListener = new ServiceDetailsLinkListener(serviceList, detailsPageTitle,
                "/jsp/service/change_password_policy.jsp"); //$NON-NLS-1$
        HyperlinkTableCell detailsCell = new HyperlinkTableCell(detailsListener);
        sessionWrapper.setAttribute("tablecell.details", detailsCell); //$NON-NLS-1$
    }

    /**
     * Set the mode to change.
     */
    protected void setMode() {
        sessionWrapper.setAttribute("mode", "mode.change"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Gets the selected PasswordPolicy.  This method should be overridden by
     * subclasses that get their policy in a different manner.
     * 
     * @param eventSource  the source of the event
     * @return PasswordPolicy that was selected
     * @throws ITIMUIException  if an error occurs when searching for the policy
     */
    protected PasswordPolicy getSelectedPolicy(WComponent eventSource) throws ITIMUIException {

        PasswordPolicy policy = null;

        /*
         * If we are coming from the find page, the trigger is an 
         * <code>WHyperLink</code> that uses the description field to 
         * store the index of the result in the results table model.  
         * Reference that policy.
         */
        if (eventSource instanceof WHyperlink) {
            WHyperlink link = (WHyperlink) eventSource;
            int policyIndex = Integer.parseInt(link.getDescription());
            ItimExtendedTableModel resultsTableModel = (ItimExtendedTableModel) sessionWrapper.getAttribute("tablemodel.results"); //$NON-NLS-1$
            // The index must still be valid in the results table stored in the session.
            policy = (PasswordPolicy) resultsTableModel.get(policyIndex);
        } else {

            /*
             * We have come from the list page.  Get the selected
             * results for the filter.
             */
            List selectedPoliciesList = FilterCommandListener.getInstance().getSelectedResultsList(sessionWrapper);

            // Use the first selected policy
            policy = (PasswordPolicy) selectedPoliciesList.get(0);
        }

        return policy;
    }
}
