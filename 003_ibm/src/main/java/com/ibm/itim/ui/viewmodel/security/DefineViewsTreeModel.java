package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.ConsoleTask;
import com.ibm.itim.ui.listener.security.DefineViewsTreeSelectionListener;
import com.ibm.itim.ui.listener.security.DefineViewsTreeWillExpansionListener;
import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Abstract class for all Define Views Tree models
 * 
 */
public abstract class DefineViewsTreeModel extends
        DefaultExtendedTreeModel {

    /**
     * May be null; initializeTaskNode then selects nothing, but updateViewableTasks would throw on
     * the first leaf.
     */
    private PersonaViewableTasks personaViewableTasks = null;
    

    /**
     * The root passed here is a placeholder; subclasses replace it with setRoot before building
     * their task nodes.
     */
    public DefineViewsTreeModel(PersonaViewableTasks personaTasks) {
        super(new DefaultMutableTreeNode());
        // Discontiguous selection lets any combination of task leaves be chosen at once.
        super.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        super.addTreeSelectionListener(new DefineViewsTreeSelectionListener());
        super.addTreeWillExpandListener(new DefineViewsTreeWillExpansionListener());
        
        personaViewableTasks = personaTasks;
    }
    
	/**
     * Stores the selection state of each visible task leaf in the PersonaViewableTasks.
     */
	public void updateViewableTasks() {
        Vector visiblePaths = getVisiblePaths();
        
        Iterator itPaths = visiblePaths.iterator();
        while(itPaths.hasNext()) {
            TreePath next = (TreePath) itPaths.next();
            boolean isVisible = isPathSelected(next);
            
            DefaultMutableTreeNode task = (DefaultMutableTreeNode) next.getLastPathComponent();
            // Only leaves carry a ConsoleTask user object; category and root nodes hold label
            // strings and are skipped.
            if (task.isLeaf()) {
                ConsoleTask consoleTask = (ConsoleTask)task.getUserObject();
                String taskId = consoleTask.getTaskId();
                
                personaViewableTasks.setTaskViewable(taskId, isVisible);
            }
        }
        
    }
    
	/**
     * @return the PersonaViewableTasks updated with the current tree selection
     */
    public PersonaViewableTasks getPersonaViewableTasks() {
        // Refreshes from the current selection first, so the returned object reflects the tree
        // rather than the initial state.
        updateViewableTasks();
        
        return personaViewableTasks;
    }
    
    /**
     * Initializes the task node with the ConsoleTask(containing the translated task-name)
     * and sets the isSelected property of the task node based on PersonaViewableTasks being set
     * @param parentNode - node that will hold the child task 
     * @param task - contains the task information
     * @param location - node index location to insert within the parentNode
     * @param selectedNodes an ArrayList that will contain the selected treePaths
     */
    protected void initializeTaskNode(
        DefaultMutableTreeNode parentNode, ConsoleTask task, int location, ArrayList selectedNodes) {
        DefaultMutableTreeNode subTaskNode = new DefaultMutableTreeNode(task);
        parentNode.insert(subTaskNode, location);
        if (personaViewableTasks != null && personaViewableTasks.isTaskViewable(task.getTaskId())){
            // The path is built as root, parent, child, so this only matches nodes placed directly
            // under a child of the root.
            selectedNodes.add(new TreePath(new Object[] {super.getRoot(),parentNode,subTaskNode}));
        }     
    }

    /**
     * @param selectedNodes - ArrayList that contains the selected tree paths
     */
    protected void setSelectedPaths(ArrayList selectedNodes)
    {       
        // the setSelectionPaths method requires a TreePath[] object.
        Object[] selectedPaths = selectedNodes.toArray();
        TreePath[] selectedTreePaths = new TreePath[selectedPaths.length];
        System.arraycopy(selectedPaths,0,selectedTreePaths,0,selectedPaths.length);
        
        super.setSelectionPaths(selectedTreePaths,null);
    }
    
    /**
     * Determines if all the children of the given parent node are selected.
     * If they all are, add the parent node path to the list of selected paths.  
     * @param parentNode MutableTreeNode representing the parent node
     * @param selectedNodes TreePaths to the selected nodes in the tree
     */
    protected void setSelectionOnParentIfAllChildrenAreSelected(DefaultMutableTreeNode parentNode, ArrayList selectedNodes)
    {
        boolean allChildrenSelected = true;
        
        int totalChildren = parentNode.getChildCount();
        for (int index = 0; index < totalChildren; index++)
        {
            DefaultMutableTreeNode currentChild = (DefaultMutableTreeNode) parentNode.getChildAt(index);
            TreePath currentChildTreePath = new TreePath(currentChild.getPath());
            
            // TreePath equality compares the node sequences, so a path newly built from getPath
            // matches the stored one.
            if (!selectedNodes.contains(currentChildTreePath))
            {
                allChildrenSelected = false;
                break;
            }
        }
        
        if (allChildrenSelected)
        {
            TreePath  parentTreePath = new TreePath(parentNode.getPath());
            selectedNodes.add(parentTreePath);
        }
    }
}
