package com.ibm.itim.ui.customizer;

import com.ibm.psw.wcl.components.table.TableCellInfo;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.AWEditableCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WCheckBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * <br><B>Purpose:</B>
 * <br>
 *          The cell component for WCheckBox.
 */
public class CheckBoxCell extends AWEditableCell {

    // The check box shown in this cell.
    private WCheckBox checkBoxComp = null;
    /**
     * ID for the CheckBox component type.
     */
    public static final int CHECKBOX_CELL_TYPE = CheckBoxCell.class.hashCode();

    /**
     * Keep track of property changes of the check box
     */
    transient boolean propertiesChanged = false;
    /**
     * Created per instance and attached in the constructor; destroy() detaches it, so the same
     * instance must be kept for removal to match.
     */
    transient ECellPropertiesListener propsListener = new ECellPropertiesListener();

    /**
     * Name of the CheckBoxCell class.
     */
    public static final String CLASSNAME = CheckBoxCell.class.getName();
    private static Logger LOGGER = Logger.getLogger(CLASSNAME);
    /**
     * The base name for CheckBoxs
     */
    public static final String BASE_CHECKBOX_NAME = "cb"; //$NON-NLS-1$

    /**
     * Default constructor. Calls CheckBoxCell(WCheckBox) with a new WCheckBox.
     */
    public CheckBoxCell() {
        // A null argument to the other constructor would also create a fresh WCheckBox, so the
        // child is never null.
        this(new WCheckBox());
    }

    /**
     * Matches the check box type id first, then falls back to the types the base cell reports.
     */
    public boolean isOfType(int type) {
        if (CHECKBOX_CELL_TYPE == type) {
            return true;
        }
        return super.isOfType(type);
    }

    /**
     * Constructor that takes a WCheckBox component to add as child of this cell.
     * @param checkboxComp  The WCheckBox component to add as a child of this component.
     */
    public CheckBoxCell(WCheckBox checkboxComp) {
        if (checkboxComp == null) {
            checkboxComp = new WCheckBox();
        }
        this.checkBoxComp = checkboxComp;

        // add the WCheckBox component as a child
        add(checkboxComp);

        // add our properties listener to the WCheckBox component
        checkboxComp.addPropertyChangeListener(this.propsListener);
    }

    /**
     * set the checked state of the CheckBoxCell's WCheckBox
     * @param value  the desired checked state
     * @throws ClassCastException  if first child of the cell is not a WCheckBox.
     */
    public void setChecked(boolean value) throws ClassCastException {
        final String sMethodName_ = "setChecked"; //$NON-NLS-1$
        LOGGER.entering(CLASSNAME, sMethodName_, Boolean.valueOf(value));
        try {
            // Relies on the check box being child 0, as added by the constructor; any other first
            // child makes the cast throw.
            WCheckBox comp = (WCheckBox) getChildComponent(0);
            comp.setChecked(value);
        } catch (ClassCastException cce) {
            LOGGER.finer("Wrong component at index 0"); //$NON-NLS-1$
            LOGGER.finer(cce.getMessage());
            // Logged and rethrown so callers still see the wrong-child failure.
            throw cce;
        }
        LOGGER.exiting(CLASSNAME, sMethodName_);
    }

    /**
     * Get the WCheckBox instance as stored in the first child.
     */
    public WCheckBox getCheckBoxComponent() throws ClassCastException {
        return (WCheckBox) getChildComponent(0);
    }

