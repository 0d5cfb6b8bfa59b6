/*
 * Builds the help-desk view tree: a root with three branches, own accounts, people and requests,
 * holding 5, 12 and 6 task leaves. Each leaf whose task is viewable in the PersonaViewableTasks
 * has its path collected in selectedNodes. Each branch, and after them the root, is added to the
 * list when all of its children are already in it, and the list is then applied as the tree's
 * selection. The on-screen order of the branches follows the insert indexes, not the order in
 * which the nodes are created.
 */
package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.ConsoleTask;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extends DefineViewsTreeModel to show only the Helpdesk views
 * 
 * 
 */
public class HelpDeskTreeModel extends DefineViewsTreeModel {

    public HelpDeskTreeModel(PersonaViewableTasks personaTasks, Locale locale) {
        
        super(personaTasks);
        // Get label resources
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_HELPDESK_VIEWS"));
        // Set before any leaf is added, because the paths collected by initializeTaskNode begin
        // with getRoot().
        super.setRoot(root);
        
        DefaultMutableTreeNode ownAccounts = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_OWN_ACCOUNTS"));
        DefaultMutableTreeNode requests = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_REQUESTS"));
        DefaultMutableTreeNode people = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_PEOPLE"));
        
        root.insert(ownAccounts, 0);
        // People goes at index 1, between own accounts and requests, even though it is created
        // last.
        root.insert(people, 1);
        root.insert(requests, 2);
        
        // Initial capacity only; this tree collects at most 23 leaf paths plus 3 branch paths and
        // the root path.
        ArrayList selectedNodes = new ArrayList(100);
        
        // Create the navigation tree structure
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PASSWORDS", "CHANGE_PASSWORDS", locale),0,selectedNodes);
        // Leaf indexes within a branch must count up from 0 without gaps, because
        // DefaultMutableTreeNode.insert rejects an index past the current child count.
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PERSONAL_PROFILE", "CHANGE_PERSONAL_PROFILE", locale), 1,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),2,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale), 3,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),4,selectedNodes);        
        // The people branch holds twelve leaves at indexes 0 to 11, the largest of the three
        // branches.
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-CREATE_PERSON", "CREATE_PERSON", locale),0,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-CHANGE_PERSON", "CHANGE_PERSON", locale),1,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-DELETE_PERSON", "DELETE_PERSON", locale),2,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-SUSPEND_PERSON", "SUSPEND_PERSON", locale),3,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-RESTORE_PERSON", "RESTORE_PERSON", locale),4,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("CHANGE_OTHERS_PASSWORDS", "CHANGE_OTHERS_PASSWORDS", locale),5,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),6,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale),7,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),8,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-SUSPEND_ACCOUNT", "SUSPEND_ACCOUNT", locale),9,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-RESTORE_ACCOUNT", "RESTORE_ACCOUNT", locale),10,selectedNodes);
        super.initializeTaskNode(people,new ConsoleTask("MANAGE_PEOPLE-ASSIGN_TO_GROUPS", "ASSIGN_TO_GROUPS", locale),11,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "VIEW_MY_PENDING_REQUESTS", locale),0,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_ALL_MY_REQUESTS", locale),1,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS", "VIEW_OTHERS_PENDING_REQUESTS", locale),2,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_ALL_OTHERS_REQUEST", "VIEW_ALL_OTHERS_REQUESTS", locale),3,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_TODO_LIST", "VIEW_TODO_LIST", locale),4,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("DELEGATE_TODOS", "DELEGATE_TODOS", locale),5,selectedNodes);
       
        // check the parent's selected state based on children selection
        super.setSelectionOnParentIfAllChildrenAreSelected(ownAccounts,selectedNodes);
        // The order among the three branch checks does not matter, because each one reads only its
        // own leaves' paths.
        super.setSelectionOnParentIfAllChildrenAreSelected(requests,selectedNodes);
        super.setSelectionOnParentIfAllChildrenAreSelected(people,selectedNodes);
        // The root is checked last: it is added only when all three branch paths are already in
        // the list. Example: with all 23 tasks viewable, each branch is added and then the root,
        // giving 27 paths.
        super.setSelectionOnParentIfAllChildrenAreSelected(root,selectedNodes);
        
        // Applies the collected paths as the initial selection. updateViewableTasks in the base
        // class later writes the selection back to the PersonaViewableTasks.
        super.setSelectedPaths(selectedNodes);
    }

}
