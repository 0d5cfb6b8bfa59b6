/*
 * Builds the dot-separated names used as keys and removes session attributes by name prefix. Short
 * segment constants (KEY_*) are joined by createKey, which places a "." between a prefix and a
 * suffix. Most create*Key methods are one-line wrappers that put a fixed segment after the
 * caller's prefix. createSKey, createRKey, createPKey, their combined forms and createContinueKey
 * instead put a fixed segment first. Because the keys are hierarchical strings, the same names can
 * serve as session attribute names, and removeAttributesFromSession drops every attribute that
 * starts with a given prefix.
 */
package com.ibm.itim.ui.constants;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class contains the utility methods for creating Constant names.
 * 
 */
public class ConstantsUtils {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	public static final String KEY_SEARCH = "Search";
	public static final String KEY_CRITERIA = "Criteria";
	public static final String KEY_BREADCRUMB = "BREADCRUMB";
	public static final String KEY_TEXT = "Text";
	/**
	 * The separator createKey places between segments; changing it changes every derived key, and
	 * with it any stored attribute names built from those keys.
	 */
	public static final String KEY_DOT = ".";
	/**
	 * The *KEY segments are used as leading segments by createSKey, createRKey, createPKey and the
	 * combined R keys below, never as suffixes.
	 */
	public static final String KEY_SKEY = "SKEY";
	public static final String KEY_SVAL = "SVAL";
	public static final String KEY_RKEY = "RKEY";
	public static final String KEY_PKEY = "PKEY";
	public static final String KEY_TKEY = "TKEY";
	public static final String KEY_IKEY = "IKEY";
	public static final String KEY_XKEY = "XKEY";

	/**
	 * Joins a directory and a file name with one "/" between them and no trimming, so
	 * createPath("/jsp/", "a.jsp") yields "/jsp//a.jsp"; a null argument is appended by
	 * StringBuffer as the text "null".
	 */
	public static final String createPath(String _sPath, String _sFile) {
		return new StringBuffer().append(_sPath).append("/").append(_sFile)
				.toString();
	}

	/**
	 * These derived keys are not compile-time constants, so they are assigned in textual order
	 * during class initialization. They work because KEY_RKEY, KEY_SKEY and KEY_DOT are literal
	 * constants, already resolved before this code runs. KEY_RSKEY becomes "RKEY.SKEY", and the
	 * next three follow the same pattern with "IKEY", "TKEY" and "XKEY".
	 */
	public static final String KEY_RSKEY = createKey(KEY_RKEY, KEY_SKEY);
	public static final String KEY_RIKEY = createKey(KEY_RKEY, KEY_IKEY);
	public static final String KEY_RTKEY = createKey(KEY_RKEY, KEY_TKEY);
	public static final String KEY_RXKEY = createKey(KEY_RKEY, KEY_XKEY);

