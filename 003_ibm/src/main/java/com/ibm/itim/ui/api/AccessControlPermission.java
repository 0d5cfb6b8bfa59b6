package com.ibm.itim.ui.api;

/**
 * Interface for abstracting access permissions, provides values for various permission
 * options.
 *
 */
public interface AccessControlPermission {
	
	/**
	 * The user has permission.
	 */
	public static final int GRANT = 1;
	
	
	/**
	 * The user does not have permission.
	 */
	public static final int DENY = 2;
	
	
	/**
	 * The was no permission set from this object, meaning that the user may have other permissions from a different
	 * entry.
	 */
	public static final int NONE = 0;
}
