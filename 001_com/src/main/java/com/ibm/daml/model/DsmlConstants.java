/*
 * Groups string constants by DSML element: request and response tags, their child element and
 * attribute names, LDAP result codes, filter element names and default values. The private
 * constructor blocks instances, so members are read statically. Several constants share one value
 * ("ref", "DN", "Credentials", "AttributeName"), so code that dispatches on a name string cannot
 * tell those constants apart by value alone. It has to rely on the element the name appears under.
 */
package com.ibm.daml.model;

/**
 * 
 * Defines the constants for use in marshalling, unmarshalling DSML requests and
 * responses.
 * 
 */
public class DsmlConstants {

    /**
     * Tags, Attributes, Values For Element Requests
     */
    public static final String LDAP_MESSAGE = "LDAPMessage";
    public static final String ID = "ID";
    /**
     * These element and attribute names are lowercase while "ID" above is uppercase; String.equals
     * is case sensitive, so a parser must match the exact spelling given here.
     */
    public static final String ATTRIBUTE = "attr";
    public static final String ATTRIBUTE_NAME = "name";
    /**
     * "ref" is also the value of ENTRY_OBJECT_CLASS_REF and ENTRY_OBJECT_CLASS_OC_VALUE_REF, so
     * all three constants compare equal to each other.
     */
    public static final String ATTRIBUTE_REF = "ref";
    public static final String ATTRIBUTE_VALUE = "value";
    public static final String ATTRIBUTE_VALUE_ENCODING = "encoding";
    public static final String ATTRIBUTE_VALUE_STRING = "";

    /**
     * Attributes, Values For RequestType
     */
    public static final String REQUEST_TYPE = "RequestType";

    /**
     * Attributes, Values For Element AddRequest
     */
    public static final String ADD_REQUEST = "AddRequest";

    /**
    * Attributes, Values For Element AddObjRequest
    */
    public static final String ADDOBJ_REQUEST = "AddObjRequest";

	/**
	 * Attributes, Values For Element AddResponse
	 */
	public static final String ADD_RESPONSE = "AddResponse";

	/**
     * Attributes, Values For Element AddObjResponse
     */
    public static final String ADDOBJ_RESPONSE = "AddObjResponse";
    
	/**
	 * Tags, Attributes, Values For Status Query
	 */
	public static final String TEST_REQUEST = "StatusRequest";
	/**
	 * The status query pair follows the same Request/Response naming as the other operations,
	 * though the constants are called TEST_ rather than STATUS_.
	 */
	public static final String TEST_RESPONSE = "StatusResponse";
	public static final String STATUS_ATTS = "StatusAttributes";

    /**
     * Tags, Attributes, Values For Element BindRequest
     */
    public static final String BIND_REQUEST = "BindRequest";
    
    /**
     * The nesting in these constant names pairs Password with SimpleAuthentication and Mechanism
     * plus Credentials with SASLCredentials, matching the two forms BindRequest can hold.
     */
    public static final String BIND_REQUEST_NAME = "Name";
 
    public static final String BIND_REQUEST_VERSION = "Version";
    
    public static final String BIND_REQUEST_SIMPLE_AUTHENTICATION = "SimpleAuthentication";
    
    public static final String BIND_REQUEST_SIMPLE_AUTHENTICATION_PASSWORD = "Password";
    
    public static final String BIND_REQUEST_SASL_CREDENTIALS = "SASLCredentials";
    
    public static final String BIND_REQUEST_SASL_CREDENTIALS_MECHANISM = "Mechanism";
    
    /**
     * Same value as BIND_RESPONSE_SERVER_SASL_CREDENTIALS, so a request credential and a server
     * credential element are distinguished only by their parent element.
     */
    public static final String BIND_REQUEST_SASL_CREDENTIALS_CREDENTIALS = "Credentials";

    /**
     * Tags, Attributes, Values For Element BindResponse
     */
    public static final String BIND_RESPONSE = "BindResponse";
    