	public static final String KEY_FILTER = "Filter";
	public static final String KEY_SELECTIONMODE = "SelectionMode";
	public static final String KEY_PAGE = "Page";
	public static final String KEY_ID = "Id";
	public static final String KEY_NAME = "Name";
	public static final String KEY_TITLEDLAYOUT = "TitledLayout";
	public static final String KEY_BOXLAYOUT = "BoxLayout";
	public static final String KEY_TEXTENTRY = "TextEntry";
	public static final String KEY_SUCCESS = "Success";
	public static final String KEY_ERROR = "Error";
	public static final String KEY_FORM = "Form";
	public static final String KEY_COMBOBOX = "ComboBox";
	public static final String KEY_LISTMODELSCOPEID = "ListModelScopeId";
	public static final String KEY_COMMANDLISTENER = "CommandListener";
	public static final String KEY_SELECTED = "Selected";
	public static final String KEY_BUTTON = "Button";
	public static final String KEY_BUTTONS = "Buttons";
	public static final String KEY_STATE = "State";
	public static final String KEY_TABLE = "Table";
	public static final String KEY_RESULT = "Result";
	public static final String KEY_TABLEMODELSCOPEID = "TableModelScopeId";
	public static final String KEY_OK = "OK";
	public static final String KEY_FIND = "Find";
	public static final String KEY_ADD = "Add";
	public static final String KEY_REMOVE = "Remove";
	public static final String KEY_LINK = "Link";
	public static final String KEY_ANOTHER = "Another";
	public static final String KEY_ACTION = "Action";
	public static final String KEY_GRIDLAYOUT = "GridLayout";
	public static final String KEY_CONTAINER = "Container";
	public static final String KEY_DESCRIPTION = "Description";
	public static final String KEY_NOTEBOOK = "Notebook";
	public static final String KEY_PAGENAME = "PageName";
	public static final String KEY_0 = "0";
	public static final String KEY_GENERAL = "General";
	public static final String KEY_NOTEBOOKPAGE = "NotebookPage";
	public static final String KEY_PERMISSIONS = "Permissions";
	public static final String KEY_MEMBERSHIP = "Membership";
	public static final String KEY_USERACTION = "UserAction";
	public static final String KEY_CANCEL = "Cancel";
	public static final String KEY_APPLY = "Apply";
	public static final String KEY_SUBMIT = "Submit";
	public static final String KEY_OBJECTSCOPEID = "ObjectScopeId";
	public static final String KEY_TITLE = "Title";
	public static final String KEY_INSTRUCTION = "Instruction";
	public static final String KEY_WIZARD = "Wizard";
	public static final String KEY_ACCESSCONTROL = "AccessControl";
	public static final String KEY_PROTECTIONCATEGORY = "ProtectionCategory";
	public static final String KEY_OBJECTCLASS = "ObjectClass";
	public static final String KEY_MESSAGEBOX = "MessageBox";
	public static final String KEY_VALIDATOR = "Validator";
	public static final String KEY_COLUMNCUSTOMIZER = "ColumnCustomizer";
	public static final String KEY_READ = "Read";
	public static final String KEY_WRITE = "Write";
	public static final String KEY_ISENABLED = "IsEnabled";
	public static final String KEY_HEADERVALUESCOPEID = "HeaderValueScopeId";
	public static final String KEY_REQUIRED = "Required";
	public static final String KEY_OPERATIONS = "Operations";
	public static final String KEY_PRINCIPALS = "Principals";
	public static final String KEY_TOOLBAR = "Toolbar";
	public static final String KEY_CONFIRM = "Confirm";
	public static final String KEY_PROTECTIONCATEGORYVALUE = "ProtectionCategoryValue";
	public static final String KEY_OBJECTCLASSVALUE = "ObjectClassValue";
	public static final String KEY_CONTINUE = "Continue";
	public static final String KEY_CHECKBOXGRIDLAYOUT = "CheckBoxGridLayout";
	public static final String KEY_CHECKBOXLISTMODELSCOPEID = "CheckBoxListModelScopeId";
	public static final String KEY_GROUPSEARCHFORM = "GroupSearchForm";
	public static final String KEY_CREATE = "Create";

	/**
	 * Core joiner that every other key builder calls: it returns prefix + "." + suffix, so
	 * createKey("Wizard", "Title") gives "Wizard.Title". The buffer is sized to the exact final
	 * length, both lengths plus one for the dot, so it never has to grow. Both arguments are
	 * dereferenced for their length, so a null prefix or suffix throws NullPointerException before
	 * anything is appended. Empty strings are accepted and yield keys such as ".Title".
	 */
	public static final String createKey(String _sPrefix, String _sSuffix) {
		StringBuffer sbKey_ = new StringBuffer(_sPrefix.length()
				+ _sSuffix.length()
				+ 1);
		sbKey_.append(_sPrefix).append(KEY_DOT).append(_sSuffix);
		return sbKey_.toString();
	}

	/**
	 * Appends the literal segment "0", so create0Key("Notebook") gives "Notebook.0".
	 */
	public static final String create0Key(String _sPrefix) {
		return createKey(_sPrefix, KEY_0);
	}

