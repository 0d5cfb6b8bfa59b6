package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.markup.WImage;
import com.ibm.psw.wcl.core.resource.PathResource;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ViewListRefreshListener extends ITIMListener {

    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    /**
     * Adds a six-column row keyed by the group: lock icon, name, due date, requested-for value,
     * subject text and row-enabled flag. It returns the group's item count even when the row
     * already existed. With no table it adds nothing and returns 0.
     */
    private static int addTodoToTable(HttpServletRequest request, TodoGroup todo,
	    ItimExtendedTableModel table) throws ITIMUIException {
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance
            (session.getSession());
        if (table == null) return 0;
        Object lockImage = null;
        Boolean isRowEnabled = Boolean.TRUE;
        if (todo.getLockState() == TodoGroup.STATE_LOCKED) {
            //Check to see if the current user is the lock owner
            Person currentPerson = search.getCurrentPerson();
            // A group locked by someone else gets the other-user lock icon and is disabled, unless
            // the current person belongs to a group whose persona is PERSONA_ADMINISTRATOR. The
            // loop stops at the first such group. A group locked by the current person gets the
            // plain lock icon and stays enabled, and unlocked groups keep a null icon.
            if (! todo.getLockOwner().equals(currentPerson)) {
                lockImage = new WImage(new PathResource("/images/lock_user_16.gif"));
                //Row stays enabled if the current person is in a group with persona 3
                List grpList = currentPerson.getGroups();
                Iterator it  = grpList.iterator();
                isRowEnabled = Boolean.FALSE;
                while(it.hasNext()) {
                    Group currentGrp = (Group)it.next();
                    if(currentGrp.getPersona() == Group.PERSONA_ADMINISTRATOR) {
                        isRowEnabled = Boolean.TRUE;
                        break;
                    }
                }
            } else {
                lockImage = new WImage(new PathResource("/images/lock_16.gif"));
            }
        }
        if (! table.contains(todo)) {
            // The person lookup runs only for new rows, and a null Person gives a requested-for
            // value whose flag is false.
            Person requestedForPerson = TodoListenerUtils.getPerson(todo.requestedFor(),
                    search);
            table.addRow(new Object[] {
                    lockImage,
                    todo.getName(),
                    todo.getDueDate(),
                    todo.getCount() > 1 ?
                            new DisplayableValue(
                               JspUtils.getText(request, "MULTIPLE"), null, false) :
                       new DisplayableValue(todo.requestedFor(), requestedForPerson,
                          requestedForPerson != null),
                    todo.getCount() > 1 ?
                        JspUtils.getText(request, "ITEMS",
                                         String.valueOf(todo.getCount())) :
                                            todo.getSubject(),
                    isRowEnabled
            }, todo);
        }
        return todo.getCount();
    }
    /**
     * Does nothing when the view-list page scope is absent. When the scope is present, all three
     * buttons must be stored in it.
     */
    private static void disableTableButtons(SessionWrapper session) {
        ICustomScope pageScope = (ICustomScope) session.getAttribute("page.view.todo.list");
        if(pageScope != null) {
            WButton lock = (WButton)pageScope.getAttribute("button.viewlist.lock");
            lock.setEnabled(false);
            WButton unlock = (WButton)pageScope.getAttribute("button.viewlist.unlock");
            unlock.setEnabled(false);
            WButton assign = (WButton)pageScope.getAttribute("button.viewlist.fwd");
            assign.setEnabled(false);
        }
    }
    public static void refreshTodoList(HttpServletRequest request)
            throws ITIMUIException {
    	
        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(request);
        Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(request.getSession());
        Collection todos = search.getGroupedTodos(request.getLocale());
        ItimExtendedTableModel table = (ItimExtendedTableModel)
            session.getAttribute("table.todo.list");
        if (table != null) table.clear();
        List systemTodos            = new ArrayList();
        
        Iterator iter = todos.iterator();
        int numTodos = 0;
        while (iter.hasNext()) {
            TodoGroup todoGroup = (TodoGroup)iter.next();
            // The total counts items, not rows: groups of 2 and 3 items give 5.
            numTodos += addTodoToTable(request, todoGroup, table);
        }
       
        session.setAttribute("tablecell.groupitertodo.requestedfor",
            new HyperlinkTableCell(new PersonDetailsLinkListener(
                null,
                JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
                         JspUtils.getPortfolio(request, "VIEW_TODO_LIST")),
                "/jsp/todo/view_list.jsp")));
        session.setAttribute("num.todos", new Integer(numTodos));
        disableTableButtons(session);
    }

    public void commandPerformed(CommandEvent ce) {
        try {
            refreshTodoList(getRequest(ce));
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
        }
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
     * The logger takes this class's package name. The Class is resolved once through class$ and
     * cached in the static field below.
     */
    private static final Logger LOGGER = Logger.getLogger(
            (ViewListRefreshListener.class$com$ibm$itim$ui$listener$todo$ViewListRefreshListener == null ?
            (ViewListRefreshListener.class$com$ibm$itim$ui$listener$todo$ViewListRefreshListener = class$
            ("com.ibm.itim.ui.listener.todo.ViewListRefreshListener")) :
            ViewListRefreshListener.class$com$ibm$itim$ui$listener$todo$ViewListRefreshListener).getPackage().getName()
    );
    static Class class$com$ibm$itim$ui$listener$todo$ViewListRefreshListener;
}
