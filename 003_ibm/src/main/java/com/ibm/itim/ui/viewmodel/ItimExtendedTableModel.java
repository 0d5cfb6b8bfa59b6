/*
 * A table model that keeps a parallel vector of per-row objects, so the object at index i belongs
 * to data row i. Each add, insert, remove and move here changes both the row and its object at the
 * same index, so the two stay aligned; callers keep that by using these methods. On top of that it
 * offers lookup by object, mapping of the selection to objects, and moving selected rows up or
 * down by one. When the inherited selection call throws a NullPointerException, the requested
 * range is recorded as string indexes instead, and the first call to getStoredSelectionInterval
 * returns it and drains it.
 */
package com.ibm.itim.ui.viewmodel;

import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ListSelectionModel;

public class ItimExtendedTableModel extends DefaultExtendedTableModel {
    private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * use our own vector here to store associated object
     */
    private Vector objects = new Vector();

    /**
     The List used to store the previously selected row indices of this table.
     */
    private List storedSelectedIndices = new ArrayList();


    public ItimExtendedTableModel()
    {
        super();
    }


    public ItimExtendedTableModel(int numRows, int numColumns)
    {
        super(numRows, numColumns);
    }


    public ItimExtendedTableModel(Object[] columnNames, int numRows)
    {
        super(columnNames, numRows);
    }

    /**
     * Creates a table model with the given data and an associated object for each row.
     * 
     * @param data the two dimensional array of data to be set
     * @param objects the associated object to each row
     * @param columnNames column names
     */
    public ItimExtendedTableModel(Object[][] data, Collection objects, Object[] columnNames)
    {
        super(data, columnNames);
        // The given objects are appended in iteration order, one per data row, so their count
        // should match the number of rows.
        this.objects.addAll(objects);
    }


    private ItimExtendedTableModel(Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
    }


    public ItimExtendedTableModel(Vector data, Collection objects, Vector columnNames)
    {
        super(data, columnNames);
        this.objects.addAll(objects);
    }


    public ItimExtendedTableModel(Vector columnNames, int numRows)
    {
        super(columnNames, numRows);
    }


    private ItimExtendedTableModel(Vector data, Vector columnNames)
    {
        super(data, columnNames);
    }

    /**
     * Each row and its object are appended together, which keeps the object index equal to the row
     * index.
     */
    public void addRow(Object[] rowData, Object object) {
        super.addRow(rowData);
        objects.add(object);
    }


    public void addRow(Vector rowData, Object obj) {
        super.addRow(rowData);
        objects.add(obj);
    }


    /**
     * The object goes in at the same index as the row, shifting later objects just as the later
     * rows shift.
     */
    public void insertRow(int index, Object[] rowData, Object object) {
        super.insertRow(index, rowData);
        objects.insertElementAt(object, index);
    }

    /**
     * For an empty model nothing happens and no deletion event fires. Otherwise the event covers
     * rows 0 to size-1, and both the data vector and the objects are then emptied.
     */
    public void clear() {
        Vector vect = super.getDataVector();
        int size = vect.size();

        if (size > 0) {
            super.fireTableRowsDeleted(0, size - 1);
            vect.clear();
            objects.clear();
        }
    }


    public boolean contains(Object o) {
        return objects.contains(o);
    }


    /**
     * Looks up by model row index, and an index outside 0 to size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object get(int row) {
        return objects.get(row);
    }


    /**
     * Returns the live internal vector, not a copy, so changes to it change the model's row
     * objects.
     */
    public Vector getAllObjects() {
        return objects;
    }

    /**
     * Maps each selected model row to its object in selection order, and an empty selection gives
     * an empty vector.
     */
    public Collection getSelectedObjects() {
        Vector selectedObjs = new Vector();
        int[] selectedRows = super.getSelectedModelRows();

        for (int i = 0; i < selectedRows.length; i++) {
            selectedObjs.add(objects.get(selectedRows[i]));
        }

        return selectedObjs;
    }


    public int indexOf(Object o) {
        return objects.indexOf(o);
    }


    public boolean isEmpty() {
        return objects.isEmpty();
    }


    /**
     * Walks the selection from its last entry down, and listSize acts as a ceiling so that no row
     * passes one moved just before it. With rows 1 and 3 selected in a five-row table, row 3 goes
     * to 4 and the ceiling drops to 4, then row 1 goes to 2. With rows 3 and 4 selected, both stay
     * in place because row 4 cannot pass the end. rowVectors is a shallow copy taken before any
     * move, so each row is fetched by its original index even after earlier moves shift the live
     * data.
     */
    public void moveSelectedDown() {

        int[] selectedRows = getSelectedModelRows();
        int numOfRows = selectedRows.length;
        int insertTo;
        int listSize;
        Vector rowVectors =  new Vector(getDataVector());
        Object tempObject;

        listSize = objects.size();

        for (int i = (numOfRows - 1) ; i >= 0 ; i--  ) {
            insertTo = selectedRows[i] + 1 ;

            if (insertTo >= listSize) {
                insertTo--;
            }
            listSize = insertTo;

            tempObject = objects.elementAt(selectedRows[i]);

            super.removeRow(selectedRows[i]);
            objects.remove(selectedRows[i]);

            super.insertRow(insertTo,(Vector)rowVectors.get(selectedRows[i]));
            objects.insertElementAt(tempObject, insertTo);
        }
        // A single data-changed event is fired after all moves instead of one per row.
        fireTableDataChanged();

    }

