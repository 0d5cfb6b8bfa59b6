/*
 * Renders an optional date picker as markup text built with Tag objects: year, month and day
 * selects in a locale-chosen order, optional time selects, and a checkbox marking the date as not
 * required. load reads widget settings from a DOM node. setValue turns a millisecond string into
 * the calendar fields that the render methods read. toString assembles the output by calling
 * getYearString, getMonthString and getDayString. Each select gets an extra SPACER entry that is
 * preselected when the stored value is blank, and getValue then returns an empty string. setValue
 * has to run before rendering so that the s-prefixed fields, calendar and noOfDays are current.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.systemConfig.GetEnroleReleaseVersion;
import com.ibm.itim.util.xml.Tag;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds on DateInput, using its name, locale, calendar, startYear, futureYears, noOfDays and flag
 * fields, and adds the empty-value option and a configurable year range.
 */
public class OptionalDateInput extends DateInput {   
    
    /**
     * Date parts copied from calendar by setValue; smonth is zero-based as GregorianCalendar.MONTH
     * returns it, so the month list compares options against smonth+1.
     */
    protected int sday;
    protected int smonth;
    protected int syear;

    
    /**
     * Hour of day from 0 to 23, matched against the hour options and the half-hour time list.
     */
    protected int shour;
    
    /**
     * Minute from 0 to 59; in the half-hour list it decides whether the :00 or the :30 entry of
     * shour is chosen.
     */
    protected int sminute;

    /**
     * Set by load from child nodes named day, month, year and time, with the names matched without
     * regard to case.
     */
    private String day;
    private String month;
    private String year;
    private String time;
    /**
     * True until setValue receives non-blank text; it sets the checkbox's checked state and makes
     * getValue return an empty string.
     */
    private boolean isNeverRequired = true;
    
    /**
     * Raw string last passed to setValue; while it is null or blank every select preselects its
     * SPACER entry, and the initial empty string means the spacers are chosen before any setValue
     * call.
     */
    private String gmtValue = "";
    
    /**
     * Resource bundle key for the checkbox label.
     */
    private static final String NEVER_REQUIRED = "neverRequired";
    /**
     * JavaScript function called from the day and time selects and from the checkbox, with the
     * four prefixed field names as arguments.
     */
    private static final String JS_OPTIONAL_DATE = "emptyOptionalDate";
    /**
     * JavaScript call wired to the month and year selects, with the same four field-name
     * arguments.
     */
    private static final String POPULATE_DAYS_JS = "javascript:populateDaysOptional";
    /**
     * Text and value of the extra option appended to every select to stand for no date.
     */
    private static final String SPACER = "-----";
    
    
    // min and max year support //
    private int expandedMinYear = 0; //
    /**
     * When true, getYearString lists every year between expandedMinYear and the normal start so
     * the list has no gap; when false the minimum year is listed alone ahead of the normal range.
     */
    private boolean spanMinYearRange = false; //
    /**
     * Zero, the default, means no extra upper year; set from the maxYear attribute or
     * setExpandedMaxYear.
     */
    private int expandedMaxYear = 0; //
    /**
     * Counterpart of spanMinYearRange for the years between the normal end and expandedMaxYear.
     */
    private boolean spanYearRange = false; //
    // end of min and max year support //
    
    public OptionalDateInput() {
        super();
    }
    
    public OptionalDateInput(String langCode) {
        super(langCode);        
    }
    
    public OptionalDateInput(Locale locale){
        super(locale);
    }
    
