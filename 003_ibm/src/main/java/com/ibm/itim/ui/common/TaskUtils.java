package com.ibm.itim.ui.common;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIConfirmationResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandInfo;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * This class contains a collection of utility methods to help set up
 * success and confirmation pages for tasks.
 */
public class TaskUtils {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) "
            + "COPYRIGHT Example Corp. 2005 The source code for this program is not published or "
            + "otherwise divested of its trade secrets, irrespective of what has been deposited with "
            + "the U.S. Copyright Office.";

    /** Sets up all of the necessary values to set up a success page.
     * @param wrapper
     * @param locale
     * @param title
     * @param successMessageKey the key to the text to put into the main box on the success page
     * @param tasksListener the command listener to use when tasks are selected
     * @param listenerSessID session attribute name under which the tasksListener is stored
     * @param relatedTaskKeys an array of task keys, corresponding to the keys to the task language properties
     */
    public static void setupSuccessPage(SessionWrapper wrapper, Locale locale, String title,
            String successMessageKey, ICommandListener tasksListener, String listenerSessID, 
            String[] relatedTaskKeys) {
        SuccessView successView = new SuccessView(wrapper, locale, null, null);
        successView.setTitle(title);
        successView.setSuccessMessageKey(successMessageKey);

        // Offer each related task, handled by the tasks listener
        for (int i = 0; i < relatedTaskKeys.length; i++)
            successView.addOtherTask(relatedTaskKeys[i], tasksListener);

        // set() runs before the listener is stored; the stored listener is the same instance that
        // the related task links use.
        successView.set();
        
        // The listener is stored under the wrapped name, so it must be read back through the same
        // task's wrapper.
        wrapper.setAttribute(listenerSessID, tasksListener);
    }
    
    /**
     * Creates a custom confirmation message in the session wrapper of the given
     * HttpServletRequest, ready to be displayed.
     * @param request
     * @param titleBase
     * @param yesListener
     * @param noListener
     * @param confirmationKey
     * @param confirmationInserts
     * @param yesConfirmKey
     * @param noConfirmKey
     */
    public static void setupConfirmationPage(HttpServletRequest request, String titleBase, 
            ICommandListener yesListener, ICommandListener noListener, 
            String confirmationKey, String[] confirmationInserts, String yesConfirmKey, String noConfirmKey) {
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
        
        // Title shown on the confirmation page
        wrapper.setAttribute("title.confirm.", JspUtils.getArrowed(request, 
                titleBase, JspUtils.getTitle(request, "CONFIRMATION")));

        // These are the buttons for proceeding or cancelling the operation
        CommandInfo cmd[] = new CommandInfo[] {
                new CommandInfo("yes", yesConfirmKey, yesListener),
                new CommandInfo("no", noConfirmKey, noListener)
                };

        // This is the box that contains the text, buttons and title
        CustomMessageInfo msgInfo =
            new CustomMessageInfo(request.getLocale(), confirmationKey, UIConfirmationResources.class.getName(), null,
                                  2, 0, confirmationInserts, cmd, false);
        msgInfo.setId("messagebox.confirm");
        // Message box and title are stored under fixed names, so a second confirmation set up in
        // the same task replaces the first.
        wrapper.setAttribute("messageinfo.confirm", msgInfo);
    }
    
    /**
     * Creates a custom messageInfo with confirmation properties, using the default 
     * "YES" and "NO" button keys.
     * 
     * @param request
     * @param titleBase
     * @param yesListener
     * @param noListener
     * @param confirmationKey
     * @param confirmationInserts
     */
    public static void setupConfirmationPage(HttpServletRequest request, String titleBase, 
            ICommandListener yesListener, ICommandListener noListener, 
            String confirmationKey, String[] confirmationInserts) {
        setupConfirmationPage(request, titleBase, yesListener, noListener, confirmationKey, 
                confirmationInserts, "YES","NO");
    }
}
