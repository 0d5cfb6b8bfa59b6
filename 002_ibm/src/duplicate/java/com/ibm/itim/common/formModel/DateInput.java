package com.ibm.itim.common.formModel;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.xml.Tag;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * DateInput is used to display a Date on the HTML.  It uses the ResourceBundle
 * for Labels in the locale context of the current user.  It is represented by
 * a date and time selector under the appropriate date format.
 */
public class DateInput extends FormContent implements IDate {
    
    protected int sday;
    protected int smonth;
    protected int syear;
    protected int shour; 
    protected int sminute; 
    
    private String day;
    private String month;
    private String year;
    private String time;
    
    protected String langCode = "en";
    protected GregorianCalendar calendar = new GregorianCalendar();
    
    protected String SCHEDULE_IMMEDIATELY = "scheduleImmediately";
    
    // number of days offered in the day select
    protected int noOfDays = 0;
    
    // the year select covers startYear through startYear + futureYears
    protected int startYear = 1990;
    protected int futureYears = 20;
    
    // we might want to expand the contents of the year select list
    protected int expandedMinYear = 0;
    protected boolean spanMinYearRange = false;
    /**
     * A value of zero or less means no extra future range; getYearString only widens when this is
     * positive.
     */
    protected int expandedMaxYear = 0;
    protected boolean spanYearRange = false;
    
    public final static String KEY = "dateFormat";
    protected static final String LABEL_BUNDLE = "Labels";
    public final static String YY_MM_DD = "yymmdd";
    public final static String MM_DD_YY = "mmddyy";
    public final static String DD_MM_YY = "ddmmyy";
    protected static final String TRUE = "true";
    
    private static final String POPULATE_DAYS_JS = "javascript:populateDays";
    
    protected boolean isTimeRequired = true;
    protected boolean isScheduleRequired = false;
    
    protected String tagName="";
    protected String namePrefix;
    
    /**
     * Default constructor, initialized to the current date and time.
     */
   public DateInput() {
       tagName = "dateInput";
       // Every constructor fills the date fields from the current time and sets the day count.
       noOfDays = getMax(Calendar.DAY_OF_MONTH);
       smonth = calendar.get(Calendar.MONTH);
       sday = calendar.get(Calendar.DAY_OF_MONTH);
       syear = calendar.get(Calendar.YEAR);
       shour = calendar.get( Calendar.HOUR_OF_DAY );
       sminute = calendar.get( Calendar.MINUTE );
   }
   
    /**
     * Constructor that records the language code.
     * 
     * @param String langCode
     */
   public DateInput(String langCode) {        
       this();
       this.langCode = langCode;
   }
   
   
   public DateInput(Locale userlocale) {       
       this();
       this.locale=userlocale;
   }
   
   /**
    * @see com.ibm.itim.common.formModel.Field#load
    */
   public void load(Node node) {
       
       // process all of the child nodes for "dateInput" -- either day, month, year or time
       NodeList nodeList = node.getChildNodes();
       
       Node n = null;
       // Only day, month, year and time children are kept. Any other child name is skipped, and a
       // repeated name keeps its last value.
       for ( int i = 0;i < nodeList.getLength(); i++ ) {
           n = nodeList.item(i);
           if ( "day".equalsIgnoreCase(n.getNodeName()) ) {
               day = n.getNodeValue();
           }
           else if ( "month".equalsIgnoreCase(n.getNodeName()) ) {
               month = n.getNodeValue();
           }
           else if ( "year".equalsIgnoreCase(n.getNodeName()) ) {
               year = n.getNodeValue();
           }
           else if ( "time".equalsIgnoreCase(n.getNodeName()) ) {
               time = n.getNodeValue();
           }
       }
       // check the attributes
       NamedNodeMap attributes = node.getAttributes();
       if (attributes != null) {
           Node nameNode = attributes.getNamedItem("hoursAndMinutes");
           // Only "false", in any case, turns the time select off. A missing attribute or any
           // other value leaves it on.
           if (nameNode!=null && nameNode.getNodeValue().equalsIgnoreCase("false")) {
        	   isTimeRequired=false;
           }
           nameNode = attributes.getNamedItem("minYear");
           // Empty or non-numeric values are skipped without error, so the current setting stays.
           if (nameNode!=null && !nameNode.getNodeValue().equals("")) {
               try {
                   // set the expansion of the earliest date range of the year selector
                   setExpandedMinYear( Integer.parseInt(nameNode.getNodeValue()) );
               } catch (NumberFormatException nfe) {
               }
           }
           // we might want to expand the year select range
           nameNode = attributes.getNamedItem("minRangeYear");
           // This must be read before maxRangeYear, because setMaxRangeYear measures its span from
           // the startYear set here.
           if (nameNode!=null && !nameNode.getNodeValue().equals("")) {
               try {
                   // set the first year of the year selector range
                   setMinRangeYear( Integer.parseInt(nameNode.getNodeValue()) );
               } catch (NumberFormatException nfe) {
               }
           }
           nameNode = attributes.getNamedItem("maxRangeYear");
           if (nameNode!=null && !nameNode.getNodeValue().equals("")) {
               try {
                   // set the last year of the year selector range
                   setMaxRangeYear( Integer.parseInt(nameNode.getNodeValue()) );
               } catch (NumberFormatException nfe) {
               }
           }
           nameNode = attributes.getNamedItem("maxYear");
           if (nameNode!=null && !nameNode.getNodeValue().equals("")) {
               try {
                   // set the expansion of the latest date range of the year selector
                   setExpandedMaxYear( Integer.parseInt(nameNode.getNodeValue()) );
               } catch (NumberFormatException nfe) {
               }
           }
           nameNode = attributes.getNamedItem("spanMinYearRange");
           // These flags can only be switched on here, never back off.
           if (nameNode!=null && nameNode.getNodeValue().equalsIgnoreCase( TRUE ) ) {
               spanMinYearRange = true;
           }
           nameNode = attributes.getNamedItem("spanYearRange");
           if (nameNode!=null && nameNode.getNodeValue().equalsIgnoreCase( TRUE ) ) {
               spanYearRange = true;
           }
       }
   }
   