    /**
     * Reads child node values first and then the attributes. Numeric attributes that are empty or
     * fail Integer.parseInt are skipped silently, leaving the earlier value. The two span flags
     * and isTimeRequired only ever change in one direction here, so a node without those
     * attributes keeps the current settings.
     */
    public void load(Node node) {
        
        NodeList items = node.getChildNodes();
        Node n;
        for(int i=0; i<items.getLength(); i++) {
            n = items.item(i);
            if("day".equalsIgnoreCase(n.getNodeName()))
                this.day = n.getNodeValue();
            else
                if("month".equalsIgnoreCase(n.getNodeName()))
                    this.month = n.getNodeValue();
                else
                    if("year".equalsIgnoreCase(n.getNodeName()))
                        this.year = n.getNodeValue();
                    else
                        if("time".equalsIgnoreCase(n.getNodeName()))
                            this.time = n.getNodeValue();
        }
        
    // Per DOM, getAttributes returns null for nodes other than elements, hence the guard.
    NamedNodeMap nnm=node.getAttributes();
        
        if(nnm != null) {
            Node attNode=nnm.getNamedItem("hoursAndMinutes");
            if(attNode != null &&
                    attNode.getNodeValue().equalsIgnoreCase("false")){
                // Only the text false, in any case, turns the time selects off; any other value
                // leaves isTimeRequired unchanged.
                this.isTimeRequired=false;
            }
            
            attNode=nnm.getNamedItem("minYear");
            if(attNode != null && !attNode.getNodeValue().equals("")){
                try{
                    setExpandedMinYear(Integer.parseInt(attNode.getNodeValue()));
                }
                catch(NumberFormatException e){}
            }
            
            // minRangeYear and maxRangeYear are passed to setters that this class does not define.
            attNode=nnm.getNamedItem("minRangeYear");
            if(attNode != null && !attNode.getNodeValue().equals("")){
                try{
                    setMinRangeYear(Integer.parseInt(attNode.getNodeValue()));
                } 
                catch(NumberFormatException e){}
            }
            
            attNode=nnm.getNamedItem("maxRangeYear");
            if(attNode != null && !attNode.getNodeValue().equals("")){
                try {
                    setMaxRangeYear(Integer.parseInt(attNode.getNodeValue()));
                } 
                catch(NumberFormatException e){}
            }
            
            attNode=nnm.getNamedItem("maxYear");
            if(attNode != null && !attNode.getNodeValue().equals("")){
                try{
                    setExpandedMaxYear(Integer.parseInt(attNode.getNodeValue()));
                }
                catch(NumberFormatException e){}
            }
            
            attNode=nnm.getNamedItem("spanMinYearRange");
            if(attNode != null && 
                    attNode.getNodeValue().equalsIgnoreCase("true")){
                this.spanMinYearRange=true;
            }
            
            attNode=nnm.getNamedItem("spanYearRange");
            if(attNode != null && 
                    attNode.getNodeValue().equalsIgnoreCase("true")){
                this.spanYearRange=true;
            }
        }
    }
    