    /**
     * BIND_RESPONSE is passed to the Response constructor by BindResponse, so it doubles as that
     * object's response type name.
     */
    public static final String BIND_RESPONSE_SERVER_SASL= "ServerSASLCredentials";
    
    public static final String BIND_RESPONSE_SERVER_SASL_CREDENTIALS = "Credentials";

    /**
     * Tags, Attributes, Values for Element DeleteObjRequest
     */
    public static final String DELETEOBJ_REQUEST = "DeleteObjRequest";

    /**
    * Tags, Attributes, Values for Element DeleteRequest
    */
    public static final String DELETE_REQUEST = "DeleteRequest";

    /**
     * DELETE_REQUEST_DN, MODIFY_REQUEST_DN and COMPARE_REQUEST_DN are all uppercase "DN", whereas
     * ENTRY_DN below is lowercase "dn"; the two spellings do not compare equal.
     */
    public static final String DELETE_REQUEST_DN = "DN";
    
    /**
     * Tags, Attributes, Values for Element DeleteResponse
     */
    public static final String DELETE_RESPONSE = "DeleteResponse";

    /**
     * Attribute, Values for ID for Responses to DeleteObjRequest
     */
    public static final String DELETEOBJ_RESPONSE = "DeleteObjResponse";

    /**
     * Tags, Attributes, Values for Element ResponseResponse
     */
    public static final String RESPONSE_RESPONSE = "ResponseResponse";

    /**
     * Tags, Attributes, Values for Element DsmlEntry
     */
    public static final String ENTRY = "entry";

    /**
     * Entry names are lowercase, so "dn" and "objectclass" must be matched as written, not against
     * "DN" or a mixed-case class name.
     */
    public static final String ENTRY_DN = "dn";

    public static final String ENTRY_OBJECT_CLASS = "objectclass";

    public static final String ENTRY_OBJECT_CLASS_REF = "ref";

    /**
     * The object class values sit in "oc-value" children, each of which may carry its own "ref"
     * attribute, the same string as the other ref constants.
     */
    public static final String ENTRY_OBJECT_CLASS_OC_VALUE = "oc-value";

    public static final String ENTRY_OBJECT_CLASS_OC_VALUE_REF = "ref";

    public static final String ENTRY_OBJECT_CLASS_OC_VALUE_REF_STRING = "";
   
	/**
	 * Constants for use in marshalling/unmarshalling
	 * DSML error responses to LDAP result codes
	 */

	/**
	 * Tags, Attributes, Values for Element LDAPResult
	 */
	public static final String LDAP_RESULT = "LDAPResult";
	/**
	 * Child element names of an LDAPResult: the code, the matched DN, the error text, referral
	 * URLs and the attributes left unchanged.
	 */
	public static final String LDAP_RESULT_CODE = "resultCode";
	public static final String LDAP_RESULT_DN = "matchedDN";
	public static final String LDAP_RESULT_ERROR_MSG = "errorMessage";
	public static final String LDAP_RESULT_REFERAL = "Referal";
	public static final String LDAP_RESULT_REFERAL_URL = "URL";
	public static final String LDAP_RESULT_UNMODIFIED_ATTR =
			"UnmodifiedAttributes";
	/**
	 * Result codes are textual camelCase names rather than numbers, so they are compared as
	 * strings; "success", "warning" and "failure" are the broad outcomes, the rest name specific
	 * conditions.
	 */
	public static final String LDAP_RESULT_CODE_SUCCESS = "success";
	public static final String LDAP_RESULT_CODE_WARNING = "warning";
	public static final String LDAP_RESULT_CODE_FAILURE = "failure";
	
	public static final String LDAP_RESULT_CODE_COMPARE_FALSE =
			"compareFalse";
	public static final String LDAP_RESULT_CODE_COMPARE_TRUE =
			"compareTrue";

