// Stand-in for a console event handler of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.mediator.event;

/**
 * Handles the events of the console.
 */
public interface IWccEventHandler {

    /** True when the event is consumed: the handlers after it do not see it. */
    boolean handleEvent(WccEvent event);
}
