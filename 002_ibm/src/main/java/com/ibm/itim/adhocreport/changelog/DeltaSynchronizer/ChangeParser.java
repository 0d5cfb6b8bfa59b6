package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.util.DateAttributeHelper;
import com.ibm.itim.apps.ejb.adhocreport.SynchronizationHelper;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

/**
 * Represents a Change Parser
 * Parses and Analyzes the contents of a change log entry. Interprets and identifies the add value or
 * delete or replac vales and accoridingly made necessary changes to the entity in the pending update collection
 * contained by the EntityUpdates object
 */

public class ChangeParser {
	private static final String CLASS_NAME = ChangeParser.class.getName();
	PDLogger traceLogger  = JLogUtil.getTraceLogger(ChangeParser.class);
	/**
	 * Tenant DN is read once at construction and used for the last-access-date mapping lookup.
	 */
	private DistinguishedName m_tenantDN = null;

	public ChangeParser () {
		m_tenantDN = SynchronizationHelper.getTenantDN();
	}
	
	
	/**
	 * parses and analyses the change log for operation codes and attribute values.
	 * The change log entried are grouped by attribute names and the values are appended as 
	 * pseudo multi valued attributes based what is there in the log.
	 * @param entry the cl entry for which the entry is parsed
	 * @param operation the change type; only ADD and MODIFY are parsed
	 * @param changes the list that needs to be parsed
	 * @exception AttributeParsingException
	 */
	public void parseAttributes (UpdatedEntity entry, EntityOperation operation, String changes) throws AttributeParsingException {
		// fields used locally by the parser.
		
		UpdatedAttribute attr = null;
		ValueUpdate vUpdate = null;
		UpdatedAttributes attrs = entry.attributes();		
		
		// Loops stop once fewer than four characters remain, so a short trailing fragment is
		// ignored.
		int lastIndex = changes.length() - 1;
		int index = 0;
		int tempIndex;
		String thisMethod = "parseAttributes";

		/** 
		 * Attribute the last access date is mapped to for the entry's profile.
		 * If it is erlastaccessdate itself, no special handling is needed and it is ignored.
		 */

		String lastAccessDateMappedAttribute = null;
		Profile profile = entry.getProfile();
		
		/** 
		 * Value and command found in the change log for the mapped last access date
		 * attribute; they are later applied to erlastaccessdate.
		 * */
		String lastAccessDateMappedValue = null;
		String lastAccessDateMappedCmd = null;
		
		if (null != profile) {
			lastAccessDateMappedAttribute = DateAttributeHelper.getMappedAttributeForLastaccessdate (m_tenantDN, profile.getName());
			
			// When the mapped attribute is erlastaccessdate itself, no copying is needed, so the
			// mapping is cleared.
			if ("erlastaccessdate".equalsIgnoreCase (lastAccessDateMappedAttribute))
				lastAccessDateMappedAttribute = null;
		}

		try {
			// Modify text is LDIF-like blocks of "cmd: attr", value lines "attr: value", ending
			// with "-\n".
			if (operation == EntityOperation.MODIFY) {				
				String var;
				char switcher;
				
				while (changes.charAt(index) == ' ') index++;			
				
				while (index + 3 <= lastIndex) {	
					
					tempIndex = changes.indexOf(':', index);
					String cmd = changes.substring(index, tempIndex);
					index = tempIndex + 1;										
						
					while (changes.charAt(index) == ' ') index++;
					tempIndex = changes.indexOf('\n', index);
					var = changes.substring(index, tempIndex);					
					index = tempIndex + 1;
					
					// Attributes not tracked and not the mapped date are skipped to the next
					// "-\n"; indexOf -1 plus 2 gives 1, so index below 2 means no separator
					// remains.
					if (!(attrs.contains(var)) && !(var.equalsIgnoreCase (lastAccessDateMappedAttribute))) {
						index = changes.indexOf("-\n", index) + 2;
						if (index < 2)
							break;
						continue;
					}
					
					attr = attrs.get(var);
					if (attr != null) {
						attr.attributeUpdated();
						// A new value update is opened per command block, using the command text
						// as the value operation.
						vUpdate = attr.getUpdates().newUpdate(ValueOperation.getObject(cmd));						
					}
					
					/**
					 * Saving the command if this is the last access date mapping,
					 * so that the last access date value can be set later on
					 */
					if (var.equalsIgnoreCase (lastAccessDateMappedAttribute)) {
					
						lastAccessDateMappedCmd = cmd;
					}
					
					// Assuming that the attribute is multivalued, one or more values may be present
					// therefore ':' will still be present...
					switcher = changes.charAt(index);					
					// Value lines begin with the attribute name; comparing only the first
					// character is how a block with no values, such as a bare delete, is detected.
					if (switcher != var.charAt(0)) {
						// This value was not present for modification...
						index = changes.indexOf("-\n", index) + 2;
						if (index < 2)
							break;
						continue;
					}
					else {
						boolean convertTo64;
						
						while (index + 3 <= lastIndex && changes.charAt(index) == var.charAt(0)) {
							
							String val;
							convertTo64 = false;
							tempIndex = changes.indexOf(':', index);
							
							// A double colon, "attr:: dGVzdA==", marks a base64 value that is
							// decoded before storing.
							if (changes.charAt(tempIndex + 1) == ':') {
								// the val is base-64 encoded.
								convertTo64 = true;
								tempIndex++;
							}
							
							index = tempIndex + 1;
							while (changes.charAt(index) == ' ') index++;
							
							tempIndex = changes.indexOf('\n', index);
							val = changes.substring(index, tempIndex);
							
							// An empty value is skipped without being recorded.
							if (tempIndex == index) {
								index = tempIndex + 1;
								continue;
							}
							
							index = tempIndex + 1;
							// A line starting with a blank continues the previous value; the
							// leading blank is dropped when joining.
							while (index + 3 <= lastIndex && changes.charAt(index) == ' ') {
								// this is a part of the previous val
								tempIndex = changes.indexOf('\n', index);
								val += changes.substring(index+1, tempIndex);
								index = tempIndex + 1;
							}
																																												
							if (null != attr) {
								//							 decode from base64, add to att.values
								if (convertTo64)
									val = Base64.decodeString(val);
								vUpdate.setValue(val);
							}
							/**
							 * If the mapping was lastaccessdate, store the value
							 * for the post-processing below
							 */
							if (var.equalsIgnoreCase (lastAccessDateMappedAttribute)) {
							
								// Only the last value of the mapped attribute is kept for copying
								// to erlastaccessdate.
								lastAccessDateMappedValue = val;
							}							
						}
						
						index = changes.indexOf("-\n", index) + 2;
						if (index < 2)
							break;
						continue;						
					}
				} 
	
				/**
				 * Last Access Date post-processing...
				 */
				if ((null != lastAccessDateMappedAttribute) && (null != lastAccessDateMappedCmd)) {
				
					attr = attrs.get ("erlastaccessdate");
					
					if (null != attr) {
					
						attr.attributeUpdated();
						
						/**
						 * Set the update operation to be the same as that used by
						 * the special lastaccessdate update
						 */
						vUpdate = attr.getUpdates().newUpdate (ValueOperation.getObject (lastAccessDateMappedCmd));
						
						/**
						 * Set the value to be the same as that set by 
						 * the lastaccess date update. 
						 */
						if (null != lastAccessDateMappedValue) {
						
							vUpdate.setValue (lastAccessDateMappedValue);
						}
						
						attr = null; 
					}
				}
			}
			else if (operation == EntityOperation.ADD) {
			
				String var = null;
				String newVar;
				String cmd = null;
				boolean convertTo64;
				boolean skipVariable = false;
				String val;
				
				// remove any blanks immediately after ADD
				while (changes.charAt(index) == ' ') index++;				
				
				while (index + 3 <= lastIndex) {						
					
					tempIndex = changes.indexOf(':', index);
					newVar = changes.substring(index, tempIndex);
					index = tempIndex + 1;
					
					// A new update is opened only when the attribute name changes, so repeated
					// lines append values to the same update.
					if (!newVar.equals(var)) {
						if ((attrs.contains(newVar)) || (newVar.equalsIgnoreCase (lastAccessDateMappedAttribute))) {
	
							attr = attrs.get(newVar);
							var = newVar;
							cmd = ValueOperation.ADD.toString();
							skipVariable = false;	
							
							if (attr != null) {
								attr.attributeUpdated();									
								vUpdate = attr.getUpdates().newUpdate(ValueOperation.ADD);
							}
							/**
							 * If the newVarString is lastAccessDateMappedAttribute, store
							 * the operation used. This helps us later on to
							 * replicate the same operation on the special last
							 * access date member, if any
							 */
							if (newVar.equalsIgnoreCase (lastAccessDateMappedAttribute))
								lastAccessDateMappedCmd = cmd;							
						}	

						// if attribute is not supported by the consuming layer, ignore the values										
						else {							
							// Values of untracked attributes are skipped line by line, including
							// continuation lines.
							skipVariable = true;
							var = newVar;
						}																
					}
					
					if (!skipVariable) {
						// a second ':' marks a base64 encoded value
						convertTo64 = false;
						if (changes.charAt(index) == ':') {
							index++;
							convertTo64 = true;					
						}
						
						// remove the blanks in front of the value
						while (changes.charAt(index) == ' ') index++;
						tempIndex = changes.indexOf('\n', index);
						val = changes.substring(index, tempIndex);
						if (tempIndex == index) {
							index = tempIndex + 1;
							continue;
						}
	
						// handle multi line values.
						index = tempIndex + 1;
						while (index + 3 <= lastIndex && changes.charAt(index) == ' ') {
							// this is a part of the previous val
							tempIndex = changes.indexOf('\n', index);
							// A continuation with no closing newline ends parsing instead of
							// throwing.
							if (tempIndex == -1) break;  // next line missing
							val += changes.substring(index+1, tempIndex);
							index = tempIndex + 1;
						}
						if (tempIndex == -1) break;  // next line missing
		
						// decode from base64, add to att.values
						if (attr != null) {
							if (convertTo64)
								val = Base64.decodeString(val);
		
							vUpdate.setValue(val);
						}
						
						/**
						 * If the attribute being set is the mapped last access date,
						 * store the value for special processing later.
						 */
						if (newVar.equalsIgnoreCase (lastAccessDateMappedAttribute)) {
						
							lastAccessDateMappedValue = val;
						}
						continue;
					}

					// skipping values if need be...
					index = changes.indexOf('\n', index) + 1;						
					// indexOf -1 plus 1 gives 0, meaning no further line.
					if (index == 0) // '\n' not present i.e. out of range
						break;
					while (index + 3 <= lastIndex && changes.charAt(index) == ' ') {
						index = changes.indexOf('\n', index) + 1;						
						if (index == 0) // '\n' not present i.e. out of range
							break;
					}
				}

				
				/**
				 * Do post additional processing for last access date
				 */
				if ((null != lastAccessDateMappedAttribute) && (null != lastAccessDateMappedCmd)) {
				
					attr = attrs.get ("erlastaccessdate");
					
					if (null != attr) {
					
						attr.attributeUpdated();
						
						/**
						 * Set the update operation to be the same as that used by
						 * the special lastaccessdate update
						 */
						vUpdate = attr.getUpdates().newUpdate (ValueOperation.getObject (lastAccessDateMappedCmd));
						
						/**
						 * Set the value to be the same as that set by 
						 * the lastaccess date update. 
						 */
						if (null != lastAccessDateMappedValue) {						
							
							vUpdate.setValue (lastAccessDateMappedValue);
						}
						
						attr = null; 
					}
				}				
			}
		}
		catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e, "Error parsing changes - " 
					+ changes + ", for entry - " + entry);
			String key = "com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.ATTRIB_PARSE_ERROR";
			throw new AttributeParsingException (key, e);
		}
	}	
}
