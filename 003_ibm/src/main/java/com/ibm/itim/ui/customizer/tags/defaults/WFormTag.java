package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Form tag that always posts and takes its orientation from the request unless one was given.
 */
public class WFormTag extends com.ibm.psw.wcl.tags.core.form.WFormTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";

    public WFormTag() {
        super();
        // Set in the constructor, so it becomes the default that a page attribute can still
        // override.
        setMethod("POST");
    }	
    
    /**
     * Sets the id of the WForm being saved.
     * @param objectScopeId - the object scoped id to save this WForm under
     */
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }
	
	private String orientation = null;

	public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // An orientation set by the page wins. Otherwise the orientation comes from the request,
        // and it must be set before the superclass builds the form.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }
        
        return super.doStartTag();
    }
	
	/**
	 * The value is recorded locally so doStartTag can tell whether an orientation was already
	 * given.
	 */
	public void setComponentOrientation(String componentOrientation) {
        orientation = componentOrientation;
        super.setComponentOrientation(componentOrientation);
    }

} // End class
