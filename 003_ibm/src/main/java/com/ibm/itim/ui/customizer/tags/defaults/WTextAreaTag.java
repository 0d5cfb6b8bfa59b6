/*
 * Renders a text area with defaults for columns, maximum length and soft wrap, translates its
 * label through JspUtils and takes its orientation from the request unless one was set. On end, a
 * CatchAllValidator is added before the parent finishes the tag. The maximum length is written to
 * the component as a MAXLENGTH attribute.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.validator.CatchAllValidator;
import com.ibm.psw.wcl.core.form.WTextArea;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class WTextAreaTag extends com.ibm.psw.wcl.tags.core.form.WTextAreaTag {

    private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private String orientation = null;
    /**
     * Kept here rather than passed to the parent; a null value means no MAXLENGTH attribute is
     * written.
     */
    private String maxLength = null;
    
    /**
     * Sets the default columns, maximum length and wrap mode.
     */
    public WTextAreaTag() {
        super();
       
        setColumns(UIConstants.DEFAULT_TEXT_AREA_SIZE);
        setMaxLength(UIConstants.DEFAULT_TEXTAREA_MAXLENGTH);
        setWrap("soft");
    }
    
    public int doStartTag() throws JspException
    {
    	HttpServletRequest hsr = (HttpServletRequest)pageContext.getRequest();
    	// The orientation comes from the request only when none was set by attribute;
    	// the value looked up is not recorded, so the lookup runs for each request.
    	if(orientation == null)
    	{
    		super.setComponentOrientation(NLSUtils.getOrientation(hsr));
    	}
    	return super.doStartTag();
    }
    
    public int doEndTag() throws JspException {
    	// A new CatchAllValidator is added on each end tag, before the parent's end-tag handling
    	// runs.
    	super.addValidator(new CatchAllValidator());
    	return super.doEndTag();    	
    }
    
    public int doAfterBody() {
        return super.doAfterBody();
    }
    
    public void setObjectScopeId(String objectScopeId) 
    {
        // The scope id doubles as the component id.
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);

    }
    
    public void setLabel(String label)
    {
    	HttpServletRequest hsr = (HttpServletRequest)pageContext.getRequest();
    	// The label is replaced by the text JspUtils.getText returns for it, so this setter needs
    	// pageContext to be set first.
    	label = JspUtils.getText(hsr, label);
    	super.setLabel(label);
    }
    
    public void setComponentOrientation(String componentOrientation)
    {
    	// Recording the value keeps doStartTag from replacing it with the request's orientation.
    	this.orientation = componentOrientation;
    	super.setComponentOrientation(componentOrientation);
    }
    
    /**
     * @param maxLength The maxLength to set.
     */
    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }
    
    /**
     * @return Returns the maxLength.
     */
    public String getMaxLength() {
        return maxLength;
    }
    /**
     * Set <code>WTextArea.setXXX()</code> methods on WTextArea component.
     */
    protected void setWTextAreaAttributes(WTextArea component) {
        // The parent's attributes are applied first, then MAXLENGTH is added on top.
        super.setWTextAreaAttributes(component);
        if (component != null) {
              if(maxLength != null) {
                component.setAttribute("MAXLENGTH", maxLength);
            }
        }
    }


}
