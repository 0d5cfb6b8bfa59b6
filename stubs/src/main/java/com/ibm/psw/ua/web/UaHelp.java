// Stand-in for the help model of the user assistance library (com.ibm.psw.ua): not the real library.
package com.ibm.psw.ua.web;

import java.io.Serializable;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.Map;

/**
 * The help shown to a user: a help set, the current help id, the prefix its pages are served
 * under, and whether the help is shown.
 */
public class UaHelp implements Serializable {

    private final transient HelpSet helpSet;
    private String currentHelpID;
    private String httpPrefix = "";
    private boolean uaVisible;

    public UaHelp(HelpSet helpSet) {
        this.helpSet = helpSet;
    }

    public HelpSet getHelpSet() {
        return helpSet;
    }

    public String getCurrentHelpID() {
        return currentHelpID;
    }

    public void setCurrentHelpID(String id) {
        this.currentHelpID = id;
    }

    public String getHttpPrefix() {
        return httpPrefix;
    }

    public void setHttpPrefix(String prefix) {
        this.httpPrefix = prefix == null ? "" : prefix;
    }

    public boolean isUaVisible() {
        return uaVisible;
    }

    public void setUaVisible(boolean visible) {
        this.uaVisible = visible;
    }

    /** The URL of the current help page in the help set, or null. */
    public URL getCurrentURL() throws java.net.MalformedURLException {
        if (helpSet == null || currentHelpID == null) {
            return null;
        }
        return helpSet.getCombinedMap().getURLFromID(Map.ID.create(currentHelpID, helpSet));
    }
}
