// Stand-in for the field assist link of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.components.message;

import java.io.Serializable;

/**
 * Points a message (or one of its buttons) at the component it is about, by id, so the page can
 * link to it.
 */
public class FDAInfo implements Serializable {

    private final String componentId;
    private final String text;

    public FDAInfo(String componentId, String text) {
        this.componentId = componentId;
        this.text = text;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getText() {
        return text;
    }
}
