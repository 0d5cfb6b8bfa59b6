package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UIConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Grid layout tag with zero width and the shared cell gap as defaults, and an orientation taken
 * from the request.
 */
public class WGridLayoutTag extends com.ibm.psw.wcl.tags.core.layout.WGridLayoutTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";

    /**
     * Construct a grid layout tag with a zero width and the default gap.
     */
    public WGridLayoutTag(){
        super();
        
        // Specify the width
        setWidth("0"); // specify a zero width
        
        setGap(UIConstants.CELL_GAP);
    }
    
    /**
     * Sets the id of the wcontainer being saved.
     * @param objectScopeId - the object scoped id to save this WContainer under
     */
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        // The id must be set first, so the stored layout uses the same key as the id attribute.
        super.setObjectScopeId(objectScopeId);
    }
    
	private String orientation = null;

	public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // Only fills the orientation when the page gave none, and it must happen before the
        // superclass builds the layout.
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
}
