/*
 * Wraps a data-services ObjectProfile for the UI and forwards each name, attribute-map,
 * custom-class, name-attribute and search-attribute getter and setter straight to that one wrapped
 * object. Because the wrapper holds a reference rather than a copy, any setter call here changes
 * the same model object that getObjectProfile and getEnterpriseObjectProfile hand out. The session
 * is only stored in a protected field.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.ObjectProfile;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class ObjectProfileImpl
	implements ObjectProfile
{
	protected HttpSession session = null;
	private com.ibm.itim.dataservices.model.ObjectProfile objectProfile = null;
	
	public ObjectProfileImpl( HttpSession session, String entityType )
	{
		this.session = session;
		// Builds a blank profile: the entity type goes first, the four other text arguments are
		// empty strings, and a new empty HashMap serves as the attribute map.
		objectProfile = new com.ibm.itim.dataservices.model.ObjectProfile( entityType, "", "", "", new HashMap(), "" );
	}

	public ObjectProfileImpl( HttpSession session, com.ibm.itim.dataservices.model.ObjectProfile objectProfile )
	{
		this.session = session;
		// Keeps the caller's profile by reference, so later setters here change the caller's
		// object as well.
		this.objectProfile = objectProfile;
	}
	
	protected com.ibm.itim.dataservices.model.ObjectProfile getObjectProfile()
	{
		return this.objectProfile;
	}

	public String getName()
	{
		return objectProfile.getName();
	}
	
	public void setName( String name )
	{
		objectProfile.setName( name );
	}

	public Map getAttributeMap()
	{
		return objectProfile.getAttributeMap();
	}
	
	public void setAttributeMap( Map attributeMap )
	{
		objectProfile.setAttributeMap( attributeMap );
	}
	
	public String getCustomClass()
	{
		return objectProfile.getCustomClass();
	}

	public void setCustomClass( String customClass )
	{
		objectProfile.setCustomClass( customClass );
	};

	public String getNameAttribute()
	{
		return objectProfile.getNameAttribute();
	}

	public void setNameAttribute( String nameAttribute )
	{
		objectProfile.setNameAttribute( nameAttribute );
	}

	public String getSearchAttribute()
	{
		return objectProfile.getSearchAttribute();
	}

	public void setSearchAttribute(String searchAttribute )
	{
		objectProfile.setSearchAttribute( searchAttribute );
	}

	public DistinguishedName getDistinguishedName()
	{
		return objectProfile.getDistinguishedName();
	}

	/**
	 * Returns the same instance as the protected getObjectProfile, but public, so callers outside
	 * the package can reach the wrapped model.
	 */
	public com.ibm.itim.dataservices.model.ObjectProfile getEnterpriseObjectProfile() {
	    return objectProfile;
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append( "ObjectProfileImpl" );
		result.append( "[" );
		result.append( "name=" );
		result.append( this.getName() );
		result.append( ", category=" );
		// Category has no getter on this wrapper, so it is read directly from the wrapped profile.
		result.append( this.objectProfile.getCategory() );
		result.append( ", customClass=" );
		result.append( this.getCustomClass() );
		result.append( ", attributeMap=" );
		// The attribute map is printed through the map's own toString, for example {a=b}.
		result.append( this.getAttributeMap() );
		result.append( "]" );

		return result.toString();
	}
}
