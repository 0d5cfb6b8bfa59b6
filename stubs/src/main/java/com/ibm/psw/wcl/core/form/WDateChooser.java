// Stand-in for the date chooser component of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.html.HTMLInputElement;

/**
 * A date entry: the date is shown and posted as text in the date format of the locale (or the
 * pattern set) and must lie between the first and last selectable dates.
 */
public class WDateChooser extends AWInputComponent {

    private Date currentDate;
    private Date pendingDate;
    private String pendingText;
    private String dateFormatPattern;
    private Date firstSelectableDate;
    private Date lastSelectableDate;
    private boolean readOnly;
    private int visibleYears = 10;

    public WDateChooser() {
    }

    public WDateChooser(Date date) {
        this.currentDate = date;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date date) {
        Date old = currentDate;
        currentDate = date;
        pendingDate = null;
        pendingText = null;
        firePropertyChange("currentDate", old, date);
    }

    public Object getCurrentValue() {
        return !isValidated() && pendingDate != null ? pendingDate : currentDate;
    }

    public void setDateFormatPattern(String pattern) {
        this.dateFormatPattern = pattern;
    }

    public DateFormat getDateFormat(Locale locale) {
        DateFormat df = dateFormatPattern != null ? new SimpleDateFormat(dateFormatPattern, locale)
            : DateFormat.getDateInstance(DateFormat.SHORT, locale);
        df.setLenient(false);
        return df;
    }

    public Date getFirstSelectableDate() {
        return firstSelectableDate;
    }

    public void setFirstSelectableDate(Date date) {
        this.firstSelectableDate = date;
    }

    public Date getLastSelectableDate() {
        return lastSelectableDate;
    }

    public void setLastSelectableDate(Date date) {
        this.lastSelectableDate = date;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getVisibleYears() {
        return visibleYears;
    }

    public void setVisibleYears(int visibleYears) {
        this.visibleYears = visibleYears;
    }

    /** The posted date, or null when not posted or empty. */
    protected Object getRequestValue(TriggerContext tc) {
        String text = tc.getParameter(getName());
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return getDateFormat(tc.getLocale()).parse(text.trim());
        } catch (ParseException e) {
            return text;
        }
    }

    protected void updateFromRequest(TriggerContext tc) {
        Object posted = getRequestValue(tc);
        pendingText = tc.getParameter(getName());
        pendingDate = posted instanceof Date ? (Date) posted : null;
        setValidated(false);
    }

    /** A posted text that is no date, or a date outside the range, is an error. */
    protected boolean validateRequestValue(TriggerContext tc, AWInputComponent submitComponent) {
        Object posted = getRequestValue(tc);
        boolean valid = !(posted instanceof String);
        if (posted instanceof Date) {
            Date d = (Date) posted;
            valid = (firstSelectableDate == null || !d.before(firstSelectableDate))
                && (lastSelectableDate == null || !d.after(lastSelectableDate));
        }
        boolean validators = super.validateRequestValue(tc, submitComponent);
        setStatus(STATUS_ERROR, !(valid && validators));
        return valid && validators;
    }

    protected void commitRequestValue(TriggerContext tc) {
        if (pendingText != null) {
            setCurrentDate(pendingDate);
        }
    }

    /** The text of the date field: a posted text that is no date as posted, else the date. */
    public String getDisplayText(RenderingContext rc) {
        Object value = getCurrentValue();
        return !isValidated() && pendingText != null && pendingDate == null ? pendingText
            : value instanceof Date ? getDateFormat(rc.getLocale()).format((Date) value) : "";
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLInputElement input = doc.createINPUTElement("text");
        input.setId(getID());
        input.setName(getName());
        input.setValue(getDisplayText(rc));
        if (readOnly) {
            input.setAttribute("readonly", "readonly");
        }
        appendLabelled(doc, input);
    }
}
