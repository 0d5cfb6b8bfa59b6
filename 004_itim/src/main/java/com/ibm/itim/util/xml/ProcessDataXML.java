package com.ibm.itim.util.xml;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.LifecycleRule;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.text.Editor;
import com.ibm.itim.workflow.util.ModelObjectHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Utility class to convert process transient data into XML
 * The produced structure will appear like
 * <Object name="Person">
 * <Attribute name="bvsuper"><Scalar>/ou=org2,dc=ibm,dc=com</Scalar></Attribute>
 * <Attribute name="cn" type="List"><Scalar>Smith</Scalar><Scalar>Jan</Scalar></Attribute>
 * <Attribute name="AttributeChangeOperation" type="Object"><Object name="AttributeChangeOperation.operation.add">
 *    <Attribute name="sn"><Scalar>Smith</Scalar></Attribute>
 *    </Object></Attribute>
 * </Object>
 * Where the values of the "name" attributes of form Object.* are replaced with custom labels in
 * CustomLabels.properties
 */
public class ProcessDataXML {
	
	// Tracing
	private static final String CLASS_NAME = XMLUtil.class.getName();
	private static final PDLogger TRACE = JLogUtil.getTraceLogger(ProcessDataXML.class);
	
	/**
	 * The hidden attributes properties list attributes which should not be exposed,
	 * i.e. the password, owner, object profiles, ...
	 */
	private static Properties hiddenAttributes = null;
	
	private static final String TENANTDN = "TENANTDN";

	/**
	 * Lazy load initialization of the properties here. This ensures the properties are only
	 * read when actually needed.
	 *
	 * @return The properties
	 */
	private static synchronized Properties getHiddenAttributes()  {
		// Only load the attributes if they haven't been initialized, yet
		if ( hiddenAttributes == null ) {
			// The field is assigned before loading, so if either file fails to load, the partially
			// filled or empty set is cached. Loading is never retried, and no attribute from a
			// missing file is hidden.
			hiddenAttributes = new Properties();
			try {
				hiddenAttributes.putAll(PropertiesManager.gInstance() .getProperties("enrole.hiddenattributes"));
				// Both files are merged into one set. A key present in both keeps the value from
				// the second file.
				hiddenAttributes.putAll(PropertiesManager.gInstance() .getProperties("enrole.hiddensearchattributes"));
			} catch (FileNotFoundException e) {
				TRACE.exception(Level.DEBUG_MIN, CLASS_NAME, "",
								e, "Failed to find enroleHiddenAttributes.properties or enroleHiddenSearchAttributes.properties on the file system.");
			} catch (IOException e) {
				TRACE.exception(Level.DEBUG_MIN, CLASS_NAME, "",
								e, "Failed to load enroleHiddenAttributes.properties or enroleHiddenSearchAttributes.properties.");
			}
		}
		return hiddenAttributes;
	} // getHiddenAttributes


    /**
     * Checks if the <code>avName</code> is a hidden attribute - should be filtered out
     * from the resulted xml.
     * @param nameAttribute String value, specifies 'naming' attribute, i.e. cn or bvserviceprofile
     * @param avName String attribute name value.
     * @return true if nameAttribute is equal to <code>avName</code> or <code>avName</code>
     * is hidden attribute.
     */
	private static final boolean filterAttribute(String nameAttribute, String avName) {
		// The naming-attribute comparison ignores case. A null naming attribute only filters
		// hidden attributes.
		return (nameAttribute != null && nameAttribute.equalsIgnoreCase(avName))
			|| isHiddenAttribute(avName);
	} // filterAttribute


	/**
	 * The internal AttributeValues of the AttributeChangeOperation operation -- both in DirectoryObject
	 * or in AttributeChangeOperation -- are already exploded. This method just converts them to
	 * XML
	 *
	 * @param nameAttribute String value, specifies 'naming' attribute for
	 * profile, i.e. "cn" for PersonProfile or "bskytemclass" for AccountProfile.
	 * 
	 * @param values the values 
	 * @return xml the xml representation of the values object
	 */
	private static final StringBuffer attributeValuesToXML
												(String nameAttribute,
												 AttributeValues values ) {
		final StringBuffer xml = new StringBuffer();

		final AttributeValueIterator i = values.iterator();
		while ( i.hasNext() ) {
			final AttributeValue attributeValue = i.next();
			final String attributeName = attributeValue.getName();
			// special handling for attributes which shouldn't be passed or modeled in the XML document
			if ( !filterAttribute(nameAttribute, attributeName) &&
				 !LdapUtil.isPasswordAttribute(attributeName) ) {
				xml.append( attributeValue.toXML() );
			}
		}

		return xml;
	} // attributeValuesToXML


