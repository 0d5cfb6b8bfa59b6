package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.itim.util.I18NMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is an example of a task launcher that provides basic code to
 * construct a view and push data to the client.
 */
public class CreateServiceTaskLauncher extends ITIMTaskLauncher {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger.getLogger(CreateServiceTaskLauncher.class
            .getPackage().getName());

    /**
     * The keys used to fetch the column label values for the table.
     */
    private final static String[] TABLE_COLUMNKEYS_SERVICE_TYPES = new String[] {
            "SERVICE_TYPE", "DESCRIPTION" };
    
    /**
     * The suffix for getting the service type description properties.
     */
    private final static String SUFFIX_TYPE_DESCRIPTION_KEY = "Desc";

    /**
     * Processes the launch task.
     * 
     * @param request the client request
     * @param response the server response
     * @return the target location for this task
     * @exception throws an exception if the task processing failed
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // push target table model data to the client session
        createServiceTypesTableModel(sessionWrapper, request.getLocale());

        // the page that lists the service types
        return "/jsp/service/create_service.jsp";
    }

    /**
     * Creates the table model for the targets and sets it in the session.
     * 
     * @param wrapper the SessionWrapper object
     * @param locale the user's locale
     * @throws ITIMUIException if any internal error occurred
     */
    public void createServiceTypesTableModel(SessionWrapper wrapper, Locale locale)
            throws ITIMUIException {
        // Labels are filled in the same order as TABLE_COLUMNKEYS_SERVICE_TYPES, so each label
        // lines up with its column and with the two-element row array added below.
        String[] columnLabels = new String[TABLE_COLUMNKEYS_SERVICE_TYPES.length];
        for (int i = 0; i < columnLabels.length; ++i) {
            columnLabels[i] = NLSUtils.getText(locale, TABLE_COLUMNKEYS_SERVICE_TYPES[i]);
        }

        AbstractITIMManagerFactory managerFactory = AbstractITIMManagerFactory.getFactory();
        Search searchManager = managerFactory.getSearchInstance(wrapper.getSession());
        // The list is raw, so each element is cast to ServiceType; any other element type throws a
        // ClassCastException during the loop.
        List types = searchManager.getServiceTypes();

        // The model starts with zero rows; rows are appended only for the service types that are
        // not skipped.
        ItimExtendedTableModel etm = new ItimExtendedTableModel(columnLabels,
                0);

        // The "ITIMService" type is skipped by an exact, case-sensitive match on its name, so it
        // never appears as a row.
        for (Iterator li = types.iterator(); li.hasNext();) {

            // get service type
            ServiceType t = (ServiceType) li.next();

            // get the name of the service type
            String key = t.getName();

            // skip the default service type
            if (key.equals("ITIMService"))
                continue;

            // Read the label and description of the service type
            String label = t.getName(locale);
            // The lookup uses the unlocalized type name, while the label above uses the name for
            // the locale.
            String description = getServiceTypeDescription(locale, key);

            // add the table row, where update entity contains t
            etm.addRow(new String[] { label, description }, t);
        }

        // store the table model in the session
        wrapper.setAttribute("tablemodel.service_types", etm);

    }

    /**
     * Reads the service type description using the {service type class
     * name}Desc key from Custom Labels.
     * 
     * @param locale the user's locale
     * @param key the service type name
     * @return the description, or a default text if none is provided
     */
    private String getServiceTypeDescription(Locale locale, String key) {
        // get the properties for the service type
        I18NMessage msg = new I18NMessage(locale, "CustomLabels");

        // For a type named "FooService", the lookup key becomes "FooServiceDesc".
        String codeKey = key + SUFFIX_TYPE_DESCRIPTION_KEY;
        String description = msg.getMessage(locale, codeKey);

        // A result equal to the key itself is treated as no description found, and the generic "no
        // description" text is used instead.
        if (description.equals(codeKey)) {
            description = NLSUtils.getText(locale, "NO_DESCRIPTION_PROVIDED");
        }
        return description;
    }

}
