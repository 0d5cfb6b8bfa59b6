// Stand-in for the notebook page tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.notebook;

import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * A page of the enclosing notebook: its tab text and description; the components of its body go
 * on it.
 */
public class WNotebookPageTag extends AWContainerTag {

    private String tabText;
    private String description;

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int doStartTag() throws JspException {
        if (findAncestorWithClass(this, WNotebookTag.class) == null) {
            throw new JspTagException("Error. NotebookPage tag must be nested inside a Notebook tag");
        }
        return super.doStartTag();
    }

    protected WComponent createComponent() {
        WNotebookPage page = new WNotebookPage(tabText);
        if (description != null) {
            page.setDescription(description);
        }
        setWContainerAttributes(page);
        return page;
    }
}