	/**
	 * The structure used to model a DirectoryObject is as follows
	 * <Object name="Department">
	 *  <Attribute name="name"><Scalar>Aerodynamics</Scalar></Attribute>
	 *  <Attribute name="bvdepartmentlocation"><Scalar>Test</Scalar></Attribute>
	 * </Object>
	 *
	 * The list above shows a department. The department might be stored on the Object level in the name
	 * attribute or as separate attribute, see also comments below.
	 *
	 * @param directoryObject the directory object
	 * @return xml the xml representation of the DirectoryObject object
	 */
	private static final StringBuffer directoryObjectToXML(DirectoryObject directoryObject) {
		StringBuffer xml = new StringBuffer();
		String name = null;
		Set     keySet = null;
		AttributeValues values = null;
		String nameattribute = null;
		xml.append("<Object name=\"");
		// A tenant entry is labelled with the localized TENANTDN text instead of its profile name.
		// Its attributes and changes are skipped below, so only the name is written.
		if(!isTenant(directoryObject)) {
		    xml.append(directoryObject.getProfileName());
		} else {
		    xml.append(I18NMessage.getMessage(null, "Labels", TENANTDN, null));
		}
		xml.append("\">");
		// Get the name attrribute
		final String nameAttribute = directoryObject.getNameAttribute();

		// The entry below is used to store either the object name
		// OR the value of the naming attribute.
		AttributeValues dirOldAtrs = directoryObject.getOldAttributes();
		if (nameAttribute != null && dirOldAtrs != null && dirOldAtrs.size() != 0) {
			// Lower-cased because the old attribute map and the change data are looked up by
			// lower-case keys. The same lower-cased form is passed on so the change operation can
			// put the naming attribute first.
			nameattribute = nameAttribute.toLowerCase();
			final AttributeValue attr = dirOldAtrs.get(nameattribute);
			// If the map is non-empty but lacks the lower-cased naming attribute, the name falls
			// back to getName().
			name = attr != null ? attr.getString() : directoryObject.getName();
		} else {
		    name = directoryObject.getName();
		}
	  
		// An empty or null name emits no naming element at all. When no naming attribute is
		// defined, the element is called "name".
		if (name != null && name.length() > 0) {
			xml.append("<Attribute name=\"");
			if (nameAttribute != null) {
				xml.append( nameAttribute );
			} else {
				xml.append( "name" );
			}
			xml.append("\"><Scalar>");
			xml.append( TextUtility.escapeSpecialCharacters( name ) );
			xml.append( "</Scalar></Attribute>" );
		}

		if(!isTenant( directoryObject ) ) {
    		//	Get the OLD attributes since this will work for AttributeChangeEntries as well
    		//	as for normal entries
    		values = directoryObject.getOldMappedAttributes();
    		if ( values != null ) {
    			keySet = values.getMap().keySet();
    			xml.append( attributeValuesToXML( nameAttribute, values ) );
    		}
    
    		//	Add the attributeChangeOperation data for modifications
    		if (directoryObject.getDistinguishedName() != null) {
    			final AttributeChanges changes = directoryObject.getChanges();
    			
    			if (changes != null) {
    				AttributeChangeIterator i = changes.iterator();
    				
    				while (i.hasNext()) {
    					xml.append("<Attribute name=\"AttributeChangeOperation\" type=\"Object\">");
    					final AttributeChangeOperation next = i.next();
    					// keySet stays null when getOldMappedAttributes() returned null.
    					// attributeChangeOperationToXML iterates it unconditionally, so a change
    					// list without mapped old attributes cannot be rendered.
    					xml.append( attributeChangeOperationToXML(next, keySet, nameattribute) );
    					xml.append("</Attribute>");
    				}
    			} // if
    		} // if
    	} // if
		
		xml.append("</Object>");

		return xml;
	} // directoryObjectToXML