	public static final String LDAP_RESULT_CODE_INAPPROPRIATE_AUTHENTICATION =
			"inappropriateAuthentication";
	public static final String LDAP_RESULT_CODE_INVALID_CREDENTIALS =
			"invalidCredentials";

	public static final String LDAP_RESULT_CODE_SCHEMA_VIOLATION =
			"schemaViolation";
	public static final String LDAP_RESULT_CODE_INVALID_ATTR_VALUE =
			"invalidAttributeValue";
	public static final String LDAP_RESULT_CODE_INVALID_DN =
			"invalidDNSyntax";

	public static final String LDAP_RESULT_CODE_OPERATION_NOT_SUPPORTED =
    		"operationNotSupported";
    public static final String LDAP_RESULT_CODE_NO_SUCH_OBJECT =
    		"noSuchObject";

    public static final String LDAP_RESULT_CODE_NAME_ALREADY_BOUND =
    		"nameAlreadyBound";
    public static final String LDAP_RESULT_CODE_NO_SUCH_ATTR =
    		"noSuchAttribute";

    public static final String LDAP_RESULT_CODE_INVALID_SEARCH_FILTER =
    		"invalidSearchFilter";
    public static final String LDAP_RESULT_CODE_INVALID_SEARCH_CONTROLS =
    		"invalidSearchControls";
    public static final String LDAP_RESULT_CODE_SIZE_LIMIT_EXCEEDED =
    		"sizeLimitExceeded";
    public static final String LDAP_RESULT_CODE_TIME_LIMIT_EXCEEDED =
    		"timeLimitExceeded";

    /**
     * Tags, Attributes, Values for Element ModifyRequest
     */

    public static final String MODIFY_REQUEST = "ModifyRequest";
    /**
     * Modify and compare requests reuse the plain "DN" string for their target, and each
     * Modification element carries its own Operation name.
     */
    public static final String MODIFY_REQUEST_DN = "DN";
    public static final String MODIFY_REQUEST_MODIFICATION = "Modification";
    public static final String MODIFY_REQUEST_MODIFICATION_OPERATION = "Operation";

    /**
     * Tags, Attributes, Values for Element ModifyObjRequest
     */
    public static final String MODIFYOBJ_REQUEST = "ModifyObjRequest";

    /**
    * Tags, Attributes, Values for Element ModifyResponse
    */
    public static final String MODIFY_RESPONSE = "ModifyResponse";

    /**
    * Tags, Attributes, Values for Element ModifyObjResponse
    */
    public static final String MODIFYOBJ_RESPONSE = "ModifyObjResponse";
    
    /**
     * Tags, Attributes, Values for Element CompareRequest
     */
    public static final String COMPARE_REQUEST = "CompareRequest";
    public static final String COMPARE_REQUEST_DN = "DN";
    
    /**
     * Tags, Attributes, Values for Element CompareResponse
     */
     public static final String COMPARE_RESPONSE = "CompareResponse";
     
