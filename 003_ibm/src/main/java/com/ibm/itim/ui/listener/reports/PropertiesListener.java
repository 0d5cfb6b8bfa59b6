/*
 * Handles the OK action of the reports properties page. The selected frequency row switches
 * scheduled report data synchronization on (daily) or off (never), and a ticked checkbox also
 * starts a synchronization at once. The user is then forwarded to a success page whose message
 * shows the localized schedule label and, when requested, the synch-now text. Any other action
 * code does nothing.
 */
package com.ibm.itim.ui.listener.reports;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.system.AbstractSafeActionListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.reports.PropertiesView;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.util.logging.Logger;

/**
 * This listener is responsible for handling actions performed in the
 * Reports Properties page.
 */
public class PropertiesListener
        extends AbstractSafeActionListener
        implements ICommandListener {

    private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or otherwise divested of its " + "trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static Logger TRC = Logger.getLogger(PropertiesListener.class.getPackage().getName());

    /**
     * The PropertiesView view associated with this action.
     */
    private PropertiesView propertiesView = null;

    /**
     * Each row holds two keys for one reports task; the table is handed to the success view as its
     * list of follow-up tasks.
     */
    private static final String[][] SUCCESS_OTHER_TASKS = {
            {"REPORTS-REQUESTS", "REPORTS_REQUESTS"},
            {"REPORTS-ACCOUNTS", "REPORTS_ACCOUNTS"},
            {"REPORTS-SERVICES", "REPORTS_SERVICES"}
    };

    /**
     * Action code compared with the value given to the constructor; it is the only value
     * safeCommandPerformed acts on.
     */
    public static final int OK = 0;

    public PropertiesListener(int action) {
        super(action);
    }

    @Override
    public void safeCommandPerformed() throws ITIMUIException {
        // The properties view from the session supplies both the frequency list model and the
        // report manager used below.
        propertiesView = PropertiesView.get(sessionWrapper);

        if (action == OK) {
            TRC.finest("Ok clicked.");

            String scheduleLabel = null;

            // Row 0 of the frequency list means daily and row 1 means never; getMinSelectionIndex
            // gives the first selected row.
            int index = propertiesView.getFrequencyListModel().getMinSelectionIndex();
            if (index == 0) {
                propertiesView.getReportManager().updateReportSynchronization(true);
                scheduleLabel = "FREQUENCY_DAILY";
            } else if (index == 1) {
                propertiesView.getReportManager().updateReportSynchronization(false);
                scheduleLabel = "FREQUENCY_NEVER";
            }

            TRC.finest("Schedule = " + scheduleLabel);

            // The checkbox id is qualified with the view id in brackets, and the cast expects that
            // component to be a WCheckBox.
            WCheckBox checkBox = (WCheckBox) sourcePage.findComponentById("check.box.report.data.synch.now" + "[reports.properties.view.id]");
            TRC.finest("Synch now? = " + checkBox.isChecked());

            // Starts empty, so the message's second argument adds no text when no immediate
            // synchronization was asked for.
            String scheduleNowLabel = "";
            if (checkBox.isChecked()) {
                // Synch now.
                propertiesView.getReportManager().startReportSynchronizationNow();

                scheduleNowLabel = NLSUtils.getLocalizedString(locale, UISuccessResources.class.getName(), "SUBMITTED_REPORT_PROPERTIES_SYNCH_NOW");
            }

            SuccessView success = new SuccessView(sessionWrapper, locale, "REPORTS", "REPORTS_PROPERTIES");
            success.setSuccessMessageKey("SUBMITTED_REPORT_PROPERTIES");
            // The first argument localizes FREQUENCY_DAILY or FREQUENCY_NEVER from the text
            // resources; the second is the synch-now sentence built above.
            success.setSuccessMessageArgs(new String[] {
                    NLSUtils.getLocalizedString(locale, UITextResources.class.getName(), scheduleLabel),
                    scheduleNowLabel
            });
            success.addOtherTasks(SUCCESS_OTHER_TASKS);
            success.set();

            // Forwards to the URL of the success view after set() has been called on it.
            setForward(ce, success.getUrl());
        }

    }
}
