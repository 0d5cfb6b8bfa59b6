// Stand-in for the tag handler base of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base of every tag: a body tag with the request and session of its page.
 */
public abstract class AWCLTag extends BodyTagSupport {

    public HttpServletRequest getRequest() {
        return pageContext == null ? null : (HttpServletRequest) pageContext.getRequest();
    }

    public HttpSession getSession() {
        return pageContext == null ? null : pageContext.getSession();
    }
}
