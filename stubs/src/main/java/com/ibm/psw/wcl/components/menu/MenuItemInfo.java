// Stand-in for the menu item of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.menu;

import java.io.Serializable;

/**
 * An item of a menu: the command it sends and its text; a disabled item is shown but not a link.
 */
public class MenuItemInfo implements Serializable {

    private final String commandName;
    private final String text;
    private boolean enabled = true;

    public MenuItemInfo(String commandName, String text) {
        this.commandName = commandName;
        this.text = text;
    }

    public String getCommandName() {
        return commandName;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
