package com.ibm.psw.wcl.components;

import java.util.ListResourceBundle;

/** Test messages. */
public class TestMessages extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            {"ITEMS_LEFT", "{0} has {1} items left."},
            {"DISCARD", "Discard"},
        };
    }
}
