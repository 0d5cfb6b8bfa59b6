package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.common.formModel.LoginHours;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.customizer.widgets.CustomLoginHours;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formats a 168 or 336 length bit string representing the user's login hours into a localized text.
 * <br><br>
 *
 */
public class LoginHoursTextBuilder extends UMaskTextBuilder
{    
    // Constants for types of data orientations
    public static final int PORTRAIT = 0; // bits of the days interleaved, one interval at a time
    public static final int LANDSCAPE = 1; // bits of each day contiguous
    
    /**
     * ONEHOUR and MIDHOUR are the number of labels per day, so a week holds DAYS*ONEHOUR or
     * DAYS*MIDHOUR bits. isValid expects these totals to be 168 and 336.
     */
    public static final int ONEHOUR = CustomLoginHours.hourLabels.length;
    public static final int MIDHOUR = CustomLoginHours.midhourLabels.length;
    
    private static final int DAYS = CustomLoginHours.days.length;
    
    private int orientation;

    private int interval;
    
    private final static String HOUR_ON;
    private final static String MIDHOUR_ON;
    
    private Locale locale;

    // Initialize above constants depending size on intervals.
    static
    {
        int i;
        
        // HOUR_ON and MIDHOUR_ON are all-'1' strings with the full week's length. isValid compares
        // against them after mapping every '0' to '1', which accepts only binary strings of
        // exactly that length.
        StringBuffer buff = new StringBuffer(DAYS * ONEHOUR); 
        for(i=0;i<DAYS*ONEHOUR;i++)
            buff.append("1");
        
        HOUR_ON = buff.toString();
        
        buff = new StringBuffer(DAYS * MIDHOUR);
        for(i=0;i<DAYS*MIDHOUR;i++)
            buff.append("1");
        
        MIDHOUR_ON = buff.toString();
    }
    
    /**
     * Constructor.
     * 
     * @param orientation            An int used to specify the orientation type of data.
     * @param interval                Size of interval.
     * @param locale                Locale used to localize time.
     */
    public LoginHoursTextBuilder(int orientation, int interval, Locale locale)
    {
        super();
        this.orientation = orientation;
        // interval is the number of bits per day and must equal ONEHOUR or MIDHOUR. Any other
        // value makes isValid return false, so the raw text is shown.
        this.interval = interval;
        this.locale = locale;
    }
    
    /**
     * Reduces the incoming value to its binary digits, splits it into the day segments and
     * renders each day as a table row listing its login time ranges.
     * The value is returned as-is if it is not a valid login hours bit string.
     *    
     */
    public String build(List rawValue)
    {
        String preBuilt = super.build(rawValue);
        
        // Only binary digits are kept before validation. The table is built only when the result
        // has a full-week length that matches the interval.
        String parsedBitString = LoginHours.parseBinaryDigitsOnly(preBuilt);
        
        // Return text as-is
        if(!isValid(parsedBitString))
        {
            return preBuilt;
        }
        else
        {
            StringBuffer buff = new StringBuffer();
            
            // Begin Table
            buff.append("<TABLE border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"lyt1\">");
            
            // populate day row
            for(int i=0; i<DAYS;i++)
            {
                buff.append("<TR><TD class=\"tb12\">");
                
                String dayLabel = JspUtils.getText(locale, CustomLoginHours.days[i]);
                // Each day's slice is converted into comma-separated ranges. A day with no set
                // bits gives an empty cell.
                String dayRanges = convertDay(parseDay(parsedBitString, i, orientation, interval), interval);
                
                buff.append(purgeXMLSpecialChars(dayLabel + ":"));
                buff.append("</TD>");
                buff.append("<TD class=\"tb12\">");
                buff.append(purgeXMLSpecialChars(dayRanges));
                buff.append("</TD></TR>");
            }
            
            // End Table
            buff.append("<TR></TABLE>");
        
            return buff.toString();
        }
        
    }

