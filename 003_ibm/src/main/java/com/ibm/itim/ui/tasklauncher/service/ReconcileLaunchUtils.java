/*
 * Builds the list models behind a reconcile-schedule form: a localized frequency list, a localized
 * day-of-week list and a day-of-month list of numbers. The public int constants are positions in
 * these lists, so a selected index can be compared to them directly. Each method returns a new
 * model on every call, and no state is shared between calls.
 */
package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Locale;
import java.util.logging.Logger;

public class ReconcileLaunchUtils {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
                                            + "The source code for this program is not published or otherwise divested of its trade secrets, "
                                            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger.getLogger(ReconcileLaunchUtils.class.getPackage().getName());

    /**
     * Day constants are indexes into the array built in createDaysOfWeekListModel, with Sunday
     * first at 0 and Saturday last at 6; reordering that array would break this mapping.
     */
    public static final int DAY_OF_WEEK_SUN = 0;
    public static final int DAY_OF_WEEK_MON = 1;
    public static final int DAY_OF_WEEK_TUE = 2;
    public static final int DAY_OF_WEEK_WED = 3;
    public static final int DAY_OF_WEEK_THU = 4;
    public static final int DAY_OF_WEEK_FRI = 5;
    public static final int DAY_OF_WEEK_SAT = 6;

    /**
     * Frequency constants are indexes into the array built in createFrequencyListModel, so the two
     * orders must stay in step.
     */
    public static final int FREQUENCY_DAILY = 0;
    public static final int FREQUENCY_WEEKLY = 1;
    public static final int FREQUENCY_MONTHLY = 2;
    public static final int FREQUENCY_NEVER = 3;

    /**
     * Upper bound of the day-of-month list, whose loop yields the values 1 through 28.
     */
    public static final int LAST_DAY_OF_MONTH = 28;

    /**
     * @param locale The locale to be used.
     * @return A list model of the frequency items.
     */
    public static DefaultExtendedListModel createFrequencyListModel(Locale locale) {
        // Each label is fetched from the UITextResources bundle for the given locale; position in
        // this array is what ties a label to its FREQUENCY_* constant.
        Object[] frequencies =
                new Object[] {
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "FREQUENCY_DAILY"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "FREQUENCY_WEEKLY"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "FREQUENCY_MONTHLY"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "FREQUENCY_NEVER") };

        DefaultExtendedListModel frequencyListModel = new DefaultExtendedListModel(frequencies);
        // Preselects index 3 (FREQUENCY_NEVER); equal start and end indexes select just that one
        // entry.
        frequencyListModel.setSelectionInterval(FREQUENCY_NEVER, FREQUENCY_NEVER, null);

        return frequencyListModel;
    }

    /**
     * @param locale The locale to be used.
     * @return A list model of days of the week.
     */
    public static DefaultExtendedListModel createDaysOfWeekListModel(Locale locale) {
        // Sunday comes first to match DAY_OF_WEEK_SUN = 0; unlike the frequency model, no
        // selection is set here.
        Object[] daysOfWeek =
                new Object[] {
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_SUN"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_MON"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_TUE"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_WED"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_THU"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_FRI"),
                        NLSUtils.getLocalizedString(locale, UITextResources.class.getName(),
                                                    "DAY_OF_WEEK_SAT") };

        return new DefaultExtendedListModel(daysOfWeek);
    }

    /**
     * @return A list model of days of the month.
     */
    public static DefaultExtendedListModel createDaysOfMonthListModel() {
        // The model starts empty and the loop fills it with numbers rather than localized text.
        DefaultExtendedListModel daysOfMonthListModel = new DefaultExtendedListModel();

        // Add numbers 1 - 28
        for (int i = 0; i < LAST_DAY_OF_MONTH; i++) {
            // Adds i + 1 so that index i holds day i + 1: index 0 holds 1 and index 27 holds 28.
            daysOfMonthListModel.addElement(new Integer(i + 1));
        }

        return daysOfMonthListModel;
    }
}
