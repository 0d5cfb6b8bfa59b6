/*
 * Deletes each access control object held in the session list "list.accesscontrol", keeps the
 * names of those it removed, and forwards to a success page that lists those names and offers two
 * follow-up tasks. A recoverable failure on one object is recorded as a message and the loop goes
 * on. A fatal failure ends the request on the error page only when nothing has been deleted yet;
 * after that it is recorded like a recoverable one. This listener is set as the success view's
 * message producer before the loop, and it is also the object the exception messages are added to.
 */
package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Listener for the yes button on the delete confirmation page. Deletes the selected access control
 * objects and shows the success page.
 */
public class DeleteAccessControlConfirmListener extends AccessControlListener {

    /** copyright notice */
    public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(DeleteAccessControlConfirmListener.class.getPackage().getName());

    public void commandPerformed(CommandEvent ce) {

        // The base handling runs first, before super.sessionWrapper is read below.
        super.commandPerformed(ce);

        Locale locale = ce.getTriggerContext().getLocale();
        // Holds the names in the order they were deleted; its size also decides whether a fatal
        // error fails the whole request.
        List accessControlNameList = new LinkedList();
        SuccessView successView = new SuccessView(super.sessionWrapper, locale,
                "SET_SYSTEM_SECURITY",
                "DELETE_ACCESS_CONTROL");

        successView.setMessageProducer(this);

        try {

            List accessControlList = (List)super.sessionWrapper.getAttribute(
                    "list.accesscontrol");
            Iterator accessControlIterator = accessControlList.iterator();

            while (accessControlIterator.hasNext()) {
                AccessControl accessControl = (AccessControl)accessControlIterator.next();
                // The name is read before delete() so that it is in hand when the name is added to
                // the list afterwards.
                String name = accessControl.getName();

                try {
                    accessControl.delete();
                    // A name is added only when delete() returns without throwing, so failed
                    // objects never show up on the success page.
                    accessControlNameList.add(name);
                } catch (ITIMUIRecoverableException e) {
                    super.addMessageInfoForException(e, locale);
                } catch (ITIMUIFatalException e) {
                    // fail the whole request only if nothing has been deleted yet
                    if (accessControlNameList.size() == 0) {
                        // Example: if the first object throws a fatal error, the list is empty,
                        // the error is rethrown to the outer catch and the error page is shown; if
                        // two objects were deleted and the third throws, a message is added and
                        // the loop moves on.
                        throw e;
                    } else {
                        super.addMessageInfoForException(e, locale);
                    }
                }

            }

            successView.setSuccessMessageKey("SUCCESS_ACI_DELETE");
            // The list of deleted names becomes the message argument; both a normal key and a
            // "BIG" key are passed, and SuccessView makes the choice between them.
            successView.setListAsMessageArg(accessControlNameList,
                    "SUCCESS_ACI_DELETE",
                    "SUCCESS_ACI_DELETE_BIG");

            // LinkedHashMap keeps the entries in insertion order, so "delete more" comes before
            // "create another".
            LinkedHashMap otherTaskMap = new LinkedHashMap();
            otherTaskMap.put("SET_SYSTEM_SECURITY-DELETE_ACCESS_CONTROL",
                    "ACI_DELETE_MORE");
            otherTaskMap.put("SET_SYSTEM_SECURITY-CREATE_ACCESS_CONTROL",
                    "ACI_CREATE_ANOTHER");

            successView.addOtherTasks(otherTaskMap);
            // set() is called only after the message key, arguments and tasks are all in place,
            // and before its URL is used for the forward.
            successView.set();

            super.setForward(ce, successView.getUrl());

        } catch (ITIMUIFatalException e) {
            // Reached by the rethrow above when nothing was deleted, or by any other fatal error
            // raised inside the try block.
            super.forwardToErrorPage(ce, e);
        }
    }
}
