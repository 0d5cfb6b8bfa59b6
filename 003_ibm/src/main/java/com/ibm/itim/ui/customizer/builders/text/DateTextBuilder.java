package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.ui.customizer.xmlschema.beans.DateInput;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

public class DateTextBuilder extends SimpleTextBuilder
{
    private HttpSession session;
    
    protected DateFormat dateFormat;
    protected DateFormat timeFormat;
    protected TimeZone zone;
    /**
     * Defaults to true but is always overwritten in the constructor from the form element's date
     * input.
     */
    protected boolean showTime = true;

	public DateTextBuilder(FormElement formElement, HttpSession session)
	{
        this.session = session;
        // The session must already hold a Locale under "browserLocale" and a TimeZone under
        // "browserTimeZone". The formats are created once per builder and reused for every build
        // call.
        Locale locale = (Locale)session.getAttribute("browserLocale");
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        zone = (TimeZone)session.getAttribute("browserTimeZone");
        dateFormat.setTimeZone(zone);
        timeFormat.setTimeZone(zone);
        // The time part is shown only when a select in the first date input has a name ending in
        // "time".
        showTime = showTime(formElement);
	}

	/**
	 * This method converts an ArrayList of a timezone neutral LDAP date
	 * into a local date formatted with the user's browser's locale and time zone.
	 * 
	 */
	public String build(List rawValue)
	{
        // Multiple values are joined with ", " and escaped first. The result only parses if it is
        // a single date value.
        String preBuilt = super.build(rawValue);
		// Grab a Day formatter object for use in formatting our date retrieved from LDAP.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try
        {
            // Parsing reads the digits in UTC, the time zone set on this SimpleDateFormat, and the
            // result is then shown in the browser zone. For example, "200501311530Z" becomes a
            // long date, followed by a medium time when showTime is true.
            Date date = df.parse(preBuilt);
            if (!showTime)
                return dateFormat.format(date);
            else
                return new StringBuffer(dateFormat.format(date)).append(" ").append(timeFormat.format(date)).toString();
        }
        catch(ParseException ex)
        {
        }
        // Text that is not in the expected pattern, including an empty value, is returned as the
        // escaped joined string.
        return preBuilt;
	}
    
    /**
     * The form element must have a date input at index 0. If getDateInput(0) yields null, the loop
     * is skipped and false is returned.
     */
    private boolean showTime(FormElement formElement)
    {
        DateInput dateInput = formElement.getDateInput(0);
        for(int i=0; dateInput!=null && i<dateInput.getSelectCount(); i++)
        {
            Select select = dateInput.getSelect(i);
            String name = select.getName();
            if ( name!=null && name.endsWith("time") )
            {
                return true;
            }
        }
        return false;
    }
}
