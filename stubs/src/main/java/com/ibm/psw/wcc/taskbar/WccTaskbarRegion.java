// Stand-in for a region (frame page) of the console taskbar (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.taskbar;

import com.ibm.psw.wcl.core.WContainer;

/**
 * A part of the taskbar drawn as a page of its own: a title, a style class and the scripts run
 * when it loads and unloads.
 */
public class WccTaskbarRegion extends WContainer {

    private String className;
    private String onLoad;
    private String onUnload;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOnLoad() {
        return onLoad;
    }

    public void setOnLoad(String onLoad) {
        this.onLoad = onLoad;
    }

    public String getOnUnload() {
        return onUnload;
    }

    public void setOnUnload(String onUnload) {
        this.onUnload = onUnload;
    }
}
