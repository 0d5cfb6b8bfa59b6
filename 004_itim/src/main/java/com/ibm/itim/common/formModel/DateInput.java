/*
 * Builds the markup for a date picker: select lists for day, month and year, an optional time
 * select and an optional "schedule immediately" checkbox. The current value lives in a
 * GregorianCalendar, and every setValue overload, like the constructor, copies its month, day,
 * year, hour and minute into the s-prefixed fields and recomputes the month's day count. toString
 * reads those cached fields and orders the three date selects by the "dateFormat" entry of the
 * Labels bundle for the locale field. load reads child nodes and attributes that adjust the
 * offered year range, which getYearString later turns into options. getValue returns the value as
 * milliseconds since 1970.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.systemConfig.GetEnroleReleaseVersion;
import com.ibm.itim.util.xml.Tag;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Form content rendering select lists for a date and, optionally, a time.
 */

public class DateInput extends FormContent implements IDate {
	/**
	 * Day of month from the calendar, compared against option values 1..31 in getDayString to mark
	 * the selected day.
	 */
	protected int sday;

	/**
	 * Zero-based month as returned by Calendar.MONTH, so getMonthString compares it with option
	 * value minus one.
	 */
	protected int smonth;

	protected int syear;

	protected int shour;

	protected int sminute;

	private String day;

	private String month;

	private String year;

	private String time;

	protected String langCode = "en";

	/**
	 * Holds the current value; each setValue overload either replaces or mutates it and then
	 * refreshes the cached fields.
	 */
	protected GregorianCalendar calendar = new GregorianCalendar();

	/**
	 * Used both as the checkbox field name and as the Labels bundle key for its caption.
	 */
	protected String SCHEDULE_IMMEDIATELY = "scheduleImmediately";

	private static int minDay;

	private static int maxDay;

	private static int minMonth;

	private static int maxMonth;

	private static int minYear;

	private static int maxYear;

	// number of days offered in the day select, kept for each instance
	protected int noOfDays = 0;


	/**
	 * Together with futureYears this gives a default year list from 1990 to 2010, before any range
	 * or expansion attributes are applied.
	 */
	protected int startYear = 1990;

	protected int futureYears = 20;

	/**
	 * Zero means no expansion; getYearString only acts on values greater than zero.
	 */
	private int expandedMinYear = 0;

	// store whether we span the difference between range and min year
	private boolean spanMinYearRange = false;

	/**
	 * Zero means no expansion; getYearString only acts on values greater than zero.
	 */
	private int expandedMaxYear = 0;

	// store whther we span the difference between the range and max year
	private boolean spanYearRange = false;

	/**
	 * Bundle key whose value picks the order of the day, month and year selects in toString.
	 */
	public static final String KEY = "dateFormat";

	protected static final String LABEL_BUNDLE = "Labels";

	/**
	 * Compared case-insensitively against the bundle's dateFormat value; an unrecognised value
	 * falls back to month, day, year.
	 */
	public static final String YY_MM_DD = "yymmdd";

	public static final String MM_DD_YY = "mmddyy";

	public static final String DD_MM_YY = "ddmmyy";

	protected static final String TRUE = "true";

	/**
	 * Client-side handler named in the onChange of the month and year selects, called with the
	 * year, month and day field names so the page can rebuild the day list.
	 */
	private static final String POPULATE_DAYS_JS =
			"javascript:populateDays";

	/**
	 * When false, no time select is written and templateToString records hoursAndMinutes="false".
	 */
	protected boolean isTimeRequired = true;

	/**
	 * When true, toString appends a pre-checked checkbox after the dateInput element.
	 */
	protected boolean isScheduleRequired = false;

	protected String tagName = "";

	protected String namePrefix;

	/**
	 * Returned as-is by getValue when it is non-null and non-empty; otherwise getValue derives
	 * milliseconds from the calendar.
	 */
	protected String gmtString;

