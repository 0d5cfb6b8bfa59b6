/*
 * Handles the three buttons of the service type import flow, choosing the branch by the action
 * code fixed when the listener is built. IMPORT clears the session attribute keyed by the import
 * page name, prepares a fresh import view and forwards to the file input page. UPLOAD takes the
 * uploaded jar bytes from the file input component on the page kept in the session, imports them
 * through a new ServiceTypeImpl, and then either shows a success page or returns to the import
 * page with the error. Any other code returns to the service type list.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.WFileInput;
import com.ibm.itim.ui.impl.ServiceTypeImpl;
import com.ibm.itim.ui.listener.FileUploadListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.system.ManageServiceTypeImportView;
import com.ibm.itim.ui.view.system.ManageServiceTypeView;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.logging.Logger;

public class ManageServiceTypeImportButtonListener extends FileUploadListener implements ICommandListener
{

    private static final String copyright = "Example Corp. Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(ManageServiceTypeImportButtonListener.class.getPackage().getName());

    /**
     * Action codes passed to the constructor; a value other than IMPORT or UPLOAD takes the cancel
     * branch in commandPerformed.
     */
    public static final int IMPORT = 0;

    public static final int UPLOAD = 1;

    public static final int CANCEL = 2;

    private int action = -1;

    /**
     * Constructor.
     * @param action the action to perform: IMPORT, UPLOAD or CANCEL
     */
    public ManageServiceTypeImportButtonListener(int action)
    {
        // Page name key and file input component id for FileUploadListener; the same key is the
        // session attribute removed when an import starts and again after it succeeds.
        super("pagename.manage.service.type.import", "file.input.import.jar.file[manage.service.type.import.view.id]");
        this.action = action;
    }


    /**
     * This method handles import jar for managing service type.
     *
     * @param ce the command event.
     */
    public void commandPerformed(CommandEvent ce)
    {
        //get trigger context
        TriggerContext tc = ce.getTriggerContext();

        //initialize session
        sessionWrapper = SessionWrapperUtils.getSessionWrapper(tc);
        // Locale is kept in the inherited field and used for the success view and for localizing
        // any import error.
        locale = tc.getLocale();

        ManageServiceTypeView.get(sessionWrapper);

        if (action == IMPORT)
        {
            // Begin importing. Forward to file input page.
            sessionWrapper.removeAttribute("pagename.manage.service.type.import");

            ManageServiceTypeImportView view = new ManageServiceTypeImportView(sessionWrapper, tc.getLocale());
            view.set();

            setForward(ce, "/jsp/system/manage_service_type_import.jsp");
        }
        else if (action == UPLOAD)
        {

            // 1. Get jar file from input.
            AWPage page = (AWPage)sessionWrapper.getAttribute(_pageName);
            // The file input is looked up by the _wfileInputId component id on the page object
            // held in the session under _pageName.
            WFileInput fileInput = (WFileInput)page.findComponentById(_wfileInputId);

            LOGGER.finest("ServiceProfile jar filename: " + fileInput.getFileName() + ", fileInput.getFileData().length: " + fileInput.getFileData().length);

            // 2. Create a ServiceType by import jar
            ServiceType serviceTypeTemp = new ServiceTypeImpl(sessionWrapper.getSession());
            try
            {
                // If the import throws, the success view is never built and the page attribute
                // stays in the session, so the user returns to the import page with the error
                // shown.
                serviceTypeTemp.importServiceTypeJar(fileInput.getFileData());

                //used message keys:  SUCCESSFUL_SUBMISSION_OF_IMPORT_JAR_FOR_SERVICE_TYPE
                SuccessView success = new SuccessView(sessionWrapper, locale, "CONFIGURE_SYSTEM", "MANAGE_SERVICE_TYPES");
                success.setSuccessMessageKey("SUCCESSFUL_SUBMISSION_OF_IMPORT_JAR_FOR_SERVICE_TYPE");
                // The uploaded file's name fills the single argument of the success message.
                success.setSuccessMessageArgs(new String[] {fileInput.getFileName()});
                success.addOtherTasks(new String[][] {
                        new String[] {
                                     "CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES", "MANAGE_SERVICE_TYPES"
                        }
                });

                success.set();

                // Clean up before going to success page.
                sessionWrapper.removeAttribute("pagename.manage.service.type.import");

                setForward(ce, success.getUrl());
            }
            catch (ITIMUIException e)
            {
                // The exception's message is localized for the session locale before it is added
                // to the page.
                addMessageInfo(e.getMessageInfo(locale));

                //forward back to this page showing the generated error message.
                setForward(ce, "/jsp/system/manage_service_type_import.jsp");
            }
        }
        else
        {
            // Canceling importing.
            LOGGER.finest("Canceling import.");
            // Cancel reads nothing from the upload and goes straight back to the service type
            // list.
            setForward(ce, "/jsp/system/manage_service_type.jsp");
        }
    }
}
