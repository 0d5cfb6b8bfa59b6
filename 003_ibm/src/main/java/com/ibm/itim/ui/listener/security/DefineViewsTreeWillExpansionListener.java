package com.ibm.itim.ui.listener.security;

import com.ibm.itim.ui.viewmodel.security.DefineViewsTreeModel;
import com.ibm.psw.wcl.components.tree.ExtendedTreeExpansionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeExpansionListener;
import com.ibm.psw.wcl.components.tree.IExtendedTreeWillExpandListener;

/**
 * DefineViewsTreeWillExpansionListener will only listen for 
 * 	collapse events on DefineViewsTrees.  On being notified, 
 * 	the listener will retrieve the registered expansion listeners 
 * 	and remove them from the tree model.
 */
public class DefineViewsTreeWillExpansionListener 
	implements IExtendedTreeWillExpandListener{

	/*
	 * Removes all expansion listeners from the DefineViewsTree
	 * 	before it collapses.
	 */
	public void treeWillCollapse(ExtendedTreeExpansionEvent e){
		//Find the expansion listeners registered on the tree model
		DefineViewsTreeModel tree = (DefineViewsTreeModel)e.getSource();
		
		// The listener class is looked up by name once, then cached in the static field for later
		// calls.
		Object[] o = tree.getListeners(
			((iExtendedTreeExpansionListenerClass == null) ? (iExtendedTreeExpansionListenerClass = loadClass("com.ibm.psw.wcl.components.tree.IExtendedTreeExpansionListener")) : iExtendedTreeExpansionListenerClass));
		for(int i=0; i<o.length; i++){
			IExtendedTreeExpansionListener iete = (IExtendedTreeExpansionListener)o[i];
			// Every expansion listener is removed on each collapse, so any that are needed must be
			// registered again before the tree is expanded next time.
			tree.removeTreeExpansionListener(iete);
		}
	}
	/**
	 * Expansion needs no action; only collapse is handled.
	 */
	public void treeWillExpand(ExtendedTreeExpansionEvent e){}
	static Class iExtendedTreeExpansionListenerClass;
	/**
	 * A class that is missing at run time is rethrown as NoClassDefFoundError, an Error that
	 * callers do not catch as an exception.
	 */
	static Class loadClass(String className) { try { return Class.forName(className); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }}
}
