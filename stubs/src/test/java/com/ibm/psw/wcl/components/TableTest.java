package com.ibm.psw.wcl.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.Browser;
import com.ibm.psw.wcl.core.WPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A table whose rows are checked in the browser: the posted selection reaches the selection
 * listener with the trigger context and the user action's listener with the selected rows.
 */
public class TableTest {

    @Test
    public void rowsSelectedThroughAPostReachTheActionListener() throws Exception {
        DefaultExtendedTableModel model = new DefaultExtendedTableModel(
            new Object[][] {{"ann", "1"}, {"bob", "2"}, {"cy", "3"}}, new Object[] {"Name", "Id"});
        WTable table = new WTable(model, null, WTable.FEATURE_ALL);
        List heard = new ArrayList();
        model.addListSelectionListener(e -> heard.add("selection " + (e.getContext() != null)));
        table.addUserAction("remove", "Remove", "WTABLE_ACTION_ITEM",
            ce -> heard.add(ce.getCommandName() + " " + ((WTable) ce.getSource()).getModel().getSelectedRowCount()
                + " " + ((DefaultExtendedTableModel) ((WTable) ce.getSource()).getModel()).getSelectedObjects(0)));
        WPage page = new WPage();
        page.add(table);
        Browser browser = new Browser(page);
        String html = browser.open();
        assertTrue(html, html.contains("<td>bob</td>"));

        String select = table.makeUnique("client-select");
        html = browser.click(table.makeUnique("user0"), select, "0", select, "2");

        assertEquals(Arrays.asList("selection true", "selection true", "remove 2 [ann, cy]"), heard);
        assertTrue(html, html.contains("<input checked=\"checked\" name=\"" + select + "\" type=\"checkbox\" value=\"2\">"));
    }
}