   /**
    * set the date to the supplied value.
    *
    * @param cal the calendar instance.
    */
   public void setValue( GregorianCalendar cal) {
       calendar = cal;
       smonth = calendar.get(Calendar.MONTH);
       sday = calendar.get(Calendar.DAY_OF_MONTH);
       syear = calendar.get(Calendar.YEAR);
       shour = calendar.get( Calendar.HOUR_OF_DAY );
       sminute = calendar.get( Calendar.MINUTE );
       // need to set the number of days available, based on the
       // date provided
       noOfDays = getMax(Calendar.DAY_OF_MONTH) ;
   }

   // Date, getDate for this class
   protected Date thisDate; 
   /**
    * Unlike the calendar overload, this keeps the existing calendar object and only moves its
    * time. It also records the Date for getDate.
    */
   public void setValue( Date date) {
       calendar.setTime(date);
       smonth = calendar.get(Calendar.MONTH);
       sday = calendar.get(Calendar.DAY_OF_MONTH);
       syear = calendar.get(Calendar.YEAR);
       shour = calendar.get( Calendar.HOUR_OF_DAY );
       sminute = calendar.get( Calendar.MINUTE );
       // need to set the number of days available, based on the
       // date provided
       noOfDays = getMax(Calendar.DAY_OF_MONTH) ;
       thisDate = date;
   }

   /**
    * This is null until setValue(Date) or setValue(String) has run.
    */
   public Date getDate() {
     return thisDate;
   }
     
   /**
    * set the date to the supplied value.
    *
    * @param gmtValue the date as milliseconds since the epoch.
    */
    public void setValue( String gmtValue ) {
        // only replace a gmt string that is already set
        if ( isValid(gmtString) ) {
            gmtString = gmtValue;
        }
        
        // fall back to the current time if the value cannot be parsed
        Long longTime = new Long(Long.MIN_VALUE);
        try {
            longTime = new Long( gmtValue );
        } catch( NumberFormatException nfe ) {
            longTime = new Long( (new Date()).getTime() );
        }
        // build the calendar from the long value
        GregorianCalendar cal = new GregorianCalendar();
        // The value is read as milliseconds since the epoch. The calendar fields below are then
        // taken in the default time zone of a new GregorianCalendar.
        Date date = new Date( longTime.longValue() );
        thisDate = date;
        
        cal.setTime(date);
        calendar = cal;
        smonth = calendar.get(Calendar.MONTH);
        sday = calendar.get(Calendar.DAY_OF_MONTH);
        syear = calendar.get(Calendar.YEAR);
        shour = calendar.get( Calendar.HOUR_OF_DAY );
        sminute = calendar.get( Calendar.MINUTE );
        // need to set the number of days available, based on the
        // date provided
        noOfDays = getMax(Calendar.DAY_OF_MONTH) ;
    }

