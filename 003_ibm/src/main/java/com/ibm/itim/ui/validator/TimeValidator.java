/*
 * Validates a time typed into an input component, accepting a 24-hour form H:MM or H:MM:SS, or the
 * same followed by AM or PM in 12-hour form. isValid handles disabled, hidden and blank fields,
 * then isTimeFullStringValid splits off the optional AM/PM marker and picks the hour range.
 * isTimeNumStringValid splits on colons and range-checks each number, and isInRange does the
 * inclusive comparison. Any failure yields a single INVALID_TIME message from getMessageInfo.
 */
package com.ibm.itim.ui.validator;

import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TimeValidator extends ITIMValidator 
{
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * Hour bounds are inclusive; the 12-hour range is used only when an AM or PM marker is
     * present.
     */
    public static final int HOUR12_MIN = 1;
    public static final int HOUR12_MAX = 12;
    public static final int HOUR24_MIN = 0;
    public static final int HOUR24_MAX = 23;
    public static final int MINUTE_MIN = 0;
    public static final int MINUTE_MAX = 59;
    public static final int SECOND_MIN = 0;
    public static final int SECOND_MAX = 59;
    
    public static final String TIME_OF_DAY_AM = "AM";
    public static final String TIME_OF_DAY_PM = "PM";
    
    public static final String TIME_DELIMITER = ":";
    
    /**
     * Returns true if component currently contains a valid value.
     */
    public boolean isValid(TriggerContext tc, WComponent component, Object newValue) 
    {
        boolean isValid = false;
        
        // Disabled or hidden components are not checked and count as valid.
        if (component.isEnabled() && component.isVisible()) 
        {
            if (component instanceof AWInputComponent)
            {
                AWInputComponent inputComponent = (AWInputComponent)component;
                String value = inputComponent.getCurrentValue().toString().trim();
                if (value.equals(""))
                {
                    //a blank time is accepted
                    isValid = true;
                }
                else
                {
                    try
                    {
							// A non-numeric part such as ab:30 throws NumberFormatException from
							// the parse and leaves the result false.
							isValid = isTimeFullStringValid(value);
                    }
                    catch (NumberFormatException nfe)
                    {
                        /*
                         * Non-numeric time parts leave the value invalid.
                         */
                    }
                }
            }
        }
        else
        {
            isValid = true;
        }
    
        return isValid;
    }
    
    private boolean isTimeFullStringValid(String fullString)
      throws NumberFormatException 
	{
	    /***********************************************************************
	     * HOUR(12/24) MINUTE SECOND(Optional) TIME_OF_DAY(AM/PM(Optional))
	     *  [hour]:[MI]:[SS] [AM/PM] or [hour]:[MI]           
	     **********************************************************************/
	    boolean isValid = false;
        String hourMinuteSecondString = null;
        String timeOfDayString = null;
        
        // Splits on whitespace, so 9:30 PM gives two tokens; three or more tokens, as in 9:30 PM
        // x, fall through as invalid.
        StringTokenizer tokenizer = new StringTokenizer(fullString);
        if (tokenizer.countTokens() == 1)
        {
            hourMinuteSecondString = tokenizer.nextToken();            
            //No AM or PM, so let's go with an assumed 24 hour clock which is Hour(0-23):Minute(0-59):Second(0-59)
            isValid = isTimeNumStringValid(hourMinuteSecondString, TimeValidator.HOUR24_MIN, TimeValidator.HOUR24_MAX);
        }
        else if (tokenizer.countTokens() == 2)
        {
            hourMinuteSecondString = tokenizer.nextToken();
            timeOfDayString = tokenizer.nextToken();
            
            // The marker is compared ignoring case, so pm is accepted, while any other second
            // token such as XM leaves the time invalid. With a marker, 13:00 PM fails because the
            // hour must be 1 to 12, and 0:15 AM fails the same way.
            if (timeOfDayString.equalsIgnoreCase(TimeValidator.TIME_OF_DAY_AM) ||
                timeOfDayString.equalsIgnoreCase(TimeValidator.TIME_OF_DAY_PM))
            {
                isValid = isTimeNumStringValid(hourMinuteSecondString, TimeValidator.HOUR12_MIN, TimeValidator.HOUR12_MAX);
            }
        }
        return isValid;        
	}
    
    private boolean isTimeNumStringValid(String numString, int hourMin, int hourMax)
      throws NumberFormatException 
    {
        boolean isValid = false;
        
        StringTokenizer tokenizer = new StringTokenizer(numString, TIME_DELIMITER);
        int numTimeTokens = tokenizer.countTokens();
        // Exactly two or three colon-separated parts are accepted; 9 alone or 1:2:3:4 is invalid.
        if (numTimeTokens == 2 || numTimeTokens == 3)
        {
            int hour = Integer.parseInt(tokenizer.nextToken());
            int minute = Integer.parseInt(tokenizer.nextToken());
            String secondStr = null;
            
            if (numTimeTokens == 3)
            {
                secondStr = tokenizer.nextToken();
            }
            
            // Hour and minute are parsed before the range check, but the second is parsed only
            // after they pass. For example, 23:59:60 fails on the second, while 24:00 fails on the
            // hour in 24-hour form.
            if (isInRange(hour, hourMin, hourMax) && isInRange(minute, MINUTE_MIN, MINUTE_MAX))
            {
                if (secondStr != null)
                {
                    int second = Integer.parseInt(secondStr);
                    isValid = isInRange(second, SECOND_MIN, SECOND_MAX);
                }
                else
                    isValid = true;
            }
        }        
        return isValid;
    }
    
    private boolean isInRange(int num, int startOfRange, int endOfRange)
    {
        // Both ends of the range are inclusive.
        return (num >= startOfRange && num <= endOfRange);
    }
    
    public List getMessageInfo(TriggerContext tc, WComponent component, Object newValue)
	{
        List messagesInfo = new ArrayList();
        CustomMessageInfo messageInfo = new CustomMessageInfo(
				            					tc.getLocale(),
				            					"INVALID_TIME", 
				            					UIMessageResources.class.getName(), 
											    super.getTmsId("INVALID_TIME"),
												1, 
												0, 
												null,
												false);
        // The message is added before its ID is set; the list holds the same object, so it still
        // sees the ID.
        messagesInfo.add(messageInfo);
        
        WMessageBox messageBox = getMessageBox(component);
        messageInfo.setId(messageBox.getID());
        
        return messagesInfo;
	}
}
