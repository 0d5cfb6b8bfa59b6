package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.validator.CatchAllValidator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * The Tag Handler class to generate the html code for the WTextEntry widget.
 * 
 * 
 */
public class WTextEntryTag extends com.ibm.psw.wcl.tags.core.form.WTextEntryTag {

    public final static String COPYRIGHT = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    
    private String orientation = null;
    
    /**
     * Makes the label visible on top and sets the default maximum length and size.
     */
    public WTextEntryTag() {
        super();
        // Defaults: the label is shown on top, and the size is 50 unless an attribute overrides
        // it.
        setIsLabelVisible("true");
        setLabelPosition("top");
        setMaxLength(UIConstants.DEFAULT_TEXTENTRY_MAXLENGTH);
        setSize("50");
       
    }
    
    public void setObjectScopeId(String objectScopeId) {
        // the object scope id is also used as the component id
        setId(objectScopeId);

        super.setObjectScopeId( objectScopeId );
    }

    public void setLabel(String label){
    	HttpServletRequest hsr = (HttpServletRequest)pageContext.getRequest();
    	label = JspUtils.getText(hsr, label);
    	super.setLabel(label);
    }

    public int doStartTag() throws JspException
    {

    	HttpServletRequest hsr = (HttpServletRequest)pageContext.getRequest();
    	// The orientation is looked up from the request only when it was not set explicitly;
    	// it goes to the parent only, so each use looks it up again.
    	if(orientation == null)
    	{
    		super.setComponentOrientation(NLSUtils.getOrientation(hsr));
    	}
    	return super.doStartTag();
    }

    public int doEndTag() throws JspException
    {
    	// A CatchAllValidator is added to every text entry before the parent finishes the tag.
    	super.addValidator(new CatchAllValidator());
    	return super.doEndTag();    	
    }
    
    public int doAfterBody() {
        return super.doAfterBody();
    }
    
    public void setComponentOrientation(String componentOrientation)
    {
    	this.orientation = componentOrientation;
    	super.setComponentOrientation(componentOrientation);
    }

}
