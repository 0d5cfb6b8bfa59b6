/*
 * Holds the string keys and values shared by the form code as interface constants. Some names are
 * aliases with equal values: SEARCH_BASE and SEARCH_BASE_LOCATION are both "search_base", and
 * ORG_DN and ORG are both "org_dn", so a map entry written under one is read under the other.
 * BU_DEST is built from three other constants, and LDAP_SYNTAX_MAPPING is filled by a static
 * method when the interface is initialized.
 */
package com.ibm.itim.apps.ejb.formViewer;

public interface FormConstants {
	
	static public final String TARGET_TYPE	= "target_type";
	static public final String TARGET_DN 	= "target_dn";
	
	static public final String CONTAINER_TYPE	= "container_type";
	static public final String CONTAINER_DN 	= "container_dn";
	
	static public final String BASE 				= "base";
    /**
     * SEARCH_BASE_LOCATION has this same value, so either constant reads or writes the same map
     * entry.
     */
    static public final String SEARCH_BASE			= "search_base";  // Base in forms search
    static public final String SEARCH_BASE_LOCATION = "search_base";
    
    /**
     * ORG below has this same value, so the two names are interchangeable as keys.
     */
    static public final String ORG_DN = "org_dn";
    static public final String TAB_INDEX 	= "tab_index";

    static public final String DEFAULT_VALUES 		= "default_values";
    static public final String OBJECT_PROFILE		= "object_profile";  // Profile (ObjectClass) for this Entry     
    static public final String CUE					= "cue";
    /**
     * The trailing dot marks this as a key prefix; CUSTOM_FORM_CUE_RO also starts with these
     * characters, so a startsWith test on this prefix matches read-only keys such as
     * "customForm.cue.readOnly.x" too.
     */
    static public final String CUSTOM_FORM_CUE 		= "customForm.cue.";     // Form cue used to get fields
    static public final String CUSTOM_FORM_CUE_RO	= "customForm.cue.readOnly.";     // Form cue used to show readonly fields
    
    static public final String PATH         	= "path"
              					     ;  // Form path elements
    static public final String FINAL_PATH       = "finalPath";  // Form path final destination
    static public final String SEARCH_FILTER 	= "filter";     // Search string
    static public final String ATTRIBUTE_NAME 	= "attributeName";
    static public final String SOURCE_ATTRIBUTE = "sourceAttribute";
    static public final String ORG 				= "org_dn";
    static public final String IS_READ_ONLY_ON_MODIFY = "isReadOnlyOnModify";
    static public final String IS_HIDDEN_ON_MODIFY = "isHiddenOnModify";
    static public final String XML_FORM 	= "xmlForm";
    static public final String PERMISSIONS 	= "permissions";
    static public final String RFI_PERMISSIONS 	= "rfiPermissions";
    static public final String DIR_OBJECT 	= "dirObject";
    
    static public final String INVALID_ATTR_LABELS = "invalidAttributeLabels";
    static public final String GOTOPREV		= "gotoprev";
    static public final String GOTO			= "goto";
    static public final String BU_SERV		= "bu_mgr";
    static public final String OPERATION	= "operation";
    static public final String PARAM		= "invalid_add";
    /**
     * Evaluates to "bu_mgr?operation=invalid_add"; since every part is a constant string, the
     * concatenation is still a compile-time constant.
     */
    static public final String BU_DEST		= BU_SERV + "?" + OPERATION + "=" + PARAM;
    
    static public final String CHECK_ACCESS_RIGHTS = "checkAccessRights";
    static public final String RFI_FORM

       = "rfi_form";
    
    static public final String ATTRIBUTE_PERMISSIONS = "attributePermissions";
    static public final String REQUIRED_FIELDS = "requiredFields";
    static public final String ATTRIBUTE_MAPPING 	= "attributeMapping";
    
    static public final String LINE ="_";
    
    static public final String HIDDEN_ATTRIBS = "enrole.hiddenattributes";
    
    static public final String CLASS_OPERATION_DENIED ="classOperationDenied";
	static public final String NO_ATTRIBUTE_RIGHTS_GRANTED ="noAttributeRightsGranted";
	static public final String INVALID_FORM_REQUEST = "invalidFormRequest";
	static public final String INVALID_OBJECT_PROFILE = "invalidObjectProfile";
	static public final String INVALID_CONTAINER = "invalidContainer";
	static public final String INVALID_ENTITY = "invalidEntity";
	/**
	 * Unlike the short error keys above it, this value carries the full package name.
	 */
	static public final String INVALID_ATTRIBUTES = "com.ibm.itim.apps.ejb.formViewer.INVALID_ATTRIBUTES";
    
    // Name of the attribute to LDAP syntax mapping bundle
    static public final Object LDAP_SYNTAX_MAPPING = createLdapSyntaxMapping();
    
    /**
     * A static method in an interface is implicitly public and needs Java 8 or later; it runs
     * once, when the interface is initialized.
     */
    static Object createLdapSyntaxMapping()
    {
    	return "AttributLdapSyntaxMap";
    }
    
}
