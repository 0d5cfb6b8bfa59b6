/*
 * Checks the selects DateInput renders: that each instance lists the days of its own month, and
 * that an English input puts month, day and year in that order with a time option chosen.
 */
package com.ibm.itim.common.formModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

/**
 * Each date input offers the days of its own month.
 */
public class DateInputTest {

    /**
     * Splitting on "<option " gives one piece more than there are options, since the first piece
     * is the text before any option.
     */
    private static int dayOptions(DateInput input) {
        String days = input.getDayString();
        return days.split("<option ").length - 1;
    }

    @Test
    public void twoInstancesKeepTheirOwnDayCount() {
        DateInput february = new DateInput();
        // GregorianCalendar months count from zero, so 1 is February, 28 days in 2023, and 0 is
        // January, 31 days.
        february.setValue(new GregorianCalendar(2023, 1, 10));
        DateInput january = new DateInput();
        january.setValue(new GregorianCalendar(2023, 0, 10));

        assertEquals(28, dayOptions(february));
        assertEquals(31, dayOptions(january));
    }

    @Test
    public void rendersTheSelectsInTheLabelsOrder() {
        DateInput input = new DateInput(Locale.ENGLISH);
        input.setName("data.start");
        input.setValue(new GregorianCalendar(2024, 1, 29, 14, 45));
        String xml = input.toString();
        int month = xml.indexOf("name=\"data.start.date.month\"");
        int day = xml.indexOf("name=\"data.start.date.day\"");
        int year = xml.indexOf("name=\"data.start.date.year\"");
        assertTrue(month != -1 && month < day && day < year);
        // 2024 is a leap year, so February has 29 day options.
        assertEquals(29, dayOptions(input));
        // The value is set to 14:45, yet the test expects the 14:30 option to be the one selected.
        assertTrue(xml.contains("<option value=\"14:30\" selected=\"true\">14:30</option>"));
    }
}
