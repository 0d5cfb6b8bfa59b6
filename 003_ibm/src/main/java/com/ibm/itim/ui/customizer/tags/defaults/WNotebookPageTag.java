package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * <p>
 * The WNotebookPage component tag, used within a WNotebook component tag. The tab text and
 * description are localized before they are passed on.
 * </p>
 * 
 * @see com.ibm.psw.wcl.tags.components.notebook.WNotebookPageTag for more information.
 */
public class WNotebookPageTag extends com.ibm.psw.wcl.tags.components.notebook.WNotebookPageTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";

    /**
     * Sets the text to display on the tab.
     * @param tabText - the text to display
     */
    public void setTabText(String tabText){
    	// The tab text is treated as a message key, and the localized text is what reaches the
    	// superclass.
    	tabText = JspUtils.getText((HttpServletRequest)pageContext.getRequest(), tabText);
        super.setTabText(tabText);
    }
    
    /**
     * Sets the description to display on the page.
     * @param description - the description to display
     */
    public void setDescription(String description) {
    	// The description is localized as instruction text through a separate lookup from the tab
    	// text.
    	description = JspUtils.getInstruction((HttpServletRequest)pageContext.getRequest(), description);
        super.setDescription(description);
    }
    
    /**
     * Sets the id of the WNotebookPage.
     * @param objectScopeId - the object scoped id to save this WNotebookPage under
     */
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }
    
    //the orientation of this itim notebook page.
    private String orientation;
    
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
        // A page-supplied orientation wins. Otherwise the orientation is taken from the request.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }
        
        return super.doStartTag();
    }
}
