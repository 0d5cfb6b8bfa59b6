package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ViewListLockListener extends ITIMListener {
    
    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";
    
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
        Collection selectedTodos = TodoListenerUtils.getSelectedTodos(sessionWrapper);
        Person currentPerson = null;
        
        // If the current person cannot be resolved, nothing is locked and the error page is shown.
        try {
            currentPerson = AbstractITIMManagerFactory.getFactory().
            getSearchInstance(sessionWrapper.getSession()).getCurrentPerson();
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
            return;
        }
        
        List lockList = new LinkedList();
        List warningList = new LinkedList();
        List exceptionList = new LinkedList();
        
        Iterator iter = selectedTodos.iterator();
        while (iter.hasNext()) {
            TodoGroup todoGroup = (TodoGroup)iter.next();
            
            //try to lock now
            try {
                todoGroup.lock(currentPerson);
                lockList.add(todoGroup.getName());
            } catch (ITIMUIRecoverableException e) {
                warningList.add(todoGroup.getName());
            } catch (ITIMUIException e) {
                exceptionList.add(e);
            }
        }
        
        // The refresh runs whatever the lock outcomes were, rebuilding the whole table from a new
        // search.
        try {
            ViewListRefreshListener.refreshTodoList(getRequest(ce));
        } catch (ITIMUIException e) {
            forwardToErrorPage(ce, e);
            return;
        }
    }
}
