package com.ibm.itim.ui.customizer.widgets;

import static org.junit.Assert.assertEquals;

import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import org.junit.Test;

/**
 * The console's table: it turns to the page (counted from 0) that holds its lead selected row.
 */
public class WTableTest {

    @Test
    public void leadSelectionPageHoldsTheSelectedRow() {
        WTable table = new WTable();
        table.setModel(new DefaultExtendedTableModel(new Object[] {"Name"}, 50));
        table.setRowsPerPage(10);
        // With 10 rows per page, row 25 is on page 2 (counted from 0), which runs from row 20 to
        // row 29.
        table.setRowSelectionInterval(25, 25);

        table.goToLeadSelectionPage();

        assertEquals(20, table.getFirstVisibleRow());
    }
}
