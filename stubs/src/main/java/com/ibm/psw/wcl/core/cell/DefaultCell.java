// Stand-in for the default cell of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.cell;

import com.ibm.psw.wcl.core.markup.WTextComponent;

/**
 * A cell showing a text (and any images or components added before it).
 */
public class DefaultCell extends AWCell {

    private final WTextComponent textComponent = new WTextComponent();

    public DefaultCell() {
        add(textComponent);
    }

    public DefaultCell(String text) {
        this();
        setText(text);
    }

    public WTextComponent getTextComponent() {
        return textComponent;
    }

    public void setText(String text) {
        textComponent.setText(text);
    }

    public String getText() {
        return textComponent.getText();
    }
}
