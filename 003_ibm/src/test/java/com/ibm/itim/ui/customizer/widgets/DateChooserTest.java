package com.ibm.itim.ui.customizer.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.core.Browser;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WForm;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The console's date chooser: a server date shown as the user's day and given back as the instant
 * that day starts for the user; with "never" checked its renderer masks and disables the field,
 * hides the calendar button and writes the never box.
 */
public class DateChooserTest {

    @Test
    public void serverDateIsShownAsTheUsersDay() {
        WDateChooser chooser = new WDateChooser(Locale.ENGLISH);
        chooser.setTimeZone(TimeZone.getTimeZone("GMT+10"));
        chooser.setDateFormatPattern("yyyy-MM-dd");
        // Date.UTC counts years from 1900 and months from 0, so this is 2026-12-31 20:00 UTC. In
        // GMT+10 that is 2027-01-01 06:00, so the user's day is 1 January.
        chooser.setSelectedServerDate(new Date(Date.UTC(126, 11, 31, 20, 0, 0)));

        assertEquals("2027-01-01", chooser.getDateFormat(Locale.ENGLISH).format(chooser.getSelectedDate()));
        // The day starts at 2027-01-01 00:00 in GMT+10, which is 2026-12-31 14:00 UTC.
        assertEquals(Date.UTC(126, 11, 31, 14, 0, 0), chooser.getTime());
    }

    @Test
    public void neverCheckedMasksTheFieldAndHidesTheButton() throws Exception {
        WDateChooser chooser = new WDateChooser(Locale.ENGLISH);
        chooser.setName("end");
        chooser.setNever(true);
        chooser.setNeverLabel("Never");
        // The never box is added by setNever(true), and checking it is what masks the field.
        chooser.getNeverCheckBox().setChecked(true);
        WForm form = new WForm();
        form.add(chooser);
        WPage page = new WPage("Dates");
        page.add(form);

        String html = new Browser(page).open();

        assertTrue(html, html.matches("(?s).*<input [^>]*name=\"end\"[^>]*value=\"######\".*"));
        // Attribute order is not fixed, so both orders of "disabled" and "name" are accepted.
        assertTrue(html, html.matches("(?s).*<input [^>]*disabled[^>]*name=\"end\".*|(?s).*<input [^>]*name=\"end\"[^>]*disabled.*"));
        assertTrue(html, html.contains("visibility:hidden"));
        assertTrue(html, html.matches("(?s).*<input [^>]*checked[^>]*name=\"end_never\".*|(?s).*<input [^>]*name=\"end_never\"[^>]*checked.*"));
        assertTrue(html, html.contains(">Never</label>"));
        // The never box is named after the chooser, as "end_never", with a companion input
        // "end_never_xtra".
        assertTrue(html, html.contains("name=\"end_never_xtra\""));
    }
}