    /**
     * reset this cell to its factory default state
     */
    public void reset() {
        final String sMethodName_ = "reset"; //$NON-NLS-1$
        LOGGER.entering(CLASSNAME, sMethodName_);
        // get child component
        WCheckBox checkBox = getCheckBoxComponent();
        // The check box is only unchecked if a property change was seen since the last reset, and
        // the flag is cleared so a second reset does nothing until another change.
        if (checkBox != null) {
            // If the check box properties changed, reset them
            if (this.propertiesChanged) {
                // uncheck it
                checkBox.setChecked(false);
                this.propertiesChanged = false;
            }
        }
        super.reset();
        LOGGER.exiting(CLASSNAME, sMethodName_);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.psw.wcl.core.cell.AWEditableCell#destroy()
     */
    public void destroy() {
        final String sMethodName_ = "destroy"; //$NON-NLS-1$
        LOGGER.entering(CLASSNAME, sMethodName_);

        WCheckBox checkBox = getCheckBoxComponent();
        // Must run before super.destroy() while child 0 still holds the check box.
        checkBox.removePropertyChangeListener(this.propsListener);

        super.destroy();
        LOGGER.exiting(CLASSNAME, sMethodName_);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.psw.wcl.core.cell.AWEditableCell#handleCommand(com.ibm.psw.wcl.core.TriggerContext, com.ibm.psw.wcl.core.form.AWInputComponent, com.ibm.psw.wcl.core.cell.CellInfo)
     */
    protected boolean handleCommand(TriggerContext tc, AWInputComponent comp,
                    CellInfo cellInfo) {
        final String sMethodName_ = "handleCommand"; //$NON-NLS-1$
        LOGGER.entering(CLASSNAME, sMethodName_);
        boolean bReturnValue_ = false;
        // Initializing first renames the check box to its unique per-cell name, so the name
        // comparison below matches the request.
        initialize(tc, cellInfo);

        // find the WCheckBox causing the event
        WCheckBox checkBox = getCheckBoxComponent();

        // check if the command applies to our CheckBox child
        if (comp != null && checkBox.getName().equals(comp.getName())) {
            // Listeners are only called when the command came from this cell's own check box.
            bReturnValue_ = AWEditableCell.callCommandListeners(tc,
                            checkBox);

        }
        LOGGER.exiting(CLASSNAME, sMethodName_, Boolean.valueOf(bReturnValue_));
        return bReturnValue_;
    }

    /**
     * Update the CheckBox cell from data integration form.
     */
    protected void handleUpdate(TriggerContext tc, CellInfo cellInfo) {
        final String sMethodName_ = "handleUpdate"; //$NON-NLS-1$
        LOGGER.entering(CLASSNAME, sMethodName_);

        // Sets the unique name used to read the request parameters below.
        initialize(tc, cellInfo);

        // find the WCheckBox causing the event
        WCheckBox checkBox = getCheckBoxComponent();

        Boolean newValue = null;
        boolean updateValue = true;

        // check if updated
        String paramXtra = tc.getParameter(checkBox
                        .getName()
                        + "_xtra"); //$NON-NLS-1$
        // The "_xtra" parameter marks that the check box was on the form; an unchecked box sends
        // no value, so its absence means false. Without the marker nothing is updated.
        if (paramXtra != null) {
            String value = tc.getParameter(checkBox.getName());
            if (value == null) {
                newValue = new Boolean(false);
            } else {
                newValue = new Boolean(true);
            }
        }

        if (newValue == null) {
            updateValue = false;
        }

        if (updateValue) {
            // the parent component of the cell
            WComponent comp = cellInfo.getOwnerComponent();
            // update the data value according to the type of component
            if (cellInfo instanceof TableCellInfo && comp instanceof WTable) {
                WTable table = (WTable) comp;
                TableCellInfo tableCellInfo = (TableCellInfo) cellInfo;

                // Comparing values to prevent unnecessary updates
                Boolean storedValue = (Boolean) cellInfo.getValue();
                // Writes to the table only when the value differs, treating a missing stored value
                // as changed.
                if ((storedValue == null && newValue != null)
                                || (newValue != null && !storedValue.equals(newValue))) {
                    table.setValueAt(newValue, tableCellInfo.getRow(),
                                    tableCellInfo.getColumn());
                }
            }
        }
        LOGGER.exiting(CLASSNAME, sMethodName_);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.psw.wcl.core.cell.AWEditableCell#handleValidate(com.ibm.psw.wcl.core.TriggerContext, com.ibm.psw.wcl.core.cell.CellInfo)
     */
    protected boolean handleValidate(TriggerContext tc, CellInfo cellInfo) {
        final String sMethodName_ = "handleValidate"; //$NON-NLS-1$
        LOGGER.entering(CLASSNAME, sMethodName_);
        // always valid
        boolean bResult_ = true;
        LOGGER.exiting(CLASSNAME, sMethodName_);
        return bResult_;
    }

    /**
     * extract the data values one by one from the cellInfo
     */
    public void handleExtractCurrentValues(TriggerContext tc) {
        // Each entry of the cell info map is pushed through handleUpdate, one per rendered input.
        Map cellInfoMap = getCellInfoMap(tc);

        Iterator iterator = cellInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String inputComponentName = (String) iterator.next();
            CellInfo cellInfo = (CellInfo) cellInfoMap.get(inputComponentName);
            this.handleUpdate(tc, cellInfo);
        }
    }

    /**
     * Set the child component to the value from the table/etc. ; also
     * configure the appearance of the cell.
     * 
     * @param context
     * @param cellInfo
     */
    public void initialize(AContext context, CellInfo cellInfo) {
        WCheckBox checkBox = getCheckBoxComponent();
        // The name is made unique from the "cb" base and the cell info so that rows of one table
        // do not share a parameter name.
        String name = super.makeUnique(
                        BASE_CHECKBOX_NAME, cellInfo);
        checkBox.setName(name);

        boolean currentValue_ = false;
        // A null stored value shows as unchecked.
        Boolean value = (Boolean) (cellInfo.getValue());
        if (value != null) {
        	currentValue_ = value.booleanValue();
        }
        checkBox.setChecked(currentValue_);

        if (context instanceof RenderingContext) {
            // Only rendering marks the box as inside a form; trigger handling leaves it as is.
            checkBox.setInForm(true);
        } else if (context instanceof TriggerContext) {
        }

        setHorizontalAlignment(1);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the child check box in step with the cell's enabled state.
        checkBoxComp.setEnabled(enabled);
    }

    /**
     * PropertiesChangeListener class: marks the cell's properties as changed
     * whenever the WCheckBox fires a property change.
     */
    class ECellPropertiesListener implements PropertyChangeListener {
        /*
         * (non-Javadoc)
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent event) {
            // Any property change, including setChecked from initialize, sets the flag that
            // reset() looks at.
            CheckBoxCell.this.propertiesChanged = true;
        }
    }
}