   /**
    * get the string representation of DateInput for the template.
    *
    * @return a string of the DateInput in the form of XML.
    */
    public String templateToString() {
        StringBuffer sb = new StringBuffer();
        Tag dateInputTag = new Tag("dateInput");
        if(isTimeRequired==false){
        dateInputTag.addAttribute("hoursAndMinutes","false");
        }
        sb.append(dateInputTag.close()+"\n");
        return sb.toString();
    }
    /**
     * create the String representation of 
     * a DateInput in the XML format.
     * 
     * @return a string of the DateInput in the form of XML.
     */
    public String toString() {
        if (isTemplate ) {
            return templateToString();
        }
        StringBuffer sb = new StringBuffer();
        // start date tag
        Tag dateInputTag = new Tag("dateInput");
        sb.append(dateInputTag.open()+"\n");
        
        Tag selectTag = new Tag("select"); // select is the name of the day, etc select.
        Tag optionTag = null;
        String dateFormat = "";
        
        String key = KEY;
        // The order of the three selects follows the "dateFormat" label of the user's locale. Any
        // unknown format falls back to month, day, year.
        ResourceBundle labels = ResourceBundle.getBundle(LABEL_BUNDLE,locale);
        dateFormat = (String) labels.getString(key);
        if (dateFormat.equalsIgnoreCase( YY_MM_DD ) ) {
            sb.append(getYearString());
            sb.append(getMonthString());
            sb.append(getDayString());
        } else if (dateFormat.equalsIgnoreCase( DD_MM_YY ) ) {
            sb.append(getDayString());
            sb.append(getMonthString());
            sb.append(getYearString());
        } else if (dateFormat.equalsIgnoreCase( MM_DD_YY ) ) {
            sb.append(getMonthString());
            sb.append(getDayString());
            sb.append(getYearString());
        } else {
            sb.append(getMonthString());
            sb.append(getDayString());
            sb.append(getYearString());
        }
        if (isTimeRequired ) {
            // still within the date tag, build the time tag
            // create a selection for 00:00 to 23:30 in half hour increments
            selectTag.addAttribute("name", FieldName.prefix(name,"date.time"));
            sb.append(selectTag.open()+"\n");
            // This gives 48 options, H:00 and H:30 for each hour. The half hour that holds the
            // current time is preselected, so 14:45 selects "14:30" and 14:10 selects "14:00".
            for (int i = 0; i < 24; i++) {
                optionTag = new Tag("option");
                // always have an option for each half hour
                // judge whether the time is "now", in which case select that
                // default HH:00 or HH:30, based on >=30 or not
                if ( shour==i && sminute < 30 ) {
                    optionTag.addAttribute("value", i+":00");
                    optionTag.addAttribute("selected", "true");
                    sb.append(optionTag.open()+i+":00"+optionTag.close()+"\n");
                    optionTag = new Tag("option");
                    optionTag.addAttribute("value", i+":30");
                    sb.append(optionTag.open()+i+":30"+optionTag.close()+"\n");
                } else if ( shour==i && sminute >= 30 ) {
                    optionTag.addAttribute("value", i+":00");
                    sb.append(optionTag.open()+i+":00"+optionTag.close()+"\n");
                    optionTag.addAttribute("value", i+":30");
                    optionTag.addAttribute("selected", "true");
                    sb.append(optionTag.open()+i+":30"+optionTag.close()+"\n");
                } else {
                    // no default, display both
                    optionTag.addAttribute("value", i+":00");
                    sb.append(optionTag.open()+i+":00"+optionTag.close()+"\n");
                    optionTag.addAttribute("value", i+":30");
                    sb.append(optionTag.open()+i+":30"+optionTag.close()+"\n");
                }
            }
            sb.append(selectTag.close()+"\n");
        }
        // close the tag
        sb.append(dateInputTag.close()+"\n");
        // The checkbox is written after the dateInput tag is closed, so it sits outside the date
        // element. It starts checked, with value 0.
        if ( isScheduleRequired ) {
            // add the default schedule for immediate performance selection
            Tag inputTag = new Tag("input");
            Tag quoteTag = new Tag("quote");
            
            inputTag.addAttribute("type", "checkbox");
            inputTag.addAttribute("name", SCHEDULE_IMMEDIATELY );
            inputTag.addAttribute("value", "0");
            inputTag.addAttribute("checked", TRUE);
            
            sb.append(inputTag.open(true));
            sb.append(quoteTag.open()+labels.getString(SCHEDULE_IMMEDIATELY)+quoteTag.close());
        }
        return sb.toString();
    }
    
    public void setIsTimeRequired(boolean isTimeRequired) {
    	this.isTimeRequired = isTimeRequired;
    }
    public boolean isTimeRequired() {
    	return isTimeRequired;
    }
    
