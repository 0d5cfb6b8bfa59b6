package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This listener handles an unlock request.
 * Each selected todo group is unlocked and the todo list is refreshed.
 * If the todo list cannot be refreshed, or a group cannot be unlocked,
 * the user is forwarded to the error page.
 */
public class ViewListUnlockListener
    extends ITIMListener
{

    private final static String copyright =
        "Example Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what has " +
        "been deposited with the U.S. Copyright Office.";


    /**
     * Handles the generated event.
     *
     * @param ce The generated CommandEvent.
     */
    public void commandPerformed(CommandEvent ce)
    {
        // The super call sets up sessionWrapper, which is read on the next line.
        super.commandPerformed(ce);

        Collection selectedTodos = TodoListenerUtils.getSelectedTodos(sessionWrapper);

        List unlockList = new LinkedList();
        List warningList = new LinkedList();
        List exceptionList = new LinkedList();

        // Each group is unlocked on its own, so one failure does not stop the rest. A recoverable
        // exception goes to the warning list, any other exception to the exception list.
        for(Iterator iter = selectedTodos.iterator(); iter.hasNext(); ) {
            TodoGroup todoGroup = (TodoGroup)iter.next();
            
            try {
                todoGroup.unlock();
                
                unlockList.add(todoGroup.getName());
            }
            catch(ITIMUIRecoverableException ITIMRExcp) {
                warningList.add(todoGroup.getName());
            }
            catch(ITIMUIException ITIMExcp) {
                exceptionList.add(ITIMExcp);
            }
         }
         
         // The list is refreshed even when some unlocks failed, so it shows the lock state as it
         // is now.
         try
         {
            ViewListRefreshListener.refreshTodoList(getRequest(ce));
         }
         catch (ITIMUIException ITIMExcp)
         {
            // A refresh failure goes to the error page.
            forwardToErrorPage(ce, ITIMExcp);
            
            return;
         }
         // The groups that could not be unlocked are shown on the error page; when all were
         // unlocked the command ends without a forward here.
         if (!exceptionList.isEmpty())
         {
            forwardToErrorPage(ce, exceptionList);
         }
    }
}
