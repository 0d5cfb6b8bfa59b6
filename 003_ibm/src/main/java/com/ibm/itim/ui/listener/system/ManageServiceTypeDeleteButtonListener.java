package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.system.ManageServiceTypeView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Handles the Delete button on the service type list: filters out types that are in use or already
 * gone, then either stays on the list page with an error or forwards to a confirmation page for
 * the rest.
 */
public class ManageServiceTypeDeleteButtonListener extends AbstractSafeListener
{
    private static final String copyright = "Example Corp. Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(ManageServiceTypeDeleteButtonListener.class.getPackage().getName());

    /**
     * Never read or written in the shown code.
     */
    private String conformationPageName = "";

    /**
     * The listener constructor.
     */
    public ManageServiceTypeDeleteButtonListener()
    {
    }


    /**
     * This method checks to see if the delete process should be aborted, for
     * instance if the objects selected are later determined not to exist.
     * Then it handles forwarding control and setting up the confirmation page
     *
     * @throws ITIMUIException when there is an error.
     */
    public void safeCommandPerformed() throws ITIMUIException
    {
        // Get the view associated with the delete action.
        ManageServiceTypeView mstView = ManageServiceTypeView.get(sessionWrapper);

        // Get the list of the selected types to delete.
        List typesToDeleteList = new LinkedList(mstView.getServiceTypeTableModel().getSelectedObjects());

        // Get a list of Strings of service types that cannot be deleted.  This
        // happens via two ways:  either the service type has been deleted from
        // the server by another process and an exception is thrown when
        // a getServices() call is made or there exists services that are using
        // this service type.
        List typesInUseTextList = new LinkedList();

        // Iterate through service types.
        for (Iterator it = typesToDeleteList.iterator(); it.hasNext();)
        {

            // Get the service type object.
            ServiceType serviceType = (ServiceType)it.next();
            // A type that vanished on the server only shows up here, because getServices() throws;
            // any type that fails this check is dropped from the delete list.
            try
            {
                // Call the getServices() method to trigger an exception and
                // also to check to ensure that this service type can be
                // deleted.
                int servicesSize = serviceType.getServices().size();

                LOGGER.finest("Checking to see if service type object " + serviceType + " should be deleted.  The number of service" + "instances for this service type is: " + servicesSize);

                // We cannot delete this service type if there are services
                // using this service type.
                if (servicesSize > 0)
                {
                    // used message key: SERVICE_TYPE_AND_INSTANCES
                    typesInUseTextList.add(NLSUtils.getLocalizedString(locale, UITextResources.class.getName(), "SERVICE_TYPE_AND_INSTANCES", serviceType.getName(locale), String.valueOf(servicesSize)));
                    // Removing through the iterator keeps the loop valid while shrinking the list,
                    // so only deletable types reach the session attribute.
                    it.remove();
                }
            }
            catch (ITIMUIException e)
            {
                // This is the case where a deletion has occurred after the
                // page load but before hitting "delete".

                LOGGER.finest("Service type object " + serviceType + " has already been deleted by another user.");

                // used message key: SERVICE_TYPE_COULD_NOT_BE_FOUND
                typesInUseTextList.add(NLSUtils.getLocalizedString(locale, UITextResources.class.getName(), "SERVICE_TYPE_COULD_NOT_BE_FOUND", serviceType.getName(locale)));
                // A type that can no longer be found is treated like one in use: reported to the
                // user and left out of the deletion.
                it.remove();
            }
        }

        // Clear messages from this page.  If all service types selected were
        // unable to be deleted, then we stay on this page.
        AWPage page = ((WComponent)ce.getSource()).getAWPage();
        // Old messages are cleared first so a repeated Delete click does not pile up messages from
        // earlier attempts.
        WMessageBox messageBox = (WMessageBox)page.findComponentById("message.box[manage.service.type.view.id]");
        messageBox.removeAllMessages();

        // If no service types remain in the list to delete then go back to this
        // page.
        if (typesToDeleteList.isEmpty())
        {
            // Every selected type failed the check, so nothing is stored in the session and no
            // forward is set; the user stays on the list with one message listing every rejected
            // type.
            addMessageInfo(createTypesInUseMessage(typesInUseTextList));
        }
        else
        {
            // Place the list of the service types to delete in the session
            // wrapper.
            sessionWrapper.setAttribute("service.type.selected", typesToDeleteList);

            // Set up the confirmation page.
            ConfirmationView confirmView = setupConfirmPage(typesToDeleteList, typesInUseTextList);

            // Forward to the confirmation page.
            setForward(ce, confirmView.getUrl());
        }
    }


    //*******************************************************************************
    /**
     * This method creates the confirmation view.
     */
    private ConfirmationView setupConfirmPage(List typesToDeleteList, List typesInUseTextList)
    {

        // Get list of service type names.
        List serviceNameList = new LinkedList();
        // Names are taken in the same order as the selection, so the confirmation lists types as
        // they were selected.
        for (Iterator it = typesToDeleteList.iterator(); it.hasNext();)
        {
            serviceNameList.add(((ServiceType)it.next()).getName(locale));
        }

        // Set up button list.
        LinkedHashMap buttonMap = new LinkedHashMap();
        // A LinkedHashMap keeps insertion order, so DELETE is placed before CANCEL.
        buttonMap.put("DELETE", new ManageServiceTypeDeleteConfirmListener());
        buttonMap.put("CANCEL", new BackListener("/jsp/system/manage_service_type.jsp"));

        // Create the confirmation view.
        ConfirmationView view = new ConfirmationView(sessionWrapper, locale, "MANAGE_SERVICE_TYPES", "DELETE_SERVICE_TYPES", buttonMap);
        // Cleared before the list and messages are added, so nothing from a previous confirmation
        // carries over.
        view.clearPage();
        view.setListAsMessageArg(serviceNameList, "DELETE_SERVICE_TYPE_ITEMS", "DELETE_SERVICE_TYPE_NUMBER");

        // If any pre-checks did not pass, then add them to the message area.
        // This list is only non-empty if there are service types that cannot
        // be deleted, so the user can choose to continue deleting the other
        // service types.
        if (!typesInUseTextList.isEmpty())
        {
            // Setup the message producer.
            view.setMessageProducer(this);
            // Rejected types are shown next to the confirmation, so the user can still go ahead
            // with the remaining ones.
            view.getMessageBox().addMessage(createTypesInUseMessage(typesInUseTextList));
        }
        // set() runs last, after the list and any message are in place.
        view.set();

        return view;
    }


    /**
     * This method creates the message stating to the user which service types
     * cannot be deleted.
     */
    private MessageInfo createTypesInUseMessage(List typesInUseTextList)
    {

        // The rejected entries are joined into one HTML bullet list, which becomes the single
        // argument of the message.
        MessageInfo message = new MessageInfo(locale, "ERROR_MST_CANNOT_DELETE_SERVICE_TYPE", UIMessageResources.class.getName(), getTmsId("ERROR_MST_CANNOT_DELETE_SERVICE_TYPE"), 1, 0, new String[] {JspUtils.createBulletListHTML(typesInUseTextList)}, false);

        return message;
    }
}
