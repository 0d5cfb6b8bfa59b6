/*
 * Finishes the service type deletion the user confirmed. It reads the list of ServiceType objects
 * that the delete button listener stored in the session under service.type.selected, deletes each
 * one, and records the names that were deleted and the exceptions from those that were not. It
 * then clears the selection in the service type table. The user is sent to a success page if at
 * least one type was deleted, or to the error page with the collected exceptions if none was.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.system.ManageServiceTypeView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManageServiceTypeDeleteConfirmListener extends ITIMListener
{
    public void commandPerformed(CommandEvent ce)
    {
        super.commandPerformed(ce);

        List deletedNameList = new ArrayList();
        List exceptionList = new ArrayList();

        // delete the service types selected for deletion
        deleteServicesType(deletedNameList, exceptionList);

        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        ManageServiceTypeView mstView = ManageServiceTypeView.get(sessionWrapper);
        // The selection is cleared whether or not any deletion succeeded.
        mstView.getServiceTypeTableModel().clearSelection(ce.getTriggerContext());

        // Partial success still counts as success. For example, with three types selected and one
        // failing, the success page lists the two deleted names and shows the one failure as a
        // message.
        if (!deletedNameList.isEmpty())
        {
            setupSuccessPage(deletedNameList, exceptionList);

            setForward(ce, "/jsp/common/success.jsp");
        }
        else
        {
            forwardToErrorPage(ce, exceptionList);
        }
    }


    private void deleteServicesType(List deletedNameList, List exceptionList)
    {

        ManageServiceTypeView mstView = ManageServiceTypeView.get(sessionWrapper);

        List serviceTypeList = (List)sessionWrapper.getAttribute("service.type.selected");
        Iterator ite = serviceTypeList.iterator();
        while (ite.hasNext())
        {
            ServiceType item = (ServiceType)ite.next();
            String itemName = item.getName(locale);
            try
            {
                // delete this service type
                item.delete();
                // The name is recorded only after delete() returns, so the list never names a type
                // whose deletion failed.
                deletedNameList.add(itemName);

                // remove the service type object from the table model
                mstView.getServiceTypeTableModel().remove(item);
            }
            catch (ITIMUIException e)
            {
                // A failure is kept for reporting, and the loop moves on to the next type rather
                // than stopping.
                exceptionList.add(e);
            }
        }
    }


    private void setupSuccessPage(List serviceNameList, List exceptionList)
    {

        // set up the success page
        SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_SERVICE_TYPES", "DELETE_SERVICE_TYPES");
        successView.setListAsMessageArg(serviceNameList, "DELETE_SERVICE_TYPE_ITEMS", "DELETE_SERVICE_TYPE_NUMBER");
        successView.addOtherTasks(new String[][] {
                new String[] {
                             "CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES", "MANAGE_SERVICE_TYPES"
                }
        });

        // if there any exception to be reported
        if (!exceptionList.isEmpty())
        {
            // Registers this listener as the view's message producer; each exception below is
            // added as a message through this listener.
            successView.setMessageProducer(this);

            Iterator ite = exceptionList.iterator();
            while (ite.hasNext())
            {
                // add the exception into the message box
                ITIMUIException exception = (ITIMUIException)ite.next();
                addMessageInfoForException(exception, locale);
            }
        }

        successView.set();
    }
}
