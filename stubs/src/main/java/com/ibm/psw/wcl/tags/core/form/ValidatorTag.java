// Stand-in for the validator tag of the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.tags.core.ObjectClassTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Hands the validator kept in the object scope (made from className when absent) to the enclosing
 * tag that takes validators.
 */
public class ValidatorTag extends ObjectClassTag {

    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public int doStartTag() throws JspException {
        IValidatorComponentTag parent = (IValidatorComponentTag) findAncestorWithClass(this, IValidatorComponentTag.class);
        if (parent == null) {
            throw new JspTagException("Error. Validator tag must be nested inside a tag that takes validators");
        }
        parent.addValidator((IValidator) findOrLoadObject(className), objectScope, objectScopeId);
        return SKIP_BODY;
    }
}