    private String parseDay(String parsedBitString, int day, int orientation, int interval)
    {
        // In PORTRAIT, bit i of a day sits at day + i*DAYS. For example, with 7 days, day 2 takes
        // positions 2, 9, 16 and so on. In any other orientation, each day is a contiguous block
        // of interval bits starting at day*interval.
        switch(orientation)
        {
            case PORTRAIT:
            {
                StringBuffer buff = new StringBuffer(interval);
                
                // Slice interval from string for each day (since arrangement is same for each day).
                for(int i=0; i<interval; i++)
                {
                    buff.append(parsedBitString.charAt(day+i*DAYS));
                }
                
                return buff.toString();
            }
            default:
                return parsedBitString.substring(day*interval, (day+1)*interval);
        }
    }

    private String convertDay(String dayBitString, int interval)
    {
        StringBuffer prettyPrint = new StringBuffer();
        List intervals = new ArrayList();
        
        // Collect each run of set bits as a range of interval labels
        char[] chars = dayBitString.toCharArray();
        
        // Holds a set of start and end contiguous interval labels.
        String[] range = new String[2];
        
        for(int i=0;i< chars.length;i++)
        {
            switch(chars[i])
            {
                case '1':
                    // Only the first '1' of a run opens a range. Later ones extend it implicitly
                    // until a '0' closes it.
                    if(range[0] == null)
                    {
                        range[0] = getIntervalLabel(i, interval);
                    }
                    break;
                    
                case '0':
                    if (range[0] != null)
                    {
                        // The range ends at the previous slot, which is the last '1' before this
                        // '0'.
                        range[1] = getIntervalLabel(i-1, interval);
                        intervals.add(range);
                        
                        // reset range
                        range = new String[2];
                    }
                    break;
            }
        }
        
        // Close a range that is still open at the end of the day.
        if(range[0] != null)
        {
            // A run that reaches the end of the day ends at the last slot.
            range[1] = getIntervalLabel(chars.length-1, interval);
            intervals.add(range);
        }
        
        // Separate non-contiguous ranges of login hours with a comma
        if(intervals.size() > 0)
        {
            prettyPrint.append(parseRange(((String[])(intervals.get(0)))));
        }
        
        for(int i=1;i<intervals.size();i++)
        {
            prettyPrint.append(", ").append(parseRange(((String[])(intervals.get(i)))));
        }
        
        return prettyPrint.toString();
    }
    
    private String getIntervalLabel(int index, int interval)
    {
        // Any interval other than ONEHOUR uses the half-hour labels. The index must lie within the
        // chosen label array.
        return (interval==ONEHOUR) ? CustomLoginHours.hourLabels[index] : CustomLoginHours.midhourLabels[index];
    }
    
    private String parseRange(String[] labels)
    {
        // The start time is taken from characters 0-5 of the first label and the end time from
        // characters 8-13 of the last label. Labels shorter than 13 characters would throw an
        // exception.
        return labels[0].substring(0,5) + "-" + labels[1].substring(8,13);
    }
    
    /**
     * Returns true if the bitstring represents one of the two valid user's login hour configurations.
     * @param parsedBitString            A bitstring representing the login hours.
     * @return    return true if the bitstring represents one of the two valid user's login hour configurations.
     */
    public boolean isValid(String parsedBitString)
    {

        // The bit string must hold only binary digits and match the length of one of the two
        // configurations; the length must also fit the interval in use.
        if(!((parsedBitString.replace('0', '1').equals(HOUR_ON)) ||
             (parsedBitString.replace('0', '1').equals(MIDHOUR_ON))))
        {
            return false;
        }
        else
        {
            // Both checks are needed. A 336-bit string with a ONEHOUR interval is rejected, just
            // as a 168-bit string is with MIDHOUR.
            switch(parsedBitString.length())
            {
                case (168):
                {
                    return interval==ONEHOUR; 
                }
                case (336):
                {
                    return interval==MIDHOUR;
                }
                default:
                {
                    return false;
                }
            }
        }
    }
}
