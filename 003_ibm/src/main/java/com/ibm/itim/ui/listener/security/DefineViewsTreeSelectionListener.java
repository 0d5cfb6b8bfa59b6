package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.viewmodel.security.DefineViewsTreeModel;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeSelectionListener;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * DefineViewsTreeSelectionListener is notified once a 
 * 	selection on the DefineViewsTree is completed. 
 */
public class DefineViewsTreeSelectionListener
	implements IExtendedTreeSelectionListener{

	/**
	 * Handles selection event held by ExtendedTreeSelectionEvent. 
	 * Also takes care of propagation updates to tree and updates views.
	 * If any parent attributes are selected, all children attributes 
	 * 	are automatically selected.  If all of the children of a common 
	 * 	are selected, the parent (or grandparent) is automatically
	 * 	selected.
	 */
	public void valueChanged(ExtendedTreeSelectionEvent e){
		// Only single-path events are handled; the setSelectionPaths call below fires this
		// listener again with several paths, and this check stops that event from cascading.
		TreePath[] tp = e.getPaths();
		
		//Only selections with one tree path are processed
		if(tp.length == 1){
			// True when the path was added to the selection, false when it was removed.
			boolean override = e.isAddedPath();
			DefineViewsTreeModel tree = (DefineViewsTreeModel)e.getSource();
			ArrayList treePaths = new ArrayList();
			boolean flag;
		
			TreePath path = tp[0];
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getRoot();
		
			//Conditions for selection criterion
			//* if all checkboxes of a parent are checked, check the parent
			//* if all nodes and parents are checked, check the root
			if(!node.isRoot()){
				TreePath parentPath = path.getParentPath();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
				TreePath pathForParent = new TreePath (
					parent.getPath());
				
				//If all children of this parent are selected, add this parent to selection
				if(areAllChildrenSelected(parent,tree)){
					// The parent is added to the update list; in select mode getCompletedPath adds
					// it to the selection, and in deselect mode it is dropped.
					treePaths.add(pathForParent);
					
					//If the current node selected is a leaf, check if all parents are also selected
					//	if so, add the root to the selection
					if(node.isLeaf()){
						flag = true;
							
						for(int i=0; i < root.getChildCount(); i++){
							DefaultMutableTreeNode temp = (DefaultMutableTreeNode)root.getChildAt(i);
							TreePath tpTemp = new TreePath (
								temp.getPath());
							
							// A top-level node counts as selected if it is the parent just
							// completed or is already selected; only then is the root added as
							// well.
							if(!tpTemp.equals(pathForParent) && !tree.isPathSelected(tpTemp)){
								flag = false;
							}
						}
						if(flag) treePaths.add(new TreePath(root.getPath()));
					}
				}
				//If an existing selection is removed, then the parent is also removed
				if(!override && tree.isPathSelected(pathForParent)){
					treePaths.add(pathForParent);
					
					//If the children is a leaf node, check if all of the parents are deselected
					//	in which case, the root is also deselected
					if(node.isLeaf()){
						flag = true;
						
						for(int i=0; i < root.getChildCount(); i++){
							DefaultMutableTreeNode temp = (DefaultMutableTreeNode)root.getChildAt(i);
							TreePath tpTemp = new TreePath (
								temp.getPath());
							
							if(!tpTemp.equals(pathForParent) && !tree.isPathSelected(tpTemp)){
								flag = false;
							}
						}
						if(flag) treePaths.add(new TreePath(root.getPath()));
					}
				}
			}
			
			//If a parent is selected, all of the children are also selected
			//So, we will become aware of all children to update the model
			if(!node.isLeaf()){
				int nChild = node.getChildCount();
				// The selected node goes into the update list together with all of its children,
				// so they are selected or deselected as a group.
				treePaths.add(path);
				
				for(int i=0; i<nChild; i++){
					DefaultMutableTreeNode temp = (DefaultMutableTreeNode)node.getChildAt(i);
					TreePath tpTemp;
					
					//Grab the root and the node if the node is the root
					//	otherwise, grab the root, node, and the temp node
					if(node.isRoot()) tpTemp = new TreePath(new Object[]{node, temp});
					else tpTemp = new TreePath(new Object[]{tree.getRoot(),node,temp} );
					treePaths.add(tpTemp);
					
					if(!temp.isLeaf()){
						int nChildTemp = temp.getChildCount();
						
						for(int j=0; j<nChildTemp; j++){
							DefaultMutableTreeNode tempTemp = (DefaultMutableTreeNode)temp.getChildAt(j);
							TreePath tpTempTemp = new TreePath(new Object[]{node,temp,tempTemp});
							
							// Grandchildren are listed only when their state differs from the
							// target state, so nothing that already matches is toggled.
							if((override && !tree.isPathSelected(tpTempTemp))
								|| (!override && tree.isPathSelected(tpTempTemp)))
								treePaths.add(tpTempTemp);
						}
					}
				}
			}
			
			//The model needs to be update only if there are nodes selected for update
			if(treePaths.size()>0){
				TreePath[] toUpdate = new TreePath[treePaths.size()];
				System.arraycopy(treePaths.toArray(),0,toUpdate,0,treePaths.size());

				TreePath[] tpa = tree.getSelectionPaths();
				// The new selection is computed from the current one before the selection is
				// cleared.
				TreePath[] toSelect = getCompletedPath(tpa,toUpdate,override);
				tree.clearSelection(e.getContext());
				tree.setSelectionPaths(toSelect,e.getContext());
			}			
		}
	}
	
	/*
	 * Builds the treepath for setting the selection.
	 * If the override option is selected, then the absence of any 
	 * 	of the given path in the currentPath, indicates that the path
	 * 	is to be added to results.
	 * If the override option is turned off, then the presence of the
	 * 	edit path in the current path indicates that the selection is
	 * 	to be removed.
	 */
	private TreePath[] getCompletedPath(TreePath[] currentPath, TreePath[] editPath, boolean override){
		// A fixed capacity of 100: unused slots stay null, and more than 100 paths throws
		// ArrayIndexOutOfBoundsException.
		TreePath[] thePath = new TreePath[100];
		int index=0;
		
		//If the currentPath is not null, then details must be processed
		if(currentPath != null){
			//If the nodes are to be selected, then the new nodes are added first
			if(override){
				index=editPath.length;
				System.arraycopy(editPath, 0, thePath, 0, editPath.length);
			}
			
			//For any remaining nodes, the selection is kept if the node hasnt changed
			for(int i=0; i < currentPath.length; i++){
				thePath[index]=currentPath[i];
				index++;
				//Toggling of this node: if node exists in editPath, then it needs to be dropped
				for(int j=0; j<editPath.length; j++){
					if(currentPath[i].equals(editPath[j])){
						// A path found in editPath undoes its own append, so the next current path
						// takes over its slot.
						index--;
						thePath[index]=null;
					}
				}
			}
			
			return thePath;
		}else return editPath;
	}

	/*
	 * Checks to see whether all children below the anchor be selected.
	 */
		private boolean areAllChildrenSelected(DefaultMutableTreeNode parent, DefineViewsTreeModel tree){
			// A node with no children counts as having all its children selected.
			boolean flag = true;
			
			for(int i=0; i < parent.getChildCount(); i++){
				DefaultMutableTreeNode temp = (DefaultMutableTreeNode)parent.getChildAt(i);
				TreePath tpTemp = new TreePath (
					temp.getPath());
				
				if(!tree.isPathSelected(tpTemp)){
					flag = false;
					break;
				}
			}
			
			return flag;
		}
}
