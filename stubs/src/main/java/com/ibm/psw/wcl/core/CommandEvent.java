// Stand-in for the command event of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import java.util.EventObject;

/**
 * A command: the component that was triggered, the trigger context and the command name the
 * listener was registered with.
 */
public class CommandEvent extends EventObject {

    private final transient TriggerContext triggerContext;
    private final String commandName;

    public CommandEvent(Object source, TriggerContext triggerContext, String commandName) {
        super(source);
        this.triggerContext = triggerContext;
        this.commandName = commandName;
    }

    public TriggerContext getTriggerContext() {
        return triggerContext;
    }

    public String getCommandName() {
        return commandName;
    }

    public void setForwardPath(String path) {
        triggerContext.setForwardPath(path);
    }

    public void setRedirectPath(String path) {
        triggerContext.setRedirectPath(path);
    }
}
