// Stand-in for the command path of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

/**
 * Where the response of a trigger goes: a redirect or a forward path.
 */
public class CommandPath {

    public static final int REDIRECT = 1;
    public static final int FORWARD = 2;

    private final int type;
    private final String path;

    public CommandPath(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
