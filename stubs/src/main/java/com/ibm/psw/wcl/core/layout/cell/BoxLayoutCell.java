// Stand-in for the box cell constraints of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout.cell;

/**
 * How a component sits in a box layout: its alignment (as in a grid layout cell).
 */
public class BoxLayoutCell extends GridLayoutCell {

    public BoxLayoutCell() {
    }

    public BoxLayoutCell(String alignment) {
        setAlignment(alignment);
    }
}
