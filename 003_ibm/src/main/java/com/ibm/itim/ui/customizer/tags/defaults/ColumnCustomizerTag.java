/*
 * Adapts the table column customizer tag in two ways. Its cell object lives in session scope under
 * an id mapped by the session wrapper. The sort flag is passed on only when it reads as true.
 */
package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;


/*
 * Default WCL ColumnCustomizer extension for supporting session scope
 *
 */
public class ColumnCustomizerTag extends com.ibm.psw.wcl.tags.components.table.ColumnCustomizerTag {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " + "The source code for this program is not published or otherwise divested "
                                            + "of its trade secrets, irrespective of what has been deposited with the " + "U.S. Copyright Office.";

    public void setCellScopeId(String cellScopeId) {
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(this.getRequest());
        // The given id is mapped through manageAttribute and the cell scope is forced to session,
        // so a cell scope set separately is replaced.
        String newCellScopeId = sessionWrapper.manageAttribute(cellScopeId);
        super.setCellScopeId(newCellScopeId);
        super.setCellScope("session");
    }

    public void setSortAscending(String sortAscending) {
        // Boolean.valueOf is true only for "true", ignoring case; "false", null or any other text
        // leaves the inherited setting untouched.
        if (Boolean.valueOf(sortAscending).booleanValue()) {
            super.setSortAscending(sortAscending);
        }
    }
}
