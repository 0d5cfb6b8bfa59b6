package com.ibm.itim.ui.help;

/**
 * Shows the help of the console page: a web forward that can show, hide and refresh the help
 * pane.
 */
public interface HelpDisplay {

    /** Shows the help pane. */
    void show();

    /** Hides the help pane. */
    void hide();

    /** Refreshes the help pane for the current page. */
    void update();

    /** Refreshes the help pane with the help topic of the given id. */
    void update(String id);
}
