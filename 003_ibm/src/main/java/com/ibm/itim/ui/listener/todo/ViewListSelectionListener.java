package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Todo;
import com.ibm.itim.ui.api.TodoGroup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This is the listener for ExtendedListSelection events on the View List 
 * screen.
 * <p>
 * Based on the selection of access(es), this listener performs a set of
 * validations and then enables/disables the corresponding action buttons.
 *  
 */
public class ViewListSelectionListener
    extends ITIMListener
    implements IExtendedListSelectionListener
{
    private final static String copyright =
        "Example Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Example Corp. 2006 " +
        "The source code for this program is not published or " +
        "otherwise divested of its trade secrets, irrespective of what has " +
        "been deposited with the U.S. Copyright Office.";

    /** Logger instance for this class. */
    private Logger logger = Logger.getLogger(ViewListSelectionListener.class.getPackage().getName());
    
    /**
     * Check whether activities can be reassigned to potential owners or not.
     * 
     * Locked activities must be locked by the current person, and the
     * selected activities must share at least one potential owner other
     * than the current person. The common potential owners are stored in
     * the session.
     * 
     * @param session session wrapper containing the attributes
     * @param selectedTodos A collection of selected todos
     * 
     * @return true if the selected activities can be reassigned, else false 
     */
    private boolean isAssignAllowed(SessionWrapper session, Collection selectedTodos)   {
        // The current person is looked up once per call and compared by equals against every lock
        // owner and removed from every potential owner list.
        Person currentPerson = null;
        
        // An empty selection never allows assignment, and the session attribute for potential
        // owners is then left untouched.
        if (selectedTodos.size() == 0)  {
            return false;
        }
        
        try
        {
            currentPerson = AbstractITIMManagerFactory.getFactory()
                .getSearchInstance(session.getSession()).getCurrentPerson();
        }
        catch (ITIMUIException e)
        {
            logger.finer("Exception caught, returning false");
            return false;
        }
        
        if (currentPerson == null)  {
            logger.finer("Current person not initialized");
            return false;
        }
        
        // Get the intersection of the potential owners of selected activities
        // --------------------------------------------------------------------
        
        Set potOwnersSet = new HashSet();
            
        // The first group seeds the set of potential owners and each later group narrows it with
        // retainAll, so the order of the two loops below matters.
        Iterator iter = selectedTodos.iterator();
        
        if (iter.hasNext()) {
            TodoGroup todoGroup = (TodoGroup)iter.next();
            
            if(todoGroup.getLockState()==TodoGroup.STATE_PARTIAL_LOCKED)  {
                Iterator iterator;
                
                try
                {
                    for(iterator=todoGroup.getTodos().iterator();iterator.hasNext();) {
                        Todo todo = (Todo)iterator.next();
                        
                        try
                        {
                            if(todo.isLocked()) {
                                if(!todo.getLockOwner().equals(currentPerson)) {
                                    // at least one locked todo of the group
                                    // does not belong to current person
                                    return false;
                                }
                            }
                        }
                        catch (ITIMUIException ITIMExcp)
                        {
                            logger.finer("Exception caught while getting lock owner");
                        }
                    }
                }
                catch (ITIMUIException ITIMExcp)
                {
                    logger.finer("Exception caught, returning false");
                    return false;
                }
            }
            else if(todoGroup.getLockState()==TodoGroup.STATE_LOCKED) {
                // In lock state 0 the group needs to be locked by the current person. A failure
                // reading the owner is logged and does not block. Lock state 1 skips both checks.
                try
                {
                    // the group must be locked by current person in order to assign it
                    if(!todoGroup.getLockOwner().equals(currentPerson)) {
                        return false;
                    }
                }
                catch (ITIMUIException ITIMExcp)
                {
                    logger.finer("Exception caught while getting lock owner");
                }
            }
            
            try
            {
                List potOwners = todoGroup.getPotentialOwners();
                
                // The current person can't be their own reassignment target, so they are removed
                // before the set is seeded.
                potOwners.remove(currentPerson);
                
                potOwnersSet.addAll(potOwners);
            }
            catch (ITIMUIException ITIMExcp)
            {
                logger.finer("Exception caught, returning false");
                return false;
            }
            
            // no potential owner found
            if(potOwnersSet.size() == 0)
                return false;
        }
            
        // Each later group gets the same lock checks as the first. Example: owners {A,B,me} and
        // {B,C} leave {B}; adding {C} empties the set and returns false.
        while(iter.hasNext())  {
            TodoGroup todoGroup = (TodoGroup)iter.next();
            
            if(todoGroup.getLockState()==TodoGroup.STATE_PARTIAL_LOCKED) {
                Iterator iterator;
                
                try
                {
                    for(iterator=todoGroup.getTodos().iterator();iterator.hasNext();) {
                        Todo todo = (Todo)iterator.next();
                        
                        try
                        {
                            if(todo.isLocked()) {
                                if(!todo.getLockOwner().equals(currentPerson)) {
                                    // at least one locked todo of the group
                                    // does not belong to current person
                                    return false;
                                }
                            }
                        }
                        catch (ITIMUIException ITIMExcp)
                        {
                            logger.finer("Exception caught while getting lock owner");
                        }
                    }
                }
                catch (ITIMUIException ITIMExcp)
                {
                    logger.finer("Exception caught, returning false");
                    return false;                    
                }
            }            
            else if(todoGroup.getLockState()==TodoGroup.STATE_LOCKED) {                
                try
                {
                    // the group must be locked by current person in order to assign it
                    if(!todoGroup.getLockOwner().equals(currentPerson)) {
                        return false;
                    }
                }
                catch (ITIMUIException ITIMExcp)
                {
                    logger.finer("Exception caught while getting lock owner");
                }
            }
           
            try
            {
                List potOwners = todoGroup.getPotentialOwners();
                
                potOwners.remove(currentPerson);
                
                // Intersection step; the set shrinks monotonically and can only become empty,
                // never grow.
                potOwnersSet.retainAll(potOwners);
            }
            catch (ITIMUIException ITIMExcp)
            {
                logger.finer("Exception caught, returning false");
                return false;
            }
            
            // the intersection is empty, so no common potential owner found
            if(potOwnersSet.size() == 0)
                return false;
        }
        
        // Stored only when every group passed, so a later assign step reads a non-empty set of
        // common owners.
        session.setAttribute("set.potential.owners", potOwnersSet);
        
        return true;
    }

    /**
     * Checks whether access(es) can be locked or not.
     * 
     * A group in lock state 1 can be locked, a group in lock state 0 cannot.
     * A group in lock state 2 blocks locking if one of its todos is locked
     * by some other person.
     * 
     * @param session session wrapper containing the attributes
     * @param selectedTodos A collection of selected todos
     * 
     * @return true if the selection can be locked, else false 
     */
    private boolean isLockAllowed(SessionWrapper session, Collection selectedTodos)  {
        // Same guards as isAssignAllowed: empty selection, lookup failure or no current person all
        // disable locking.
        Person currentPerson = null;
        
        if (selectedTodos.size() == 0)  {
            return false;
        }
        
        try
        {
            currentPerson = AbstractITIMManagerFactory.getFactory()
                .getSearchInstance(session.getSession()).getCurrentPerson();
        }
        catch (ITIMUIException e)
        {
            logger.finer("Exception caught, returning false");
            return false;
        }
        
        if (currentPerson == null)  {
            logger.finer("Current person not initialized");
            return false;
        }
         
        Iterator iter = selectedTodos.iterator();
        
        while(iter.hasNext())  {
            TodoGroup todoGroup = (TodoGroup)iter.next();
            
            // A group in lock state 0 returns at once, so groups after it are never checked.
            if(todoGroup.getLockState()==TodoGroup.STATE_UNLOCKED) {
               continue; // can be locked
            } else if (todoGroup.getLockState()==TodoGroup.STATE_LOCKED) {
                return false; // can't be locked
            }

            if (todoGroup.getLockState()==TodoGroup.STATE_PARTIAL_LOCKED) {
                Iterator iterator;
                    
                try
                {
                    for(iterator=todoGroup.getTodos().iterator();iterator.hasNext();) {
                        Todo todo = (Todo)iterator.next();
                                
                        try
                        {
                            if(todo.isLocked()) {
                                if(!todo.getLockOwner().equals(currentPerson)) 
                                    // at least one locked todo of the group
                                    // does not belong to current person
                                    return false;
                            }
                        }
                        catch (ITIMUIException ITIMExcp)
                        {
                            logger.finer("Exception caught while getting lock owner");
                        }
                    }
                }
                catch (ITIMUIException ITIMExcp)
                {
                    logger.finer("Exception caught, returning false");
                    return false;
                }
            }
        }
        
        return true;
    }

    /**
     * Check whether access(es) can be unlocked or not.
     * 
     * An access can be unlocked if:
     * - the current person administers one of his groups (persona 3) and 
     *   the todo group is not in lock state 1
     * - it is in lock state 0 and locked by the current person
     * - it is in lock state 2 and one of its todos is locked by the current person
     * 
     * @param session session wrapper containing the attributes
     * @param selectedTodos A collection of selected todos
     * 
     * @return true if the selection can be unlocked, else false 
     */
    private boolean isUnlockAllowed(SessionWrapper session, Collection selectedTodos) {
        Person currentPerson = null;
        
        if (selectedTodos.size() == 0)  {
            return false;
        }
        
        try
        {
            currentPerson = AbstractITIMManagerFactory.getFactory()
                .getSearchInstance(session.getSession()).getCurrentPerson();
        }
        catch (ITIMUIException e)
        {
            logger.finer("Exception caught, returning false");
            return false;
        }
        
        if (currentPerson == null)  {
            logger.finer("Current person not initialized");
            return false;
        }
        
        // One try spans the whole loop, so any lookup failure, including getGroups, disables
        // unlocking.
        Iterator iter = selectedTodos.iterator();
        
        try
        {
            while(iter.hasNext())  {
                TodoGroup todoGroup = (TodoGroup)iter.next();
             
                // Check if the account is in a group managed by the current
                // person.
                List grpList = currentPerson.getGroups();
                
                Iterator it = grpList.iterator();
                
                while( it.hasNext() )   {
                    
                    Group currentGrp = (Group) it.next();
                
                    // persona 3 means the current person is the group administrator
                    if (currentGrp.getPersona() == Group.PERSONA_ADMINISTRATOR && todoGroup.getLockState() != TodoGroup.STATE_UNLOCKED)   {
                        return true;
                    }
                }
                
                // Returns at once, so a group in lock state 1 hides any later group that could be
                // unlocked.
                if(todoGroup.getLockState()==TodoGroup.STATE_UNLOCKED) {
                      return false;
                }
                
                // The state test comes first, so getLockOwner is only called on groups in lock
                // state 0.
                if(todoGroup.getLockState()==TodoGroup.STATE_LOCKED 
                           && todoGroup.getLockOwner().equals(currentPerson)) { 
                      // the group is locked by the current logged in person
                      return true;
                }
                  
                // unlocking is allowed if one of the todos in the group is
                // locked by the current person
                if(todoGroup.getLockState() == TodoGroup.STATE_PARTIAL_LOCKED) {
                    Iterator iterator;
                
                    for(iterator=todoGroup.getTodos().iterator();iterator.hasNext();) {
                        Todo todo = (Todo)iterator.next();
                    
                        if(todo.isLocked() && todo.getLockOwner().equals(currentPerson)) {
                            return true;
                        }
                    }
                }
                
            }
        }
        catch (ITIMUIException ITIMExcp)
        {
            logger.finer("Exception caught while getting lock owner");
            return false;
        }
        
        // No selected group matched any unlock rule, or the person has no groups and owns no lock.
        return false;
    }
      
    /**
     * This method is called when the user selects access(es) in the list.
     * 
     * @param e Event generated by the user action.
     */
    public void valueChanged(ExtendedListSelectionEvent e)
    {
        AContext context = e.getContext();

        // Without a context no session can be found and the buttons keep their previous state.
        if (context == null)
            return;

        SessionWrapper session = SessionWrapperUtils.getSessionWrapper(context);
        
        Collection selectedTodos = TodoListenerUtils.getSelectedTodos(session);

        // The page scope and the three buttons are assumed to be present; a missing attribute
        // would throw a NullPointerException here.
        ICustomScope pageScope = (ICustomScope)session
                                   .getAttribute("page.view.todo.list");

        WButton lock = (WButton)pageScope.getAttribute("button.viewlist.lock");
        
        // Status of LOCK button
        lock.setEnabled(isLockAllowed(session, selectedTodos));
        
        // Status of UNLOCK button
        WButton unlock = (WButton)pageScope.getAttribute("button.viewlist.unlock");
        // Each check looks up the current person again; they are independent, so the order of the
        // three calls does not matter.
        unlock.setEnabled(isUnlockAllowed(session, selectedTodos));
        
        // Status of ASSIGN button
        WButton assign = (WButton)pageScope.getAttribute("button.viewlist.fwd");
        // Assign runs last, and on success it stores the common potential owners in the session as
        // a side effect.
        assign.setEnabled(isAssignAllowed(session, selectedTodos));

    }
}
