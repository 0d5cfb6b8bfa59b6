// Stand-in for the help frame of the user assistance library (com.ibm.psw.ua): not the real library.
package com.ibm.psw.ua.web;

import com.ibm.psw.wcl.core.frame.AWFrame;
import com.ibm.psw.wcl.core.trigger.IFrameReloadManager;

import java.util.Locale;

/**
 * The frame showing the help: its page is the content URL, hidden when the help is not shown
 * (the caller registers it with the reload manager).
 */
public class UaHelpView extends AWFrame {

    private final UaHelp help;
    private final Locale locale;

    public UaHelpView(UaHelp help, IFrameReloadManager reloadManager, Locale locale) {
        this.help = help;
        this.locale = locale;
        setVisible(help.isUaVisible());
    }

    public UaHelp getHelp() {
        return help;
    }

    public Locale getLocale() {
        return locale;
    }

    /** Shows the page at the URL. */
    public void setContentURL(String url) {
        setURL(url);
        setVisible(help.isUaVisible());
    }
}
