// Stand-in for the taskbar of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.core.WContainer;

/**
 * The open tasks of a console: the left region holding the "all tasks" button, and the row of
 * task buttons, one of them selected (the task shown).
 */
public class WccTaskbar extends WContainer {

    private final WccTaskbarRegion left = new WccTaskbarRegion();
    private final WccTaskButtonRow row = new WccTaskButtonRow();

    public WccTaskbar() {
        left.add(new WccAllTasksButton());
        add(left);
        add(row);
    }

    public WContainer getLeftContainer() {
        return left;
    }

    public WccTaskButtonRow getTaskButtonRow() {
        return row;
    }

    public int getTaskbarButtonCount() {
        return row.getButtonCount();
    }

    public WccTaskbarButton getTaskbarButton(int index) {
        return row.getButton(index);
    }

    /** The button of the context, or null. */
    public WccTaskbarButton getTaskbarButton(IWccContext context) {
        for (int i = 0; i < row.getButtonCount(); i++) {
            if (row.getButton(i).getContext() == context) {
                return row.getButton(i);
            }
        }
        return null;
    }

    public WccTaskbarButton getSelectedButton() {
        for (int i = 0; i < row.getButtonCount(); i++) {
            if (row.getButton(i).isSelected()) {
                return row.getButton(i);
            }
        }
        return null;
    }

    /** Selects the button (and no other); null selects none. */
    public void setSelectedButton(WccTaskbarButton button) {
        for (int i = 0; i < row.getButtonCount(); i++) {
            WccTaskbarButton b = row.getButton(i);
            if (b.isSelected() != (b == button)) {
                b.setSelected(b == button);
            }
        }
        row.setDirty(true);
    }

    public WccTaskbarButton addTaskbarButton(IWccContext context, String text) {
        WccTaskbarButton button = new WccTaskbarButton(context, text);
        row.add(button);
        row.setDirty(true);
        return button;
    }

    public void removeTaskbarButton(WccTaskbarButton button) {
        row.remove(button);
        row.setDirty(true);
    }
}
