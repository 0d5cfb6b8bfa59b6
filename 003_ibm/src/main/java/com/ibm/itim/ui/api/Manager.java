package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * Provides an interface to display manager entity in the system
 */
public interface Manager extends Person
{

    /**
     * Declared to throw ITIMUIException, so the subordinate list is fetched on call.
     */
    List getSubordinates() throws ITIMUIException;

 
}
