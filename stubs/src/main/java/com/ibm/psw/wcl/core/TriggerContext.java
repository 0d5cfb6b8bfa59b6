// Stand-in for the post-back context of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

/**
 * The context of one trigger: a request posted back to a page. Listeners read the posted values
 * through it and set where the response goes next (forward or redirect path).
 */
public class TriggerContext extends AContext {

    private String forwardPath;
    private String redirectPath;

    public TriggerContext(ServletRequest request, ServletContext servletContext) {
        super(request, servletContext);
    }

    public void setForwardPath(String path) {
        this.forwardPath = path;
        if (path != null) {
            this.redirectPath = null;
        }
    }

    public String getForwardPath() {
        return forwardPath;
    }

    public void setRedirectPath(String path) {
        this.redirectPath = path;
        if (path != null) {
            this.forwardPath = null;
        }
    }

    public String getRedirectPath() {
        return redirectPath;
    }

    public void setCommandPath(CommandPath path) {
        if (path.getType() == CommandPath.REDIRECT) {
            setRedirectPath(path.getPath());
        } else {
            setForwardPath(path.getPath());
        }
    }
}
