package com.ibm.itim.ui.listener.system;

/**
 * The notice that the system listeners keep with their code; it names the program only.
 */
public final class Copyright {

    /**
     * Only the program's name is kept here.
     */
    public static final String notice = "Security web console";

    /**
     * The class only holds the constant, so it is never instantiated.
     */
    private Copyright() {
    }
}
