package com.ibm.itim.ui.api;

/**
 * Interface to the ITIM manager API that allows users to customize forms within ITIM.
 * 
 *
 */
public interface FormDesigner {
}
