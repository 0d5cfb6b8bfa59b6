/*
 * Base class for report link pages that show the state of report data synchronization. The
 * constructor gets a ReportManager for the session and puts a localized "synchronization check
 * failed" message, tagged with the MESSAGE_BOX id, into the session for the page to display.
 * getSynchronizationStatus asks the manager for the status, turns it into display text, records
 * LASTSYNCTIME in the session and may set showWarningMessage. Call it before showWarningMessage(),
 * because the flag only changes during that call.
 */
package com.ibm.itim.ui.view.reports;

import com.ibm.itim.apps.ejb.adhocreport.synchronization.SynchronizationStatus;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.util.I18NMessage;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AbstractReportLinkView extends AbstractPageView {

    public static final String MESSAGE_BOX = "message.box.for.synchronization";

    /** session attribute holding the synchronization check failed message */
    public static final String MESSAGE_SYNCHRONIZATION_CHECK_FAILED = "message.synchronization.check.failed";

    protected ReportManager reportManager = null;
    protected boolean showWarningMessage = false;

    public AbstractReportLinkView(SessionWrapper wrapper, Locale locale)
            throws ITIMUIException {
        super(wrapper, locale);

        // Starts false and becomes true only when getSynchronizationStatus finds no last status or
        // hits an exception.
        showWarningMessage = false;

        reportManager = AbstractITIMManagerFactory.getFactory()
                .getReportManager(wrapper.getSession());

        CustomMessageInfo message = new CustomMessageInfo(
                _locale,
                "REPORT_SYNCHRONIZATION_CHECK_FAILED", UIMessageResources.class.getName(),
                PSUtils.getTmsId("REPORT_SYNCHRONIZATION_CHECK_FAILED",
                        _locale), 2, 0, null, false);
        // Giving the message the MESSAGE_BOX id ties it to this view's synchronization message box
        // rather than any other box on the page.
        message
                .setId(AbstractReportLinkView.MESSAGE_BOX);
        wrapper
                .setAttribute(MESSAGE_SYNCHRONIZATION_CHECK_FAILED, message);
    }

    public String getSubmitListenerId() {
        // Returns null, so these pages have no submit listener.
        return null;
    }

    public String showWarningMessage() {
        // Returns "true" or "false", reflecting the most recent getSynchronizationStatus call.
        return Boolean.toString(showWarningMessage);
    }

    public String getSynchronizationStatusLabel() {
        String status = null;
        final I18NMessage adhoclabels = new I18NMessage(_locale,
                "reportingLabels");
        status = adhoclabels
                .getMessage("lastSchTime");

        return status;
    }

    public String getSynchronizationStatus() {
        String status = null;

        final I18NMessage adhoclabels = new I18NMessage(_locale,
                "reportingLabels");

        try {
            SynchronizationStatus syncStatus = reportManager
                    .getReportSynchronizationStatus();
            String currentSatus = syncStatus.getCurrentStatus();
            String lastSatus = syncStatus.getLastStatus();

            // A run that has "Started" wins over any last status, so the page shows the
            // in-progress label and LASTSYNCTIME is left unchanged.
            if ("Started".equals(currentSatus)) {
                status = adhoclabels.getMessage("inProgress");
            }

            else {
                // A last status other than "Success" or "Failure" leaves status null without
                // raising the warning.
                if (lastSatus != null) {
                    if ("Success".equals(lastSatus)) {
                        // The completed time is read as milliseconds since the epoch, then shown
                        // as a full date with medium time in the browser's time zone taken from
                        // the session.
                        long lasttime = syncStatus.getLastCompletedTime();
                        Date date = new Date(lasttime);
                        // store last sync time into session for later use
                        _wrapper.getSession().setAttribute(
                                "LASTSYNCTIME", date);
                        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                                DateFormat.FULL, DateFormat.MEDIUM, _locale);
                        TimeZone zone = (TimeZone) _wrapper.getSession()
                                .getAttribute("browserTimeZone");
                        dateFormat.setTimeZone(zone);
                        status = dateFormat.format(date);
                    }

                    else if (lastSatus.equals("Failure")) {
                        status = adhoclabels.getMessage("syncDataSyncFailed");
                    }

                } else {
                    // When no synchronization has finished yet, the warning is shown and the
                    // current time is stored as LASTSYNCTIME.
                    showWarningMessage = true;
                    // store last sync time into session for later use
                    _wrapper.getSession().setAttribute(
                            "LASTSYNCTIME", new Date());
                }
            }
        }

        catch (Exception e) {
            // Any exception, including a null status object, gives empty text and shows the
            // warning.
            showWarningMessage = true;
            status = "";
        }

        return status;
    }

    public ReportManager getReportManager() {
        return reportManager;
    }
}
