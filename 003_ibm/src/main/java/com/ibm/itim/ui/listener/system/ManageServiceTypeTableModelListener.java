package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.List;

/**
 * Listener to enable/disable buttons when an object in the table model is selected.
 *  
 */
public class ManageServiceTypeTableModelListener extends TableModelMultiSelectionListener {

	/**
	 * Name suffix of the button that is enabled when exactly one row is selected. 
	 */
	private String _changeButtonId;

	/**
	 *  @see com.ibm.itim.ui.listener.TableModelMultiSelectionListener#TableModelMultiSelectionListener(String,List)
	 */	
	public ManageServiceTypeTableModelListener(String pageName, List buttons, String changeButtonId) {
		super( pageName, buttons );
		_changeButtonId = changeButtonId;
	}

	/**
	 * Enables the change button when exactly one row is selected.
	 */
	public void valueChanged( ExtendedListSelectionEvent e ) {      
	    
		super.valueChanged( e );
		
		// The event source is assumed to be an ItimExtendedTableModel; any other model fails the
		// cast.
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) e.getSource();
	    	    
	    AContext context = e.getContext();
	    // Without a context there is no session to look up the page scope, so only the base class
	    // handling applies.
	    if( context != null ) {
	    	    	
	    	SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(context);
	    	ICustomScope pageScope = (ICustomScope) wrapper.getAttribute(_pageName);			
			int selectionCount = tableModel.getSelectedRowCount();
	    	
			
		    // This only enables the change button; for any other count it is left in whatever
		    // state the base class set.
		    if ( selectionCount == 1 )
		    {			    	
			    for( int i = 0; i < _buttons.length; i++ )
			    {			    	  
			    	WButton button = (WButton) pageScope.getAttribute( _buttons[i].getCommandName() );
			    	// Buttons are matched by name suffix, so the change button id must be unique
			    	// as a suffix among these buttons.
			    	if ( button.getName().endsWith( _changeButtonId ) ) 
		    	  	{	
		    			button.setEnabled( true );			    	
		    	  	}			  
			    }
		    }
	    } 
	}
}
