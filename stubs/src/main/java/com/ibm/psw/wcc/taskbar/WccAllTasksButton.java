// Stand-in for the "all tasks" button of the console taskbar (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.form.WImageButton;

/**
 * The button that shows or hides the portfolio; its image button is child 0. A change of its
 * state is told as "SELECTED_PROPERTY".
 */
public class WccAllTasksButton extends WContainer {

    private boolean selected;

    public WccAllTasksButton() {
        add(new WImageButton());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        boolean old = this.selected;
        this.selected = selected;
        firePropertyChange("SELECTED_PROPERTY", old, selected);
    }
}
