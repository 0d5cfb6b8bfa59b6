// Stand-in for the menu description of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of a menu.
 */
public class MenuInfo implements Serializable {

    private final List children = new ArrayList();

    public MenuInfo() {
    }

    public void addChild(MenuItemInfo item) {
        children.add(item);
    }

    public Object getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }
}
