/*
 * Fills the assign page's table with the active potential owners kept in the session, then
 * forwards to the assign page. commandPerformed gets a cleared or new three-column table from
 * setupAssignTable and adds one row per active Person. It then stores a person-details hyperlink
 * cell built from those persons and a cancel listener that returns to the view-list page.
 */
package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ViewListAssignListener extends ITIMListener {

    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		HttpServletRequest request = getRequest(ce);
		DefaultExtendedTableModel assignTable = setupAssignTable(request);
		// Expects a Set of Person objects under set.potential.owners, and inactive persons are
		// skipped.
		Set potOwners = (Set)sessionWrapper.getAttribute("set.potential.owners");
		
		Vector personList = new Vector();
		Iterator iter = potOwners.iterator();
		while (iter.hasNext()) {
			Person p = (Person)iter.next();
			if (p.isActive()) {
			assignTable.addRow(new Object[] {
				new DisplayableValue(p.getName(), p, true),
				p.getTelephoneNumber(),
				p.getEmail()
			});
			// personList grows in the same order as the rows, so the details link listener
			// receives the persons in table order.
			personList.add(p);
			}
		}
		sessionWrapper.setAttribute("tablecell.todo.assign",
            new HyperlinkTableCell(new PersonDetailsLinkListener(
                personList,
                JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"), JspUtils.getPortfolio(request, "VIEW_TODO_LIST"),
                        JspUtils.getTitle(request, "TODO_ASSIGN"), 
                        JspUtils.getTitle(request, "PERSON_DETAILS")),
                "/jsp/todo/assign.jsp")));
		sessionWrapper.setAttribute("listener.todo.assign.cancel",
				new BackListener("/jsp/todo/view_list.jsp"));
		
		// Any stored page scope for the assign page is dropped before forwarding.
		sessionWrapper.removeAttribute("page.todo.assign");
		super.setForward(ce, "/jsp/todo/assign.jsp");
	}
	/**
	 * Reusing the session table only clears its rows. The selection listener that ties the table
	 * to the OK button is therefore registered once, when the table is first created.
	 */
	private DefaultExtendedTableModel setupAssignTable(HttpServletRequest request) {
        DefaultExtendedTableModel assignTable = (DefaultExtendedTableModel)
            sessionWrapper.getAttribute("table.todo.assign");
        if (assignTable != null) 
            PSUtils.clearTableModel(assignTable);
        else {
            assignTable	= new DefaultExtendedTableModel(new Object[] {
                    JspUtils.getText(request, "EMPLOYEE_NAME"),
                    JspUtils.getText(request, "TELEPHONE_NUMBER"),
                    JspUtils.getText(request, "E_MAIL")}, 0);
            assignTable.addListSelectionListener(new TableModelSelectionListener
                    ("page.todo.assign", new String[] {"button.assign.ok"}));
            sessionWrapper.setAttribute("table.todo.assign", assignTable);
        }
        return assignTable;
    }
}