    /**
     * Treats value as milliseconds since the epoch. Null or non-numeric text makes the Long
     * constructor throw NumberFormatException, and the current time is used instead, so the
     * selects still hold a real date while the spacers are preselected. Example: "3600000" is one
     * hour after the epoch, giving shour 1 when the default time zone is UTC.
     */
    public void setValue(String value) {
       
        long longTime = Long.MIN_VALUE;
        this.gmtValue = value;
        // Whitespace-only text counts as empty, the same test the render methods apply to
        // gmtValue.
        if(value != null && !value.trim().equals("")){
        	isNeverRequired = false;
        }else{
        	isNeverRequired = true;
        }
        
        try {
            longTime = new Long(value).longValue();
        } catch(NumberFormatException nfe) {
            longTime = (new Date()).getTime();
        }

        // The calendar uses the default time zone, so the extracted fields are local-time values.
        GregorianCalendar cal = new GregorianCalendar();

        Date date = new Date();
        date.setTime(longTime);
        
        thisDate = date;

        cal.setTime(date);        
        // Replaces the inherited calendar; getMax reads it, so the noOfDays computed below is the
        // length of this date's month.
        calendar=cal;


        smonth = calendar.get(GregorianCalendar.MONTH);
        sday = calendar.get(GregorianCalendar.DAY_OF_MONTH);
         syear = calendar.get(GregorianCalendar.YEAR);

         shour = calendar.get(GregorianCalendar.HOUR_OF_DAY);
         sminute = calendar.get(GregorianCalendar.MINUTE);

        //Update the counter for the numbers of day in a month
        noOfDays = getMax(GregorianCalendar.DAY_OF_MONTH);
    }
            
    
    //return the value of the drop down as text
    public String toString() {
        
        // Check if widget is a template
        if(isTemplate) {
            // Template widgets skip all select output.
            return templateToString();
        }
        
        StringBuffer sb = new StringBuffer();
        
        Tag dateInputTag = new Tag("dateInput");
            
        sb.append(dateInputTag.open() + "\n");
        
        Tag selectTag = new Tag("select");
        Tag optionTag = null;
                 
        String order = "";
        // getString throws MissingResourceException when dateFormat is missing; its value picks
        // the order of the three selects.
        ResourceBundle rb = ResourceBundle.getBundle("Labels",locale);
        order = rb.getString("dateFormat");
        
        if(order.equalsIgnoreCase("yymmdd")){
            sb.append(getYearString());
            sb.append(getMonthString());
            sb.append(getDayString());
        }else
            if(order.equalsIgnoreCase("ddmmyy")){
                
                sb.append(getDayString());
                sb.append(getMonthString());
                sb.append(getYearString());
            }else
                if(order.equalsIgnoreCase("mmddyy")){
                    
                    sb.append(getMonthString());
                    sb.append(getDayString());
                    sb.append(getYearString());
                }else{
                    // Any unrecognised order falls back to month, day, year, the same as mmddyy.
                    sb.append(getMonthString());
                    sb.append(getDayString());
                    sb.append(getYearString());
                }
        
                               
        //set the time selection
        
        String year_=FieldName.prefix(name, "date.year");
        String month_=FieldName.prefix(name, "date.month");
        String day_=FieldName.prefix(name, "date.day");
        String h_m_= FieldName.prefix(name, "date.time");
        // The checkbox name is prefixed from FieldName.unPrefix(name) rather than from name
        // itself, unlike the select names.
        String neverreq= FieldName.prefix( FieldName.unPrefix(name), "date.neverRequired");
        if (this.isTimeRequired) {
            // When the product name reported by the release version matches this literal, hours
            // and minutes get separate selects; otherwise one half-hour list is shown.
            if( GetEnroleReleaseVersion.getProductName().equals("ITIM Express") ){
                //hour
                selectTag=new Tag("select");
                selectTag.addAttribute("name",FieldName.prefix(name, "date.hours"));
                sb.append( selectTag.open() + "\n");
                // Twenty-four options valued 0 to 23, with shour preselected.
                for(int j=0;j<24; j++){
                    optionTag=new Tag("option");
                    optionTag.addAttribute("value", (new Integer(j)).toString());
                    if (this.shour==j){
                        optionTag.addAttribute("selected", "true");
                    }
                    sb.append(optionTag.open() + j + optionTag.close() + "\n");
                }
                // A non-blank stored value leaves the spacer unselected so the matching hour stays
                // chosen.
                if(gmtValue != null && !gmtValue.trim().equals("")){
                optionTag=new Tag("option");
                optionTag.addAttribute("value", SPACER);
                sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
                }else{
                	optionTag=new Tag("option");
                    optionTag.addAttribute("value", SPACER);
                    optionTag.addAttribute("selected", "true");
                    sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
                }
                sb.append( selectTag.close() + "\n");

                //min
                selectTag=new Tag("select");
                selectTag.addAttribute("name", FieldName.prefix(name, "date.minutes"));
                sb.append( selectTag.open() + "\n");
                for(int k=0;k<60;k++){
                    optionTag=new Tag("option");
                    optionTag.addAttribute("value", (new Integer(k)).toString());
                    if (this.sminute==k){
                        optionTag.addAttribute("selected", "true");
                    }
                    // Minutes below 10 get a leading zero only in the label, e.g. value 5 shows as
                    // :05.
                    if (k < 10){
                        sb.append(optionTag.open() + ":" + "0" + k + optionTag.close() + "\n");
                    }
                    else{
                        sb.append(optionTag.open() + ":" + k + optionTag.close() + "\n");
                    }
                }
                if(gmtValue != null && !gmtValue.trim().equals("")){
                    optionTag=new Tag("option");
                    optionTag.addAttribute("value", SPACER);
                    sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
                    }else{
                    	optionTag=new Tag("option");
                        optionTag.addAttribute("value", SPACER);
                        optionTag.addAttribute("selected", "true");
                        sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
                    }
                sb.append( selectTag.close() + "\n");
            }else{
                selectTag=new Tag("select");
                selectTag.addAttribute("name", FieldName.prefix(name, "date.time"));
                // Changing this list calls emptyOptionalDate with the year, month, day and time
                // field names.
                selectTag.addAttribute("onChange",JS_OPTIONAL_DATE+"('"+ year_+"','" + month_+"','" + day_+"','" + h_m_+"')");
                sb.append( selectTag.open() + "\n");
                for(int m=0;m<24;m++){
                    optionTag=new Tag("option");
                    // Each hour gets a :00 and a :30 entry; a minute below 30 selects the hour's
                    // :00 entry, e.g. 14:10 selects 14:00.
                    if(this.shour==m && this.sminute<30){
                        optionTag.addAttribute("value", m+":00");
                        optionTag.addAttribute("selected", "true");
                        sb.append(optionTag.open() + m+":00"+ optionTag.close()+"\n");
                        optionTag=new Tag("option");
                        optionTag.addAttribute("value", m+":30");
                        sb.append(optionTag.open() + m+":30"+ optionTag.close()+"\n");
                    }else
                        if (this.shour==m && this.sminute>=30){
                            optionTag.addAttribute("value", m+":00");
                            sb.append(optionTag.open() + m+":00"+ optionTag.close()+"\n");
                            optionTag.addAttribute("value", m+":30");
                            optionTag.addAttribute("selected", "true");
                            sb.append(optionTag.open() + m+":30"+ optionTag.close()+"\n");
                        }else{
                            optionTag.addAttribute("value", m+":00");
                            sb.append(optionTag.open() + m+":00"+ optionTag.close()+"\n");
                            optionTag.addAttribute("value", m+":30");
                            sb.append(optionTag.open() + m+":30"+ optionTag.close()+"\n");
                        }
                }
                if(gmtValue != null && !gmtValue.trim().equals("")){
                    optionTag=new Tag("option");
                    optionTag.addAttribute("value", SPACER);
                    sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
                    }else{
                    	optionTag=new Tag("option");
                        optionTag.addAttribute("value", SPACER);
                        optionTag.addAttribute("selected", "true");
                        sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
                    }
                sb.append( selectTag.close() + "\n");
                
            }
        }
        // Closes the dateInput element before the checkbox, which sits outside it.
        sb.append(dateInputTag.close() + "\n");
        
        //Optional: Create input checkbox for 'Never Expire'
        Tag inputTag = new Tag("input");
        inputTag.addAttribute("type", "checkbox");
        inputTag.addAttribute("name", neverreq);
        inputTag.addAttribute("value", "0");
        // Clicking calls the same function as the day and time selects, with the same field names.
        inputTag.addAttribute("onclick",JS_OPTIONAL_DATE+"('"+ year_+"','" + month_+"','" + day_+"','" + h_m_+"')");
        
        // Checked when the last setValue received blank or null text.
        if(isNeverRequired){
            inputTag.addAttribute("checked", "true");
        }
        
        Tag quoteTag = new Tag("quote");
        
        // Label comes from bundle key neverRequired and is wrapped in a quote element.
        sb.append(inputTag.open(true) + quoteTag.open() + rb.getString(NEVER_REQUIRED) + quoteTag.close());

        //
        // append the addition of SCHEDULE IMMEDIATELY checkbox if necessary
        //
        if (isScheduleRequired) {
            // Only when isScheduleRequired is set, a second checkbox named SCHEDULE_IMMEDIATELY is
            // appended, checked by default, with its label taken from the bundle key of the same
            // name.
            inputTag = new Tag("input");
            inputTag.addAttribute("type", "checkbox");
            inputTag.addAttribute("name", SCHEDULE_IMMEDIATELY);
            inputTag.addAttribute("value", "0");
            inputTag.addAttribute("checked", "true"); // by default the checkbox is checked
            sb.append(inputTag.open() + rb.getString(SCHEDULE_IMMEDIATELY) + inputTag.close());            
        }
        //
        // end of addition
        //
        
        return sb.toString();
    }
        
