/*
 * Adds a page title to a breadcrumb trail kept per session wrapper. The title attribute is
 * resolved through JspUtils when it is set. doStartTag requires an enclosing foundation tag. It
 * looks up the trail under a key produced by the session wrapper, creates and stores a trail when
 * none is found, and appends the title. The body is never evaluated, and doEndTag resets the
 * inherited tag state so a reused instance starts clean.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.Breadcrumb;
import com.ibm.psw.wcl.tags.core.ObjectClassTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class BreadcrumbTag extends ObjectClassTag {
    private static final String copyright =
        "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";


    private String title = null;
    
    /**
     * Required.  Sets the title that is added to the breadcrumb.
     *
     * @param titleValue the value of the title attribute
     */
    public void setTitle(String titleValue) {
        // The stored title is whatever JspUtils.getTitle returns for the raw value; if that is
        // null, doStartTag rejects the tag.
        this.title = JspUtils.getTitle(this.getRequest(), titleValue);
    }
    
    public int doStartTag() throws JspException {
        com.ibm.psw.wcl.tags.core.FoundationTag core =
          (com.ibm.psw.wcl.tags.core.FoundationTag)findAncestorWithClass(this, 
                                                                              classForName("com.ibm.psw.wcl.tags.core.FoundationTag"));

        // Without an ancestor FoundationTag the tag fails before it reads or writes the session.
        if (core == null) {
              throw new JspTagException("Error.  Breadcrumb Tag must be nested inside of a WFoundation tag");
        }
          
        objectScope = getObjectScope();
        
        
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(this.getRequest());

        Breadcrumb breadcrumbs = null;
        
        //Create breadcrumb object only if the title is not null.
        if(title != null)
        {
            // The lookup uses the key that manageAttribute returns for the name and searches the
            // scopes starting from objectScope.
            String breadcrumbKey = sessionWrapper.manageAttribute("BREADCRUMB");
            breadcrumbs = (Breadcrumb)getObjectFromAnyScope(objectScope, 
                                                            breadcrumbKey);
            // On the first visit, a new trail built from the session is stored through the session
            // wrapper under the plain name.
            if (breadcrumbs == null) {
                breadcrumbs = new Breadcrumb(this.getSession());   
                sessionWrapper.setAttribute("BREADCRUMB", breadcrumbs);
            }
            
            breadcrumbs.addTitle(title);
        }
        else
        {
            throw new JspTagException("Error. The title cannot be null");
        }          

        return SKIP_BODY;
    }    
    
    /**
     * Loads a Breadcrumb into scope under the name "Breadcrumb"; doStartTag does not call it.
     */
    public  Breadcrumb getNewBreadcrumb() throws JspTagException {
        return (Breadcrumb) loadClassToScope(classForName("com.ibm.itim.ui.customizer.widgets.Breadcrumb"), "Breadcrumb");
    }
        
    public int doEndTag() {
        this.reset();
        return EVAL_PAGE;
    }

    protected void reset() {
        super.reset();
    }

    /**
     * A missing class is turned into NoClassDefFoundError, which is unchecked, so callers need no
     * checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
