// Stand-in for the notebook tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.notebook;

import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWContainerTag;
import com.ibm.psw.wcl.tags.core.ICommandListenerComponentTag;
import com.ibm.psw.wcl.tags.core.IUserActionComponentTag;

import javax.servlet.jsp.JspException;

/**
 * A notebook: NotebookPage tags of its body add its pages; the page marked current (or the first)
 * is shown when it is made. It takes command listeners and user actions from nested tags.
 */
public class WNotebookTag extends AWContainerTag implements ICommandListenerComponentTag, IUserActionComponentTag {

    private WNotebookPage currentPage;

    public WNotebook getNotebook() {
        return (WNotebook) getComponent();
    }

    public WNotebookPage getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(WNotebookPage currentPage) {
        this.currentPage = currentPage;
    }

    protected WComponent createComponent() {
        WNotebook notebook = new WNotebook();
        setWContainerAttributes(notebook);
        return notebook;
    }

    protected boolean addChildComponent(WComponent child) {
        if (child instanceof WNotebookPage) {
            if (getNotebook().indexOf(child) == -1) {
                getNotebook().addPage((WNotebookPage) child);
            }
            return true;
        }
        return super.addChildComponent(child);
    }

    public int doEndTag() throws JspException {
        if (isCreationTime && currentPage != null) {
            getNotebook().setCurrentPage(currentPage);
        }
        return super.doEndTag();
    }

    public void addCommandListener(ICommandListener listener) {
        getNotebook().removeCommandListener(listener);
        getNotebook().addCommandListener(listener);
    }

    public void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId) {
        getNotebook().removeCommandListener(listener);
        getNotebook().addCommandListener(listener, listenerScope, listenerScopeId);
    }

    public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation) {
        if (isCreationTime) {
            getNotebook().addUserAction(actionName, actionValue, listener, doValidation);
        }
    }

    public void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope,
            String listenerScopeId, boolean doValidation) {
        addUserAction(actionName, actionValue, listener, doValidation);
    }

    protected void reset() {
        super.reset();
        currentPage = null;
    }
}
