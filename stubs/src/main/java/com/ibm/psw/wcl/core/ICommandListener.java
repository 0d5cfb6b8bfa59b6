// Stand-in for the command listener of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import java.util.EventListener;

/**
 * Told when a component (a button, a link, a form) is triggered.
 */
public interface ICommandListener extends EventListener {

    void commandPerformed(CommandEvent event);
}
