package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class represents a SearchRequest DAML message, with its base object,
 * scope, alias dereferencing, limits, requested attribute names and Filter.
 */

public class SearchRequest extends Request {

	/**
	 * A base object search will involve only the object specified by the base
	 * object DN attribute; a one-level search will include only those objects
	 * that are immediate children of the base object; and a subtree search will
	 * include all the objects under the base object (including the base object
	 * itself).
	 */
	public static final String BASE_OBJECT_SCOPE = "BaseObject";
	/**
	 * These scope values are plain strings and are not checked by setScope; any other string is
	 * stored as given.
	 */
	public static final String SINGLE_LEVEL_SCOPE = "SingleLevel";
	public static final String WHOLE_SUBTREE_SCOPE = "WholeSubtree";

	/*
	 * A search may need to follow an alias to a separate entry. These values
	 * control when aliases are dereferenced: never, while searching, when
	 * finding the base object, or always.
	 */
	public static final String NEVER_DEREF = "NeverDerefAliases";
	/**
	 * Like the scope values, these are stored by setDerefAlias without validation.
	 */
	public static final String IN_SEARCHING_DEREF = "DerefInSearching";
	public static final String FINDING_BASE_OBJECT_DEREF = "DerefFindingBaseObj";
	public static final String ALWAYS_DEREF = "DerefAlways";

	private Filter filter;
	/**
	 * Starts empty so addAttrName works before setAttrName is called.
	 */
	private Collection<String> attrName = new ArrayList<String>();
	private String baseObject;
	/**
	 * Holds one of the *_SCOPE constants only by convention, since nothing enforces it.
	 */
	private String scope; // can be assigned to base object, single level or
						  // whole subtree
	private String derefAlias;
	/**
	 * Limits are kept as strings; an empty string, the default, means no limit was given.
	 */
	private String sizeLimit;
	private String timeLimit;
	private Boolean typesOnly;

	public SearchRequest(String baseObject, String scope, String derefAlias) {
		this.baseObject = baseObject;
		this.scope = scope;
		this.derefAlias = derefAlias;
		// A fresh Filter is created so getFilter never returns null unless setFilter is given
		// null.
		filter = new Filter();
		sizeLimit = "";
		timeLimit = "";
		// Defaults to false, meaning values are requested along with attribute types.
		typesOnly = new Boolean(false);
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Returns the live collection; changes made through it alter this request.
	 */
	public Collection<String> getAttrName() {
		return attrName;
	}

	public String getBaseObject() {
		return baseObject;
	}

	public String getScope() {
		return scope;
	}

	public String getDerefAlias() {
		return derefAlias;
	}

	public String getSizeLimit() {
		return sizeLimit;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public Boolean getTypesOnly() {
		return typesOnly;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public void setAttrName(Collection<String> names) {
		// Copies the names, so a later change to the argument does not reach this request.
		attrName = new ArrayList<String>(names);
	}

	public void setBaseObject(String baseObject) {
		this.baseObject = baseObject;
	}

	/**
	 * Note: may set to scope to either BASE_OBJECT_SCOPE, SINGLE_LEVEL_SCOPE,
	 * or WHOLE_SUBTREE_SCOPE
	 * 
	 * @see com.ibm.daml.model.SearchRequest#BASE_OBJECT_SCOPE
	 * @see com.ibm.daml.model.SearchRequest#SINGLE_LEVEL_SCOPE
	 * @see com.ibm.daml.model.SearchRequest#WHOLE_SUBTREE_SCOPE
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Note: may set derefAlias to either NEVER_DEREF, IN_SEARCHING_DEREF,
	 * FINDING_BASE_OBJECT_DEREF, or ALWAYS_DEREF
	 * 
	 * @see com.ibm.daml.model.SearchRequest#NEVER_DEREF
	 * @see com.ibm.daml.model.SearchRequest#IN_SEARCHING_DEREF
	 * @see com.ibm.daml.model.SearchRequest#FINDING_BASE_OBJECT_DEREF
	 * @see com.ibm.daml.model.SearchRequest#ALWAYS_DEREF
	 */
	public void setDerefAlias(String derefAlias) {
		this.derefAlias = derefAlias;
	}

	public void setSizeLimit(String sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public void setTypesOnly(Boolean typesOnly) {
		this.typesOnly = typesOnly;
	}

	public void addAttrName(String attributeName) {
		attrName.add(attributeName);
	}

}
