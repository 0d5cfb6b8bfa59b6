package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The console's date chooser: the framework's date chooser with a "never" check box (a date that
 * may be left unset), the year range of its calendar, and the user's time zone: a date of the
 * server is shown as the day it falls on for the user, and the chosen day is given back as the
 * instant it starts for the user. HTMLDateChooserRenderer renders it.
 */
public class WDateChooser extends com.ibm.psw.wcl.core.form.WDateChooser {

    /** Suffix of the name of the never check box. */
    private static final String NEVER_SUFFIX = "_never";

    /**
     * Lazily loaded renderer class.
     */
    static Class htmlDateChooserRendererClass;

    private final Locale locale;

    /**
     * The never box posts with the chooser's form.
     */
    private final WCheckBox neverCheckBox = new WCheckBox();

    private boolean never;

    private boolean showNever = true;

    /**
     * Until setTimeZone is called, user days are those of the server's zone.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    private int firstYear = -1;

    private int lastYear = -1;

    private int startRange = -1;

    private int endRange = -1;

    private int mustHaveYear = -1;

    public WDateChooser(Locale locale) {
        super();
        this.locale = locale;
        neverCheckBox.setInForm(true);
        // The chooser starts on today as it falls in the server's zone.
        setCurrentDate(dayOf(new Date(), TimeZone.getDefault()));
    }

    public void setName(String name) {
        super.setName(name);
        // The box name follows the chooser name, so "expiry" gives "expiry_never". Until setName
        // is called the box has no name of its own.
        neverCheckBox.setName(name + NEVER_SUFFIX);
    }

    /**
     * True when the date may be "never" (the never check box is rendered with the chooser).
     */
    public boolean isNever() {
        return never;
    }

    public void setNever(boolean never) {
        this.never = never;
    }

    /**
     * True when the never check box is shown (else it is rendered hidden, keeping its value).
     */
    public boolean isShowNever() {
        return showNever;
    }

    public void setShowNever(boolean showNever) {
        this.showNever = showNever;
    }

    public void setNeverLabel(String label) {
        neverCheckBox.setText(label);
    }

    public WCheckBox getNeverCheckBox() {
        return neverCheckBox;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        // A null zone falls back to the server's zone.
        this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
    }

    /**
     * Shows the day on which the server's instant falls in the user's time zone.
     */
    public void setSelectedServerDate(Date serverDate) {
        // The day is fixed at call time, so setTimeZone must come first. An instant at 23:30 UTC
        // shows as the next day for a user at UTC+2.
        setCurrentDate(dayOf(serverDate, timeZone));
    }

    /**
     * The chosen day (as shown, at the start of that day here).
     */
    public Date getSelectedDate() {
        Object value = getCurrentValue();
        // The posted Date is used when there is one; otherwise the date set on the chooser is
        // used.
        return value instanceof Date ? (Date) value : getCurrentDate();
    }

    /**
     * The instant the chosen day starts in the user's time zone.
     */
    public long getTime() {
        Calendar shown = Calendar.getInstance(locale);
        shown.setTime(getSelectedDate());
        Calendar user = Calendar.getInstance(timeZone, locale);
        // Clearing zeroes the time fields, so the result is midnight of the chosen day in the
        // user's zone. For a user at UTC-5 this is 05:00 UTC.
        user.clear();
        user.set(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DATE));
        return user.getTimeInMillis();
    }

    /** The start of the day (here) with the year, month and day the instant has in the zone. */
    private Date dayOf(Date instant, TimeZone zone) {
        Calendar in = Calendar.getInstance(zone, locale);
        in.setTime(instant);
        Calendar day = Calendar.getInstance(locale);
        // Clearing drops the time of day, so every instant of a user day maps to the same shown
        // date.
        day.clear();
        day.set(in.get(Calendar.YEAR), in.get(Calendar.MONTH), in.get(Calendar.DATE));
        return day.getTime();
    }

    public int getFirstYear() {
        return firstYear;
    }

    public void setFirstYear(int firstYear) {
        this.firstYear = firstYear;
    }

    public int getLastYear() {
        return lastYear;
    }

    public void setLastYear(int lastYear) {
        this.lastYear = lastYear;
    }

    public int getStartRange() {
        return startRange;
    }

    public void setStartRange(int startRange) {
        this.startRange = startRange;
    }

    public int getEndRange() {
        return endRange;
    }

    public void setEndRange(int endRange) {
        this.endRange = endRange;
    }

    /**
     * The year the calendar must offer (-1: none).
     */
    public int getMustHaveYear() {
        return mustHaveYear;
    }

    public void setMustHaveYear(int mustHaveYear) {
        this.mustHaveYear = mustHaveYear;
    }

    /** The never check box is posted with the chooser and taken with it. */
    protected void updateFromRequest(TriggerContext tc) {
        super.updateFromRequest(tc);
        // The box's posted value is taken only while never is allowed; otherwise the box keeps its
        // value.
        if (never) {
            neverCheckBox.getFormUpdateCallback().setCurrentValue(tc);
        }
    }

    protected void commitRequestValue(TriggerContext tc) {
        super.commitRequestValue(tc);
        if (never) {
            neverCheckBox.getFormUpdateCallback().formUpdated(tc);
        }
    }

    /**
     * Registers HTMLDateChooserRenderer for this component before the superclass renders it.
     */
    public IOutput getOutput(RenderingContext rc) throws RendererException {
        IRendererFactory drf = rc.getRendererFactory();
        // The renderer class is loaded on first render and shared by every instance.
        if (htmlDateChooserRendererClass == null) {
            htmlDateChooserRendererClass = WSelectionBox.classForName("com.ibm.itim.ui.customizer.renderers.HTMLDateChooserRenderer");
        }
        // The renderer is registered on each render, before super.getOutput looks it up.
        drf.registerRenderer(this, htmlDateChooserRendererClass, RendererInfo.HTML_ALL);
        return super.getOutput(rc);
    }
}
