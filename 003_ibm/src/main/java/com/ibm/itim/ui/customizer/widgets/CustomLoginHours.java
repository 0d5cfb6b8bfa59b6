package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.common.formModel.LoginHours;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;

import javax.servlet.http.HttpServletRequest;

/**
 * Input widget for login hours: a table of check boxes, one per day of the week and time slot of
 * a day (hours or half hours). The value is a bit string with one bit per slot of the week:
 * landscape keeps the slots of each day together (a row per day), portrait puts the days of each
 * slot together (a row per slot). The loginHours element's inputs named "*.orientation"
 * (landscape, portrait) and "*.interval" (onehour, midhour) choose the layout.
 */
public class CustomLoginHours extends ASeaOfCheckboxes {

    /** The label keys of the days, Sunday first. */
    public static final String[] days = { "LOGINHOURS_SUNDAY", "LOGINHOURS_MONDAY", "LOGINHOURS_TUESDAY",
        "LOGINHOURS_WEDNESDAY", "LOGINHOURS_THURSDAY", "LOGINHOURS_FRIDAY", "LOGINHOURS_SATURDAY" };

    /** The hours of a day, "00:00 - 01:00" to "23:00 - 24:00". */
    public static final String[] hourLabels = slotLabels(60);

    /** The half hours of a day, "00:00 - 00:30" to "23:30 - 24:00". */
    public static final String[] midhourLabels = slotLabels(30);

    /**
     * The login hours are read from the form element's first loginHours child.
     */
    public CustomLoginHours(FormElement formElement, HttpServletRequest request) {
        super(formElement, request, formElement.getLoginHours(0));
        setLabel(WidgetHelper.getLabel(formElement.getLabel(), request));
    }

    private static String[] slotLabels(int minutes) {
        // The slot length must divide a day: 60 minutes gives 24 slots and 30 minutes gives 48.
        String[] labels = new String[24 * 60 / minutes];
        for (int i = 0; i < labels.length; i++) {
            // The last slot ends at 1440 minutes, which is written as "24:00" rather than "00:00".
            labels[i] = time(i * minutes) + " - " + time((i + 1) * minutes);
        }
        return labels;
    }

    private static String time(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        // Hours and minutes are padded to two digits, so 90 minutes gives "01:30".
        return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
    }

    /**
     * The value of the loginHours input whose name ends with "." and the property, or null.
     */
    private String getProperty(String property) {
        com.ibm.itim.ui.customizer.xmlschema.beans.LoginHours loginHours =
            (com.ibm.itim.ui.customizer.xmlschema.beans.LoginHours) type;
        // A null type means no inputs are searched, so the result is null.
        for (int i = 0; loginHours != null && i < loginHours.getInputCount(); i++) {
            Input input = loginHours.getInput(i);
            // The first input whose name ends with the property wins, and the name match is
            // case-sensitive.
            if (input.getName() != null && input.getName().endsWith("." + property)) {
                return input.getValue();
            }
        }
        return null;
    }

    public IExtendedTableModel createExtendedTableModel(HttpServletRequest req, String bitString) {
        bitString = LoginHours.parseBinaryDigitsOnly(bitString);
        String interval = getProperty("interval");
        // With no interval input, a bit string of 7 * 48 = 336 digits selects half hours. Any
        // other interval value, or any other length, gives hours (7 * 24 = 168 bits).
        String[] slots = "midhour".equalsIgnoreCase(interval)
            || (interval == null && bitString != null && bitString.length() == days.length * midhourLabels.length)
            ? midhourLabels : hourLabels;
        // A missing or unknown orientation gives landscape.
        boolean portrait = "portrait".equalsIgnoreCase(getProperty("orientation"));

        String[] dayLabels = new String[days.length];
        for (int d = 0; d < days.length; d++) {
            dayLabels[d] = getLocalString(req, days[d]);
        }
        // The first column holds the row labels; the others hold the check box states, read row
        // by row into the bit string.
        String[] rowLabels = portrait ? slots : dayLabels;
        String[] columnLabels = portrait ? dayLabels : slots;
        // The model starts with no columns; the label column and then one column per slot or day
        // are appended.
        DefaultExtendedTableModel tableModel = new DefaultExtendedTableModel(rowLabels.length, 0);
        tableModel.addColumn("", rowLabels);
        for (int c = 0; c < columnLabels.length; c++) {
            Object[] column = new Object[rowLabels.length];
            for (int r = 0; r < rowLabels.length; r++) {
                // Bits are read row by row. Landscape hourly, Tuesday (row 2) 09:00 (column 9): 2
                // * 24 + 9 = 57. Portrait hourly, 09:00 (row 9) Tuesday (column 2): 9 * 7 + 2 =
                // 65.
                column[r] = isBitOn(bitString, r * columnLabels.length + c);
            }
            tableModel.addColumn(columnLabels[c], column);
        }
        return tableModel;
    }
}
