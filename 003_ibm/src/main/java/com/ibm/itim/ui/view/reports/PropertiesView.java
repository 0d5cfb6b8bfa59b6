/*
 * Builds the page model for the report properties page and leaves its parts in the session for the
 * page to read. The constructor gets the session's report manager, registers the OK and cancel
 * listeners, and checks whether a report data synchronization is running. If one is, it also
 * stores an in-progress message. It then stores a two-entry frequency list whose selection follows
 * whether synchronization is enabled. set() stores the view under ID and get() reads it back from
 * that key.
 */
package com.ibm.itim.ui.view.reports;

import com.ibm.itim.apps.ejb.adhocreport.synchronization.SynchronizationStatus;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.reports.PropertiesListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;

public class PropertiesView extends AbstractReportLinkView {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has been "
            + "deposited with the U.S. Copyright Office.";

    public static final String PAGE_NAME = "pagename.reports.properties";
    public static final String URL = "/jsp/reports/properties.jsp";
    public static final String ID = "reports.properties.view.id";
    /**
     * Every attribute key below ends with this suffix, so a key such as
     * "message.box[reports.properties.view.id]" cannot collide with the same base name in another
     * reports view.
     */
    private static final String SUFFIX = "[" + PropertiesView.ID + "]";

    public static final String CHECK_BOX_REPORT_DATA_SYNCH_NOW = "check.box.report.data.synch.now" + SUFFIX;

    public static final String RADIO_BUTTON_GROUP_SYNCHRONIZATION_SCHEDULE = "radio.group.button.synchronization.schedule"
            + SUFFIX;
    public static final String LISTMODEL_FREQUENCY = "list.model.frequency" + SUFFIX;
    public static final String LISTENER_OK = "listener.ok" + SUFFIX;
    public static final String LISTENER_CANCEL = "listener.cancel" + SUFFIX;
    public static final String BUTTON_OK = "button.refresh.service.type" + SUFFIX;
    public static final String BUTTON_CANCEL = "button.cancel" + SUFFIX;
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;
    public static final String MESSAGE_SYNCHRONIZATION_IN_PROGRESS = "message.synchronization.in.progress" + SUFFIX;

    /**
     * These two values are both positions in the label array and selection indexes in the list
     * model, so they must stay 0 and 1 and match the order the labels are filled in.
     */
    public static final int FREQUENCY_DAILY = 0;
    public static final int FREQUENCY_NEVER = 1;

    private DefaultExtendedListModel frequencyListModel = null;
    /**
     * This is set only in the constructor, so it reflects the synchronization status at the moment
     * the view was built, not later changes.
     */
    private boolean inProgress = false;

    public PropertiesView(SessionWrapper w, Locale l) throws ITIMUIException {
        super(w, l);
        // The manager is fetched before anything else in the constructor because the status check
        // and the enabled check below both depend on it.
        reportManager = AbstractITIMManagerFactory.getFactory().getReportManager(w.getSession());
        setInstructionKey("REPORTS_PROPERTIES");
        w.setAttribute(PropertiesView.LISTENER_OK, new PropertiesListener(0));
        w.setAttribute(PropertiesView.LISTENER_CANCEL, new TaskCloseListener());
        // See if a synchronization is in progress
        SynchronizationStatus s = reportManager.getReportSynchronizationStatus();
        // Calling equals on the literal means a null status simply counts as not started. Any
        // status other than "Started" leaves inProgress false and stores no message.
        if ("Started".equals(s.getCurrentStatus())) {
            inProgress = true;
            CustomMessageInfo m = new CustomMessageInfo(_locale, "REPORT_SYNCHRONIZATION_IN_PROGRESS",
                    UIMessageResources.class.getName(), PSUtils
                            .getTmsId("REPORT_SYNCHRONIZATION_IN_PROGRESS", _locale), 3,
                    0, null, false);
            // The message gets the view's own MESSAGE_BOX id, while it is stored under a different
            // key, MESSAGE_SYNCHRONIZATION_IN_PROGRESS.
            m.setId(PropertiesView.MESSAGE_BOX);
            w.setAttribute(PropertiesView.MESSAGE_SYNCHRONIZATION_IN_PROGRESS, m);
        }

        // The array size of 2 equals the number of frequency constants. A new frequency needs a
        // larger array and a new index constant.
        Object[] frequencyLabels = new Object[2];
        frequencyLabels[FREQUENCY_DAILY] = NLSUtils.getLocalizedString(l, UITextResources.class.getName(),
                "FREQUENCY_DAILY");
        frequencyLabels[FREQUENCY_NEVER] = NLSUtils.getLocalizedString(l, UITextResources.class.getName(),
                "FREQUENCY_NEVER");
        frequencyListModel = new DefaultExtendedListModel(frequencyLabels);

        // Both bounds use the same index, so exactly one entry is selected: Daily when
        // synchronization is enabled, otherwise Never.
        if (reportManager.isReportSynchronizationEnabled()) {
            frequencyListModel.setSelectionInterval(FREQUENCY_DAILY, FREQUENCY_DAILY, null);
        } else {
            frequencyListModel.setSelectionInterval(FREQUENCY_NEVER, FREQUENCY_NEVER, null);

        }

        // The page reaches the same model through this session key or through
        // getFrequencyListModel.
        w.setAttribute(PropertiesView.LISTMODEL_FREQUENCY, frequencyListModel);

    }

    /**
     * Return the instance of this object associated with the current wrapper.
     *
     * @param w
     *            The current session wrapper.
     * @return This object.
     */
    public static PropertiesView get(SessionWrapper w) {
        // The cast assumes that whatever sits under ID was put there by set() on a PropertiesView.
        return (PropertiesView) w.getAttribute(ID);
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    public String getUrl() {
        return URL;
    }

    public String getSubmitListenerId() {
        // No submit listener id is returned. The OK and cancel listeners are registered directly
        // in the constructor instead.
        return null;
    }

    public void set() {
        // get() can return this instance only after this call has stored it under ID.
        _wrapper.setAttribute(ID, this);
    }

    public String getTitle() {
        // Joins the Reports portfolio name and the Report Properties title into one arrowed
        // breadcrumb.
        return NLSUtils.getArrowed(getLocale(), NLSUtils.getPortfolio(getLocale(), "REPORTS"), NLSUtils.getTitle(
                getLocale(), "REPORT_PROPERTIES"));
    }

    public DefaultExtendedListModel getFrequencyListModel() {
        return frequencyListModel;
    }

    public boolean isSynchronizationInProgress() {
        return inProgress;
    }

}