    /**
     * Builds a month select with twelve options valued 1 to 12; smonth+1 maps the zero-based
     * calendar month, so smonth 0 preselects option 1. Changing it calls populateDaysOptional with
     * the four field names.
     */
    protected String getMonthString() {
        StringBuffer sb = new StringBuffer();
        
       
        Tag selectTag = new Tag("select");
        Tag optionTag = null;
        String year_=FieldName.prefix(name, "date.year");
        String month_=FieldName.prefix(name, "date.month");
        String day_=FieldName.prefix(name, "date.day");
        String h_m_= FieldName.prefix(name, "date.time");

        selectTag.addAttribute("name", FieldName.prefix(name, "date.month"));
        selectTag.addAttribute("onChange", POPULATE_DAYS_JS + "('"+ year_+"','" + month_+"','" + day_+"','" + h_m_+"')");
        sb.append(selectTag.open() + "\n");
        
        for(int i=1;i<13;i++){
           
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+i+"");
            
            if(i==this.smonth+1) {
                optionTag.addAttribute("selected", "true");
            }
            sb.append(optionTag.open() + i + optionTag.close() + "\n");
        }
        // Same spacer rule as the other selects: preselected only when the stored value was blank.
        if(gmtValue != null && !gmtValue.trim().equals("")){
        optionTag=new Tag("option");
        optionTag.addAttribute("value", SPACER);
        sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
        }else{
        	optionTag=new Tag("option");
            optionTag.addAttribute("value", SPACER);
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
        }
        sb.append(selectTag.close() + "\n");
        


