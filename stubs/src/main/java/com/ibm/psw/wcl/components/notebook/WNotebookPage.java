// Stand-in for the notebook page of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.IValidator;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One page of a notebook: its tab text and style, its components, and the validators that must
 * pass before a validating action is taken.
 */
public class WNotebookPage extends WContainer {

    private String tabText;
    private int tabStyle;
    private final List validators = new ArrayList();

    public WNotebookPage() {
    }

    public WNotebookPage(String tabText) {
        this.tabText = tabText;
    }

    public String getTabText() {
        return tabText;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public int getTabStyle() {
        return tabStyle;
    }

    public void setTabStyle(int tabStyle) {
        this.tabStyle = tabStyle;
    }

    public void addPageValidator(IValidator validator) {
        addPageValidator(validator, null, null);
    }

    public void addPageValidator(IValidator validator, String scope, String scopeId) {
        validators.add(new Object[] {validator, scope, scopeId});
    }

    /** Runs the page validators (the one kept in a validator's scope if any). */
    public boolean validatePage(TriggerContext tc) {
        boolean valid = true;
        for (Iterator it = validators.iterator(); it.hasNext();) {
            Object[] e = (Object[]) it.next();
            Object scoped = ScopeConstants.lookup(tc, (String) e[1], (String) e[2]);
            valid &= ((IValidator) (scoped instanceof IValidator ? scoped : e[0])).validate(tc, this, null);
        }
        return valid;
    }
}