	private static final StringBuffer attributeChangeOperationToXML
												(	AttributeChangeOperation
																attributeChangeOperation,
													Set	keySet,
													String nameAttribute
												 ) {
		StringBuffer xml = new StringBuffer();
		AttributeValue attributeValue = 	null;
		String 	attributeName = null;
		
		xml.append("<Object name=\"");

		final int modificationAction = attributeChangeOperation.getModificationAction();
		// Action codes 1 = add, 2 = replace, 3 = remove are mapped to label keys. Any other value
		// yields the ".unknown" key rather than failing. These keys are later swapped for
		// localized text by localize().
		if ( modificationAction == 1 ) {
			xml.append( "AttributeChangeOperation.operation.add" );
		} else if ( modificationAction == 3 ) {
			xml.append( "AttributeChangeOperation.operation.remove" );
		} else if ( modificationAction == 2 ) {
			xml.append( "AttributeChangeOperation.operation.replace" );
		} else {
			xml.append( "AttributeChangeOperation.operation.unknown" );
		}
		xml.append("\">");
		// Copy the attribute values since entries are removed from it below
		final AttributeValues changedAttributeValues = new AttributeValues( attributeChangeOperation.getChangeData() );
		
		// The naming attribute comes first
		if (changedAttributeValues.containsKey(nameAttribute)) {
			attributeValue = changedAttributeValues.get(nameAttribute);
			// appendToXML still applies the hidden and password filters, so a hidden naming
			// attribute is dropped even though it comes first.
			appendToXML(attributeValue, xml);
			changedAttributeValues.remove(nameAttribute);
		}
		
		// handle other attributes now in the order of the old attributes
		final Iterator keyItr = keySet.iterator();
		while (keyItr.hasNext()) {
			final String key = ((String)keyItr.next()).toLowerCase();
			if (changedAttributeValues.containsKey(key)) {
				attributeValue = changedAttributeValues.get(key);
				appendToXML(attributeValue, xml);
				changedAttributeValues.remove(key);
			}
		}

		// Anything not matched by the naming attribute or an old attribute, such as newly added
		// attributes, is written last in the iterator's own order.
		if ( changedAttributeValues.size() > 0 ) {
			final AttributeValueIterator i = changedAttributeValues.iterator();
			while ( i.hasNext() ) {
				appendToXML(i.next(), xml);
			}
		}	

		xml.append( "</Object>" );

		return xml;
	} // attributeChangeOperationToXML


	// Converts all data not listed in the "hidden attribute" file to xml
 	private static void appendToXML(AttributeValue attributeValue, StringBuffer xml) {
		final String attributeName = attributeValue.getName();
		if ( !isHiddenAttribute( attributeName ) &&
			 !LdapUtil.isPasswordAttribute(attributeName) ) {
			xml.append( attributeValue.toXML() );
		}
 	} // appendToXML


	/**
	 * Converts an attribute change operation data to xml. The data is flattened down to a single
	 * level list of attributes, without an associated name attribute
	 */
	private static final StringBuffer attributeChangeOperationToXML( AttributeChangeOperation
																			attributeChangeOperation ) {
		StringBuffer xml = new StringBuffer();
		xml.append("<Object name=\"");

		final int modificationAction = attributeChangeOperation.getModificationAction();
		if ( modificationAction == 1 ) {
			xml.append( "AttributeChangeOperation.operation.add" );
		} else if ( modificationAction == 3 ) {
			xml.append( "AttributeChangeOperation.operation.remove" );
		} else if ( modificationAction == 2 ) {
			xml.append( "AttributeChangeOperation.operation.replace" );
		} else {
			xml.append( "AttributeChangeOperation.operation.unknown" );
		}
		xml.append("\">");
		final Iterator i = attributeChangeOperation.getChangeData().iterator();
		while ( i.hasNext() ) {
			final AttributeValue attributeValue = (AttributeValue) i.next();
			final String attributeName = attributeValue.getName();
			if ( !isHiddenAttribute( attributeName ) &&
				 !LdapUtil.isPasswordAttribute(attributeName) ) {
				xml.append( attributeValue.toXML() );
			}
		}
		xml.append( "</Object>" );
		return xml;
	} // attributeChangeOperationToXML