        return sb.toString();
    }


    /**
     * Day select runs from 1 to noOfDays, which setValue set to the actual length of the stored
     * month, e.g. 29 for February in a leap year; sday is already one-based, so it is compared
     * directly.
     */
    protected String getDayString() {
        StringBuffer sb = new StringBuffer();
        
        Tag selectTag = new Tag("select");
        Tag optionTag = null;
        
        //fetch the name so that we can pass it as a parameter to
        //the javascript function
        
        String year_=FieldName.prefix(name, "date.year");
        String month_=FieldName.prefix(name, "date.month");
        String day_=FieldName.prefix(name, "date.day");
        String h_m_= FieldName.prefix(name, "date.time");

        
        selectTag.addAttribute("name", FieldName.prefix(name, "date.day"));
        selectTag.addAttribute("onChange",JS_OPTIONAL_DATE+"('"+ year_+"','"
                                 + month_+"','" + day_+"','"
                              +  h_m_+"')");
        sb.append(selectTag.open() + "\n");

        
        for(int i=1;i<=noOfDays;i++){
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+i+"");
            
            if(i==this.sday) {
                optionTag.addAttribute("selected", "true");
            }
            sb.append(optionTag.open() + i + optionTag.close() + "\n");
        }
        
        if(gmtValue != null && !gmtValue.trim().equals("")){
        optionTag=new Tag("option");
        optionTag.addAttribute("value", SPACER);
        sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
        }else{
        	optionTag=new Tag("option");
            optionTag.addAttribute("value", SPACER);
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
        }
        sb.append(selectTag.close() + "\n");

        return sb.toString();
    }
    
    /**
     * Builds the year select around the inherited range startYear to startYear+futureYears,
     * widened by expandedMinYear and expandedMaxYear. first and last become the outermost years,
     * each printed on its own, and theStart to theEnd is the run looped between them. A stored
     * syear that falls outside the printed years gets its own selected option in the gap where it
     * belongs in order.
     */
    protected String getYearString() {
        StringBuffer sb = new StringBuffer();
        
        Tag selectTag = new Tag("select");
        Tag optionTag = null;
        //fetch the name so that we can pass it as a parameter to
        //the javascript function
        String year_=FieldName.prefix(name, "date.year");
        String month_=FieldName.prefix(name, "date.month");
        String day_=FieldName.prefix(name, "date.day");
        String h_m_= FieldName.prefix(name, "date.time");
    
        //we will use these years with expandedYears logic //
        int first = startYear; 
        int theStart = startYear;
        int last = startYear+futureYears;
        int theEnd = startYear+futureYears;
        
        
        selectTag.addAttribute("name", FieldName.prefix(name, "date.year"));
        selectTag.addAttribute("onChange", POPULATE_DAYS_JS + "('"+ year_+"','" + month_+"','" + day_+"','" + h_m_+"')");
        sb.append(selectTag.open() + "\n");
        
        // Only logged; rendering continues with the values as they are.
        if (expandedMinYear > expandedMaxYear) {
            SystemLog log = SystemLog.getInstance();
            log.logInformation(this, "OptionalDateInputWidget called with minYear greater than maxYear");
        }

        // Example with startYear 50 and futureYears 10: expandedMinYear 40 makes first 40 while
        // theStart stays 50, so without spanMinYearRange the list is 40 then 50 to 60. With the
        // span, theStart becomes 40 and then 41 below, giving 40 to 60 with no gap.
        if (expandedMinYear > 0) {
            first = Math.min(expandedMinYear, first);
            if ( spanMinYearRange ) {
                theStart = Math.max(expandedMinYear, first);
                }
            // A minimum above startYear only matters with the span: expandedMinYear 55 makes
            // theStart 55, this step moves first to 55, and the list starts at 55.
            if ( first == startYear && first < theStart ) { 
                first = theStart; 
                }
            }

        // Mirrors the minimum logic. expandedMaxYear 70 without spanYearRange gives 50, 51 to 60,
        // then 70; with the span theEnd becomes 70 and then 69 below, giving 50 to 70. A span
        // maximum of 55 pulls last down to 55.
        if (expandedMaxYear > 0) {
            last = Math.max(expandedMaxYear, last);
            if ( spanYearRange ) {
                theEnd = Math.min(expandedMaxYear, last);
                }
            if ( last == startYear+futureYears && last > theEnd ) {
                last = theEnd;
                }
            }

        // Keeps the single end options from repeating inside the run; with no expansion, first 50
        // prints once, the loop covers 51 to 59, and last 60 follows.
        if ( first == theStart ) { theStart++; } // reset the beginning of the range if it equals its first element
        if ( last == theEnd ) { theEnd--; } // reset the end of the range if it equals its last element
        
        // find the correct place to display a year not within the range of years
        if ( syear < first ) {
            // A stored year below first is listed first and selected, e.g. syear 30 when first is
            // 40.
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+syear+"");
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open() + syear + optionTag.close() + "\n");;
            }
            
        optionTag = new Tag("option");
        optionTag.addAttribute("value", ""+first+"");
        if (syear == first){
            optionTag.addAttribute("selected", "true");
            }
        sb.append(optionTag.open() + first + optionTag.close() + "\n");
        
        // Fills the gap when first lies below theStart: syear 45 in the list 40, 50 to 60 goes
        // between 40 and 50.
        if ( syear > first & syear < theStart ) {
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+syear+"");
            optionTag.addAttribute("selected","true");
            sb.append(optionTag.open() + syear + optionTag.close() + "\n");;
            }
        
            // loop through all years in range. If current is in range, set option as selected       
        for(int i=theStart;i<=theEnd;i++){ 
            // Each run year is selected when it equals syear.
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+i+"");
            if(i==this.syear){
                optionTag.addAttribute("selected", "true");
                }
            sb.append(optionTag.open() + i + optionTag.close() + "\n");
        }
        
        // Fills the gap before a lone last year, e.g. syear 65 in the list 50 to 60, then 70.
        if ( syear > theEnd & syear < last ) {
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+syear+"");
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open() + syear + optionTag.close() + "\n");;
            }
            
        optionTag = new Tag("option");
        optionTag.addAttribute("value", ""+last+"");
        if (last == syear){
            optionTag.addAttribute("selected", "true");
            } 
        sb.append(optionTag.open() + last + optionTag.close() + "\n");        
        
        // Years beyond last are appended at the end, selected.
        if ( syear > last ) { // select year out of range if existing value is out of range
            optionTag = new Tag("option");
            optionTag.addAttribute("value", ""+syear+"");
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open() + syear + optionTag.close() + "\n");;
            } 
        
        
        // The spacer comes last and is selected only when the stored value was blank.
        if(gmtValue != null && !gmtValue.trim().equals("")){
        optionTag=new Tag("option");
        optionTag.addAttribute("value", SPACER);
        sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
        }else{
        	optionTag=new Tag("option");
            optionTag.addAttribute("value", SPACER);
            optionTag.addAttribute("selected", "true");
            sb.append(optionTag.open() + SPACER+ optionTag.close() + "\n");
        }
        sb.append(selectTag.close() + "\n");

        return sb.toString();
    }

    
    /**
     * allow manipulation of expandedMaxYear
     * @param max
     *      an int, the expanded year to be set
     */
    public void setExpandedMaxYear(int max) {
        // Zero, the default, leaves the upper range alone, as do negative values, because
        // getYearString only acts when this is above zero.
        this.expandedMaxYear = max;
        }
        
    /**
     * Returns the expandedMaxYear
     * @return int, the expandedMaxYear
     */
    public int getExpandedMaxYear() {
        return this.expandedMaxYear;
        }
            
    /**
     * allow manipulation of expandedMinYear
     * @param minYear
     *      an int, the expandedMinYear to be set
     */
    public void setExpandedMinYear(int minYear) {
        // As with the maximum, only values above zero widen the list in getYearString.
        this.expandedMinYear = minYear;
        }
        
    /**
     * Returns the expandedMinYear
     * @return int, the expandedMinYear
     */
    public int getExpandedMinYear() {
        return this.expandedMinYear;
        }
    
    /**
     * allow manipulation of spanYearRange
     * @param span
     *      a boolean, the value of spanYearRange to be set
     */
    public void setSpanYearRange(boolean span) {
        // Read by getYearString only while expandedMaxYear is above zero.
        this.spanYearRange = span;
        }
    
    /**
     * Returns the spanYearRange value
     * @return boolean, the value of spanYearRange
     */
    public boolean getSpanYearRange() {
        return this.spanYearRange;
        }    
    
    
    /**
     * Largest value the current calendar allows for the field in its own month and year, e.g. 30
     * for DAY_OF_MONTH in April.
     */
    protected int getMax(int i) {
        return calendar.getActualMaximum(i);
         }
    
    private int getMin(int field) {
        return calendar.getActualMinimum(field);
         }
    
        /** 
     * This method checks that the value passed in is neither null nor empty
     * @param value
     * @return true if the value is neither null nor empty
     */
    private boolean isValid(String value){
        boolean status = true;
        if(value==null || value.equals("")){
            status = false;
        }
        return status;
    }
    
    public String templateToString() {
        
        StringBuffer sb = new StringBuffer();
        
        Tag dateInputTag = new Tag("optDateInput");
            
        sb.append(dateInputTag.close() + "\n");
        
        return sb.toString();
    }
    
    /**
     * Returns an empty string whenever the last setValue received blank or null text; otherwise
     * the parent's getValue supplies the value.
     */
    public String getValue() {
    	if(isNeverRequired) {
            return "";
        }
        else {
            return super.getValue();
        }
    }
}
