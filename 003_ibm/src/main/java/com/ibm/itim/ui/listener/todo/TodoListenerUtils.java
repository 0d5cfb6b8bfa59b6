package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Todo;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.resource.PathResource;

import java.util.Collection;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public final class TodoListenerUtils {
    
    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    public final static void addTodoToTable(SessionWrapper session, 
            Todo todo, ItimExtendedTableModel table) throws ITIMUIException {
        if (table == null) return;
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance
                (session.getSession());
        Object lockImage = "";
        Boolean isRowEnabled = Boolean.TRUE;
        if (todo.isLocked()) {
            //Check to see if the current user is the lock owner
            Person currentPerson = search.getCurrentPerson();
            if (todo.getLockOwner().equals(currentPerson)) {
                lockImage = new WImage(new PathResource("/images/lock_16.gif"));
            } else {
                lockImage = new WImage(new PathResource("/images/lock_user_16.gif"));
                isRowEnabled = Boolean.FALSE;
            }
        }
        // When no Person is found, the DisplayableValue below gets false as its third argument.
        Person requestedForPerson = getPerson(todo.requestedFor(), search);
        if (! table.contains(todo))
            table.addRow(new Object[] {
                lockImage,
                todo.getDueDate(),
                new DisplayableValue(todo.requestedFor(),
                        requestedForPerson, 
                        requestedForPerson != null),
                todo.getSubject(),
                todo.getDescription(),
                isRowEnabled
            }, todo);
    }

    public final static Collection getSelectedTodos(SessionWrapper session) {
        ItimExtendedTableModel table = (ItimExtendedTableModel) 
            session.getAttribute("table.todo.list");
        return table.getSelectedObjects();
    }
    public final static TodoGroup getTodoFromTable(SessionWrapper session, int row) {
        ItimExtendedTableModel table = (ItimExtendedTableModel) 
            session.getAttribute("table.todo.list");
        return (TodoGroup) table.get(row);
    }
    public final static void removeSelectedApprovals(SessionWrapper session) {
        ItimExtendedTableModel table = (ItimExtendedTableModel)
            session.getAttribute("table.todo.approve");
        table.removeSelectedModelRows();
    }

    /**
     * Builds an empty table whose headers are localized from the request. The last column has no
     * header and holds the row-enabled flag that addTodoToTable puts in each row.
     */
    private static ItimExtendedTableModel setupActivityTable(HttpServletRequest request) {
        ItimExtendedTableModel table = 
            new ItimExtendedTableModel(new Object[] {
                JspUtils.getText(request, "STATUS"),
                JspUtils.getText(request, "DUE_DATE"),
                JspUtils.getText(request, "REQUEST_FOR"),
                JspUtils.getText(request, "SUBJECT"),
                JspUtils.getText(request, "DESCRIPTION"), 
                null //row-enabled flag column, no header
        }, 0);
        return table;
    }
    /**
     * Builds a new activity table on every call and links its selection to the approve and reject
     * buttons of the approval page. It also stores a hyperlink cell that opens approval group
     * details and stores the table itself, which removeSelectedApprovals later reads.
     */
    public static ItimExtendedTableModel setupApprovalTable(HttpServletRequest request) {
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        ItimExtendedTableModel table = (ItimExtendedTableModel)
            session.getAttribute("table.todo.approve");
        table	= setupActivityTable(request);
        table.addListSelectionListener(new TableModelSelectionListener
            ("page.todo.approve", new String[] {"button.approval.approve",
		 "button.approval.reject"}));
        session.setAttribute("tablecell.todo.approve",
            new HyperlinkTableCell(new ApprovalGroupDetailsListener()));
        session.setAttribute("table.todo.approve", table);
        return table;
    }
    /**
     * Same steps as setupApprovalTable, with success, failure and warning buttons and a link to
     * work order group details.
     */
    public static ItimExtendedTableModel setupWorkOrderTable(HttpServletRequest request) {
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        ItimExtendedTableModel table = (ItimExtendedTableModel) 
            session.getAttribute("table.todo.workorder");
        table = setupActivityTable(request);
        table.addListSelectionListener(new TableModelSelectionListener
            ("page.todo.workorder.group", new String[]{"button.workorder.success",
		 "button.workorder.failure", "button.workorder.warning"}));
        session.setAttribute("tablecell.todo.workorder",
            new HyperlinkTableCell(new WorkOrderGroupDetailsListener()));
        session.setAttribute("table.todo.workorder", table);
        return table;
    }
    public static void updateTodoTable(HttpServletRequest request) {
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        ItimExtendedTableModel todoTable = (ItimExtendedTableModel)
            session.getAttribute("table.todo.list");
        TodoGroup todoGroup = (TodoGroup)
            session.getAttribute("current.todo.group");
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session.getSession());
        int count = todoGroup.getCount();
        
        // When the group has no items left, its row is removed instead of updated.
        if (count == 0) todoTable.remove(todoGroup);
        else {
            Person requestedForPerson = null;
            // A failed person lookup is only logged, and the row is still updated with a null
            // person.
            try {
                requestedForPerson = getPerson(todoGroup.requestedFor(), search);
            } catch (ITIMUIException e) {
                LOGGER.log(Level.WARNING, "NO_PERSON_FOUND", e);
            }
            String value;
            DisplayableValue requestedForDV;
            // A single item shows its own subject and requested-for person. With a count of 3,
            // column 3 gets the ITEMS text formatted with "3" and column 2 gets the MULTIPLE text
            // with no person.
            if (count == 1) {
                value = todoGroup.getSubject();
                requestedForDV = new DisplayableValue(todoGroup.requestedFor(),
                                requestedForPerson,
                                requestedForPerson != null);
            } else {
                value = JspUtils.getText
                    (request, "ITEMS", String.valueOf(count));
                requestedForDV = new DisplayableValue
                    (JspUtils.getText(request, "MULTIPLE"), null, false);
            }
            todoTable.setValueAt(requestedForDV, todoTable.indexOf(todoGroup), 2);
            todoTable.setValueAt(value, todoTable.indexOf(todoGroup), 3);
        }
    }

    /**
     * Unlike the approval and work order setups, this one registers no selection listener; only
     * the details cell and the table are stored.
     */
    public static ItimExtendedTableModel setupRFITable(HttpServletRequest request) {
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        ItimExtendedTableModel table = (ItimExtendedTableModel)
            session.getAttribute("table.todo.rfi");
        table	= setupActivityTable(request);
        session.setAttribute("tablecell.todo.rfi",
            new HyperlinkTableCell(new RFIGroupDetailsListener()));
        session.setAttribute("table.todo.rfi", table);
        return table;
    }

    /**
     * Translates a TODO requestedFor to a displayable Person.
     * @return A Person instance, or null if the person could not be found.
     */
    public static Person getPerson(String requestedFor, Search search) 
        throws ITIMUIException {
        // A null name returns null without searching.
        if (requestedFor == null) return null;
        /*
         * look the person up by common name
         */
        Collection personList = search.searchPersonsByAttribute
            (requestedFor, "cn", false);
        // The search matches on the cn attribute. No match yields null, and several matches yield
        // whichever comes first in the collection's iteration order.
        if (personList.isEmpty()) return null;
        return (Person)personList.iterator().next();
    }
    public static String getNullPersonDisplayableString(Locale locale){
    	return NLSUtils.getText(locale, "NONE");
    }
    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * The logger is named after ViewListItemListener's package. That Class is resolved once
     * through class$ and cached in the static field below, which is still null when this
     * initializer runs.
     */
    private static final Logger LOGGER = Logger.getLogger(
            (TodoListenerUtils.class$com$ibm$itim$ui$listener$todo$ViewListItemListener == null ?
            (TodoListenerUtils.class$com$ibm$itim$ui$listener$todo$ViewListItemListener = class$
            ("com.ibm.itim.ui.listener.todo.ViewListItemListener")) :
            TodoListenerUtils.class$com$ibm$itim$ui$listener$todo$ViewListItemListener).getPackage().getName()
    );
    static Class class$com$ibm$itim$ui$listener$todo$ViewListItemListener;
}
