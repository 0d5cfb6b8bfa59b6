/*
 * Prepares the page for adding or viewing one attribute of a service type's LDAP class. The
 * constructor picks the instruction key and argument, stores the service type, class, attribute,
 * type and read-only flag, and maps the attribute's syntax to a position in a fixed syntax list.
 * It also puts the OK, cancel and search listeners, two validators and a localized syntax list
 * model into the session wrapper, under keys ending in this view's suffix. set() then stores the
 * view itself under ID, and get() reads it back from there.
 */
package com.ibm.itim.ui.view.system;

import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.system.ManageServiceTypeAttributeListener;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.validator.ServiceTypeAttributeTypeValidator;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.itim.util.I18NMessage;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The view responsible for allowing adding a new attribute to the ldap class.
 * 
 */
public class ManageServiceTypeAttributeView extends AbstractPageView {

	public static final String	ID								= "manage.service.type.attribute.view";
	public static final String	URL								= "/jsp/system/manage_service_type_attribute.jsp";
	/**
	 * Added to every key below so this view's entries stay apart from same-named keys of other
	 * views in the shared session wrapper, such as the import view's "listener.ok".
	 */
	private static final String	SUFFIX							= "[" + ID + "]";

	// ids
	public static final String	PAGE_NAME						= "pagename.manage.service.type.attribute"
																		+ SUFFIX;
	public static final String	PAGE_NAME_SEARCHRESULTS			= "pagename.ldapclasses.search.results"
																		+ SUFFIX;
	public static final String	LIST_MODEL_SYNTAXES				= "list.model.syntaxes"
																		+ SUFFIX;
	public static final String	LISTENER_OK						= "listener.ok"
																		+ SUFFIX;
	public static final String	LISTENER_CANCEL					= "listener.cancel"
																		+ SUFFIX;
	public static final String	LISTENER_SEARCH					= "listener.search"
																		+ SUFFIX;
	public static final String	LISTENER_SYNTAX					= "listener.syntax"
																		+ SUFFIX;
	public static final String	BUTTON_OK						= "button.ok"
																		+ SUFFIX;
	public static final String	BUTTON_CANCEL					= "button.cancel"
																		+ SUFFIX;
	public static final String	BUTTON_SEARCH					= "button.search"
																		+ SUFFIX;
	public static final String	TEXT_ENTRY_ATTRIBUTE_NAME		= "text.entry.attribute.name"
																		+ SUFFIX;
	public static final String	CHECK_BOX_REQUIRED				= "check.box.required"
																		+ SUFFIX;
	public static final String	CHECK_BOX_MULTI_VALUED			= "check.box.multi.valued"
																		+ SUFFIX;
	public static final String	VALIDATOR_REQUIRED_ATTRIBUTE_NAME = "validator.required"
																		+ SUFFIX;
	public static final String	VALIDATOR_SCHEMA_ATTRIBUTE_TYPE_NAME = "validator.schema.attribute.type.name"
																		+ SUFFIX;

	public static final String	MESSAGE_BOX						= "message.box"
																		+ SUFFIX;

	/**
	 * These are the values meant for the type field, but the constructor stores its type argument
	 * without checking it against them.
	 */
	public static final int	SERVICE_ATTRIBUTE	= 0;
	public static final int	ACCOUNT_ATTRIBUTE	= 1;


	private ServiceType				serviceType									= null;
	private String					ldapClass									= null;
	private SchemaAttribute			attribute									= null;
	private int						type										= -1;
	private ItimExtendedTableModel	allLdapAttributesTableModel					= null;
	private DefaultExtendedListModel	syntaxListModel								= null;
	/**
	 * An index into SYNTAX_LIST. The constructor always overwrites it, and indexOf gives -1 when
	 * the attribute's syntax is not in the list.
	 */
	private int						selectedSyntax								= 3;
	private boolean					isReadOnly									= false;

	/**
	 * The order matters: the list model adds entries in this order, so an index from
	 * getSelectedSyntax or getSyntaxIndex is also the position in the syntax list model. The
	 * second entry is not a plain syntax value; the constructor maps one equality and syntax pair
	 * onto it.
	 */
	private static final List	SYNTAX_LIST	= Collections.unmodifiableList( Arrays.asList( new Object[] {
		"1.3.6.1.4.1.1466.115.121.1.15",
		"1.3.6.1.4.1.1466.115.121.1.152.5.13.5",
		"1.3.6.1.4.1.1466.115.121.1.5",
		"1.3.6.1.4.1.1466.115.121.1.7",
		"1.3.6.1.4.1.1466.115.121.1.27" } ) );
	
