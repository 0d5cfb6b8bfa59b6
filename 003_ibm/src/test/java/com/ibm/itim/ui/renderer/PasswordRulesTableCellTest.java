/*
 * Builds a three-row rules table with every value -1, a page holding it with info and error
 * message boxes, and a proxied request backed by a mutable map. A PasswordRulesTableCell is
 * initialized for each row, and the posted value is stored under that row's input name.
 * handleValidate then runs once and its result and the table values are checked.
 */
package com.ibm.itim.ui.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WPage;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The rules page of a password policy, posted with an out-of-range number: the post fails
 * validation with one message, the bad value is kept as empty (-1) and the good one is taken.
 */
public class PasswordRulesTableCellTest {

    @Test
    public void anOutOfRangeRuleIsReportedAndCleared() {
        // Every rule starts at -1, the empty value the bad rows are expected to keep after
        // validation.
        DefaultExtendedTableModel model = new DefaultExtendedTableModel(new Object[][] { { "Minimum length", Integer.valueOf(-1) },
                { "Maximum length", Integer.valueOf(-1) }, { "Maximum repeated", Integer.valueOf(-1) } }, new Object[] { "rule", "value" });
        WTable table = new WTable(model, null, 0);
        // The error box is the console's WMessageBox subclass, with the ID messagebox.rules.error;
        // its message count is what the check reads.
        WMessageBox info = new WMessageBox(), error = new com.ibm.itim.ui.customizer.widgets.WMessageBox();
        info.setID("messagebox.info");
        error.setID("messagebox.rules.error");
        WPage page = new WPage();
        page.add(info);
        page.add(error);
        page.add(table);
        // the container's parameter map, which cannot be changed
        Map<String, String[]> params = new HashMap<String, String[]>();
        // getParameter returns the first posted value and throws NullPointerException for a name
        // never put. getParameterMap wraps params on each call, so values put later still show
        // through.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0])[0]
                        : m.getName().equals("getParameterMap") ? Collections.unmodifiableMap(params)
                                : m.getName().equals("getLocale") ? Locale.ENGLISH : null);
        TriggerContext tc = new TriggerContext(request, null);
        PasswordRulesTableCell cell = new PasswordRulesTableCell(true);
        String[] posted = { "99", "8", "77" };
        // Each row's cell is initialized before its input name is taken, and every name is in
        // params before validation. Rows 0 and 2 post 99 and 77, row 1 posts 8.
        for (int row = 0; row < posted.length; row++) {
            TableCellInfo cellInfo = new TableCellInfo(table, row, 2, table.getValueAt(row, 2), false);
            cell.initialize(tc, cellInfo);
            params.put(cell.getInputName(cellInfo), new String[] { posted[row] });
        }

        // false means the post failed validation; both bad rows together yield one error message.
        assertFalse(cell.handleValidate(tc));
        assertEquals(1, error.getMessageCount());
        assertEquals(Integer.valueOf(-1), table.getValueAt(0, 2));
        assertEquals(Integer.valueOf(8), table.getValueAt(1, 2));
        assertEquals(Integer.valueOf(-1), table.getValueAt(2, 2));
    }
}
