// Part of the stand-in for the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * The selection of a list or table model: selected indexes, mode (single, single interval,
 * multiple intervals), lead index, and the listeners told of each change.
 */
public class ListSelection implements Serializable {

    private final Object source;
    private final BitSet selected = new BitSet();
    private int mode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    private int lead = -1;
    private final List listeners;

    public ListSelection(Object source) {
        this(source, new ArrayList());
    }

    /** A selection telling the listeners of the given list (kept by the model). */
    public ListSelection(Object source, List listeners) {
        this.source = source;
        this.listeners = listeners;
    }

    public int getSelectionMode() {
        return mode;
    }

    public void setSelectionMode(int mode) {
        this.mode = mode;
    }

    public void setSelectionInterval(int index0, int index1, AContext context) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        if (mode == ListSelectionModel.SINGLE_SELECTION) {
            index0 = index1;
        }
        BitSet before = (BitSet) selected.clone();
        selected.clear();
        selected.set(Math.min(index0, index1), Math.max(index0, index1) + 1);
        lead = index1;
        fireChanged(before, context);
    }

    public void addSelectionInterval(int index0, int index1, AContext context) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        if (mode != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
            setSelectionInterval(index0, index1, context);
            return;
        }
        BitSet before = (BitSet) selected.clone();
        selected.set(Math.min(index0, index1), Math.max(index0, index1) + 1);
        lead = index1;
        fireChanged(before, context);
    }

    public void removeSelectionInterval(int index0, int index1, AContext context) {
        if (index0 < 0 || index1 < 0) {
            return;
        }
        BitSet before = (BitSet) selected.clone();
        selected.clear(Math.min(index0, index1), Math.max(index0, index1) + 1);
        lead = index1;
        fireChanged(before, context);
    }

    public void clearSelection(AContext context) {
        BitSet before = (BitSet) selected.clone();
        selected.clear();
        fireChanged(before, context);
    }

    /** Moves the selection when rows are inserted (length > 0) or removed (length < 0) at index. */
    public void shift(int index, int length) {
        BitSet moved = new BitSet();
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            if (i < index) {
                moved.set(i);
            } else if (length > 0 || i >= index - length) {
                moved.set(i + length);
            }
        }
        selected.clear();
        selected.or(moved);
    }

    public boolean isSelectedIndex(int index) {
        return index >= 0 && selected.get(index);
    }

    public boolean isSelectionEmpty() {
        return selected.isEmpty();
    }

    public int getMinSelectionIndex() {
        return selected.isEmpty() ? -1 : selected.nextSetBit(0);
    }

    public int getMaxSelectionIndex() {
        return selected.isEmpty() ? -1 : selected.length() - 1;
    }

    public int getLeadSelectionIndex() {
        return lead;
    }

    public int[] getSelectedIndices() {
        return selected.stream().toArray();
    }

    public int getSelectedCount() {
        return selected.cardinality();
    }

    public void addListSelectionListener(IExtendedListSelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListSelectionListener(IExtendedListSelectionListener listener) {
        listeners.remove(listener);
    }

    public IExtendedListSelectionListener[] getListSelectionListeners() {
        return (IExtendedListSelectionListener[]) listeners.toArray(new IExtendedListSelectionListener[0]);
    }

    /** Selects every index below the count. */
    public void selectAll(int count, AContext context) {
        if (count > 0) {
            addSelectionInterval(0, count - 1, context);
        }
    }

    private void fireChanged(BitSet before, AContext context) {
        BitSet changed = (BitSet) before.clone();
        changed.xor(selected);
        if (changed.isEmpty()) {
            return;
        }
        ExtendedListSelectionEvent e =
            new ExtendedListSelectionEvent(source, changed.nextSetBit(0), changed.length() - 1, context);
        IExtendedListSelectionListener[] ls = getListSelectionListeners();
        for (int i = 0; i < ls.length; i++) {
            ls[i].valueChanged(e);
        }
    }
}