	/**
	 * Main public accessor method, if the input is already an AttributeValue
	 * then directly the xml representation is returned via the method of AttributeValue.
	 */
	public static final String toXML(Object object) {
		if (object == null) {
			return null;
		}

		final StringBuffer xml = new StringBuffer();

		// String content is escaped, whereas the fallback branch at the end appends toString()
		// unescaped.
		if (object instanceof String) {
			xml.append("<Object name=\"String\"><Attribute name=\"String\" type=\"String\"><Scalar>");
			xml.append( TextUtility.escapeSpecialCharacters(object.toString()));
			xml.append("</Scalar></Attribute></Object>");
		} else if (object instanceof DistinguishedName) {
			final DistinguishedName dn = (DistinguishedName)object;
			// Get the DirectoryObject and return it via the appropriate call
			try {
				// A DN is resolved to its directory object so the XML carries its attributes, not
				// just the identifier.
				xml.append(directoryObjectToXML(ModelObjectHelper.getDirectoryObject(dn).getDirectoryObject()));
			} catch (ModelCommunicationException e) {
				TRACE.exception(Level.DEBUG_MIN, CLASS_NAME, "toXML", e,
								"Failed to retrieve directory object");
			  // Use the DN as substitute, in this case if this exception occurs
			  // we should at least log it. But continue on with the DN only in the BPD
				xml.append(dn.getAsString());
			} catch (ObjectNotFoundException e) {
				TRACE.exception(Level.DEBUG_MIN, CLASS_NAME, "toXML", e,
					      "Failed to retrieve directory object");
				// Use the DN as substitute, in this case if this exception occurs
				// we should at least log it. But continue on with the DN only in the BPD
				xml.append(dn.getAsString());
			}
		} else if (object instanceof CompoundDN) {
			final CompoundDN compoundDn = (CompoundDN)object;
		// For each contained object call this method
			final Iterator i = compoundDn.getDNs().iterator();
			while (i.hasNext()) {
				final DistinguishedName dn = (DistinguishedName)i.next();
				try {
					xml.append(directoryObjectToXML(ModelObjectHelper.getDirectoryObject(dn).getDirectoryObject()));
				} catch (ModelCommunicationException e) {
					TRACE.exception(Level.DEBUG_MIN, CLASS_NAME, "toXML", e,
									"Failed to retrieve directory object");
					// Use the DN as substitute, in this case if this exception occurs
					// we should at least log it. But continue on with the DN only in the BPD
					xml.append(dn.getAsString());
				} catch (ObjectNotFoundException e) {
					TRACE.exception(Level.DEBUG_MIN, CLASS_NAME, "toXML", e,
									"Failed to retrieve directory object");
					// Use the DN as substitute, in this case if this exception occurs
					// we should at least log it. But continue on with the DN only in the BPD
					xml.append(dn.getAsString());
				}
			}
		} else if (object instanceof Map) {
			final Map map = (Map)object;
			// Map keys are discarded and only the values are serialized, via the Collection
			// branch.
			return toXML(map.values()); // Call the collection version of the method
		} else if (object instanceof Collection) {
			final Collection collection = (Collection)object;
			final Iterator i = collection.iterator();
			while (i.hasNext()) {
				// Recursion handles nested collections and mixed element types. A null element
				// returns null, which StringBuffer appends as the text "null".
				xml.append(toXML(i.next()));
			}
		} else if (object instanceof AttributeValue) {
			final AttributeValue attributeValue = (AttributeValue)object;
			xml.append(attributeValue.toXML());
		} else if (object instanceof AttributeChangeOperation) {
			final AttributeChangeOperation attributeChangeOperation = (AttributeChangeOperation)object;
			xml.append(attributeChangeOperationToXML(attributeChangeOperation));
		} else if (object instanceof DirectoryObject) {
			final DirectoryObject directoryObject = (DirectoryObject)object;
			xml.append(directoryObjectToXML(directoryObject));
		} else if (object instanceof DirectoryObjectEntity) {
			final DirectoryObjectEntity directoryObject = (DirectoryObjectEntity)object;
			xml.append(directoryObjectToXML(directoryObject.getDirectoryObject()));
		} else if (object instanceof LifecycleRule) {
			final LifecycleRule lifecycleRule = (LifecycleRule)object;
			xml.append(lifecycleRule.toXML());
		} else {
			// This generates no valid XML because the content has no root node and
			// has no formatting. But this will return something which should be printable/viewable
			// in most cases, i.e. simple types
			xml.append(object.toString());
		}
		return xml.toString();
	} // toXML


	/**
	 * Allows to check if an attributeName is listed in the list of
	 * hiddenAttributes.
	 *
	 * @param attributeName The attribute name to check
	 * @return True if the attribute shouldn't be sent
	 */
	public static final boolean isHiddenAttribute(String attributeName) {
		// Matches against the property values, not the keys, so the hidden-attribute files are
		// read as lists of attribute names stored as values. The comparison is case-sensitive,
		// unlike the naming-attribute check in filterAttribute.
		return getHiddenAttributes().containsValue( attributeName );
	} // isHiddenAttribute
  

	/**
	 * Allows to replace the custom labels with localized custom labels when xml is to be shown to the user.
	 */
    public static final String localize(final String xml, final Locale locale){
    	// Replaces the label keys, such as the AttributeChangeOperation.operation.* names, using
    	// the CustomLabels bundle for the given locale. The "\"" argument is passed as the
    	// delimiter around each key.
    	return Editor.replaceI18N(xml, "CustomLabels", locale, "\"");
    }

    /**
     * Localizes the policy information of a process (the XML of the policies that applied): the
     * custom labels as localize does, then the product's labels (Labels bundle) for the keys the
     * custom labels do not hold.
     */
    public static final String localizePolicyInfo(final String xml, final Locale locale){
    	return Editor.replaceI18N(localize(xml, locale), "Labels", locale, "\"");
    }

    private static boolean isTenant(final DirectoryObject directoryObject) {
        final DistinguishedName dn = directoryObject.getDistinguishedName();
        // An object without a DN, for example one not yet created, is never treated as the tenant.
        if(dn == null) {
            return false;
        }
        final DistinguishedName tenantDN = directoryObject.getTenantDN();
        return dn.equals(tenantDN);
    }

} // ProcessDataXML