    public void setIsScheduleRequired(boolean isScheduleRequired) {
    	this.isScheduleRequired = isScheduleRequired;
    }
    
	/**
	 * get the HTML representation of the month portion of 
	 * the date input object
	 * @return a string of the DateInput in the form of XML.
	 */ 
    protected String getMonthString() {
        StringBuffer sb = new StringBuffer();
        Tag selectTag = new Tag("select"); // select is the name of the day, etc select.
        Tag optionTag = null;
        
        String yearId = FieldName.prefix( name, "date.year" );
        String monthId = FieldName.prefix( name, "date.month" );
        String dayId = FieldName.prefix( name, "date.day" );
        // build a month element
            selectTag.addAttribute("name", FieldName.prefix(name, "date.month"));
            // Changing the month calls populateDays with the ids of all three selects, so the
            // browser can rebuild the day list for the new month length.
            selectTag.addAttribute("onChange", POPULATE_DAYS_JS+"('"+yearId+"','"+monthId+"','"+dayId+"')" );
            sb.append(selectTag.open()+"\n");
            for(int i=1; i < 13; i++){
                optionTag = new Tag("option");
                optionTag.addAttribute("value", ""+i+"");
                // judge whether we should preselect the default month
                if ( i == smonth+1 ) {
                    optionTag.addAttribute("selected", "true");
                }
                sb.append(optionTag.open()+i+optionTag.close()+"\n");
            }
            sb.append(selectTag.close()+"\n");        
            return sb.toString();
    }

