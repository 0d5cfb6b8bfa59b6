/*
 * Holds one shared identifier string for a directory information text entry.
 */
package com.ibm.itim.ui.constants;

/**
 * Common Constants.
 * 
 */
public interface DirectoryConstants {
	String ID_TEXTENTRY_DIRECTORY_INFO = "id_textentry_directory_info";
}