     /**
     * Tags, Attributes, Values for Element SearchRequest
     */
    public static final String SEARCH_REQUEST = "SearchRequest";
    /**
     * Search request parameters are separate names; SizeLimit and TimeLimit arrive as text, so a
     * reader must parse them into numbers itself.
     */
    public static final String SEARCH_REQUEST_BASE_OBJECT = "BaseObject";
    public static final String SEARCH_REQUEST_SCOPE = "Scope";
    public static final String SEARCH_REQUEST_DEREF_ALIAS = "DerefAlias";
    public static final String SEARCH_REQUEST_SIZE_LIMIT = "SizeLimit";
    public static final String SEARCH_REQUEST_TIME_LIMIT = "TimeLimit";
    public static final String SEARCH_REQUEST_TYPES_ONLY = "TypesOnly";
	/**
	 * "AttributeName" is also the value of FILTER_ATTR_VALUE_ASST_ATTR_NAME and
	 * FILTER_SUBSTRING_FILTER_ATTR_NAME, so these three compare equal.
	 */
	public static final String SEARCH_REQUEST_ATTRIBUTE_NAME = "AttributeName";
    /**
     * Tags, Attributes, Values for Element Filter
     */
    public static final String FILTER = "Filter";
    /**
     * AggregateFilter.addFilter compares each branch name against these ten strings with
     * compareTo, pairing each with one Filter subclass, for example "And" with AndFilter. Popping
     * a branch stack stops at FILTER, so renaming any of these values changes which child a new
     * filter is attached to.
     */
    public static final String FILTER_AND = "And";
    public static final String FILTER_OR = "Or";
    public static final String FILTER_NOT = "Not";
    public static final String FILTER_EQUALITY_MATCH = "EqualityMatch";
    public static final String FILTER_SUBSTRING = "Substring";
    public static final String FILTER_GREATER_OR_EQUAL = "GreaterOrEqual";
    public static final String FILTER_LESS_OR_EQUAL = "LessOrEqual";
    public static final String FILTER_PRESENT = "Present";
    public static final String FILTER_APPROX_MATCH = "AproximateMatch";
    public static final String FILTER_EXT_MATCH = "ExtensibleMatch";
    /**
     * Names of the leaf parts inside a filter: the attribute/value assertion, the substring filter
     * and the matching rule assertion, with their own child names below.
     */
    public static final String FILTER_ATTR_VALUE_ASST = "AttributeValueAssertion";
    public static final String FILTER_SUBSTRING_FILTER = "SubstringFilter";
    public static final String FILTER_MATCH_RULE_ASST = "MatchingRuleAssertion";
    public static final String FILTER_ATTR_VALUE_ASST_ATTR_NAME = "AttributeName";
    public static final String FILTER_ATTR_VALUE_ASST_ATTR_VALUE = "AssertionValue";
    public static final String FILTER_MATCH_RULE_ASST_MATCH_VALUE = "MatchValue";
    public static final String FILTER_MATCH_RULE_ASST_MATCHING_RULE_ID = "MatchingRuleID";
    public static final String FILTER_MATCH_RULE_ASST_TYPE = "Type";
    public static final String FILTER_MATCH_RULE_ASST_DN_ATTR = "DNAttributes";
    public static final String FILTER_SUBSTRING_FILTER_ATTR_NAME = "AttributeName";
	/**
	 * A substring filter splits its pattern into an Initial part, any number of Any parts and a
	 * Final part.
	 */
	public static final String FILTER_SUBSTRING_FILTER_INITIAL = "Initial";
	public static final String FILTER_SUBSTRING_FILTER_ANY = "Any";
	public static final String FILTER_SUBSTRING_FILTER_FINAL = "Final";
    /**
     * Tags, Attributes, Values for Element Response
     */
    public static final String SEARCH_RESPONSE = "SearchResponse";

	//Default Values
	public static final String BIND_REQUEST_VERSION_DEFAULT_VALUE = "3";
	/**
	 * Defaults are kept as strings, like the values they stand in for: the version is the text "3"
	 * and the DN-attributes flag the text "false", so callers parse them as needed.
	 */
	public static final String FILTER_MATCH_RULE_ASST_DN_ATTR_DEFAULT_VALUE = "false";
	
	/**
	 * TypesOnly is compared as the text "true" or "false" rather than as a boolean.
	 */
	public static final String SEARCH_REQUEST_TYPES_ONLY_TRUE = "true";
	public static final String SEARCH_REQUEST_TYPES_ONLY_FALSE = "false";

	/**
	 * A single vertical bar; String.split takes a regular expression in which "|" is special, so
	 * it must be quoted before being passed there.
	 */
	public final static String PIPE_DELIM = "|";
	
	/*
	 * private constructor, do not instantiate this class
	 */
	private DsmlConstants() {
	}

}
