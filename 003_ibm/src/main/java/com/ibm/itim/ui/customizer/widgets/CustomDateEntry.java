/*
 * Combines a date chooser, an optional time chooser and an optional "never" check box into one
 * form input for a date attribute. The constructor must run loadDateInput first: it reads the
 * element's inputs and selects to set serverDate, the year range, showTime and the never flags,
 * which createDateChooser and createTimeChooser then read. getValue merges the two choosers into a
 * millisecond date string, or null for never, and setValue splits such a string back across them.
 * Status, form updates and current values are forwarded to the child choosers.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.AttributeDateValue;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.CustomConstraint;
import com.ibm.itim.ui.customizer.CustomValidator;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.DateInput;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.customizer.xmlschema.beans.Option;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class CustomDateEntry extends AWInputComponent
	implements CustomWidget, CustomValidator, IFormUpdateCallback
{
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
		
	/**
	 * Type name of the extra constraint added by getConstraints.
	 */
	private static final String DATE_TIME = "DATE_TIME";
		
	private WDateChooser dateChooser;
	private WTimeChooser timeChooser;
	
	private WCheckBox neverCheckBox;
	
	private FormElement formElement;
	private CustomBuilder builder;
	
	/**
	 * Initial instant shown by the choosers; every path of loadDateInput sets it, and each create
	 * method passes a clone so the choosers get their own copy.
	 */
	private Date serverDate;
	/**
	 * Year bounds read from the year select; they stay -1, and are not passed to the date chooser,
	 * unless that select has more than three options.
	 */
	private int firstYear = -1;
	private int lastYear = -1;
	private int startRange = -1;
	private int endRange = -1;

	/**
	 * The server's default zone, replaced by the browser's zone when the session holds one.
	 */
	private TimeZone timeZone = TimeZone.getDefault( );
	private Locale locale;
	
	/**
	 * showTime turns on when a select name ends in hours, minutes or time; the never flags come
	 * from a first input whose name ends in neverRequired.
	 */
	private boolean showTime = false;
	private boolean isNeverRequired = false;
	private boolean isNeverRequiredCapable = false;
	
	public CustomDateEntry( FormElement formElement, HttpServletRequest request )
	{
		this.formElement = formElement;
		
		TimeZone tz = (TimeZone) request.getSession().getAttribute("browserTimeZone");
		if (tz != null)
			this.timeZone = tz;
		
		loadDateInput(formElement);

		this.dateChooser = createDateChooser(request);
		this.add( this.dateChooser );
		
		// Only one never box is shown: on the time chooser when a time is shown, otherwise on the
		// date chooser when never is allowed.
		if (showTime) {
			timeChooser = createTimeChooser(request);
			this.add(timeChooser);
		} else if (isNeverRequiredCapable) {
			dateChooser.setShowNever(true);
		}
		
		this.setComponentOrientation(
				NLSUtils.getComponentOrientation( request ) );
		this.setLabel( WidgetHelper.getLabel( formElement.getLabel( ), request ) );
		this.setName( formElement.getName( ) );
		
		builder = new SimpleBuilder(this, request);
		// The locale is set last, so it is available only to methods called after construction,
		// such as getDisplayValue.
		locale = request.getLocale( );
	}

	
	/**
	 * Resource class loaded on first use and then shared by all instances; its name selects the
	 * bundle for the localized labels.
	 */
	static Class uiTextResourcesClass;
	
	private WDateChooser createDateChooser(HttpServletRequest request)
	{
		
		WDateChooser dateChooser = new WDateChooser( request.getLocale( ) );
		dateChooser.setComponentOrientation( NLSUtils.getComponentOrientation( request ) );
		
		String label = WidgetHelper.getLabel( formElement.getLabel( ), request );
		
		// With a time chooser beside it, the date label gets a suffix from the DATE_CALENDAR
		// resource so the two labels differ.
		if ( showTime )
		{
			label = label + " : " + NLSUtils.getLocalizedString( request, 
					(uiTextResourcesClass == null ? 
							(uiTextResourcesClass = loadClass("com.ibm.itim.ui.resources.UITextResources")) :
								uiTextResourcesClass).getName(), "DATE_CALENDAR" );
		}
			
		dateChooser.setLabel(label);
		dateChooser.setNeverLabel( NLSUtils.getLocalizedString( request, 
				(uiTextResourcesClass == null ? 
						(uiTextResourcesClass = loadClass("com.ibm.itim.ui.resources.UITextResources")) :
							uiTextResourcesClass).getName(), "DATE_NEVER"));
		
		// The never box starts checked only when never is both allowed and requested; the
		// constructor decides later whether it is shown.
		dateChooser.setNever( isNeverRequiredCapable );
		dateChooser.getNeverCheckBox().setChecked(isNeverRequired && isNeverRequiredCapable);
		dateChooser.setShowNever(false);
		dateChooser.setName(formElement.getName( ));
		 
		dateChooser.setTimeZone( timeZone );
		dateChooser.setSelectedServerDate((Date) serverDate.clone( ));
		
		// The cast relies on the locale's short date format being a SimpleDateFormat.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, request.getLocale( ));
		String p = sdf.toPattern();
		
		// Use a four-digit year when the short pattern only has two
		String curYrPattern = "yyyy";
		int z = p.indexOf(curYrPattern);
		if (z == -1) {
			// For example a short pattern "M/d/yy" becomes "M/d/yyyy"; a pattern with no "yy"
			// stays as it is.
			p = p.replaceFirst("yy", curYrPattern);
		}
		
		dateChooser.setDateFormatPattern(p);
		
		// Mark the chooser as required
		if ( isRequired( ) )
			dateChooser.setStatus( 1 );

		// Read-only on modify applies only when the element's operation is "modify", while
		// permission "r" applies for every operation.
		if ( this.isReadOnlyOnModify( ) && formElement.getOperation( ).equals( "modify" ))
			dateChooser.setReadOnly( true );

		// Access level set to read only
		String permission = formElement.getAttributeValue("permission");
		if (permission!=null && permission.equals("r"))
			dateChooser.setReadOnly( true );
		
		// The range is passed only when all four values were found, so a partial range is never
		// set.
		if (firstYear != -1 && lastYear != -1 && startRange != -1 && endRange != -1) {
			dateChooser.setFirstYear(firstYear);
			dateChooser.setStartRange(startRange);
			dateChooser.setEndRange(endRange);
			dateChooser.setLastYear(lastYear);
		}
		
		return dateChooser;
	}
	
	
	private WTimeChooser createTimeChooser(HttpServletRequest request)
	{	
		WTimeChooser timeChooser = new WTimeChooser( request.getLocale( ) );
		
		timeChooser.setComponentOrientation(
				NLSUtils.getComponentOrientation( request ) );
		
		String timeStr = 
			NLSUtils.getLocalizedString( request, 
					(uiTextResourcesClass == null ? 
							(uiTextResourcesClass = loadClass("com.ibm.itim.ui.resources.UITextResources")) :
								uiTextResourcesClass).getName(), "DATE_TIME" );
		
		timeChooser.setLabel(WidgetHelper.getLabel( formElement.getLabel( ), request ) + " : " + timeStr);
		// The "_TIME" suffix keeps the time chooser's submitted name apart from the date
		// chooser's.
		timeChooser.setName(formElement.getName( ) + "_TIME");
		
		timeChooser.setNeverLabel( NLSUtils.getLocalizedString( request, 
				(uiTextResourcesClass == null ? 
						(uiTextResourcesClass = loadClass("com.ibm.itim.ui.resources.UITextResources")) :
							uiTextResourcesClass).getName(), "DATE_NEVER"));
			
		timeChooser.setNever( isNeverRequiredCapable );
		timeChooser.getNeverCheckBox().setChecked(isNeverRequired && isNeverRequiredCapable);
		// This never box is always shown; its click handler forwards the click to the date
		// chooser's box, which getValue and getDisplayValue read.
		timeChooser.setShowNever(true);
		timeChooser.setTimeZone( timeZone );
		timeChooser.setCurrentServerTime((Date) serverDate.clone( ) );

		// Clicking this never box also clicks the one of the date chooser
		timeChooser.getNeverCheckBox().setOnClick("var dateNever=this.parentNode.parentNode.parentNode.parentNode.parentNode.parentNode.parentNode.parentNode.parentNode.previousSibling.previousSibling.firstChild.lastChild.firstChild.firstChild.firstChild.firstChild.lastChild.firstChild.lastChild;dateNever.click();"); 
		
		// Mark the chooser as required
		if ( isRequired( ) )
			timeChooser.setStatus( 1 );

		if ( this.isReadOnlyOnModify( ) && formElement.getOperation( ).equals( "modify" ))
			timeChooser.setReadOnly( true );
		
		// Access level set to read only
		String permission = formElement.getAttributeValue("permission");
		if (permission!=null && permission.equals("r"))
			timeChooser.setReadOnly( true );
		
		return timeChooser;
	}
	
	private void loadDateInput( FormElement formElement )
	{
		Input input = formElement.getInput(0);
		// Data for Never Expire
		if ( input != null )
		{
			String name = input.getName();
			if (name != null && name.endsWith("neverRequired")) {
				String checked = input.getChecked();
				isNeverRequiredCapable = true;
				// A checked never box counts only when the element has no non-blank value, so an
				// existing date wins over never.
				if (checked!=null && checked.equalsIgnoreCase("true") && (formElement.getValue() == null || formElement.getValue().trim().length()==0))
					isNeverRequired = true;
			} else if (name != null && name.endsWith(".gmt") && formElement.getValue() == null) {
				String gmtTime = input.getValue();
				// With a ".gmt" input and no element value, its milliseconds become serverDate and
				// the selects are skipped, so the year range and showTime keep their defaults.
				serverDate = new Date(Long.parseLong(gmtTime));
				return;
			}
		}
		
		Calendar calendar = Calendar.getInstance( );
		DateInput dateInput = formElement.getDateInput(0);

		// Each select is matched by name suffix; when never is requested the date fields are left
		// unset, yet showTime and the year range are still read.
		for ( int i=0; dateInput != null && i<dateInput.getSelectCount(); i++ )
		{
			Select select = dateInput.getSelect(i);
			String name = select.getName();
			
			if ( name!=null && name.endsWith("month") )
			{
				if (!isNeverRequired) {
					int selectedValues[] = getSelectedValues(select);
					// Month options are 1-based while Calendar months start at 0, so a selected 3
					// becomes month 2, March.
					calendar.set( Calendar.MONTH, selectedValues[0]-1 );
				}
			}
			else if ( name!=null && name.endsWith("day") )
			{
				if (!isNeverRequired)
					calendar.set(Calendar.DAY_OF_MONTH, getSelectedValues(select)[0]);
			}
			
			else if ( name!=null && name.endsWith("year") )
			{
				if (!isNeverRequired)
					calendar.set( Calendar.YEAR, getSelectedValues(select)[0]);

				// Strip off negative year values
				for (int c=select.getOptionCount()-1; c >= 0; c--) {	
					if (select.getOption(c).getValue().startsWith("-")) 
						select.removeOption(c);
				}
				
				// With options 1990, 2000, 2010, 2020, 2030 the bounds become firstYear 1990,
				// startRange 2000, endRange 2020 and lastYear 2030.
				if (select.getOptionCount() > 3) {
					firstYear = Integer.parseInt(select.getOption(0).getValue());
					startRange = Integer.parseInt(select.getOption(1).getValue());
					lastYear = Integer.parseInt(select.getOption(select.getOptionCount()-1).getValue());
					endRange = Integer.parseInt(select.getOption(select.getOptionCount()-2).getValue());
				}
			}
			else if ( name!=null && name.endsWith("hours") )
			{
				showTime = true;
				
				if (!isNeverRequired)
					calendar.set( Calendar.HOUR_OF_DAY, getSelectedValues(select)[0]);
			}
			else if ( name!=null && name.endsWith("minutes") )
			{
				showTime = true;
				
				if (!isNeverRequired)
					calendar.set( Calendar.MINUTE, getSelectedValues(select)[0]);
			}
				
			else if ( name!=null && name.endsWith("time") )
			{
				showTime = true;
				
				if (!isNeverRequired) {
					// A time option holds hours and minutes as "H:M", so "14:30" sets 14 and 30.
					int[] time = getSelectedValues(select);
					calendar.set( Calendar.HOUR_OF_DAY, time[0]);
					calendar.set( Calendar.MINUTE, time[1]);
				}
			}
		}
		
		// Seconds and milliseconds are cleared so the built date falls on a whole minute.
		calendar.set( Calendar.SECOND, 0);
		calendar.set( Calendar.MILLISECOND, 0 );
		
		// A numeric element value overrides the date built from the selects; if it does not parse,
		// the exception is ignored and the built date is used.
		if (formElement.getValue() != null) {
			try {
				serverDate = new Date(Long.parseLong(formElement.getValue()));
				return;
			} catch (Throwable t) { }
		}

		serverDate = calendar.getTime( );
	}
	
	
	private int[] getSelectedValues(Select select)
	{
		// Reads the selected option's value split on the first colon; with nothing selected the
		// result stays {0, 0}, and a part that fails to parse leaves its slot unchanged.
		int[] ans = {0, 0};
		boolean skip = false;
		
		for ( int index=0; index < select.getOptionCount() && !skip; index++ )
		{
			Option option = select.getOption(index);
			String value = option.getValue();
			String selected = option.getSelected();
			
			if (value!=null && selected!=null && selected.equalsIgnoreCase("true"))
			{
				// The limit 2 keeps any further colons in the second part, so "10:20:30" yields 10
				// and a second part that does not parse.
				String[] values = value.split(":", 2);
				for (int i=0; i < values.length; i++) {
					try {
						ans[i] = Integer.parseInt(values[i]);
						// The loop over options stops after a selected option whose last part
						// parses.
						skip = true;
					} catch (NumberFormatException nfe) {
						skip = false;
					}
				}
			}
		}				
		return ans;
	}
	
	public boolean isReadOnlyOnModify( )
	{
		return formElement.getIsReadOnlyOnModify( ) == null ? false : formElement.getIsReadOnlyOnModify( ).equalsIgnoreCase( String.valueOf( true ) );
	}

	public List getConstraints( )
	{
		List cc = WidgetHelper.createConstraints( formElement );
		
		// The extra constraint names this widget as its validator, with type DATE_TIME and message
		// code INVALID_TIME.
		CustomConstraint ccTime = new CustomConstraint(this);
		ccTime.setMessageCode( "INVALID_TIME" );
		ccTime.setTypeName( DATE_TIME );
		
		cc.add( ccTime );
		return cc;
	}

	public String getValue( )
	{
		String val = null;
		// The value is null only when the never box is checked and never is enabled on the date
		// chooser; a checked box alone does not count.
		boolean neverCheckBoxval = ((Boolean) dateChooser.getNeverCheckBox().getCurrentValue()).booleanValue();
		boolean isNever = dateChooser.isNever();
		
		if (neverCheckBoxval && isNever)
			return val;
		
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(dateChooser.getTime( ));
		
		// Only the hour and minute are copied from the time chooser, which is passed the chosen
		// date.
		if (timeChooser != null) {
			Calendar time = Calendar.getInstance( );
			time.setTimeInMillis(timeChooser.getTime(date.getTime()));
			date.set( Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY) );
			date.set( Calendar.MINUTE, time.get(Calendar.MINUTE) );
		}
		
		// The combined instant in milliseconds is wrapped by AttributeDateValue, whose string form
		// setValue parses back.
		AttributeDateValue d= new AttributeDateValue( date.getTimeInMillis( ) );
		val = d.toString( );

		return val;
	}
	
	public boolean isRequired( )
	{
		return this.formElement.getRequired( )== null ? false : formElement.getRequired( ).equalsIgnoreCase( String.valueOf( true ) );
	}

	/**
	 * Enabled state is read as the inverse of the date chooser's read-only flag.
	 */
	public boolean isEnabled() 
	{
		return !dateChooser.isReadOnly();
	}

	public void setEnabled( boolean enabled) 
	{
		dateChooser.setEnabled(enabled);
		if (timeChooser != null) timeChooser.setEnabled(enabled);
	}
	
	public Object getCurrentValue( )
	{
		return getValue( );
	}

	public String[ ] getValues( )
	{
		return null;
	}

	public boolean isMultiValued( )
	{
		return false;
	}

	/**
	 * Status goes to both choosers, but getStatus reads only the date chooser.
	 */
	public void setStatus( int status, boolean on)
	{
		if (this.dateChooser != null) this.dateChooser.setStatus(status, on);
		if (this.timeChooser != null) this.timeChooser.setStatus(status, on);
	}
	
	public void setStatus( int status)
	{
		this.setStatus( status, true );
	}

	public int getStatus() {
		return this.dateChooser.getStatus();
	}
	
	public IFormUpdateCallback getFormUpdateCallback( )
	{
		return this;
	}

	public void formUpdated( TriggerContext tc )
	{
		// Each child, including the date chooser's never box, receives the update so the submitted
		// date, time and never state are all read.
		this.dateChooser.getFormUpdateCallback( ).formUpdated( tc );
		
		if (this.dateChooser.getNeverCheckBox() != null)
			this.dateChooser.getNeverCheckBox().getFormUpdateCallback( ).formUpdated( tc );
			
		if (this.timeChooser != null) 
			this.timeChooser.getFormUpdateCallback( ).formUpdated( tc );
	}

	public void setCurrentValue( TriggerContext tc )
	{
		this.dateChooser.getFormUpdateCallback( ).setCurrentValue( tc );
		if (this.timeChooser != null)
			this.timeChooser.getFormUpdateCallback( ).setCurrentValue( tc );
	}
	
	public boolean validate( TriggerContext tc, AWInputComponent comp )
	{
		return true;
	}

	public CustomBuilder getBuilder( )
	{
		return builder;
	}

	public void setValue( String value) 
	{
		Calendar date = Calendar.getInstance( );
		
		// A null value checks the never box and leaves date at the current time, so the choosers
		// still get today's fields.
		if (value == null) {
			dateChooser.getNeverCheckBox().setChecked(true); 
		} else {
			AttributeDateValue d = new AttributeDateValue(value);
			date.setTimeInMillis(d.getTime());
		} 
		
		Calendar specificDate = Calendar.getInstance( );
		// Only month, day and year are copied onto the epoch instant, and the time chooser below
		// gets only hour and minute, so each chooser receives just its own fields.
		specificDate.setTimeInMillis(0);
		specificDate.set(Calendar.MONTH, date.get(Calendar.MONTH));
		specificDate.set(Calendar.DATE, date.get(Calendar.DATE));
		specificDate.set(Calendar.YEAR, date.get(Calendar.YEAR));
		dateChooser.setSelectedServerDate(specificDate.getTime());
			
		if (timeChooser != null) {
			Calendar specificTime = Calendar.getInstance( );
			specificTime.setTimeInMillis(0);			
			specificTime.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
			specificTime.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
			timeChooser.setCurrentServerTime(specificTime.getTime());
		}
	}

	public void setValues( String[ ] values)
	{
		throw new UnsupportedOperationException( );
	}

	public String getDisplayValue( )
	{
		String val = null;
		// The never text is shown under the same two conditions that make getValue return null.
		if (dateChooser.isNever() && dateChooser.getNeverCheckBox().isChecked())
			val = NLSUtils.getText( locale, "DATE_NEVER" );
		else {
			DateFormat dateFormat = this.dateChooser.getDateFormat( locale );
			StringBuffer valueBuf = new StringBuffer(dateFormat.format( 
					this.dateChooser.getCurrentDate( ) ));

			if (timeChooser != null) {
				// Date and time are joined with " - ", each formatted by its own chooser for the
				// stored locale.
				valueBuf.append( " - " );
				DateFormat timeFormat = this.timeChooser.getDateFormat( locale );
				valueBuf.append( timeFormat.format( 
						this.timeChooser.getCurrentTime( ) ) );
			}
			val = valueBuf.toString( );
		}
		
		return val;
	}

	public WDateChooser getDateChooser( )
	{
		return this.dateChooser;
	}
	
	public boolean isValid( )
	{
		return true;
	}
	
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError, an Error that callers of the
			// create methods need not catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
