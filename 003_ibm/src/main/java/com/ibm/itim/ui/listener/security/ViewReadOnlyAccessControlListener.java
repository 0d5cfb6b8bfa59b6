/*
 * Opens a read-only change page for the access control chosen from a filter results table. The
 * clicked hyperlink's description holds the row index, which selects the AccessControl from the
 * inherited results model. From that object the listener fills operations, detailed permissions
 * and membership table models, reads its protection category's principal map, and builds an
 * AccessControlChangeView. The view's four principal check boxes follow the access control's
 * principals, the page is marked read-only, and the user is forwarded to the view's URL. An
 * ITIMUIException anywhere in these steps leads to the error page instead.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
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

import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ViewReadOnlyAccessControlListener extends FilterCommandListener
{

  //////////////////////////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////////////////////////
  public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials " +
          "(C) COPYRIGHT IBM Corp. 2005 " +
          "The source code for this program is " +
          "not published or otherwise divested " +
          "of its trade secrets, irrespective of what " +
          "has been deposited with the U.S. Copyright Office.";

  //////////////////////////////////////////////////////////////////////
  // Variables
  //////////////////////////////////////////////////////////////////////
  private static final Logger LOGGER =
          Logger.getLogger(ViewReadOnlyAccessControlListener.class.getName());

  /**
   * Shows the selected access control on a read-only change page.
   */
  public void commandPerformed(CommandEvent ce)
  {
    super.commandPerformed(ce);
    // The event's locale is used for the category label and the view. The three table models and
    // the principal map use the inherited locale field.
    final Locale locale = ce.getTriggerContext().getLocale();
    AccessControlChangeView view;
    Object source = ce.getSource();
    HttpServletRequest request = (HttpServletRequest)ce.getTriggerContext().getRequest();
    AccessControl selectedAccessControl = null;

            // Obtain the selected Access Control from the filter results
            try
            {
                // Get the selected ACI from the filter result model
                ItimExtendedTableModel resultsTableModel
                        = super.getResultsTableModel();

                // The source must be a WHyperlink whose description is a decimal row index; for
                // example, "3" selects the fourth row. Any other text makes Integer.valueOf throw
                // NumberFormatException, which is not an ITIMUIException and so does not reach the
                // error-page handler.
                WHyperlink hyperlink = (WHyperlink) source;
                // Extract the selected row from the hyperlink description
                int selectedRow = Integer.valueOf(hyperlink.getDescription()).intValue();
                // Retrieve the object from the table model
                selectedAccessControl = (AccessControl) resultsTableModel.get(selectedRow);

                // Initialize the view parameters to supply the AccessControlChangeView ctor
                ObjectClass objectClass = selectedAccessControl.getObjectClass();
                // The category's name is later used to build the label key. The principal map
                // below is fetched through the same object class and category.
                ProtectionCategory protectionCategory = objectClass.getProtectionCategory();

                // Each of the three table models is created for the inherited locale and then
                // filled from the same selected access control.
                final OperationsTableModel operationsTableModel =
                                new OperationsTableModel(this.locale);
                operationsTableModel.setOperations(selectedAccessControl);

                final DetailedPermissionsTableModel permissionsTableModel =
                             new DetailedPermissionsTableModel(this.locale);
                permissionsTableModel.setPermissions(selectedAccessControl);

                final Map principalMap = selectedAccessControl.getObjectClass().
                                        getProtectionCategory().
                                        getPrincipalMap(this.locale);

                final ACIMembershipTableModel membershipTableModel =
                       new ACIMembershipTableModel(this.locale);
                membershipTableModel.addMembership(selectedAccessControl);

                // Create a view
                // Retrieve the messages for the protection categories
                I18NMessage labels = new I18NMessage(locale, "Labels");
                // The category label comes from the "Labels" messages under the key
                // "ObjectProfileCategory." followed by the protection category's name. The view
                // receives the access control, its name, that label, the object class name and the
                // filled models.
                view = new AccessControlChangeView(sessionWrapper,
                                                   ce.getTriggerContext().getLocale(),
                                                   selectedAccessControl,
                                                   selectedAccessControl.getName(),
                                                   labels.getMessage(locale, "ObjectProfileCategory." + protectionCategory.getName()),
                                                   objectClass.getName(),
                                                   operationsTableModel,
                                                   permissionsTableModel,
                                                   principalMap,
                                                   membershipTableModel,
                                                   null);
                // An object class with a null or empty name hides the object class field. The null
                // test comes first, so equals is never called on null.
                if(objectClass.getName() == null || objectClass.getName().equals(""))
                   view.setIsObjectClassVisible(false);

                // Each of the four check boxes reflects whether the access control contains that
                // fixed principal name: all, self, serviceowner or supervisor.
                view.setIsAllChecked(selectedAccessControl.containsPrincipal("all"));
                view.setIsSelfChecked(selectedAccessControl.containsPrincipal("self"));
                view.setIsServiceOwnerChecked(selectedAccessControl.containsPrincipal("serviceowner"));
                view.setIsSupervisorChecked(selectedAccessControl.containsPrincipal("supervisor"));
              
                //  Make the page read-only
                view.setIsPageReadOnly(true);

                // create the model view listeners
                IExtendedListSelectionListener membershipTableListSelectionListener =
                       new TableModelSelectionListener(view.getPageName(),
                                                   new String[] {
                                                                 "button.remove.member",
                                                                 });
                // register the model/view listeners
                membershipTableModel.addListSelectionListener(membershipTableListSelectionListener);

                // Set the up the view
                view.set();

                 // Set the URL to be forwarded to in order to show the view
                super.setForward(ce, view.getUrl());
            }
            catch (ITIMUIException mtcException)
            {
                // Only ITIMUIException is handled here. The error page then replaces the view
                // forward that was set above.
                super.forwardToErrorPage(ce, mtcException);
            }
  }
}
