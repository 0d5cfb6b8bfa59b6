// Stand-in for the notebook part of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.notebook;

import com.ibm.psw.wcl.core.WContainer;

/**
 * A part of a notebook (tabs, buttons): its type and the container that holds its components.
 */
public class WNotebookComponent extends WContainer {

    private final WNotebook notebook;
    private final int type;
    private final WContainer container = new WContainer();

    public WNotebookComponent(WNotebook notebook, int type) {
        this.notebook = notebook;
        this.type = type;
        add(container);
    }

    public WNotebook getNotebook() {
        return notebook;
    }

    public int getType() {
        return type;
    }

    public WContainer getContainer() {
        return container;
    }
}
