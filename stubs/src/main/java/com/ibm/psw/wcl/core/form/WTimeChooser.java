// Stand-in for the time chooser component of the web component framework (com.ibm.psw.wcl): not the real library.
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
 * A time entry: shown and posted as text in the time pattern (the short time format of the
 * locale when none is set).
 */
public class WTimeChooser extends AWInputComponent {

    private Date currentTime;
    private Date pendingTime;
    private String pendingText;
    private String timeFormatPattern;
    private boolean lenient;
    private boolean readOnly;

    public WTimeChooser() {
    }

    public WTimeChooser(Date time) {
        this.currentTime = time;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date time) {
        Date old = currentTime;
        currentTime = time;
        pendingTime = null;
        pendingText = null;
        firePropertyChange("currentTime", old, time);
    }

    public Object getCurrentValue() {
        return !isValidated() && pendingTime != null ? pendingTime : currentTime;
    }

    public void setTimeFormatPattern(String pattern) {
        this.timeFormatPattern = pattern;
    }

    /** The pattern times are shown and posted in for the locale. */
    public String getTimeFormatPattern(Locale locale) {
        if (timeFormatPattern != null) {
            return timeFormatPattern;
        }
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        return df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : "HH:mm";
    }

    public boolean isLenient() {
        return lenient;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    private DateFormat getFormat(Locale locale) {
        SimpleDateFormat f = new SimpleDateFormat(getTimeFormatPattern(locale), locale);
        f.setLenient(lenient);
        return f;
    }

    /** The posted time, the posted text when it is no time, or null when not posted or empty. */
    protected Object getRequestValue(TriggerContext tc) {
        String text = tc.getParameter(getName());
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return getFormat(tc.getLocale()).parse(text.trim());
        } catch (ParseException e) {
            return text;
        }
    }

    protected void updateFromRequest(TriggerContext tc) {
        Object posted = getRequestValue(tc);
        pendingText = tc.getParameter(getName());
        pendingTime = posted instanceof Date ? (Date) posted : null;
        setValidated(false);
    }

    protected boolean validateRequestValue(TriggerContext tc, AWInputComponent submitComponent) {
        boolean valid = !(getRequestValue(tc) instanceof String);
        boolean validators = super.validateRequestValue(tc, submitComponent);
        setStatus(STATUS_ERROR, !(valid && validators));
        return valid && validators;
    }

    protected void commitRequestValue(TriggerContext tc) {
        if (pendingText != null) {
            setCurrentTime(pendingTime);
        }
    }

    protected void renderHTML(RenderingContext rc, HTMLDocumentFragmentWrapper doc) throws RendererException {
        HTMLInputElement input = doc.createINPUTElement("text");
        input.setId(getID());
        input.setName(getName());
        Object value = getCurrentValue();
        input.setValue(!isValidated() && pendingText != null && pendingTime == null ? pendingText
            : value instanceof Date ? getFormat(rc.getLocale()).format((Date) value) : "");
        if (readOnly) {
            input.setAttribute("readonly", "readonly");
        }
        appendLabelled(doc, input);
    }
}
