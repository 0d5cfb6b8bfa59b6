// Stand-in for a task button of the console taskbar (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcc.context.IWccContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.trigger.TriggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The button of one open task: its text (child "tbu2"), its context, and whether it is the task
 * shown. It stands as a page of its own, so its trigger URL (the "wh" parameter naming it) comes
 * back to the taskbar.
 */
public class WccTaskbarButton extends AWPage {

    public static final String TEXT_ID = "tbu2";

    private final transient IWccContext context;
    private boolean selected;
    private final Map<String, Object> pageScope = new HashMap<String, Object>();

    public WccTaskbarButton(IWccContext context, String text) {
        this.context = context;
        WTextComponent label = new WTextComponent(text);
        label.setID(TEXT_ID);
        add(label);
    }

    public IWccContext getContext() {
        return context;
    }

    public String getText() {
        return ((WTextComponent) getChildComponent(TEXT_ID)).getText();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        boolean old = this.selected;
        this.selected = selected;
        firePropertyChange("SELECTED_PROPERTY", old, selected);
    }

    /** A post naming this button: the task is chosen (told as "TRIGGER_PROPERTY" with the context). */
    public boolean handleTrigger(TriggerContext tc) {
        firePropertyChange("TRIGGER_PROPERTY", null, context);
        return true;
    }

    /** The objects the page manager keeps with this button. */
    public Object getPageScope() {
        return pageScope;
    }

    /** The URL that, posted, chooses this button (a TriggerFactory, or the page URL as a string). */
    public String getTriggerURL(Object triggerFactory) {
        Map<String, String> p = new HashMap<String, String>();
        p.put(TRIGGER_PARAMETER, getID());
        if (triggerFactory instanceof TriggerFactory) {
            return ((TriggerFactory) triggerFactory).createTriggerURL(p);
        }
        return triggerFactory + "?" + TRIGGER_PARAMETER + "=" + getID();
    }
}
