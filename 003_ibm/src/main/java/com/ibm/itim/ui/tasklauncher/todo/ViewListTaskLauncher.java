/*
 * Prepares the to-do list page. A helper builds an empty table model with localized column headers
 * and attaches a row selection listener. It stores the table and a hyperlink cell renderer in the
 * session, then asks the refresh listener to fill the rows from the request. The launcher returns
 * the view list JSP path.
 */
package com.ibm.itim.ui.tasklauncher.todo;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.todo.ViewListItemListener;
import com.ibm.itim.ui.listener.todo.ViewListRefreshListener;
import com.ibm.itim.ui.listener.todo.ViewListSelectionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * View Todo List task launcher
 */
public class ViewListTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright =
        "Acme Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Acme Corp. 2005 " +
        "The source code for this program is not published or otherwise divested of " +
        "its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static Logger logger = Logger.getLogger(ViewListTaskLauncher.class.getName());

    /**
     * Sets up the todo list table and returns the view list page.
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        setupList(request, sessionWrapper);
        return "/jsp/todo/view_list.jsp";
    }

    /**
     * The launcher passes its inherited session wrapper. The header array has six entries and the
     * last is null, so the sixth column gets no text label. The model starts with zero rows.
     */
    private void setupList(HttpServletRequest request, SessionWrapper session)
        throws ITIMUIException
    {
        
        // Todo item table
        ItimExtendedTableModel table =
            new ItimExtendedTableModel(new Object[]
            {
                JspUtils.getText(request, "STATE"), JspUtils.getText(request, "ITEM"), JspUtils.getText(request, "DUE_DATE"), JspUtils.getText(request, "REQUEST_FOR"), JspUtils.getText(request, "SUBJECT"), null
            }, 0);
        table.addListSelectionListener(new ViewListSelectionListener());
        session.setAttribute("tablecell.todo.item", new HyperlinkTableCell(new ViewListItemListener()));
        // The table is put in the session before refreshTodoList runs, and that call receives only
        // the request, not the table itself.
        session.setAttribute("table.todo.list", table);

        // Populate the table
        ViewListRefreshListener.refreshTodoList(request);
    }
}
