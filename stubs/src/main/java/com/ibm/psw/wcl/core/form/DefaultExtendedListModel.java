// Stand-in for the list model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/**
 * A list of elements (swing's list model) with a selection.
 */
public class DefaultExtendedListModel extends DefaultListModel implements IExtendedListModel {

    private final ListSelection selection = new ListSelection(this);

    public DefaultExtendedListModel() {
    }

    /** A model of the elements of an array or a collection. */
    public DefaultExtendedListModel(Object elements) {
        if (elements instanceof Object[]) {
            Object[] a = (Object[]) elements;
            for (int i = 0; i < a.length; i++) {
                addElement(a[i]);
            }
        } else if (elements instanceof Collection) {
            for (Iterator it = ((Collection) elements).iterator(); it.hasNext();) {
                addElement(it.next());
            }
        } else if (elements != null) {
            addElement(elements);
        }
    }

    public int getSelectionMode() {
        return selection.getSelectionMode();
    }

    public void setSelectionMode(int mode) {
        selection.setSelectionMode(mode);
    }

    public void setSelectionInterval(int index0, int index1, AContext context) {
        selection.setSelectionInterval(index0, index1, context);
    }

    public void addSelectionInterval(int index0, int index1, AContext context) {
        selection.addSelectionInterval(index0, index1, context);
    }

    public void removeSelectionInterval(int index0, int index1, AContext context) {
        selection.removeSelectionInterval(index0, index1, context);
    }

    public void clearSelection(AContext context) {
        selection.clearSelection(context);
    }

    public boolean isSelectedIndex(int index) {
        return selection.isSelectedIndex(index);
    }

    public boolean isSelectionEmpty() {
        return selection.isSelectionEmpty();
    }

    public int getMinSelectionIndex() {
        return selection.getMinSelectionIndex();
    }

    public int getMaxSelectionIndex() {
        return selection.getMaxSelectionIndex();
    }

    public int getLeadSelectionIndex() {
        return selection.getLeadSelectionIndex();
    }

    public int[] getSelectedIndices() {
        return selection.getSelectedIndices();
    }

    public void addListSelectionListener(IExtendedListSelectionListener listener) {
        selection.addListSelectionListener(listener);
    }

    public void removeListSelectionListener(IExtendedListSelectionListener listener) {
        selection.removeListSelectionListener(listener);
    }

    public void insertElementAt(Object element, int index) {
        super.insertElementAt(element, index);
        selection.shift(index, 1);
    }

    public void add(int index, Object element) {
        super.add(index, element);
        selection.shift(index, 1);
    }

    public void removeElementAt(int index) {
        super.removeElementAt(index);
        selection.shift(index, -1);
    }

    public Object remove(int index) {
        Object o = super.remove(index);
        selection.shift(index, -1);
        return o;
    }

    public void removeAllElements() {
        super.removeAllElements();
        selection.clearSelection(null);
    }

    public void clear() {
        super.clear();
        selection.clearSelection(null);
    }
}
