/*
 * Opens the change page for a single access control item. A button press takes the item from the
 * selected results, and a hyperlink takes it from the row index stored in its description. The
 * listener then searches every access control item to collect the other items' names, and fills
 * operation, permission and membership table models from the chosen item. It passes these models,
 * the localized category label and the object class name to an AccessControlChangeView. Finally it
 * sets the principal checkboxes, attaches a selection listener to the membership model, calls
 * set() and forwards to the view's URL.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.view.security.AccessControlChangeView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.itim.ui.viewmodel.security.ACIMembershipTableModel;
import com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel;
import com.ibm.itim.ui.viewmodel.security.OperationsTableModel;
import com.ibm.itim.util.I18NMessage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The listener for CHANGE_ACCESS_CONTROL action command
 */
public class ChangeAccessControlActionCommandListener extends FilterCommandListener {

    private static final Logger LOGGER = Logger.getLogger(ChangeAccessControlActionCommandListener.class.getPackage()
            .getName());

    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2006"
            + " The source code for this program is not published or otherwise"
            + " divested of its trade secrets, irrespective of what has been"
            + " deposited with the U.S. Copyright Office.";

    /**
     * The method that is called when the user clicks on a link for one or more
     * access control items
     * 
     * @param ce
     *            The event object
     */
    public void commandPerformed(CommandEvent ce) {

        // The superclass handling runs before anything here reads sessionWrapper or the results
        // table model.
        super.commandPerformed(ce);

        Locale locale = ce.getTriggerContext().getLocale();

        try {
            Object o = ce.getSource();
            AccessControl aci = null;
            // A button press takes the item from the selected rows of the results table. Only the
            // first selected item is used, and an empty selection makes get(0) throw.
            if (o instanceof com.ibm.psw.wcl.core.form.WButton) {
                List selectedAccessControlList = super.getSelectedResultsList(sessionWrapper);

                aci = (AccessControl) (selectedAccessControlList.get(0));

            } else if (o instanceof com.ibm.psw.wcl.core.markup.WHyperlink) {

                // A hyperlink carries its row index in its description: a description of "3"
                // selects row 3 of the results model. A description that is not a decimal integer
                // makes Integer.valueOf throw NumberFormatException, which the ITIMUIException
                // handler below does not catch.
                ItimExtendedTableModel model = super.getResultsTableModel();
                WHyperlink link = (WHyperlink) o;
                int row = (Integer.valueOf(link.getDescription())).intValue();
                aci = (AccessControl) model.get(row);
            }

            HttpServletRequest req = FilterCommandListener.getRequest(ce);

            // Retrieve instance of the Search bean
            Search search = super.modelFactory.getSearchInstance(req.getSession());

            // Retrieve complete list of access control items
            List aciList = search.searchAccessControl("*");

            // Collects the name of every other access control item, comparing by name. For items
            // named X, Y and Z with Y chosen, the list is [X, Z]. If the chosen name occurs more
            // than once, every occurrence is left out.
            List<String> uniqueACINames = new Vector<String>(aciList.size());
            Iterator iter = aciList.iterator();

            while (iter.hasNext()) {
                AccessControl a = (AccessControl) iter.next();

                if (!a.getName().equals(aci.getName())) {
                    uniqueACINames.add(a.getName());
                }
            }

            ObjectClass objectClass = aci.getObjectClass();

            // The category builds the label key below: a category named C gives the key
            // ObjectProfileCategory.C in the Labels bundle.
            ProtectionCategory category = objectClass.getProtectionCategory();

            // Each table model is filled from the same chosen item and handed to the view. These
            // models use the listener's locale field, while the label and the view use the event's
            // locale.
            OperationsTableModel operationTableModel = new OperationsTableModel(this.locale);
            operationTableModel.setOperations(aci);

            DetailedPermissionsTableModel permissionsTableModel = new DetailedPermissionsTableModel(this.locale);
            permissionsTableModel.setPermissions(aci);

            // principal types map
            Map principalMap = aci.getObjectClass().getProtectionCategory().getPrincipalMap(this.locale);

            ACIMembershipTableModel aciMembershipTableModel = new ACIMembershipTableModel(this.locale);
            aciMembershipTableModel.addMembership(aci);

            // The 'Labels' resource bundle supplies the protection category label
            I18NMessage i18nMessage = new I18NMessage(locale, "Labels");
            AccessControlChangeView view = new AccessControlChangeView(
                super.sessionWrapper, ce.getTriggerContext().getLocale(), aci, aci.getName(), i18nMessage.getMessage(
            		locale, "ObjectProfileCategory." + category.getName()), objectClass.getName(),
                 operationTableModel,
                 permissionsTableModel, principalMap, aciMembershipTableModel,
                 uniqueACINames);

            // hide the Object Class selection controls when no object class name is set
            if ((objectClass.getName() == null) || objectClass.getName().equals("")) {
                // A null or empty object class name hides the object class controls. The null test
                // comes first, so equals is never called on null.
                view.setIsObjectClassVisible(false);
            }

            // select all the checkbox members as needed
            if (aci.containsPrincipal("all")) {
                // Each of the four principal keywords sets its checkbox explicitly to true or
                // false, so the checkbox state follows the item rather than any earlier value in
                // the view.
                view.setIsAllChecked(true);
            } else {
                view.setIsAllChecked(false);
            }

            if (aci.containsPrincipal("self")) {
                view.setIsSelfChecked(true);
            } else {
                view.setIsSelfChecked(false);
            }

            if (aci.containsPrincipal("serviceowner")) {
                view.setIsServiceOwnerChecked(true);
            } else {
                view.setIsServiceOwnerChecked(false);
            }

            if (aci.containsPrincipal("supervisor")) {
                view.setIsSupervisorChecked(true);
            } else {
                view.setIsSupervisorChecked(false);
            }

            // The selection listener is built from the view's page name and the remove-member
            // button key. It is attached to the membership model so that selection changes in the
            // member rows are reported to it.
            IExtendedListSelectionListener sl = new TableModelSelectionListener(view.getPageName(), new String[] {
                    "button.remove.member"
                });

            // add the listener to the table model, not the table
            aciMembershipTableModel.addListSelectionListener(sl);

            // set the view
            view.set();

            // view.set() runs before the forward, so the view is fully set before control moves to
            // its URL.
            super.setForward(ce, view.getUrl());

        } catch (ITIMUIException ie) {
            // An ITIMUIException from the search, the models or the view sends the user to the
            // error page, and no forward to the change view is set.
            super.forwardToErrorPage(ce, ie);
        }

        return;
    }
}
