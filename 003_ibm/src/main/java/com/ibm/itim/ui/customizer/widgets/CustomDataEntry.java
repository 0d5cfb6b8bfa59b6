/*
 * Shows a form element's value as a read-only text entry and keeps the raw value apart from the
 * text shown. The constructor picks the display text from a Data widget's text, else the element
 * value, and lets a formatted date from getGmtValue replace either when the element has a single
 * ".gmt" input. getValue then returns the raw value rather than the display text, and setValue
 * updates both. A catch-all validator is attached before any other setup.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.BaseType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.beans.Data;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.validator.CatchAllValidator;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CustomDataEntry extends WTextEntry
	implements CustomWidget
{
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private FormElement formElement;
	private CustomBuilder builder;
	private String trueValue;
	private Locale locale;
	private HttpSession session;
	
	public CustomDataEntry( FormElement formElement, HttpServletRequest request )
	{
		session = request.getSession();
		locale = request.getLocale();
		
		addValidator( new CatchAllValidator());
		
		this.formElement = formElement;
		setLabel( WidgetHelper.getLabel( formElement.getLabel( ), request ) );
		setName( formElement.getName( ) );

		BaseType bt = formElement.getWidget();
		String str = null;

		// Widget type 11 carries its display text as Data
		if (bt != null && bt.getWidgetType() == ElementType.DATA) {
			Data data = (Data) bt;
			str = (data != null) ? data.getData(): null;
		}
		
		// The raw value is kept separately because the shown text may be Data text or a formatted
		// date; getValue returns it whenever it is non-null.
		trueValue = formElement.getValue( );
		if (str == null) {
			str = trueValue;
		}
		
		String gmt = getGmtValue();
		if (gmt != null)
			str = gmt;
		
		setText( str);
		setMaxLength( 240);
		setSize(50);
		
		// Mark the widget as required
		if ( isRequired( ) )
			setStatus( 1 );
		
		// The entry is read only regardless of the element's read-only or permission settings.
		setReadOnly( true );
		builder = new SimpleBuilder(this, request);		
	}
	
	private String getGmtValue() {
		String gmt_value = null;
		
		String val = formElement.getValue();
		
		// Applies only when there is exactly one input and its name ends in ".gmt"; otherwise null
		// is returned and the constructor keeps its text.
		if (formElement.getInputCount() == 1 && formElement.getInput(0).getName()!=null && formElement.getInput(0).getName().endsWith(".gmt")) {
			String d = formElement.getInput(0).getValue();
			
			if ((d != null && d.length()>0) || val != null) {
				// The element value wins over the input value, and either is read as milliseconds
				// since the epoch, so a non-numeric string makes Long.parseLong throw.
				d = (val!=null)?val:d;
				Date date = new Date(Long.parseLong(d));
				
				// The zone comes from the session attribute "browserTimeZone"; the date uses the
				// long style and the time the medium style for the request locale, joined by a
				// space.
				TimeZone tz = (TimeZone) session.getAttribute("browserTimeZone");
				
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
			    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
			    dateFormat.setTimeZone(tz);
			    timeFormat.setTimeZone(tz);

			    return dateFormat.format(date) + " " + timeFormat.format(date);
			} else {
				// With no element value and an empty or missing input value, the localized
				// DATE_NEVER text is shown instead.
				return JspUtils.getText(locale, "DATE_NEVER");
			}
		}
		
		return gmt_value;
	}

	public boolean isRequired( )
	{
		return formElement.getRequired( ) == null ? false : formElement.getRequired( ).equalsIgnoreCase( String.valueOf( true ) );
	}
	
	public boolean isReadOnlyOnModify( )
	{
		return formElement.getIsReadOnlyOnModify( ) == null ? false : formElement.getIsReadOnlyOnModify( ).equalsIgnoreCase( String.valueOf( true ) );
	}

	public List getConstraints( )
	{
		return WidgetHelper.createConstraints( formElement );
	}

	public String getValue( )
	{
		// Falls back to the widget's current value only when no raw value was given.
		return (trueValue == null) ? (String) getCurrentValue( ): trueValue;
	}

	public void setEnabled( boolean enabled) 
	{
		if (enabled == false)
		{
			// Mark the widget as disabled
			setStatus(0);
		}		
		super.setEnabled(false);
	}

	public CustomBuilder getBuilder( )
	{
		return builder;
	}

	public String[ ] getValues( )
	{
		return null;
	}

	public boolean isMultiValued( )
	{
		return false;
	}

	public void setValue( String value )
	{
		// Both fields are updated so getValue and the shown text agree.
		this.trueValue = value;
		this.setText( value);
	}
	
	public void setValues( String[ ] values )
	{
		throw new UnsupportedOperationException( );
	}

	public String getDisplayValue( )
	{
		return getValue( );
	}
	
}
