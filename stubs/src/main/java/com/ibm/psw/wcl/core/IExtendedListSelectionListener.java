// Stand-in for the list selection listener of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import java.util.EventListener;

/**
 * Told when the selection of a list or table model changes.
 */
public interface IExtendedListSelectionListener extends EventListener {

    void valueChanged(ExtendedListSelectionEvent event);
}
