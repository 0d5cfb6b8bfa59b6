// Stand-in for the tags taking user actions in the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.ICommandListener;

import javax.servlet.jsp.tagext.Tag;

/**
 * A tag whose component takes user actions (a button of a name and text calling a listener) from
 * nested UserAction tags.
 */
public interface IUserActionComponentTag extends Tag {

    void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation);

    void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope,
            String listenerScopeId, boolean doValidation);
}
