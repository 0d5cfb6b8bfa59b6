package com.ibm.itim.webclient.applet;

import java.io.Serializable;

/**
 * What the applet communicator servlet sends back for a call of an applet: the value the call
 * returns.
 */
public class ResultObj implements Serializable {

    /**
     * The value must itself be serializable, or writing this object fails.
     */
    private Object returnValue;

    public ResultObj(Object returnValue) {
        this.returnValue = returnValue;
    }

    public Object getReturnValue() {
        return returnValue;
    }
}
