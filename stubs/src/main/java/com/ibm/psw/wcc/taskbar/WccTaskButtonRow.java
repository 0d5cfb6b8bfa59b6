// Stand-in for the row of task buttons of the console taskbar (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcl.core.WContainer;

/**
 * The buttons of the open tasks, in the order they were opened; dirty when it must be drawn again.
 */
public class WccTaskButtonRow extends WContainer {

    private boolean dirty = true;

    public int getButtonCount() {
        return getChildComponentCount();
    }

    public WccTaskbarButton getButton(int index) {
        return (WccTaskbarButton) getChildComponent(index);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