    /**
     * The mirror of moveSelectedDown: it walks from the first entry, and lowest is the floor a row
     * may move to. With rows 2 and 4 selected, row 2 goes to 1 with the floor set to 2, then row 4
     * goes to 3. With rows 0 and 1 selected, neither moves.
     */
    public void moveSelectedUp() {

        int[] selectedRows = getSelectedModelRows();
        int numOfRows = selectedRows.length;
        int insertTo;
        int lowest = 0;
        Vector rowVectors =  new Vector(getDataVector());
        Object tempObject;

        for (int i = 0; i < numOfRows; i++ ) {

            insertTo = selectedRows[i] - 1;

            if (insertTo < lowest) {
                insertTo++;
            }
            lowest = insertTo + 1;

            tempObject = objects.elementAt(selectedRows[i]);

            super.removeRow(selectedRows[i]);
            objects.remove(selectedRows[i]);

            super.insertRow(insertTo,(Vector)rowVectors.get(selectedRows[i]));
            objects.insertElementAt(tempObject, insertTo);
        }
        fireTableDataChanged();
    }


    /**
     * Finds the first object equal to o, removes its row and object through removeRow, and returns
     * false without changes if there is none.
     */
    public boolean remove(Object o) {

        int index;
        boolean removeSuccessful = false;

        if (objects.contains(o)) {
            index = objects.indexOf(o);
            removeRow(index);
            removeSuccessful = true;
        }

        return removeSuccessful;
    }


    public void removeRow(int row) {
        super.removeRow(row);
        objects.remove(row);
    }

    /**
     * The selection array is walked from its end, so removing a later index does not shift the
     * indexes still to be removed.
     */
    public void removeSelectedModelRows() {
        int[] selectedRows = getSelectedModelRows();
        for (int i = selectedRows.length; i > 0; i--) {
            removeRow(selectedRows[i-1]);
        }
    }
    /**
     * Any row whose object is not found in c by c.contains is removed together with its object.
     */
    public void retainAll(Collection c) {

        // iterate over a copy, since remove() modifies the objects vector
        Iterator iter = new Vector(objects).iterator();
        Object next = null;
        while (iter.hasNext()) {
            next = iter.next();
            if (!c.contains(next)) {
                remove(next);
            }
        }
    }


    /**
     * The given vector becomes the internal object list by reference, so later changes made by the
     * caller show up in the model.
     */
    public void setDataVector(Vector newData, int column, Vector objects)
    {
        super.setDataVector(newData, column);
        this.objects = objects;
    }

    /**
     * The event carries -1 for both indexes plus the trigger context. Only listeners of type
     * TableModelMultiSelectionListener are called; every entry is cast first, so an entry of
     * another type throws ClassCastException.
     */
    public void invokeMultiSelectionListeners(TriggerContext tc)
    {
        ExtendedListSelectionEvent event = new ExtendedListSelectionEvent(this, -1, -1, tc);

        // Invoke the multi-selection listeners on this model
        Enumeration e = listenerList_.elements();

        while (e.hasMoreElements())
        {
            IExtendedListSelectionListener listener = (IExtendedListSelectionListener) e.nextElement();
            if (listener instanceof TableModelMultiSelectionListener)
                listener.valueChanged(event);
        }
    }

    /**
     * Override of {@link com.ibm.psw.wcl.components.table.DefaultExtendedTableModel#setSelectionInterval(int, int, AContext)
*      DefaultExtendedTableModel.setSelectionInterval} that
     * stores the selection interval for later when the superclass fails with a NullPointerException.
     */
    public void setSelectionInterval(int index0, int index1, AContext ac)
    {
        try {
            super.setSelectionInterval(index0, index1, ac);
        }catch (NullPointerException npe) {
            // The exception is swallowed, so no selection is applied; only the range is recorded.
            storeDelayedSelectionInterval(index0, index1);
        }
    }

    /**
     * A -1 index is ignored. In single selection the range collapses to index1. In
     * multiple-interval mode a range whose index0 is already stored is toggled off: with "2" and
     * "3" stored, a call with 3 and 5 removes "3", "4" and "5", leaving "2". Other modes first
     * clear what is stored. Otherwise every index from min to max is added as a string, so 6 and 4
     * add "4", "5" and "6".
     */
    public void storeDelayedSelectionInterval(int index0, int index1)   {
        if (index0 == -1 || index1 == -1) {
            return;
        }
        if (this.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
            index0 = index1;
        if (this.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
        {
            if (storedSelectedIndices.indexOf(String.valueOf(index0)) != -1) {
                for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
                    storedSelectedIndices.remove(String.valueOf(i));
                }
                return;
            }
        }
        else
        {
            storedSelectedIndices.clear();
        }
        for (int i = Math.min(index0, index1); i <= Math.max(index0, index1); i++) {
            storedSelectedIndices.add(String.valueOf(i));
        }
    }

    /**
     * Returns a copy and clears the stored indexes, so each recorded range is handed out once. The
     * cast relies on the field being an ArrayList.
     */
    public List getStoredSelectionInterval() {
        List ans = (List)((ArrayList)this.storedSelectedIndices).clone();
        this.storedSelectedIndices.clear();
        return ans;
    }
}
