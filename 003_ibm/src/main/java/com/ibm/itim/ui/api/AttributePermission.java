/*
 * Holds one attribute's name, an optional display name, and separate read and write permission
 * codes taken from AccessControlPermission (GRANT, DENY or NONE); every field can be changed after
 * construction, and any int passed in is stored unchecked.
 */
package com.ibm.itim.ui.api;

/**
 * An attribute permission object. This permission contains an attribute name and two access control
 * permissions, one for read, and one for write.
 * 
 *
 */
public class AttributePermission implements AccessControlPermission {

	private String name = null;
	private String displayName = null;
	/**
	 * Both permissions start as NONE, so this entry adds no permission until a constructor or
	 * setter replaces them.
	 */
	private int readPermission = AccessControlPermission.NONE;
	private int writePermission = AccessControlPermission.NONE;
	
    /**
     * Delegates to the three-argument constructor, then adds the display name; that constructor
     * alone leaves it null.
     */
    public AttributePermission(String name, String displayName, int readPermission, int writePermission) {
    	this(name, readPermission, writePermission);
    	this.displayName = displayName;
    }
	
	public AttributePermission(String name, int readPermission, int writePermission) {
		this.name = name;
		this.readPermission = readPermission;
		this.writePermission = writePermission;
	}
	
	public String getName() {
		return name;
	}
	
	public int getReadPermission() {
		return readPermission;
	}
	
	public int getWritePermission() {
		return writePermission;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}

	public void setReadPermission(int readPermission) {
		this.readPermission = readPermission;
	}

	public void setWritePermission(int writePermission) {
		this.writePermission = writePermission;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

}
