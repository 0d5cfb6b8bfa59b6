// Stand-in for the frame reload manager of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.trigger;

import com.ibm.psw.wcl.core.frame.AWFrame;

import java.util.List;

/**
 * Keeps the frames that are reloaded when the page that holds them is triggered.
 */
public interface IFrameReloadManager {

    void registerFrameReloadable(AWFrame frame);

    List getFrameReloadables();
}
