package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.awt.ComponentOrientation;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class WTimeChooser extends com.ibm.psw.wcl.core.form.WTimeChooser implements IFormUpdateCallback {

	private static final String copyright =
		"Acme Corp Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 " + "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been " + "deposited with the U.S. Copyright Office.";

	private IFormUpdateCallback callback;
	private TimeZone timeZone;
	private DateFormat dateFormat;

	private WCheckBox neverBox = null;

	private boolean neverCapable = false;
	private boolean showNever = false;

	private Locale locale;

	/**
	 * Constructor for Customizer TimeChooser supplying a Locale to get a locale specific date format.
	 */
	public WTimeChooser(Locale locale) {
		super();
		this.locale = locale;
		setInForm(true);
		// Creates the never box used by the methods below.
		neverBox = createNeverCheckBox();
	}

	/**
	 * Constructor for Customizer TimeChooser supplying a time and Locale to get a locale specific date format.
	 */
	public WTimeChooser(Date time, Locale locale) {
		super(time);
		this.locale = locale;
		setInForm(true);
		neverBox = createNeverCheckBox();
	}

	static Class htmlTimeChooserRendererClass;
	
	@SuppressWarnings("unchecked")
	public IOutput getOutput(RenderingContext rc) throws RendererException {
		IRendererFactory drf = rc.getRendererFactory();
		drf.registerRenderer(this, htmlTimeChooserRendererClass == null ? (htmlTimeChooserRendererClass = loadClass("com.ibm.itim.ui.customizer.renderers.HTMLTimeChooserRenderer")) : htmlTimeChooserRendererClass,
				RendererInfo.HTML_ALL);
		return super.getOutput(rc);
	}

	/**
	 * Sets the current time zone.
	 */
	public void setTimeZone(TimeZone tz) {
		this.timeZone = tz;
	}

	/**
	 * Returns a callback handler that will be invoked during form validation.
	 */
	@Override
	public IFormUpdateCallback getFormUpdateCallback() {
		// Keeps the parent's callback to delegate to, and returns this so the never box is updated
		// alongside; formUpdated and setCurrentValue need this called first.
		callback = super.getFormUpdateCallback();
		return this;
	}

	public void formUpdated(TriggerContext triggerctx) {
		callback.formUpdated(triggerctx);
		neverBox.getFormUpdateCallback().formUpdated(triggerctx);
	}

	public void setCurrentValue(TriggerContext triggerctx) {

		/* When the field carries the null placeholder (######) and a matching hidden field
			was sent, replace the field's request value with the hidden field's value
		*/
		if ("######".equals(triggerctx.getParameter(
				this.getName()))) {
			// The hidden value is written into the request's parameter map so the parent callback
			// reads it as this field's value.
			if ( triggerctx.getParameter( this.getName() 
						+ "_VALUE_HIDDEN"  ) != null ) {
					Map<String, String[]> urlParams = ((HttpServletRequest) triggerctx.getRequest())
							.getParameterMap();
				urlParams
						.put(
								this.getName(),
								new String[] { triggerctx
										.getParameter( this.getName() 
										+ "_VALUE_HIDDEN" ) });
			}
		}
		
		callback.setCurrentValue(triggerctx);
		neverBox.getFormUpdateCallback().setCurrentValue(triggerctx);

		// The browser time zone from the session is used only when none was set; getTime and
		// setCurrentServerTime depend on it.
		if (timeZone == null) {
			timeZone = (TimeZone) triggerctx.getSession().getAttribute("browserTimeZone");
		}

	}

	public boolean validate(TriggerContext triggerctx, AWInputComponent component) {
		boolean valid = true;

		// A checked never box skips all validators and counts as valid.
		if (neverCapable && neverBox.isChecked()) {
			// don't continue; valid
		} else { // run child-specific validation rules
			this.setValidated(false);
			if (hasValidators()) {
				for (Iterator<IValidator> it = getValidators(); it.hasNext();) {
					IValidator iv = it.next();
					boolean result = iv.validate(triggerctx, component, super.getCurrentTime());
					if (valid)
						valid = result;
				}
			}
		}

		if (!valid) {
			this.setStatus(2, true); //tell errors exist
		} else {
			this.setStatus(2, false);
		}

		return valid;
	}

    /** 
     * Returns the chosen hour and minute on the day of the given base date,
     * interpreted in the browser time zone, in milliseconds.
     */
    public long getTime( Date useMePriorServerDateToKeepTZF ) {
        // No chosen time yields 0 rather than a timestamp.
        if(super.getCurrentTime() == null) {
    		return 0;
    	}
        
    	// timechooser uses hh:mm.
    	Calendar ibmTime = Calendar.getInstance();
    	ibmTime.setTime(super.getCurrentTime());
    	Calendar sdnTime = Calendar.getInstance();	 
    	sdnTime.setTime(useMePriorServerDateToKeepTZF );
    	// Takes the date from the base date and the hour and minute from the chooser, both in the
    	// server zone.
    	sdnTime.set(Calendar.HOUR_OF_DAY, ibmTime.get(Calendar.HOUR_OF_DAY));
    	sdnTime.set(Calendar.MINUTE, ibmTime.get(Calendar.MINUTE));
    	//Now copy the fields into a calendar in the browser time zone
    	Calendar cal3 = Calendar.getInstance(this.timeZone, this.locale );
    	cal3.set(Calendar.YEAR,sdnTime.get(Calendar.YEAR));
    	cal3.set(Calendar.MONTH,sdnTime.get(Calendar.MONTH)); // zero-based
    	cal3.set(Calendar.DATE,sdnTime.get(Calendar.DATE));
    	cal3.set(Calendar.HOUR_OF_DAY,sdnTime.get(Calendar.HOUR_OF_DAY));
    	cal3.set(Calendar.MINUTE,sdnTime.get(Calendar.MINUTE));
    	cal3.set(Calendar.SECOND,sdnTime.get(Calendar.SECOND));
    	cal3.set(Calendar.MILLISECOND,sdnTime.get(Calendar.MILLISECOND));
    	long onePoundTwoTime = cal3.getTimeInMillis( );

    	return onePoundTwoTime;
    }    

    /** 
     * Sets the current time, moving the wall clock fields of the given time
     * in the browser time zone onto the server calendar.
     */
    public void setCurrentServerTime( Date arg0 ) {

    	if (arg0 != null) {
        // This is the reverse of getTime: the instant is read as browser wall clock time, then
        // those fields are rebuilt in the server zone.
        Calendar sdnTime = Calendar.getInstance(this.timeZone, this.locale );
        sdnTime.setTime(arg0);
        Calendar cal3 = Calendar.getInstance();	
        cal3.set(Calendar.YEAR,sdnTime.get(Calendar.YEAR));
        cal3.set(Calendar.MONTH,sdnTime.get(Calendar.MONTH)); // zero-based
        cal3.set(Calendar.DATE,sdnTime.get(Calendar.DATE));
        cal3.set(Calendar.HOUR_OF_DAY,sdnTime.get(Calendar.HOUR_OF_DAY));
        cal3.set(Calendar.MINUTE,sdnTime.get(Calendar.MINUTE));
        cal3.set(Calendar.SECOND,sdnTime.get(Calendar.SECOND));
        cal3.set(Calendar.MILLISECOND,sdnTime.get(Calendar.MILLISECOND));
        arg0 = new Date(cal3.getTimeInMillis() );
    	} 
    	super.setCurrentTime(arg0);    	
    }    

	/**
	 * Gets the never checkbox widget.
	 * @return WCheckBox, the never checkbox
	 */
	public WCheckBox getNeverCheckBox() {
		return neverBox;
	}

	/**
	 * Checks if the never button is present.
	 * @return boolean, true if the never checkbox is present
	 */
	public boolean isNever() {
		return neverCapable;
	}

	/**
	 * Sets the presence of the never checkbox.
	 * @param boolean, true if the never checkbox should be present
	 */
	public void setNever(boolean b) {
		neverCapable = b;
	}

	/**
	 * Sets the label associated with the never button.
	 * @param neverLabel String, the label for the never option.
	 */
	public void setNeverLabel(String neverLabel) {
		neverBox.setText(neverLabel);
	}

	private WCheckBox createNeverCheckBox() {
		WCheckBox box = new WCheckBox();
		box.setInForm(true);
		box.setText("$Never");
		return box;
	}

	/**
	 * Set the component orientation for this component
	 */
	public void setComponentOrientation(ComponentOrientation orien) {
		neverBox.setComponentOrientation(orien);
		super.setComponentOrientation(orien);

	}

	/**
	 * Set the component to be active on the form.
	 */
	public void setEnabled(boolean b) {
		neverBox.setEnabled(b);
		super.setEnabled(b);
	}

	/**
	 * Get the Never button state.
	 */
	public boolean isShowNever() {
		return showNever;
	}

	/**
	 * Set the Never button state.
	 */
	public void setShowNever(boolean b) {
		this.showNever = b;
	}

	/**
	 * Get the date format for this component.  If it doesn't exist yet, create it. 
	 */
	public DateFormat getDateFormat(Locale l) {

		// Created once with the first locale given; later calls return it even for another locale.
		if (dateFormat == null) {
			dateFormat = PSUtils.getTimeChooserFormat(l);
			dateFormat.setLenient(this.isLenient());
		}
		return this.dateFormat;
	}
	static Class loadClass(String s) {
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
} // end class WTimeChooser