	/**
	 * Like most wrappers below, it adds one fixed segment after the caller's prefix. Wrappers
	 * nest, so createTitleKey(createWizardKey("User")) gives "User.Wizard.Title".
	 */
	public static final String createWizardKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_WIZARD);
	}

	public static final String createAccessControlKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_ACCESSCONTROL);
	}

	public static final String createProtectionCategoryKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_PROTECTIONCATEGORY);
	}

	public static final String createObjectClassKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_OBJECTCLASS);
	}

	public static final String createMessageBoxKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_MESSAGEBOX);
	}

	public static final String createValidatorKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_VALIDATOR);
	}

	public static final String createColumnCustomizerKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_COLUMNCUSTOMIZER);
	}

	public static final String createReadKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_READ);
	}

	public static final String createWriteKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_WRITE);
	}

	public static final String createIsEnabledKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_ISENABLED);
	}

	public static final String createHeaderValueScopeIdKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_HEADERVALUESCOPEID);
	}

	public static final String createRequiredKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_REQUIRED);
	}

	public static final String createOperationsKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_OPERATIONS);
	}

	public static final String createPrincipalsKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_PRINCIPALS);
	}

	public static final String createToolbarKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TOOLBAR);
	}

	public static final String createConfirmKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CONFIRM);
	}

	/**
	 * Puts "Create" after the prefix, so createCreateKey("User") is "User.Create". By contrast,
	 * SKEY_CREATE and createSCreateKey put "SKEY.Create" at the front.
	 */
	public static final String createCreateKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CREATE);
	}
	
	public static final String createInstructionKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_INSTRUCTION);
	}

	public static final String createTitleKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TITLE);
	}

	public static final String createDescriptionKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_DESCRIPTION);
	}

	public static final String createPermissionsKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_PERMISSIONS);
	}

	public static final String createMembershipKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_MEMBERSHIP);
	}

	public static final String createNotebookPageKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_NOTEBOOKPAGE);
	}

	public static final String createGeneralKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_GENERAL);
	}

	public static final String createPageNameKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_PAGENAME);
	}
	
	public static final String createFilterKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_FILTER);
	}

	public static final String createSearchKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_SEARCH);
	}
	
	public static final String createCriteriaKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CRITERIA);
	}

	public static final String createButtonsKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_BUTTONS);
	}

	public static final String createContainerKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CONTAINER);
	}

	public static final String createGridLayoutKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_GRIDLAYOUT);
	}

	public static final String createAnotherKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_ANOTHER);
	}

	public static final String createTextKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TEXT);
	}

	public static final String createAddKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_ADD);
	}

	public static final String createRemoveKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_REMOVE);
	}

	public static final String createLinkKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_LINK);
	}
	
	public static final String createFindKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_FIND);
	}

	public static final String createOkKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_OK);
	}

	public static final String createUserActionKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_USERACTION);
	}

	/**
	 * The segment "ProtectionCategoryValue" starts with the segment used by
	 * createProtectionCategoryKey. So removing attributes by the prefix "X.ProtectionCategory"
	 * also removes "X.ProtectionCategoryValue" keys.
	 */
	public static final String createProtectionCategoryValueKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_PROTECTIONCATEGORYVALUE);
	}

	public static final String createObjectClassValueKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_OBJECTCLASSVALUE);
	}

	public static final String createSubmitKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_SUBMIT);
	}

	public static final String createCancelKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CANCEL);
	}

	public static final String createApplyKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_APPLY);
	}

	public static final String createResultKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_RESULT);
	}

	public static final String createSelectionModeKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_SELECTIONMODE);
	}

	public static final String createTableKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TABLE);
	}

	public static final String createTableModelScopeIdKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TABLEMODELSCOPEID);
	}

	public static final String createStateKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_STATE);
	}

	public static final String createButtonKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_BUTTON);
	}

	public static final String createSelectedKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_SELECTED);
	}

	public static final String createCommandListenerKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_COMMANDLISTENER);
	}

	/**
	 * The argument order is the reverse of the neighbouring wrappers: "Continue" comes first and
	 * the argument follows, so createContinueKey("Wizard") gives "Continue.Wizard".
	 */
	public static final String createContinueKey(String _sPrefix) {
		return createKey(KEY_CONTINUE, _sPrefix);
	}

	public static final String createListModelScopeIdKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_LISTMODELSCOPEID);
	}

	public static final String createComboBoxKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_COMBOBOX);
	}

	public static final String createFormKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_FORM);
	}

	public static final String createSuccessKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_SUCCESS);
	}

	public static final String createErrorKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_ERROR);
	}

	public static final String createIdKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_ID);
	}

	public static final String createNameKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_NAME);
	}

	public static final String createTextEntryKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TEXTENTRY);
	}

	public static final String createBoxLayoutKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_BOXLAYOUT);
	}

	public static final String createTitledLayoutKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_TITLEDLAYOUT);
	}

	public static final String createCheckBoxGridLayoutKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CHECKBOXGRIDLAYOUT);
	}

	public static final String createCheckBoxListModelScopeIdKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_CHECKBOXLISTMODELSCOPEID);
	}

	public static final String createGroupSearchFormKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_GROUPSEARCHFORM);
	}

	public static final String createObjectScopeIdKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_OBJECTSCOPEID);
	}

	/**
	 * The fixed "SKEY" segment goes first and the argument follows, so createSKey("Person") gives
	 * "SKEY.Person".
	 */
	public static final String createSKey(String _sSuffix) {
		return createKey(KEY_SKEY, _sSuffix);
	}
	
	/**
	 * Holds "SKEY.Create". SKEY_* fields are computed at class initialization in textual order, so
	 * any static field built from one must be declared below it or it would read null.
	 */
	public static final String SKEY_CREATE = createKey(KEY_SKEY, KEY_CREATE);
	public static final String KEY_CHANGE = "Change";

	/**
	 * Adds a third level, so createSCreateKey("User") gives "SKEY.Create.User".
	 */
	public static final String createSCreateKey(String _sSuffix) {
		return createKey(SKEY_CREATE, _sSuffix);
	}
	
	public static final String SKEY_CHANGE = createKey(KEY_SKEY, KEY_CHANGE);
	public static final String KEY_DELETE = "Delete";

	/**
	 * Same shape with "Change": "SKEY.Change.User" for "User".
	 */
	public static final String createSChangeKey(String _sSuffix) {
		return createKey(SKEY_CHANGE, _sSuffix);
	}

	public static final String SKEY_DELETE = createKey(KEY_SKEY, KEY_DELETE);
	
	/**
	 * Same shape with "Delete": "SKEY.Delete.User" for "User".
	 */
	public static final String createSDeleteKey(String _sSuffix) {
		return createKey(SKEY_DELETE, _sSuffix);
	}	
	
	/**
	 * Leads with "RKEY": createRKey("X") gives "RKEY.X".
	 */
	public static final String createRKey(String _sSuffix) {
		return createKey(KEY_RKEY, _sSuffix);
	}

	/**
	 * Leads with "PKEY": createPKey("X") gives "PKEY.X".
	 */
	public static final String createPKey(String _sSuffix) {
		return createKey(KEY_PKEY, _sSuffix);
	}

	/**
	 * Builds on a two-level prefix, so createRSKey("Person") gives "RKEY.SKEY.Person". The three
	 * methods below do the same with KEY_RIKEY, KEY_RTKEY and KEY_RXKEY.
	 */
	public static final String createRSKey(String _sSuffix) {
		return createKey(KEY_RSKEY, _sSuffix);
	}

	public static final String createRIKey(String _sSuffix) {
		return createKey(KEY_RIKEY, _sSuffix);
	}

	public static final String createRTKey(String _sSuffix) {
		return createKey(KEY_RTKEY, _sSuffix);
	}

	public static final String createRXKey(String _sSuffix) {
		return createKey(KEY_RXKEY, _sSuffix);
	}

	public static final String createNotebookKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_NOTEBOOK);
	}

	public static final String createPageKey(String _sPrefix) {
		return createKey(_sPrefix, KEY_PAGE);
	}
	
	/**
	 * Walks every attribute name in the session and removes those that begin with the prefix, so
	 * passing a key from createKey clears that key and everything nested under it. Matching is
	 * plain String.startsWith: the prefix "User.Wizard" also removes "User.WizardOld", an empty
	 * prefix removes every attribute, and a null prefix throws NullPointerException at the first
	 * name. Each name is cast to String as the session returns it.
	 */
	public static void removeAttributesFromSession(HttpSession _oSession, String _sPrefix) {
		Enumeration enAttributeNames_ = _oSession.getAttributeNames();
		while (enAttributeNames_.hasMoreElements()) {
			String sAttributeName_ = (String)enAttributeNames_.nextElement();
			if (sAttributeName_.startsWith(_sPrefix))
				_oSession.removeAttribute(sAttributeName_);
		}
	}

	/**
	 * getSession() with no argument creates a session when the request has none. On a request
	 * without a session, this makes a new, empty one and removes nothing from it.
	 */
	public static void removeAttributesFromSession(HttpServletRequest _oRequest, String _sPrefix) {
		HttpSession oSession_ = _oRequest.getSession();
		removeAttributesFromSession(oSession_, _sPrefix);
	}
	
	/**
	 * Appends "Action", so createActionKey("Search") gives "Search.Action".
	 */
	public static String createActionKey(String _sPrefix) {
    	return createKey(_sPrefix, KEY_ACTION);
	}
}