	/**
	 * Construct a MST page view with the given session wrapper and locale.
	 * 
	 * @param wrapper
	 *            the wrapper containing session-scoped attributes specific to
	 *            this page
	 * @param locale
	 *            the locale of this session
	 * @param serviceType
	 *            the current service type
	 * @param ldapClass
	 *            the current ldap class
	 * @param attribute
	 *            the current schema attribute, it contains all the information
	 *            to be displayed
	 * @throws ITIMUIException
	 *             if an error occurs
	 */
	public ManageServiceTypeAttributeView(SessionWrapper wrapper, Locale locale,
			ServiceType serviceType, String ldapClass, SchemaAttribute attribute, int type, boolean isReadOnly)
			throws ITIMUIException {
		super(wrapper, locale);
		
		// set the page instructions
		if (attribute.isSuperclassAttribute()) {
			// A superclass attribute takes precedence over isReadOnly, so a read-only superclass
			// attribute still gets the superclass instruction.
			super.setInstructionKey("MST_ADD_SUPER_CLASS_ATTRIBUTE_READ_ONLY");
		} else if(isReadOnly) {
			super.setInstructionKey("MST_ADD_ATTRIBUTE_READ_ONLY");
		} else {
			super.setInstructionKey("MST_ADD_ATTRIBUTE");
		}
		// The blank check uses getName(), but the name shown comes from getName(_locale). A null
		// or all-whitespace name shows the localized "UNSPECIFIED" text instead.
		if (serviceType.getName() != null && serviceType.getName().trim().length() > 0) {
			super.setInstructionArgs(new String[] { serviceType.getName(_locale) });
		} else {
			super.setInstructionArgs(new String[]{NLSUtils.getText(_locale, "UNSPECIFIED")});
		}

		// set the model object
		this.serviceType = serviceType;
		this.ldapClass = ldapClass;
		this.attribute = attribute;
		this.type = type;
		if ("2.5.13.5".equals(attribute.getEquality())
				&& "1.3.6.1.4.1.1466.115.121.1.15".equals(attribute.getSyntax())) {
			selectedSyntax = SYNTAX_LIST.indexOf("1.3.6.1.4.1.1466.115.121.1.152.5.13.5");
		} else {
			selectedSyntax = SYNTAX_LIST.indexOf(attribute.getSyntax());
		}
		this.isReadOnly = isReadOnly;
				
		
		// create listeners
		_wrapper.setAttribute(LISTENER_OK, new ManageServiceTypeAttributeListener(0));
		// Each button listener is the same class, told apart only by its int argument: 0 for OK
		// above, 1 for cancel and 2 for search. They are found through these suffixed keys.
		_wrapper.setAttribute(LISTENER_CANCEL, new ManageServiceTypeAttributeListener(1));
		_wrapper.setAttribute(LISTENER_SEARCH, new ManageServiceTypeAttributeListener(2));
		_wrapper.setAttribute(VALIDATOR_REQUIRED_ATTRIBUTE_NAME, new ITIMRequiredValidator());
		_wrapper.setAttribute(VALIDATOR_SCHEMA_ATTRIBUTE_TYPE_NAME, new ServiceTypeAttributeTypeValidator());
		
		// This runs before the model is stored, so the wrapper never receives a null syntax list
		// model.
		createSyntaxListModel();
		_wrapper.setAttribute(LIST_MODEL_SYNTAXES, syntaxListModel);
	}
	
	private void createSyntaxListModel() {
		this.syntaxListModel = new DefaultExtendedListModel();
		
		// Labels come from the "CustomLabels" messages, keyed by the syntax string. Each
		// DisplayableValue pairs that label with the raw syntax string as its value.
		I18NMessage typeLabels = new I18NMessage(_locale, "CustomLabels");
		for (Iterator i = SYNTAX_LIST.iterator(); i.hasNext();) {
			String attrSyntax = i.next().toString();
			syntaxListModel.addElement(new DisplayableValue(typeLabels.getMessage(_locale, attrSyntax), attrSyntax));
		}
	}

	/**
	 * Get the MST page view object that is in the session wrapper.
	 * 
	 * @param wrapper
	 *            the wrapper that contains this object
	 * @return the page view stored in the session wrapper
	 */
	public static ManageServiceTypeAttributeView get(SessionWrapper wrapper) {
		// Returns a view only after set() has stored it under ID; the constructor alone does not
		// register the view.
		return (ManageServiceTypeAttributeView) wrapper.getAttribute(ID);
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getPageName()
	 */
	public String getPageName() {
		return PAGE_NAME;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getUrl()
	 */
	public String getUrl() {
		return URL;
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getSubmitListenerId()
	 */
	public String getSubmitListenerId() {
		return null;
	}
	
	public String getTitle() {
		String title = null;
		// The title is a breadcrumb: configure system, then manage service types, then the
		// read-only or add-attribute title chosen by isReadOnly.
		if (isReadOnly) {
			title = NLSUtils.getTitle(this.getLocale(), "MST_ATTRIBUTE_READ_ONLY");
		} else {
			title = NLSUtils.getTitle(this.getLocale(), "MST_ADD_ATTRIBUTE");
		}
		return NLSUtils.getArrowed(this.getLocale(), NLSUtils.getPortfolio(this
				.getLocale(), "CONFIGURE_SYSTEM"), NLSUtils.getPortfolio(this
				.getLocale(), "MANAGE_SERVICE_TYPES"), title);
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#set()
	 */
	public void set() {
		// Stores the view under ID so get() and the page can reach the stored attribute, class and
		// syntax index.
		_wrapper.setAttribute(ID, this);
	}

	public SchemaAttribute getAttribute() {
		return attribute;
	}

	public String getLdapClass() {
		return ldapClass;
	}

	public int getAttributeType() {
		return type;
	}

	public void setAllLdapAttributesTableModel(
			ItimExtendedTableModel allLdapAttributesTableModel) {
		this.allLdapAttributesTableModel = allLdapAttributesTableModel;
	}

	public ItimExtendedTableModel getAllLdapAttributesTableModel() {
		return allLdapAttributesTableModel;
	}
	
	public DefaultExtendedListModel getSyntaxListModel() {
		return this.syntaxListModel;
	}
	
	public int getSelectedSyntax() {
		return selectedSyntax;
	}
	
	/**
	 * Uses the same lookup as the constructor but without the combined equality case. So syntax
	 * "...121.1.15" gives 0 here even when the constructor chose 1.
	 */
	public int getSyntaxIndex(String syntax) {
		return SYNTAX_LIST.indexOf(syntax);
	}
	public boolean isReadOnly(){
		return isReadOnly;
	}
}
