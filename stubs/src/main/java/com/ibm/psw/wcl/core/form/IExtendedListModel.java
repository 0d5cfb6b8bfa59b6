// Stand-in for the list model of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.form;

import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;

import javax.swing.ListModel;

/**
 * A list of elements with a selection; selection changes are told to the listeners with the
 * context they happened in.
 */
public interface IExtendedListModel extends ListModel {

    int getSelectionMode();

    void setSelectionMode(int mode);

    void setSelectionInterval(int index0, int index1, AContext context);

    void addSelectionInterval(int index0, int index1, AContext context);

    void removeSelectionInterval(int index0, int index1, AContext context);

    void clearSelection(AContext context);

    boolean isSelectedIndex(int index);

    boolean isSelectionEmpty();

    int getMinSelectionIndex();

    int getMaxSelectionIndex();

    int getLeadSelectionIndex();

    int[] getSelectedIndices();

    void addListSelectionListener(IExtendedListSelectionListener listener);

    void removeListSelectionListener(IExtendedListSelectionListener listener);
}
