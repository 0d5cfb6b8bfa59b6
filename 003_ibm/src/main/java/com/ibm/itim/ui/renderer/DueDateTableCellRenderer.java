/*
 * Sets a default cell's text to a due date. A Date value is formatted for the rendering context's
 * locale with a medium date style and a short time style. Any other value is shown through
 * String.valueOf.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.renderers.cell.ADefaultCellRenderer;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Renders a due date in the locale's medium date and short time format.
 */
public class DueDateTableCellRenderer extends ADefaultCellRenderer {

    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    public DefaultCell prepareDefaultCell(RenderingContext renderContext, DefaultCell defaultCell, CellInfo cellInfo) {

        Object value  = cellInfo.getValue();
        // This is the fallback text for values that are not dates; a null value becomes the string
        // "null".
        String date   = String.valueOf(value);
        Locale locale = renderContext.getLocale();
        
        if (value instanceof Date) {
            // A new DateFormat is obtained on each call, so no formatter instance is shared
            // between renders.
            date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format((Date) value);
        } 
        
        defaultCell.setText(date);
        return defaultCell;
    }
}
