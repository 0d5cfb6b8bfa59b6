/*
 * Handles clicks in the service-type notebook. For the user-id action, it marks the clicked row of
 * the account attribute table as the profile's user id attribute. For the service or account
 * hyperlink actions, it opens an attribute detail view for the clicked row. The row index travels
 * as text in the clicked component's description. It calls the base class's safeCommandPerformed
 * first and then works through the inherited ce, notebookView, sessionWrapper and action fields.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.view.system.ManageServiceTypeAttributeView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.logging.Logger;

public class ManageServiceTypeNotebookLinkListener extends
ManageServiceTypeNotebookBaseListener implements ICommandListener {

    private static final Logger LOGGER = Logger.getLogger(ManageServiceTypeNotebookLinkListener.class.getPackage().getName());

    /**
     * Action codes given to the constructor and compared with the inherited action field to pick a
     * branch.
     */
    public static final int SERVICE_HYPERLINK = 0;
    public static final int ACCOUNT_HYPERLINK = 1;
    public static final int ACCOUNT_USER_ID = 2;

    public ManageServiceTypeNotebookLinkListener(int action) {
        super(action);
    }

    public void safeCommandPerformed() throws ITIMUIException {
        super.safeCommandPerformed();

        ItimExtendedTableModel attributeModel = null;

        /*
         * the user id action is triggered by an image button;
         * the attribute links are treated as hyper links
         */
        if(ACCOUNT_USER_ID == action){

            // Only an image button source is handled here; any other source leaves the user id
            // unchanged.
            if (((AWInputComponent) ce.getSource()).isOfType(WImageButton.WIMAGEBUTTON_TYPE)) {
                WImageButton radioButton = (WImageButton) ce.getSource();
                // retrieve the row from the component's description
                int rowNumber = Integer.parseInt(radioButton.getDescription());

                attributeModel = notebookView.getAccountAttributesTableModel();
                // The looked-up attribute is used only in the log message; the view is updated by
                // row index.
                SchemaAttribute userIdAttribute = (SchemaAttribute) attributeModel.get(rowNumber);
                LOGGER.finest("Retrieving attribute on row: " + rowNumber + ", which is attribute: " 
                        + userIdAttribute + ", " + "and setting it as the user id and search attribute for the profile.");
                notebookView.setUserIdAccountAttribute(rowNumber);
            }
        } else {
            //Determine the type of table model and LDAP structure we'll be using for this
            //service type attribute set operation.
            int type = -1;
            String ldapClass = null;
            // Service links use type 0 and account links use type 1. Any other action leaves
            // attributeModel null, so the method returns before opening a view.
            if(SERVICE_HYPERLINK == action ){
                type = 0;
                attributeModel = notebookView.getServiceAttributesTableModel();
                ldapClass = getServiceLdapClass();
            } else if(ACCOUNT_HYPERLINK==action){
                type = 1;
                attributeModel = notebookView.getAccountAttributesTableModel();
                ldapClass = getAccountLdapClass();

            }
            if(null==attributeModel){
                //This is an invalid table model; we should not run
                return;
            }
            // If the source is not a hyperlink, the row stays 0 and the first attribute is opened.
            int rowNumber = 0;
            if (((AWInputComponent) ce.getSource()).isOfType(WHyperlink.WHYPERLINK_TYPE)) {
                WHyperlink link = (WHyperlink) ce.getSource();
                // retrieve the row from the component's description
                rowNumber = Integer.parseInt(link.getDescription());                
            }
           
            SchemaAttribute attribute = (SchemaAttribute) attributeModel.get(rowNumber);
            
            // Column 0 holds a Boolean flag where TRUE means editable. TRUE gives false here, but
            // it becomes true if the whole notebook view is read-only.
            boolean isReadOnly = (((Boolean)attributeModel.getValueAt(rowNumber, 0)).booleanValue()) ? false : true;
            isReadOnly |= this.notebookView.isReadOnly();
            

            LOGGER.finest("Retrieving attribute on row: " + rowNumber + ", which is attribute: " 
                    + attribute + ", " + "and the view is editable:" + isReadOnly );

            // Removes the session entry under this key before a new attribute view is built and
            // set.
            sessionWrapper.removeAttribute("pagename.manage.service.type.attribute[manage.service.type.attribute.view]");
            ManageServiceTypeAttributeView attributeView = new ManageServiceTypeAttributeView(sessionWrapper, locale,
                    serviceType, ldapClass, attribute, type, isReadOnly);
            attributeView.set();
            // Sends the request on to the JSP page for the attribute view that was just set up.
            setForward(ce,"/jsp/system/manage_service_type_attribute.jsp");
        }
        
    }

}
