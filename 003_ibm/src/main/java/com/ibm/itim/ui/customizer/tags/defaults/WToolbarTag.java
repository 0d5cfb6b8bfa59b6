package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Customized 'toolbar' tag.
 */
public class WToolbarTag extends com.ibm.psw.wcl.tags.components.toolbar.WToolbarTag {

    private static final String copyright =
        "Example Corp Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";

    /**
     * The orientation of this tag (and the JSP that contains it).
     *
     */
    private String orientation = null;

    /**
     * Sets id -- the object scope id for this tag.
     *
     * @param objectScopeId the object scope id for this tag.
     */
    public void setObjectScopeId(String objectScopeId) {
    	setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }

    /**
     * The Method sets the orientation on the component if set, overrides the base class method.
     *
     */
    public void setComponentOrientation(String componentOrientation) {
        // Recording the value here lets doStartTag skip the request-based lookup when an
        // orientation was given.
        this.orientation = componentOrientation;
        super.setComponentOrientation(componentOrientation);
    }

    /**
     * @return an int indicating what action should be taken when this tag finishes processing its start tag
     */
    public int doStartTag() throws JspException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // Request orientation is applied only if none was set as a tag attribute, and it must
        // happen before the base start tag builds the toolbar.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }

        return super.doStartTag();
    }

}
