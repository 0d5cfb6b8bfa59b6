/*
 * Limits a text field to digits: its document drops any insertion that holds a non-digit, so typed
 * keys and pasted text are taken whole or not at all.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes digits only, for the integer parameters of the constraints.
 */
public class IntegerOnlyField extends JTextField {

    public IntegerOnlyField() {
        super();
        setDocument(new PlainDocument() {
            public void insertString(int offset, String text, AttributeSet attributes)
                    throws BadLocationException {
                if (text == null) {
                    return;
                }
                // One bad character rejects the whole text, so pasting "12a" inserts nothing
                // rather than "12"; a minus sign is not a digit, so negative numbers cannot be
                // entered.
                for (int i = 0; i < text.length(); i++) {
                    if (!Character.isDigit(text.charAt(i))) {
                        return;
                    }
                }
                super.insertString(offset, text, attributes);
            }
        });
    }
}