	/**
	 * Stays null after construction until setValue is called with a Date or a millisecond string,
	 * so getDate can return null.
	 */
	protected Date thisDate;


	/**
	 * Starts from the current time, so a fresh widget preselects today and the present hour and
	 * minute.
	 */
	public DateInput() {

		tagName = "dateInput";

		// getActualMaximum on the current month, e.g. 29 in February 2024, which bounds the day
		// options.
		noOfDays = getMax(Calendar.DATE);
		smonth = calendar.get(Calendar.MONTH);
		sday = calendar.get(Calendar.DATE);
		syear = calendar.get(Calendar.YEAR);
		shour = calendar.get(Calendar.HOUR_OF_DAY);
		sminute = calendar.get(Calendar.MINUTE);
	}

	public DateInput(String langCode) {
		this();
		this.langCode = langCode;
	}

	public DateInput(Locale userlocale) {
		this();
		// This locale selects the Labels bundle used for the date order and the checkbox caption.
		this.locale = userlocale;
	}

	public void load(Node node) {
		// Child nodes are matched by name case-insensitively and their node values stored.
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);
			if ("day".equalsIgnoreCase(n.getNodeName()))
				day = n.getNodeValue();
			else if ("month".equalsIgnoreCase(n.getNodeName()))
				month = n.getNodeValue();
			else if ("year".equalsIgnoreCase(n.getNodeName()))
				year = n.getNodeValue();
			else if ("time".equalsIgnoreCase(n.getNodeName()))
				time = n.getNodeValue();
		}

		// Attribute values that are empty or not integers are skipped, leaving the earlier setting
		// in place.
		NamedNodeMap attributes = node.getAttributes();

		if (attributes != null) {

			// Only the exact value "false" (any case) turns the time select off; any other value
			// leaves it on.
			Node nameNode = attributes.getNamedItem("hoursAndMinutes");
			if (nameNode != null) {
				if (nameNode.getNodeValue().equalsIgnoreCase("false"))
					isTimeRequired = false;
			}

			// expand MIN YEAR (minYear param)
			nameNode = attributes.getNamedItem("minYear");
			if (nameNode != null) {
				if (!nameNode.getNodeValue().equals("")) {
					try {
						setExpandedMinYear(Integer.parseInt(nameNode.getNodeValue()));
					}
					catch(NumberFormatException ignore) {
					}	
				}
			}

			// set MIN YEAR range (minRangeYear param)
			nameNode = attributes.getNamedItem("minRangeYear");
			if (nameNode != null) {
				if (!nameNode.getNodeValue().equals("")) {
					try {
						// minRangeYear is applied before maxRangeYear, so the max delta is
						// measured from the new start year; minRangeYear=2000 then
						// maxRangeYear=2030 gives startYear 2000 and futureYears 30.
						setMinRangeYear(Integer.parseInt(nameNode.getNodeValue()));
					}
					catch(NumberFormatException ignore) {
					}	
				}
			}

			// set MAX YEAR range (maxRangeYear param)
			nameNode = attributes.getNamedItem("maxRangeYear");
			if (nameNode != null) {
				if (!nameNode.getNodeValue().equals("")) {
					try {
						setMaxRangeYear(Integer.parseInt(nameNode.getNodeValue()));
					}
					catch(NumberFormatException ignore) {
					}	
				}
			}

			// expand MAX YEAR (maxYear param)
			nameNode = attributes.getNamedItem("maxYear");
			if (nameNode != null) {
				if (!nameNode.getNodeValue().equals("")) {
					try {
						setExpandedMaxYear(Integer.parseInt(nameNode.getNodeValue()));
					}
					catch(NumberFormatException ignore) {
					}	
				}
			}

			// span the defined MIN YEAR and MAX YEAR ranges ? (boolean)
			nameNode = attributes.getNamedItem("spanMinYearRange");
			// Only "true" in any case enables spanning; the flags are never cleared here.
			if (nameNode != null) {
				if (nameNode.getNodeValue().equalsIgnoreCase(TRUE))
					spanMinYearRange = true;
			}

			nameNode = attributes.getNamedItem("spanYearRange");
			if (nameNode != null) {
				if (nameNode.getNodeValue().equalsIgnoreCase(TRUE))
					spanYearRange = true;
			}

		}

	}

	public void setValue(GregorianCalendar cal) {
		// The caller's calendar object is kept by reference, so later changes to it are not
		// reflected in the cached fields until setValue is called again.
		this.calendar = cal;
		smonth = calendar.get(Calendar.MONTH);
		sday = calendar.get(Calendar.DATE);
		syear = calendar.get(Calendar.YEAR);
		shour = calendar.get(Calendar.HOUR_OF_DAY);
		sminute = calendar.get(Calendar.MINUTE);
		noOfDays = getMax(Calendar.DATE);

	}
	/**
	 * Set this value of this date, based on a specific Date instance
	 */
	public void setValue(Date date) {
		// Mutates the existing calendar instead of replacing it, then recaches all fields and
		// keeps the Date for getDate.
		this.calendar.setTime(date);
		smonth = calendar.get(Calendar.MONTH);
		sday = calendar.get(Calendar.DATE);
		syear = calendar.get(Calendar.YEAR);
		shour = calendar.get(Calendar.HOUR_OF_DAY);
		sminute = calendar.get(Calendar.MINUTE);
		noOfDays = getMax(Calendar.DATE);
		this.thisDate=date;
	}
	public Date getDate(){
		return this.thisDate;
	}
	/**
	 * Set the (GMT) string representation of this Date, which is milliseconds
	 * since 1970. Bulidup the internal calendar representation based off
	 * this GMT value.
	 */
	public void setValue (String gmtValue) {
		if( isValid( gmtString ) ) {
			gmtString = gmtValue;
		}
	
		// A value that does not parse as a long falls back to the current time, so "abc" shows now
		// while "0" shows the epoch in the default time zone.
		long longTime = Long.MIN_VALUE;
		try
		{
			longTime = (new Long( gmtValue )).longValue();
		}
		catch( NumberFormatException nfe )
		{
			// for some reason we did not have a long value. Use 'now' instead.
			longTime = (new Date()).getTime();
		}
			
		GregorianCalendar cal = new GregorianCalendar();
		Date date = new Date();
		date.setTime( longTime );
		this.thisDate = date;
		cal.setTime(date);
		this.calendar = cal;
		smonth = calendar.get(Calendar.MONTH);
		sday = calendar.get(Calendar.DATE);
		syear = calendar.get(Calendar.YEAR);
		shour = calendar.get(Calendar.HOUR_OF_DAY);
		sminute = calendar.get(Calendar.MINUTE);
		noOfDays = getMax(Calendar.DATE);

	}
	
	public String templateToString() {
		StringBuffer sb = new StringBuffer();
		Tag dateInputTag = new Tag("dateInput");

		// Records the time setting in the same attribute name that load reads back.
		if (!isTimeRequired)
			dateInputTag.addAttribute("hoursAndMinutes", "false");

		sb.append( dateInputTag.close() + "\n" );
		return sb.toString();
	}

	/**
	 * Resolve this DateInput into a String representation
	 */
	public String toString() {

		// A template only carries configuration, not a value, so it skips all select generation.
		if(isTemplate){
			return templateToString();
		}
		
		StringBuffer sb = new StringBuffer();

		Tag dateInputTag = new Tag("dateInput");
		sb.append( dateInputTag.open() + "\n" );
		Tag selectTag = new Tag("select");
		Tag optionTag =null;

		String dateFormat = "";

		// getString throws MissingResourceException if the bundle lacks the dateFormat key, so the
		// Labels bundle must define it.
		ResourceBundle labels = ResourceBundle
				.getBundle(LABEL_BUNDLE, locale);

		dateFormat = labels.getString(KEY);

		if( dateFormat.equalsIgnoreCase(YY_MM_DD))
		{
			sb.append(getYearString());
			sb.append(getMonthString());
			sb.append(getDayString());
		}
		else if( dateFormat.equalsIgnoreCase(DD_MM_YY ))
		{
			sb.append(getDayString());
			sb.append(getMonthString());
			sb.append(getYearString());
		}
		else if( dateFormat.equalsIgnoreCase(MM_DD_YY))
		{
			sb.append(getMonthString());
			sb.append(getDayString());
			sb.append(getYearString());
		}
		else
		{
			sb.append(getMonthString());
			sb.append(getDayString());
			sb.append(getYearString());
		}

		// Express use DATE.HOURS, DATE.MINUTES
		// Standard use DATE.TIME
		if (isTimeRequired) {
			// Express writes separate hour and minute selects named date.hours and date.minutes;
			// other products write one date.time select of half-hour slots.
			if (GetEnroleReleaseVersion.getProductName().equals(
					"ITIM Express")) {
				selectTag = new Tag("select");
				selectTag.addAttribute("name", FieldName.prefix(name,
						"date.hours"));
				sb.append(selectTag.open() + "\n");
				// Offers 24 hours, 0 to 23, marking the cached 24-hour value selected.
				for (int hours = 0; hours < 24; hours++) {
					optionTag = new Tag("option");
					optionTag.addAttribute("value", new Integer(hours)
							.toString());
					if ((shour) == hours) {
						optionTag.addAttribute("selected", TRUE);
					}
					sb.append(optionTag.open() + hours + optionTag.close()
							+ "\n");
				}
				sb.append(selectTag.close() + "\n");

				selectTag = new Tag("select");
				selectTag.addAttribute("name", FieldName.prefix(name,
						"date.minutes"));
				sb.append(selectTag.open() + "\n");
				for (int mins = 0; mins < 60; mins++) {
					optionTag = new Tag("option");
					optionTag.addAttribute("value", new Integer(mins)
							.toString());
					if (sminute == mins) {
						optionTag.addAttribute("selected", TRUE);
					}

					// Minutes below ten are shown zero-padded, e.g. 5 appears as ":05", while the
					// option value stays "5".
					if (mins < 10) {
						sb.append(optionTag.open() + ":" + "0" + mins
								+ optionTag.close() + "\n");
					} else {
						sb.append(optionTag.open() + ":" + mins
								+ optionTag.close() + "\n");
					}
				}
				sb.append(selectTag.close() + "\n");
			} else {
				selectTag = new Tag("select");
				selectTag.addAttribute("name", FieldName.prefix(name,
						"date.time"));
				sb.append(selectTag.open() + "\n");
				// Produces 48 options, "H:00" and "H:30" for each hour, with the current time
				// rounded down to its half hour; 14:45 selects "14:30" and 14:10 selects "14:00".
				for (int i = 0; i < 24; i++) {
					optionTag = new Tag("option");
					if ((shour == i) && (sminute < 30)) {
						optionTag.addAttribute("value", i + ":00");
						optionTag.addAttribute("selected", TRUE);
						sb.append(optionTag.open() + i + ":00"
								+ optionTag.close() + "\n");
						optionTag = new Tag("option");
						optionTag.addAttribute("value", i + ":30");
						sb.append(optionTag.open() + i + ":30"
								+ optionTag.close() + "\n");
					} else if ((shour == i) && (sminute >= 30)) {
						optionTag.addAttribute("value", i + ":00");
						sb.append(optionTag.open() + i + ":00"
								+ optionTag.close() + "\n");
						optionTag.addAttribute("value", i + ":30");
						optionTag.addAttribute("selected", TRUE);
						sb.append(optionTag.open() + i + ":30"
								+ optionTag.close() + "\n");
					} else {
						optionTag.addAttribute("value", i + ":00");
						sb.append(optionTag.open() + i + ":00"
								+ optionTag.close() + "\n");
						optionTag.addAttribute("value", i + ":30");
						sb.append(optionTag.open() + i + ":30"
								+ optionTag.close() + "\n");
					}
				}
				sb.append(selectTag.close() + "\n");
			}
		}

		sb.append(dateInputTag.close() + "\n");

		// The checkbox is written after the dateInput element closes, with value "0", pre-checked,
		// and a caption from the Labels bundle.
		if (isScheduleRequired) {
			Tag inputTag = new Tag("input");
			Tag quoteTag = new Tag("quote");
			inputTag.addAttribute("type", "checkbox");
			inputTag.addAttribute("name", SCHEDULE_IMMEDIATELY);
			inputTag.addAttribute("value", "0");
			inputTag.addAttribute("checked", TRUE);
			sb.append(inputTag.open(true));
			sb.append(quoteTag.open()
					+ labels.getString(SCHEDULE_IMMEDIATELY)
					+ quoteTag.close());
		}

		return sb.toString();
	}

	public void setIsTimeRequired(boolean isTimeRequired) {
		this.isTimeRequired = isTimeRequired;
	}

	public boolean isTimeRequired() {
		return (this.isTimeRequired);
	}

	public void setIsScheduleRequired(boolean isScheduleRequired) {
		this.isScheduleRequired = isScheduleRequired;
	}

	protected String getMonthString() {

		StringBuffer sb = new StringBuffer();
		Tag selectTag = new Tag("select");
		Tag optionTag =null;
		StringBuffer dateInputWidgetOnChange = null;

		// The three field names are prefixed with the widget name so several date widgets on one
		// form do not collide.
		String yearId = FieldName.prefix(name, "date.year");
		String monthId = FieldName.prefix(name, "date.month");
		String dayId = FieldName.prefix(name, "date.day");

		selectTag.addAttribute("name", FieldName
				.prefix(name, "date.month"));

		dateInputWidgetOnChange =
				new StringBuffer()
		.append(POPULATE_DAYS_JS).append("('").append(yearId)
		.append("','").append(monthId).append("','").append(dayId)
		.append("')");

		selectTag.addAttribute("onChange", dateInputWidgetOnChange
				.toString());

		sb.append(selectTag.open() + "\n");

		// Option values run 1 to 12, one more than Calendar.MONTH, so January is 1.
		for (int i = 1; i < 13; i++) {
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(i).append("").toString());
			if (i == (smonth + 1)) {
				optionTag.addAttribute("selected", TRUE);
			}

			sb.append(optionTag.open() + i + optionTag.close() + "\n");
		}

		sb.append(selectTag.close() + "\n");
		return sb.toString();
	}

	protected String getDayString() {
		StringBuffer sb = new StringBuffer();
		Tag selectTag = new Tag("select");
		Tag optionTag =null;

		selectTag.addAttribute("name", FieldName.prefix(name, "date.day"));

		sb.append(selectTag.open() + "\n");
		// The day count comes from the server-side month only; on the page the populateDays
		// handler on month and year is what changes it.
		for (int i = 1; i <= noOfDays; i++) {
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(i).append("").toString());
			if (i == sday)
				optionTag.addAttribute("selected", TRUE);

			sb.append(optionTag.open() + i + optionTag.close() + "\n");
		}

		sb.append(selectTag.close() + "\n");
		return sb.toString();
	}

	protected String getYearString() {

		StringBuffer sb = new StringBuffer();
		Tag selectTag = new Tag("select");
		Tag optionTag =null;
		StringBuffer dateInputWidgetOnChange = null;

		String yearId = FieldName.prefix(name, "date.year");
		String monthId = FieldName.prefix(name, "date.month");
		String dayId = FieldName.prefix(name, "date.day");

		selectTag.addAttribute("name", FieldName.prefix(name, "date.year"));
		dateInputWidgetOnChange =
				new StringBuffer()
		.append(POPULATE_DAYS_JS).append("('").append(yearId)
		.append("','").append(monthId).append("','").append(dayId)
		.append("')");

		selectTag.addAttribute("onChange", dateInputWidgetOnChange
				.toString());

		sb.append(selectTag.open() + "\n");
		
		// define locals for capturing min/max restrictions 
		int first = startYear;
		// first and last are the outer single options; theStart and theEnd bound the continuous
		// run printed between them.
		int theStart = first;
		int last = (startYear + futureYears);
		int theEnd = last;

		// process Expanded Min Year restrictions
		if (expandedMinYear > expandedMaxYear){
			// log warning
			SystemLog log = SystemLog.getInstance();
			log.logInformation(this, "DateInputWidget called with minYear greater than maxYear");
		}
		// With minYear 1950 and no spanning, first becomes 1950 and theStart stays 1990, giving
		// 1950 then a gap up to 1990; with spanning theStart also becomes 1950, filling the gap. A
		// minYear of 2000 with spanning moves first and theStart to 2000, clipping the list
		// instead.
		if (expandedMinYear > 0){
			first = Math.min(expandedMinYear, first);
			if (spanMinYearRange)
				theStart = Math.max(expandedMinYear, first);	
			// min year <= 1st year?  set first to theStart
			if (first == startYear && first < theStart)
				first = theStart; 
		}
		// process Expanded Max Year restrictions
		if (expandedMaxYear > 0){
			// With maxYear 2050 and no spanning, last becomes 2050 while theEnd stays 2010, so
			// 2050 stands alone after the run; with spanning theEnd becomes 2050 and every year up
			// to it is listed.
			last = Math.max(expandedMaxYear, last);
			if (spanYearRange)
				theEnd = Math.min(expandedMaxYear, last);	
			// max year >= last year?  set last to the theEnd
			if (last == (startYear + futureYears) && last > theEnd)
				last = theEnd; 
		}
		//keep theStart and theEnd in the pool
		if (first == theStart)
			theStart++;
		// When the outer option and the run bound share a year, the run is pulled in by one so
		// that year is not printed twice; defaults give 1990, then 1991..2009, then 2010.
		if (last == theEnd)
			theEnd--;
		// begin adding items

		// add current year if out of range (less than minAllowedYear)
		if (syear < first ) {
			// A current year before the first offered year is still listed, first and selected, so
			// an existing value is never lost.
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(syear).append("").toString());
			optionTag.addAttribute("selected", TRUE);
			sb.append(optionTag.open() + syear + optionTag.close() + "\n");
		}
		// add minAllowedYear
		optionTag = new Tag("option");
		// The lowest year is always printed, whether or not any expansion was set.
		optionTag.addAttribute("value", new StringBuffer().append("")
				.append(first).append("").toString());
		if (syear == first) {
			optionTag.addAttribute("selected", TRUE);
		}	
		sb.append(optionTag.open() + first + optionTag.close() + "\n");
		// include current year if (in range) between minAll & inLimit
		if ((syear > first) & (syear < theStart)){
			// Inside a gap below the run, e.g. year 1970 with minYear 1950 unspanned, the current
			// year is inserted selected between 1950 and 1990.
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(syear).append("").toString());
			optionTag.addAttribute("selected", TRUE);
			sb.append(optionTag.open() + syear + optionTag.close() + "\n");
		}

		// add main confined range of years
		for (int i = theStart; i <= theEnd; i++) {
			// Marks the current year selected when it falls inside the continuous run.
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(i).append("").toString());
			if (i == syear) {
				optionTag.addAttribute("selected", TRUE);
			}
			sb.append(optionTag.open() + i + optionTag.close() + "\n");
		}

		// include current year if (in range) between MaxOut and maxAll
		if ((syear > theEnd) & (syear < last)) {
			// Same rule as the lower gap: a current year between the run's end and a standalone
			// max year is inserted selected.
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(syear).append("").toString());
			optionTag.addAttribute("selected", TRUE);
			sb.append(optionTag.open() + syear + optionTag.close() + "\n");
		}
		// add max AllowedYear
		optionTag = new Tag("option");
		// The highest year is always printed as the last regular option.
		optionTag.addAttribute("value", new StringBuffer().append("")
				.append(last).append("").toString());
		if (last==syear) {
			optionTag.addAttribute("selected", TRUE);
		}
		sb.append(optionTag.open() + last + optionTag.close() + "\n");
		// add current year if out of range
		// (greater than the max allowed year)
		if (syear > last) {
			// A current year past the highest offered year is appended last and selected, e.g.
			// 2024 after the default 2010.
			optionTag = new Tag("option");
			optionTag.addAttribute("value", new StringBuffer().append("")
					.append(syear).append("").toString());
			optionTag.addAttribute("selected", TRUE);
			sb.append(optionTag.open() + syear + optionTag.close() + "\n");
		}

		sb.append(selectTag.close() + "\n");

		return sb.toString();
	}

	/**
	 * Set the expanded Expanded Max Year
	 * 
	 * @param expandedMaxYear the max year to expand list of available years
	 */
	public void setExpandedMaxYear(int expandedMaxYear) {
		this.expandedMaxYear = expandedMaxYear;
	}
	/**
	 * @return the expanded Expanded Max Year
	 */
	public int getExpandedMaxYear() {
		return this.expandedMaxYear;
	}
	/**
	 * Set the expanded Expanded Min Year
	 * 
	 * @param expandedMinYear the min year value to expand list of available years
	 */
	public void setExpandedMinYear(int expandedMinYear) {
		this.expandedMinYear = expandedMinYear;
	}
	/**
	 * @return the expanded Expanded Min Year
	 */
	public int getExpandedMinYear() {
		return this.expandedMinYear;
	}
	/**
	 * Expand Minimum Range
	 * 
	 * @param minRangeYear the min range to set as lower visible range
	 */
	public void setMinRangeYear(int minRangeYear) {
		// Keeps the previous end year where possible: with defaults, 2000 gives startYear 2000 and
		// futureYears 10, ending at 2010; 2020 leaves futureYears at 20, ending at 2040.
		int delta = (startYear + futureYears) - minRangeYear;
		startYear = minRangeYear;
		futureYears = (delta > 0) ? (delta) : futureYears;

	}
	/**
	 * Expand Maximum Range
	 * 
	 * @param maxRangeYear the max range to set as the upper visible range
	 */
	public void setMaxRangeYear(int maxRangeYear) {
		// Measured from the current startYear; with 1990, a value of 2030 gives futureYears 40,
		// while a value at or below startYear leaves futureYears unchanged.
		int delta = (maxRangeYear - startYear);
		futureYears = (delta > 0) ? (delta) : futureYears;

	}

	/**
	 * Set to span all years within the range 
	 * 
	 * @param spanYearRange boolean to span or clip range
	 */
	public void setSpanYearRange(boolean spanYearRange) {
		this.spanYearRange = spanYearRange;
	}

	/**
	 * @return whether year range is spanned
	 */
	public boolean getSpanYearRange() {
		return this.spanYearRange;
	}

	protected int getMax(int field) {

		// Uses the actual maximum for the calendar's current month and year, so leap years are
		// taken into account.
		return calendar.getActualMaximum(field);
	}

	@SuppressWarnings("unused")
	private int getMin(int field) {

		return calendar.getActualMinimum(field);
	}

	/**
	 * Retrun the value of this Date object as a String, i.e. the
	 * millisecond time, since 1970.
	 */
	public String getValue() {
		// A stored millisecond string takes precedence over the calendar; otherwise the calendar
		// time is converted to milliseconds since 1970.
		if( isValid( gmtString ) )
		{
			return gmtString;
		}
		Date date = calendar.getTime();

		return (new Long(date.getTime())).toString();
	}
	private boolean isValid( String value )
	{
		// True only for a non-null, non-empty string.
		return ( value == null ) || ( value.equals( "" ) ) ? false : true;
	}
}
