package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookComponent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.tags.core.ICommandListenerComponentTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Notebook tag that forces POST, makes its buttons disable and submit the form, and keeps command
 * listeners from being added twice.
 */
public class WNotebookTag extends com.ibm.psw.wcl.tags.components.notebook.WNotebookTag implements ICommandListenerComponentTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";
    
    //the orientation of this itim notebook.
    private String orientation;
    
    /**
     * Constructor 
     */
    public WNotebookTag(){
    	super();
    }
	
	/**
	 * Sets the id of this component
	 */
	public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scope,
        // based on the id attribute
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }
	
	/**
     * Sets the component orientation
     */
    public void setComponentOrientation(String componentOrientation) {
        orientation = componentOrientation;
        super.setComponentOrientation(componentOrientation);
    }
    

    /**
     * When the start tag is about to be processed, go ahead and check for the component orientation.
     */
    public int doStartTag() throws JspException {
	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // A page-supplied orientation wins, and it must be set before the superclass builds the
        // notebook.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }
        
        int retVal = super.doStartTag();

        // force the notebook to post instead of get
        ((WForm)getNotebook().getChildComponent(0)).setMethod("POST");
        return retVal;
    }

    //automatic submission
    public int doEndTag() throws JspException {
        //get the wnotebook
        WNotebook notebook = this.getNotebook();
 
        //get the notebookComponent that holds the buttons - index 3
        WNotebookComponent wnc = notebook.getNotebookComponent(3);  
        //get the container that has the buttons
        WContainer buttonLayout = wnc.getContainer();
                
        //get the number of buttons
        int numButtons = buttonLayout.getChildComponentCount();
        for(int i = 0; i < numButtons; i++) {
            //get the container that has the button
            WContainer buttonContainer = (WContainer)buttonLayout.getChildComponent(i);
            //for each get the button and set the onClick that disables the button and submits the form
            WButton button = (WButton)buttonContainer.getChildComponent(0);

            // Replaces any onClick the button already had.
            button.setOnClick("className='b1';disableForm(this,form);prepForSubmit();form.submit();");
        } // end for
    	return super.doEndTag();
    } // end doEndTag
    
    @Override
	public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId) 
	{
    	//remove this listener if it is already on the notebook, then add it
    	this.getNotebook().removeCommandListener(listener);
		// The listener is removed first, so adding the same one twice leaves a single
		// registration.
		super.addCommandListener(listener, listenerScope, listenerScopeId);
	}

    @Override	
	public void addCommandListener(ICommandListener listener) {
    	//remove this listener if it is already on the notebook, then add it
    	this.getNotebook().removeCommandListener(listener);
		// The listener is removed first, so adding the same one twice leaves a single
		// registration.
		super.addCommandListener(listener);
	}
} // End class
