// Stand-in for the editable cell base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cell that shows input components for the value of each cell it renders. The one cell object
 * serves many table cells: {@link #initialize} sets it up for one, with input names made unique
 * per cell ({@link #makeUnique}); the names rendered are remembered, so a post can be handed back
 * cell by cell (validate, update, command).
 */
public abstract class AWEditableCell extends AWCell {

    public static final int AWEDITABLECELL_TYPE = AWEditableCell.class.hashCode();

    private final Map cellInfoMap = new LinkedHashMap();

    protected AWEditableCell() {
    }

    /** Sets the cell's inputs up for one cell (names, values). */
    public abstract void initialize(AContext context, CellInfo cellInfo);

    /** True if the posted values of the cell are valid. */
    protected abstract boolean handleValidate(TriggerContext tc, CellInfo cellInfo);

    /** Takes the posted values of the cell into its value. */
    protected abstract void handleUpdate(TriggerContext tc, CellInfo cellInfo);

    /** Handles a command of an input of the cell: by default its listeners are called. */
    protected boolean handleCommand(TriggerContext tc, AWInputComponent component, CellInfo cellInfo) {
        return handleCommand(tc, component);
    }

    /** Calls the command listeners of the input; false if it had none. */
    public boolean handleCommand(TriggerContext tc, AWInputComponent component) {
        return component != null && callCommandListeners(tc, component);
    }

    public static boolean callCommandListeners(TriggerContext tc, AWInputComponent component) {
        return component.callCommandListeners(tc);
    }

    /** A name for the base unique to the cell, remembered with the cell info. */
    public String makeUnique(String base, CellInfo cellInfo) {
        String owner = cellInfo.getOwnerComponent() == null ? "" : cellInfo.getOwnerComponent().getID() + "_";
        String name = base + "_" + owner + cellInfo.getKey();
        cellInfoMap.put(name, cellInfo);
        return name;
    }

    /** The cells rendered, by the unique input name made for each, that the post holds. */
    public Map getCellInfoMap(TriggerContext tc) {
        Map posted = new LinkedHashMap();
        for (Iterator it = cellInfoMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (tc.getParameter(name) != null || tc.getParameter(name + "_xtra") != null
                || name.equals(tc.getParameter(AWPage.TRIGGER_PARAMETER))) {
                posted.put(name, e.getValue());
            }
        }
        return posted;
    }

    /** True if the posted values of every rendered cell are valid. */
    public boolean handleValidate(TriggerContext tc) {
        boolean valid = true;
        for (Iterator it = getCellInfoMap(tc).values().iterator(); it.hasNext();) {
            valid &= handleValidate(tc, (CellInfo) it.next());
        }
        return valid;
    }

    /** Takes the posted values of every rendered cell. */
    public void handleExtractCurrentValues(TriggerContext tc) {
        for (Iterator it = getCellInfoMap(tc).values().iterator(); it.hasNext();) {
            handleUpdate(tc, (CellInfo) it.next());
        }
    }

    /**
     * Handles a post: when the trigger names an input of one of the rendered cells, validates and
     * takes every cell's values and, if valid, hands the command to that cell. False if the
     * trigger is not one of this cell's inputs.
     */
    public boolean handleTrigger(TriggerContext tc) {
        String trigger = tc.getParameter(AWPage.TRIGGER_PARAMETER);
        CellInfo info = trigger == null ? null : (CellInfo) cellInfoMap.get(trigger);
        if (info == null) {
            return false;
        }
        if (handleValidate(tc)) {
            handleExtractCurrentValues(tc);
            initialize(tc, info);
            WComponent input = findChildComponent(trigger);
            handleCommand(tc, input instanceof AWInputComponent ? (AWInputComponent) input : null, info);
        }
        return true;
    }

    /** True if the cell rendered an input of this name. */
    public boolean hasInput(String name) {
        return cellInfoMap.containsKey(name);
    }

    /**
     * Hands the command of the rendered input of this name to its cell: the cell is set up for
     * it and handles the command. False if the name is not one of the cell's inputs.
     */
    public boolean handleCommand(TriggerContext tc, String inputName) {
        CellInfo info = (CellInfo) cellInfoMap.get(inputName);
        if (info == null) {
            return false;
        }
        initialize(tc, info);
        WComponent input = findChildComponent(inputName);
        return handleCommand(tc, input instanceof AWInputComponent ? (AWInputComponent) input : null, info);
    }

    /** Forgets the cells rendered. */
    public void reset() {
        cellInfoMap.clear();
    }

    public void destroy() {
        cellInfoMap.clear();
        super.destroy();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildComponentCount(); i++) {
            getChildComponent(i).setEnabled(enabled);
        }
    }
}
