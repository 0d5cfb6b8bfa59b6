// Stand-in for the command description of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

/**
 * A command offered to the user (e.g. a message box button): its name, the key of its text and
 * the listener it goes to.
 */
public class CommandInfo {

    private final String commandName;
    private final String textKey;
    private final ICommandListener listener;

    public CommandInfo(String commandName, String textKey, ICommandListener listener) {
        this.commandName = commandName;
        this.textKey = textKey;
        this.listener = listener;
    }

    public String getCommandName() {
        return commandName;
    }

    public String getTextKey() {
        return textKey;
    }

    public ICommandListener getListener() {
        return listener;
    }
}