	/**
	 * get the HTML representation of the day portion 
	 * of the date input object
	 * @return a string of the DateInput in the form of XML.
	 */
    protected String getDayString() {
        StringBuffer sb = new StringBuffer();
        Tag selectTag = new Tag("select"); // select is the name of the day, etc select.
        Tag optionTag = null;
        // build a day element
        selectTag.addAttribute("name", FieldName.prefix(name, "date.day"));
        sb.append(selectTag.open()+"\n");
        // noOfDays bounds the list. If it is still 0, the day select has no options.
        for(int i=1; i <= noOfDays ; i++){
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+i+"");
            // judge whether we should preselect the default day
            if ( i == sday  ) {
                optionTag.addAttribute("selected", "true");
            }
            sb.append(optionTag.open()+i+optionTag.close()+"\n");
        }
        sb.append(selectTag.close()+"\n");        
        return sb.toString();
    }
	/**
	 * get the HTML representation of the year portion 
	 * of the date input object
	 * @return a string of the DateInput in the form of XML.
	 */
    protected String getYearString(){
        StringBuffer sb = new StringBuffer();
        Tag selectTag = new Tag("select");
        Tag optionTag = null;

        String yearId = FieldName.prefix( name, "date.year" );
        String monthId = FieldName.prefix( name, "date.month" );
        String dayId = FieldName.prefix( name, "date.day" );
        // build a year element
        selectTag.addAttribute("name", FieldName.prefix(name, "date.year"));
        selectTag.addAttribute("onChange", POPULATE_DAYS_JS+"('"+yearId+"','"+monthId+"','"+dayId+"')" );
        sb.append(selectTag.open()+"\n");

        // start the year range at the configured start year
        int first = startYear;
        int theStart = first;
        int last = startYear + futureYears;
        int theEnd = last;
        // reconcile the first and last years
        if ( expandedMinYear > expandedMaxYear ) {
            // this is an error!!
            SystemLog log = SystemLog.getInstance();
            log.logInformation(this,"DateInputWidget called with minYear greater than maxYear");
        }
        // Worked numbers for the defaults 1990/20 with minYear 1950. Without spanMinYearRange,
        // first is 1950 and theStart is 1990, so the list jumps from 1950 to 1990. With
        // spanMinYearRange, theStart becomes 1950 and then 1951, which gives a continuous list.
        if ( expandedMinYear > 0 ) {
            // some past range is expected, so minimize first!
            first = Math.min(expandedMinYear,first);
            // if we are spanning the expanded range, then maximize theStart!
            if (spanMinYearRange) {
                theStart = Math.max(expandedMinYear,first);
            }
            // if the first and start are still in sync (due to minimize),
            // then if the preconfig is after them, then splice out the default
            if ( first == startYear && first < theStart ) {
                first = theStart;
            }
        }
        if ( expandedMaxYear > 0 ) {
            // some future range is expected, so maximize last!
            last = Math.max(expandedMaxYear,last);
            // if we are spanning the expanded range, then minimize theEnd!
            if (spanYearRange) {
                theEnd = Math.min(expandedMaxYear,last);
            }
            // if the last and end are still in sync (due to maximize),
            // then if the preconfig is before them, then splice out the default
            if ( last == (startYear + futureYears) && last > theEnd ) {
                last = theEnd;
            }
        }
        // check for one year wide bands (i.e., start == end) in order to splice
        // out the holding value
        if ( first==theStart ) theStart++;
        if ( last==theEnd ) theEnd--;
        // the selected year lies before the listed range
        if ( syear < first ) {
            optionTag = new Tag("option");
            optionTag.addAttribute("value",""+syear+"");
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open()+syear+optionTag.close()+"\n");
        }
        optionTag = new Tag("option");
        optionTag.addAttribute("value", ""+first+"");
        // judge whether we should preselect the default year
        if ( syear==first ) {
            optionTag.addAttribute("selected", "true");
        }
        sb.append(optionTag.open()+first+optionTag.close()+"\n");
        // add the selected year when it falls between first and theStart
        if ( syear > first & syear < theStart ) {
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+syear+"");
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open()+syear+optionTag.close()+"\n");
        }
        for( int i = theStart; i <= theEnd; i++ ){
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+i+"");
            // judge whether we should preselect the default year
            if ( i == syear ) {
                optionTag.addAttribute("selected", "true");
            }
            sb.append(optionTag.open()+i+optionTag.close()+"\n");
        }
        // This is the matching gap fill between theEnd and last when maxYear is set without
        // spanYearRange.
        if ( syear > theEnd & syear < last ) {
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+syear+"");
            // judge whether we should preselect the default year
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open()+syear+optionTag.close()+"\n");
        }
        // add the last to the list
        optionTag = new Tag("option");
        optionTag.addAttribute("value", ""+last+"");
        // judge whether we should preselect the default year
        if ( last == syear ) {
            optionTag.addAttribute("selected", "true");
        }
        sb.append( optionTag.open() + last + optionTag.close() + "\n" );
        // A year past last is appended at the end and selected.
        if ( syear > last ) {
            optionTag = new Tag("option");
            optionTag.addAttribute("value",""+syear+"");
            optionTag.addAttribute("selected","true");
            sb.append(optionTag.open()+syear+optionTag.close()+"\n");
        }
        sb.append(selectTag.close()+"\n");        
        return sb.toString();
    }
    
    public void setExpandedMaxYear(int expandedMaxYear) {
        this.expandedMaxYear = expandedMaxYear;
    }
    public int getExpandedMaxYear() {
        return expandedMaxYear;
    }
    public void setExpandedMinYear(int expandedMinYear) {
        this.expandedMinYear = expandedMinYear;
    }
    public int getExpandedMinYear() {
        return expandedMinYear;
    }
    public void setMinRangeYear(int minRangeYear) {
        // The previous last year is kept while the start moves. With 1990 + 20, setting 2000 gives
        // futureYears 10. Setting 2015 keeps 20, because the span would be -5, so the last year
        // becomes 2035.
        int maxRangeYear = startYear+futureYears;
        startYear = minRangeYear;
        // keep the previous futureYears unless the new span is positive
        int delta = maxRangeYear - startYear;
        futureYears = ( (delta>0) ? delta : futureYears );
    }
    public int getMinRangeYear() {
        return startYear;
    } 
    public void setMaxRangeYear(int maxRangeYear) {
        // keep the previous futureYears unless the new span is positive
        int delta = maxRangeYear - startYear;
        futureYears = ( (delta>0) ? delta : futureYears );
    }
    public int getMaxRangeYear() {
        return startYear+futureYears;
    }
    public void setSpanYearRange(boolean spanYearRange) {
        this.spanYearRange = spanYearRange;
    }
    public boolean getSpanYearRange() {
        return spanYearRange;
    }
    public void setSpanMinYearRange(boolean spanMinYearRange) {
        this.spanMinYearRange = spanMinYearRange;
    }
    public boolean getSpanMinYearRange() {
        return spanMinYearRange;
    }
    
   protected int getMax(int field) {
        return calendar.getActualMaximum(field);
   }
    private int getMin(int field) {
        return calendar.getActualMinimum(field);
    }
    // the Date persisted as a gmt timecode
    protected String gmtString;
    /**
     * A stored gmtString takes precedence. Otherwise the calendar time is returned as epoch
     * milliseconds in decimal text.
     */
    public String getValue() {
        if ( isValid(gmtString) ) {
            return gmtString;
        }
        Date date = calendar.getTime();
        return (new Long(date.getTime())).toString();
    }
    private boolean isValid (String value) {
        return (value!=null && !value.equals(""));
    }
}
