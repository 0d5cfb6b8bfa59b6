// Stand-in for the tags taking command listeners in the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core;

import com.ibm.psw.wcl.core.ICommandListener;

/**
 * A tag whose component takes command listeners (from nested CommandListener tags).
 */
public interface ICommandListenerComponentTag {

    void addCommandListener(ICommandListener listener);

    void addCommandListener(ICommandListener listener, String listenerScope, String listenerScopeId);
}
