package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Radio group tag that defaults to a label on top, a list model in session scope and being inside
 * a form. Its label is localized.
 */
public class WRadioButtonGroupTag extends com.ibm.psw.wcl.tags.core.form.WRadioButtonGroupTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";

    private String taskName;

    public WRadioButtonGroupTag(){
        super();
        
        // These defaults are set in the constructor, so page attributes can override them.
        setLabelPosition("top");
        setListModelScope("session");
        setIsInForm("true");
    }
    
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }
    
    /**
     * The superclass receives the key returned by the session wrapper, not the raw id.
     */
    public void setListModelScopeId(String listModelScopeId) {
    	// the session wrapper manages the key under which the list model is looked up
    	SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    	String id = sessionWrapper.manageAttribute(listModelScopeId);
    	super.setListModelScopeId(id);
    }
    
    public void setLabel(String label) {
    	// The label is treated as a message key, and the localized text is what reaches the
    	// superclass.
    	label = JspUtils.getText((HttpServletRequest)pageContext.getRequest(), label);
        super.setLabel(label);
    }
    
	private String orientation;
	
	public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // A page-supplied orientation wins. Otherwise the orientation is taken from the request.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }
        
        return super.doStartTag();
    }
	
    public void setComponentOrientation(String componentOrientation) {
        orientation = componentOrientation;
        super.setComponentOrientation(componentOrientation);
    }
    
    /**
     * returns a radio button group to be used in a tag. 
     */
    public WRadioButtonGroup getNewWRadioButtonGroup() throws JspException{
        //need to make a new one
        com.ibm.itim.ui.customizer.widgets.WRadioButtonGroup rbg = 
        	new com.ibm.itim.ui.customizer.widgets.WRadioButtonGroup();

        super.isCreationTime=true;  //flag that we are in the creation phase
        
        this.setWRadioButtonGroupAttributes(rbg);    //set the radio button group attrs
        
        return rbg;
    }
}
