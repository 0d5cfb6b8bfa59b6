/*
 * Backs a three-tab notebook page (general, service and account) for creating, changing or viewing
 * a service type. All of its state lives in models, listeners and validators stored on the session
 * wrapper under keys that end in this view's id. The constructor either stores a read-only message
 * or collects the enterprise attribute names that must stay locked. It then registers the OK,
 * apply and cancel listeners, loads the service type, and builds the provider list model and the
 * two attribute table models; only after that can the default naming attributes be added for a new
 * type. Table rows always enter through addServiceAttribute or addAccountAttribute, which compute
 * the display cells and hand them to addAttribute, where a matching existing row is replaced in
 * place rather than duplicated.
 */
package com.ibm.itim.ui.view.system;

import com.ibm.itim.systemConfig.GetEnroleReleaseVersion;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.impl.SchemaAttributeImpl;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeNotebookLinkListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeNotebookListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeNotebookSearchListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.renderer.RadioButtonCellRenderer;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.validator.ITIMRequiredValidator;
import com.ibm.itim.ui.validator.ServiceTypeLDAPClassesValidator;
import com.ibm.itim.ui.validator.ServiceTypeValidator;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

public class ManageServiceTypeNotebookView extends AbstractPageView {

    private static final Logger LOGGER = Logger.getLogger(ManageServiceTypeNotebookView.class.getPackage().getName());

    public static final String ID = "manage.service.type.notebook.view.id";
    public static final String PAGE_NAME = "pagename.manage.service.type.notebook";

    public static final String URL = "/jsp/system/manage_service_type_notebook.jsp";

    /**
     * Appended to every component key below so that keys from this view cannot collide with
     * same-named keys of other views on the shared session wrapper; for example LISTENER_OK
     * becomes "listener.ok[manage.service.type.notebook.view.id]".
     */
    private static final String SUFFIX = "[" + ID + "]";

    // Service providers
    public static final List SERVICE_PROVIDER_LIST = Collections.unmodifiableList(Arrays.asList(
       new Object[] {
          "com.ibm.itim.remoteservices.provider.itdiprovider.ItdiServiceProviderFactory",
          "com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory",
          "com.ibm.itim.remoteservices.provider.dsml2.DSML2ServiceProviderFactory",
          "daml.service.provider",
          "custom.java.class.service.provider"}));

    /**
     * Parallel to SERVICE_PROVIDER_LIST: the label key at index i is translated for the provider
     * value at index i, so the two lists must keep the same order and length.
     * createServiceProviderListModel trims entries from the end, so the custom entry has to stay
     * last and the DAML entry just before it.
     */
    public static final List SERVICE_PROVIDER_LIST_LABELS = Collections.unmodifiableList(Arrays.asList(
       new Object[] {
          "DIADAPTER", 
          "MANUAL",
          "DSMLV2",
          "DAML", 
          "JAVACLASS"}));
          
    // List models
    public static final String LIST_MODEL_CUSTOM_SERVICE_PROVIDER = "list.model.custom.service.provider" + SUFFIX; // DefaultExtendedListModel

    // Tables
    public static final String TABLE_SERVICE_ATTRIBUTES = "table.service.attributes" + SUFFIX;
    public static final String TABLE_MODEL_SERVICE_ATTRIBUTES = "table.model.service.attributes" + SUFFIX; // ItimExtendedTableModel

    public static final String TABLE_ACCOUNT_ATTRIBUTES = "table.account.attributes" + SUFFIX;
    public static final String TABLE_MODEL_ACCOUNT_ATTRIBUTES = "table.model.account.attributes" + SUFFIX; // ItimExtendedTableModel

    // Notebook
    public static final String NOTEBOOK = "notebook.manage.service.type" + SUFFIX;
    public static final String NOTEBOOK_PAGE_GENERAL = "notebook.manage.service.type.general" + SUFFIX;
    public static final String NOTEBOOK_PAGE_SERVICE = "notebook.manage.service.type.service" + SUFFIX;
    public static final String NOTEBOOK_PAGE_ACCOUNT = "notebook.manage.service.type.account" + SUFFIX;
    
    // Buttons
    public static final String BUTTON_SERVICE_ATTRIBUTE_ADD = "button.service.attribute.add" + SUFFIX;
    public static final String BUTTON_SERVICE_ATTRIBUTE_CHANGE = "button.service.attribute.change" + SUFFIX;
    public static final String BUTTON_SERVICE_ATTRIBUTE_REMOVE = "button.service.attribute.remove" + SUFFIX;
    
    public static final String BUTTON_ACCOUNT_ATTRIBUTE_ADD = "button.account.attribute.add" + SUFFIX;
    public static final String BUTTON_ACCOUNT_ATTRIBUTE_CHANGE = "button.account.attribute.change" + SUFFIX;
    public static final String BUTTON_ACCOUNT_ATTRIBUTE_REMOVE = "button.account.attribute.remove" + SUFFIX;

    // Listeners
    public static final String LISTENER_OK = "listener.ok" + SUFFIX;
    public static final String LISTENER_APPLY = "listener.apply" + SUFFIX;
    public static final String LISTENER_CANCEL = "listener.cancel" + SUFFIX;
    
    public static final String LISTENER_CUSTOM_SERVICE_PROVIDER = "listener.custom.service.provider" + SUFFIX;

    public static final String LISTENER_SERVICE_ATTRIBUTE_ADD = "listener.service.attribute.add" + SUFFIX;
    public static final String LISTENER_SERVICE_ATTRIBUTE_CHANGE = "listener.service.attribute.change" + SUFFIX;
    public static final String LISTENER_SERVICE_ATTRIBUTE_REMOVE = "listener.service.attribute.remove" + SUFFIX;
    public static final String LISTENER_SERVICE_LDAPCLASS_SEARCH = "listener.service.class.search" + SUFFIX;
    public static final String LISTENER_SERVICE_SUPERCLASS_SEARCH = "listener.service.superclass.search" + SUFFIX;
    
    public static final String LISTENER_SERVICE_GET_SUPERCLASS_ATTRIBUTES = "listener.service.attribute.search" + SUFFIX;

    public static final String LISTENER_ACCOUNT_ATTRIBUTE_ADD = "listener.account.attribute.add" + SUFFIX;
    public static final String LISTENER_ACCOUNT_ATTRIBUTE_CHANGE = "listener.account.attribute.change" + SUFFIX;
    public static final String LISTENER_ACCOUNT_ATTRIBUTE_REMOVE = "listener.account.attribute.remove" + SUFFIX;
    public static final String LISTENER_ACCOUNT_LDAPCLASS_SEARCH = "listener.account.class.search" + SUFFIX;
    public static final String LISTENER_ACCOUNT_SUPERCLASS_SEARCH = "listener.account.superclass.search" + SUFFIX;
    
    public static final String LISTENER_ACCOUNT_GET_SUPERCLASS_ATTRIBUTES = "listener.account.attribute.search" + SUFFIX;

    // Hyperlinks
    public static final String HYPERLINK_SERVICE_ATTRIBUTES = "hyperlink.service.attributes" + SUFFIX;
    public static final String HYPERLINK_ACCOUNT_ATTRIBUTES = "hyperlink.account.attributes" + SUFFIX;
    public static final String HYPERLINK_USER_ID_ATTRIBUTE = "hyperlink.account.user.id.attribute" + SUFFIX;
    
    // Validators
    public static final String VALIDATOR_REQUIRED_SERVICE_TYPE_NAME = "validator.required.service.type.name" + SUFFIX;
    public static final String VALIDATOR_REQUIRED_CUSTOM_SERVICE_PROVIDER = "validator.required.custom.service.provider" + SUFFIX;
    public static final String VALIDATOR_SERVICE_TYPE_NAME_ALREADY_EXISTS = "validator.service.type.name.already.exists" + SUFFIX;
    public static final String VALIDATOR_REQUIRED_SERVICE_LDAPCLASS = "validator.required.service.ldapclass" + SUFFIX;
    public static final String VALIDATOR_REQUIRED_ACCOUNT_LDAPCLASS = "validator.required.account.ldapclass" + SUFFIX;
    public static final String VALIDATOR_GENERAL_SERVICETYPE = "validator.general.servicetype" + SUFFIX;
    public static final String VALIDATOR_SERVICE_LDAPCLASS = "validator.service.ldapclass" + SUFFIX;
    public static final String VALIDATOR_ACCOUNT_LDAPCLASS = "validator.account.ldapclass" + SUFFIX;
    
    // Text entry fields
    public static final String TEXT_ENTRY_SERVICE_TYPE_NAME = "id.mst.nbook.general.name" + SUFFIX;
    public static final String TEXT_ENTRY_SERVICE_LDAPCLASS = "id.mst.nbook.service.ldapclass" + SUFFIX;
    public static final String TEXT_ENTRY_SERVICE_SUPERCLASS = "id.mst.nbook.service.superclass" + SUFFIX;
    public static final String TEXT_ENTRY_ACCOUNT_LDAPCLASS = "id.mst.nbook.account.ldapclass" + SUFFIX;
    public static final String TEXT_ENTRY_ACCOUNT_SUPERCLASS = "id.mst.nbook.account.superclass" + SUFFIX;
    public static final String TEXT_ENTRY_CUSTOM_SERVICE_PROVIDER = "text.entry.custom.service.provider" + SUFFIX;

    // Message boxes
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;
    public static final String MESSAGE_BOX_GENERAL = "message.box.general" + SUFFIX;
    public static final String MESSAGE_BOX_SERVICE = "message.box.service" + SUFFIX;
    public static final String MESSAGE_BOX_ACCOUNT = "message.box.acocunt" + SUFFIX;
    /**
     * The constructor sets this as the id of the read-only message, then stores the message itself
     * on the wrapper under MESSAGE_READ_ONLY.
     */
    public static final String MESSAGE_BOX_READ_ONLY = "message.box.read.only" + SUFFIX;

    // Message
    public static final String MESSAGE_READ_ONLY = "message.read.only" + SUFFIX;

    // Required naming and password attributes added to new service types
    public final SchemaAttribute NAMING_SERVICE_ATTRIBUTE_SERVICE = new SchemaAttributeImpl(
            "1.3.6.1.4.1.6054.1.1.8", "erservicename",
            "1.3.6.1.4.1.1466.115.121.1.15", "", true, true);

    /**
     * These are instance fields, not static, so each view holds its own objects.
     * removeRequiredManualServiceAttributes removes rows by passing these same objects to the
     * account table model.
     */
    public final SchemaAttribute NAMING_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE = new SchemaAttributeImpl(
            "1.3.6.1.4.1.6054.1.1.24", "eruid",
            "1.3.6.1.4.1.1466.115.121.1.15", "", true, true);

    /**
     * Never added by the constructor. It enters the account table only through
     * addRequiredManualServiceAttributes and leaves it through
     * removeRequiredManualServiceAttributes.
     */
    public final SchemaAttribute PASSWORD_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE = new SchemaAttributeImpl(
            "1.3.6.1.4.1.6054.1.1.68", "erpassword",
            "1.3.6.1.4.1.1466.115.121.1.5", "", true, false);
            
    public static final int MAX_LENGTH_OBJECTCLASS = 128;
    
    /**
     * Used as raw, untranslated header keys for the first and last columns, while the middle
     * headers are localized text.
     */
    private static final String ENABLED_COLUMN = "enabled.column";
    private static final String SERVICE_USER_ID_COLUMN = "service.user.id.column";
    
    // Validators
    private final ITIMRequiredValidator REQUIRED_VALIDATOR = new ITIMRequiredValidator();
    /**
     * One instance of each validator is shared by every key it is registered under; for example,
     * REQUIRED_VALIDATOR serves the name, custom provider and both LDAP class keys.
     */
    private final ServiceTypeLDAPClassesValidator SCHEMA_LDAPCLASS_VALIDATOR = new ServiceTypeLDAPClassesValidator();
    private final ServiceTypeValidator SERVICE_TYPE_VALIDATOR = new ServiceTypeValidator();
    
    /**
     * Positions of the user id flag cell in a row. Service rows have six cells (enabled, name,
     * required, multi-valued, syntax, flag), so the flag is at 5. Account rows have five cells
     * with no syntax, so the flag is at 4. Any change to the row arrays in addServiceAttribute or
     * addAccountAttribute must move these numbers too.
     */
    private static final int USER_ID_FOR_SERVICE_COLUMN = 5;
    private static final int USER_ID_FOR_ACCOUNT_COLUMN = 4;
    
    private ServiceType serviceType = null;
    
    private boolean isModify = false;
    private boolean isReadOnly = false;

    private DefaultExtendedListModel serviceProviderListModel = null;

    private ItimExtendedTableModel serviceAttributesTableModel = null;
    /**
     * The hyperlink cell for the attribute-name column. Each table gets its own link listener,
     * built with a different integer code. The cell is placed on the wrapper under
     * getCellScopeId() whenever the table model is built.
     */
    private ColumnCustomizerInfo serviceAttributeColumnCustomizer = new ColumnCustomizerInfo(HYPERLINK_SERVICE_ATTRIBUTES, "2", new HyperlinkTableCell(new ManageServiceTypeNotebookLinkListener(0)));
    private List serviceAttributesCommandInfoList = null;

    private ItimExtendedTableModel accountAttributesTableModel = null;
    private ColumnCustomizerInfo accountAttributeColumnCustomizer = new ColumnCustomizerInfo(HYPERLINK_ACCOUNT_ATTRIBUTES, "2", new HyperlinkTableCell(new ManageServiceTypeNotebookLinkListener(1)));
    /**
     * Unlike the other two customizers, this one also carries the RendererInfo and
     * RadioButtonCellRenderer class names for the user id column.
     */
    private ColumnCustomizerInfo userIdColumnCustomizer = new ColumnCustomizerInfo(HYPERLINK_USER_ID_ATTRIBUTE, "5", new HyperlinkTableCell(new ManageServiceTypeNotebookLinkListener(2)), RendererInfo.class.getName(), RadioButtonCellRenderer.class.getName());
    private List accountAttributesCommandInfoList = null;

    /**
     * Holds the lowercased names of attributes whose OID starts with the prefix checked in the
     * constructor, except erpassword. Rows for these names get false in column 0, and addAttribute
     * then refuses to replace them unless disableEditableCheck is set. In read-only mode the set
     * stays empty.
     */
    private Set enterpriseAttributeSet = new HashSet(); 
    
    public ManageServiceTypeNotebookView(SessionWrapper wrapper, Locale locale, ServiceType serviceType,
            boolean isModify, boolean isReadOnly) throws ITIMUIException {
        super(wrapper, locale);
        this.serviceType = serviceType;
        this.isReadOnly = isReadOnly;
        this.isModify = isModify;
        
        // A read-only view only stores a message naming the type and the number of services using
        // it. The enterprise set is not filled, so every row computes its column 0 flag as true.
        if (isReadOnly) {
            int servicesSize = serviceType.getServices().size();
            CustomMessageInfo message = new CustomMessageInfo(_locale, "ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE",
            		UIMessageResources.class.getName(), PSUtils.getTmsId("ERROR_MST_CANNOT_CHANGE_SERVICE_TYPE", _locale), 2, 0,
                new Object[] {serviceType.getName(locale), Integer.toString(servicesSize)}, false);
            message.setId(MESSAGE_BOX_READ_ONLY);
            wrapper.setAttribute(MESSAGE_READ_ONLY,message);
        } else {
        	//Collect the enterprise attributes, these cannot be edited in this view
        	Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(_wrapper.getSession());
        	Iterator i = search.getAllSchemaAttributes().iterator();
        	while(i.hasNext()) {
        		SchemaAttribute attribute = (SchemaAttribute) i.next();
        		// Matching uses only the OID prefix. erpassword is excluded by name, so it stays
        		// editable even when its OID has the prefix. Names are lowercased here and at each
        		// lookup, which makes the check case-insensitive.
        		if(attribute.getOID().startsWith("1.3.6.1.4.1.6054.1.1") && !"erpassword".equalsIgnoreCase(attribute.getName())) {
        			enterpriseAttributeSet.add(attribute.getName().toLowerCase());
        		}
        	}
        }
        
        // add notebook buttons
        setupNotebookButtons();
        
        // Must run before the default attributes are added, because it creates the table models
        // that those methods search and fill.
        loadAndPopulateNotebookFromServiceType();
        
        // Add the required naming attributes when creating a new service type
        if (!isModify && !isReadOnly) {
	        // Only a new, editable type receives the default erservicename and eruid rows; modify
	        // and read-only views show exactly what was loaded.
	        addRequiredServiceNameAttribute();
	        addRequiredAccountAttribute();
        }        
    }
    
    /**
     * Loads the service type before any tab setup, because the service and account tab setup reads
     * its attribute lists. Calling this again clears and refills both tables while reusing the
     * existing table model objects.
     */
    public void loadAndPopulateNotebookFromServiceType() throws ITIMUIException {
        // load the service type
        serviceType.load();

        setupGeneralTab();
        setupServiceTab();
        setupAccountTab();
    }
    
    /**
     * Adds erservicename to the service table unless a row with that name is already present,
     * compared case-insensitively. A null or empty object list counts as no match. The add passes
     * disableEditableCheck true, so a locked row cannot block it.
     */
    public void addRequiredServiceNameAttribute() throws ITIMUIException {
    	// Check to see if the naming attribute is already added
		boolean addAttribute = true;
		if(serviceAttributesTableModel.getAllObjects() != null && serviceAttributesTableModel.getAllObjects().size() > 0) {
			Iterator i = serviceAttributesTableModel.getAllObjects().iterator();
			while(i.hasNext()) {
				SchemaAttribute attribute = (SchemaAttribute) i.next();
				if(NAMING_SERVICE_ATTRIBUTE_SERVICE.getName().equalsIgnoreCase(attribute.getName())) {
					addAttribute = false;
					break;
				} 
			}
		}
		if(addAttribute){
	    	addServiceAttribute(NAMING_SERVICE_ATTRIBUTE_SERVICE, null, false, true);
		}
    }
    
    /**
     * Same pattern as addRequiredServiceNameAttribute, but for eruid in the account table.
     */
    public void addRequiredAccountAttribute() throws ITIMUIException {
    	// Check to see if the naming attribute is already added
		boolean addAttribute = true;
		if(accountAttributesTableModel.getAllObjects() != null && accountAttributesTableModel.getAllObjects().size() > 0) {
			Iterator i = accountAttributesTableModel.getAllObjects().iterator();
			while(i.hasNext()) {
				SchemaAttribute attribute = (SchemaAttribute) i.next();
				if(NAMING_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE.getName().equalsIgnoreCase(attribute.getName())) {
					addAttribute = false;
					break;
				} 
			}
		}
		if(addAttribute){
	    	addAccountAttribute(NAMING_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE, null, false, true);
		}
    }
    
    /**
     * eruid goes through the duplicate check, while the password attribute is passed on without
     * one. If a matching row already exists, addAttribute replaces it instead of adding a second
     * one.
     */
    public void addRequiredManualServiceAttributes() throws ITIMUIException {
    	addRequiredAccountAttribute();
    	addAccountAttribute(PASSWORD_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE, null, true, true);
    	
    }
    
    /**
     * Removes rows by object, using the same instances held in the final fields that were used to
     * add them.
     */
    public void removeRequiredManualServiceAttributes() throws ITIMUIException {
    	getAccountAttributesTableModel().remove(
			    			NAMING_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE);
    	getAccountAttributesTableModel().remove(
    					PASSWORD_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE);
    }
    
    // Puts the listener on the wrapper and creates the CommandInfo button
    private CommandInfo createAttributeTableButton(String buttonId, String buttonKey, String buttonListenerId, ICommandListener listener, int selectType) {
        // The listener is stored under its own id before the CommandInfo is built, so the same
        // instance can be reached both from the wrapper and from the button.
        _wrapper.setAttribute(buttonListenerId, listener);
        return new CommandInfo(buttonId, buttonKey, buttonListenerId, listener, selectType);
    }
    
    /**
     * OK, apply and cancel share one listener class and differ only in the integer codes 0, 1 and
     * 2 they are built with.
     */
    private void setupNotebookButtons() {
        _wrapper.setAttribute(LISTENER_OK, new ManageServiceTypeNotebookListener(0));
        _wrapper.setAttribute(LISTENER_APPLY, new ManageServiceTypeNotebookListener(1));
        _wrapper.setAttribute(LISTENER_CANCEL, new ManageServiceTypeNotebookListener(2));
    }

    /**
     * The general tab's validators are registered here, and one required-validator instance serves
     * both the name field and the custom provider field.
     */
    private void setupGeneralTab() {
        // validators
        _wrapper.setAttribute(VALIDATOR_REQUIRED_SERVICE_TYPE_NAME, REQUIRED_VALIDATOR);
        _wrapper.setAttribute(VALIDATOR_REQUIRED_CUSTOM_SERVICE_PROVIDER, REQUIRED_VALIDATOR);
        _wrapper.setAttribute(VALIDATOR_GENERAL_SERVICETYPE, SERVICE_TYPE_VALIDATOR);

        // Grouping
        createServiceProviderListModel();
        // index stays -1 and nothing is selected when the service type has no service profile; in
        // that case the DAML entry is also left in the list.
        int index = -1;
        if (serviceType.getServiceProfile() != null) {
            // There are three cases. A factory found in SERVICE_PROVIDER_LIST selects its own
            // position. A non-blank factory not in the list, such as a user's own factory class,
            // selects the custom entry at index 4. A null or blank factory selects the DAML entry
            // at index 3. Only the blank case keeps the DAML entry in the list model.
            index = SERVICE_PROVIDER_LIST.indexOf(serviceType.getServiceProfile().getServiceProviderFactory());
            String factory = serviceType.getServiceProfile().getServiceProviderFactory();
            // Normalizing null to empty lets the trim calls in the branch conditions run without a
            // null check.
            factory = (factory == null) ? "" : factory;
            if ((index == -1) && ((factory != null) && (factory.trim().length() > 0))) {
				//Select the custom entry and remove the daml entry from the service provider list
				index = SERVICE_PROVIDER_LIST.indexOf("custom.java.class.service.provider");
				serviceProviderListModel.setSelectionInterval(index, index, null);
				// The entry to remove is passed as a new DisplayableValue built from the same
				// translated label and value that createServiceProviderListModel used.
				serviceProviderListModel.removeElement(
					new DisplayableValue(NLSUtils.getText(_locale, "DAML"), 
					"daml.service.provider"));
			} else if(index == -1 && factory.trim().length() == 0) {
				index = SERVICE_PROVIDER_LIST.indexOf("daml.service.provider");
        		serviceProviderListModel.setSelectionInterval(index, index, null);
			} else if(index > -1) {
				//Select the known provider and remove the daml entry
				serviceProviderListModel.setSelectionInterval(index, index, null);
				serviceProviderListModel.removeElement(
					new DisplayableValue(NLSUtils.getText(_locale, "DAML"), 
					"daml.service.provider"));
			} 
        }
        _wrapper.setAttribute(LIST_MODEL_CUSTOM_SERVICE_PROVIDER, serviceProviderListModel);
        // The provider selection listener uses code 20 of the shared notebook listener class.
        _wrapper.setAttribute(LISTENER_CUSTOM_SERVICE_PROVIDER, new ManageServiceTypeNotebookListener(20));
    }
    
    /**
     * Binds the service LDAP class validators and the two search listeners (codes 0 and 1), then
     * builds the service attribute table.
     */
    private void setupServiceTab() throws ITIMUIException {
        // validators
        _wrapper.setAttribute(VALIDATOR_REQUIRED_SERVICE_LDAPCLASS, REQUIRED_VALIDATOR);
        _wrapper.setAttribute(VALIDATOR_SERVICE_LDAPCLASS, SCHEMA_LDAPCLASS_VALIDATOR);
        _wrapper.setAttribute(LISTENER_SERVICE_LDAPCLASS_SEARCH, new ManageServiceTypeNotebookSearchListener(0));
        _wrapper.setAttribute(LISTENER_SERVICE_SUPERCLASS_SEARCH, new ManageServiceTypeNotebookSearchListener(1));
        
        // grouping
        LOGGER.finest("Service attributes: " + serviceType.getServiceAttributesList());

        createServiceAttributeTableModel();
    }
    
    /**
     * Account counterpart of setupServiceTab: its search listeners use codes 6 and 7, and it
     * builds the account table.
     */
    private void setupAccountTab() throws ITIMUIException {
        // validators
        _wrapper.setAttribute(VALIDATOR_REQUIRED_ACCOUNT_LDAPCLASS, REQUIRED_VALIDATOR);
        _wrapper.setAttribute(VALIDATOR_ACCOUNT_LDAPCLASS, SCHEMA_LDAPCLASS_VALIDATOR);
        _wrapper.setAttribute(LISTENER_ACCOUNT_LDAPCLASS_SEARCH, new ManageServiceTypeNotebookSearchListener(6));
        _wrapper.setAttribute(LISTENER_ACCOUNT_SUPERCLASS_SEARCH, new ManageServiceTypeNotebookSearchListener(7));

        // grouping
        LOGGER.finest("Account attributes: " + serviceType.getAccountAttributesList());

        createAccountAttributeTableModel();
    }
    
    /**
     * Returns null until set() has stored a view under ID. The cast throws if an object of another
     * type was stored under that key.
     */
    public static ManageServiceTypeNotebookView get(SessionWrapper wrapper) {
        return (ManageServiceTypeNotebookView) wrapper.getAttribute(ManageServiceTypeNotebookView.ID);
    }
    
    public String getPageName() {
        return PAGE_NAME;
    }
    
    public String getUrl() {
        return URL;
    }
    
    /**
     * This view names no submit listener; its actions are bound through the OK, apply, cancel,
     * provider and table button listeners instead.
     */
    public String getSubmitListenerId() {
        return null;
    }
    
    /**
     * Stores this view under ID, which is the only way get() can find it later.
     */
    public void set() {
        _wrapper.setAttribute(ID, this);
    }
    
    /**
     * The page-level title is empty; the per-tab titles come from getGeneralTitle, getServiceTitle
     * and getAccountTitle.
     */
    public String getTitle() {
        return "";
    }
    
    // Utility methods
    
    private void createServiceProviderListModel() {
        // A new model is created on every call, so an older model reference on the wrapper is
        // replaced only when setupGeneralTab stores this one.
        serviceProviderListModel = new DefaultExtendedListModel();
  
        //If ITIM express, we do not need to display daml service provider if user is creating a new service
        
        boolean isExpress = GetEnroleReleaseVersion.getProductName().equals("ITIM Express");
        
        // Entries are taken from the front, so lowering size drops the last entries. For example,
        // the full list has 5 entries. When the product name equals the literal checked above,
        // size drops to 4, removing the custom entry. For a new type it drops further to 3, also
        // removing DAML and leaving only the three named providers.
        int size = SERVICE_PROVIDER_LIST.size();
        if(isExpress) {
        	//If ITIM Express, the custom service provider is not offered
        	size--;
        	if(!isModify) {
        		size--;
        	}
        }
        
        // Each label comes from translating the key at the same index, and each value is the raw
        // string from SERVICE_PROVIDER_LIST.
        for (int i=0; i<size; i++) {
             serviceProviderListModel.addElement(
                                 new DisplayableValue(
                                    NLSUtils.getText(_locale, SERVICE_PROVIDER_LIST_LABELS.get(i).toString()),
                                    SERVICE_PROVIDER_LIST.get(i)));   
        }
    }

    /**
     * Rebuilds the three buttons and their listeners on every call. It reuses the table model
     * object if one exists, clearing its rows, and then fills the rows from the service type and
     * registers the model and link cell on the wrapper.
     */
    private void createServiceAttributeTableModel() throws ITIMUIException 
    {
        // Add buttons to table
    	serviceAttributesCommandInfoList = new ArrayList();
        // The three buttons carry different enable modes (always, single select and selection).
        // The list holding them is handed to the selection listener added below.
        serviceAttributesCommandInfoList.add(createAttributeTableButton(
                BUTTON_SERVICE_ATTRIBUTE_ADD,
                "ADD_DOTTED",
                LISTENER_SERVICE_ATTRIBUTE_ADD,
                new ManageServiceTypeNotebookListener(9),
                CommandInfo.MODE_ENABLE_ALWAYS));
        serviceAttributesCommandInfoList.add(createAttributeTableButton(
                BUTTON_SERVICE_ATTRIBUTE_CHANGE,
                "CHANGE",
                LISTENER_SERVICE_ATTRIBUTE_CHANGE,
                new ManageServiceTypeNotebookListener(10),
                CommandInfo.MODE_ENABLE_SINGLE_SELECT));
        serviceAttributesCommandInfoList.add(createAttributeTableButton(
                BUTTON_SERVICE_ATTRIBUTE_REMOVE,
                "REMOVE",
                LISTENER_SERVICE_ATTRIBUTE_REMOVE,
                new ManageServiceTypeNotebookListener(11),
                CommandInfo.MODE_ENABLE_SELECTION));

        if (serviceAttributesTableModel == null) {
            // The column order must match the row arrays built in addServiceAttribute; the flag
            // column ends up at USER_ID_FOR_SERVICE_COLUMN.
            String[] columnNames = new String[] {
                    ENABLED_COLUMN,
                    NLSUtils.getText(_locale, "ATTRIBUTE_NAME"),
                    NLSUtils.getText(_locale, "REQUIRED"),
                    NLSUtils.getText(_locale, "MULTI_VALUED"),
                    NLSUtils.getText(_locale, "SYNTAX"),
                    SERVICE_USER_ID_COLUMN
                    };
            serviceAttributesTableModel = new ItimExtendedTableModel(columnNames, 0);
        } else {
            serviceAttributesTableModel.clear();
        }

        // Rows are loaded only after the model has been created or cleared, so a reload does not
        // duplicate rows.
        loadAttributes(true);

        // A new selection listener is attached every time this method runs, including on reuse of
        // an existing model.
        serviceAttributesTableModel
				.addListSelectionListener(new TableModelMultiSelectionListener(
						PAGE_NAME, serviceAttributesCommandInfoList));

        _wrapper.setAttribute(TABLE_MODEL_SERVICE_ATTRIBUTES, serviceAttributesTableModel);
        // The hyperlink cell is bound to the wrapper under the customizer's scope id.
        _wrapper.setAttribute(serviceAttributeColumnCustomizer.getCellScopeId(), serviceAttributeColumnCustomizer.getLinkCell());
    }

    /**
     * Account counterpart of createServiceAttributeTableModel, with button listener codes 17, 18
     * and 19.
     */
    private void createAccountAttributeTableModel() throws ITIMUIException {
        
    	// Add buttons to table
    	accountAttributesCommandInfoList = new ArrayList();
    	accountAttributesCommandInfoList.add(createAttributeTableButton(
                BUTTON_ACCOUNT_ATTRIBUTE_ADD,
                "ADD_DOTTED",
                LISTENER_ACCOUNT_ATTRIBUTE_ADD,
                new ManageServiceTypeNotebookListener(17),
                CommandInfo.MODE_ENABLE_ALWAYS));
        accountAttributesCommandInfoList.add(createAttributeTableButton(
                BUTTON_ACCOUNT_ATTRIBUTE_CHANGE,
                "CHANGE",
                LISTENER_ACCOUNT_ATTRIBUTE_CHANGE,
                new ManageServiceTypeNotebookListener(18),
                CommandInfo.MODE_ENABLE_SINGLE_SELECT));
        accountAttributesCommandInfoList.add(createAttributeTableButton(
                BUTTON_ACCOUNT_ATTRIBUTE_REMOVE,
                "REMOVE",
                LISTENER_ACCOUNT_ATTRIBUTE_REMOVE,
                new ManageServiceTypeNotebookListener(19),
                CommandInfo.MODE_ENABLE_SELECTION));

        // the last column marks the user id attribute
        if (accountAttributesTableModel == null) {
            // Five columns with no syntax column, so the user id flag lands at
            // USER_ID_FOR_ACCOUNT_COLUMN (4).
            String[] columnNames = new String[] {
                    ENABLED_COLUMN,
                    NLSUtils.getText(_locale, "ATTRIBUTE_NAME"),
                    NLSUtils.getText(_locale, "REQUIRED"),
                    NLSUtils.getText(_locale, "MULTI_VALUED"),
                    NLSUtils.getText(_locale, "USER_ID")
                    };
            accountAttributesTableModel = new ItimExtendedTableModel(columnNames, 0);
        } else {
            accountAttributesTableModel.clear();
        }

        loadAttributes(false);

        accountAttributesTableModel
				.addListSelectionListener(new TableModelMultiSelectionListener(
						PAGE_NAME, accountAttributesCommandInfoList));

        _wrapper.setAttribute(TABLE_MODEL_ACCOUNT_ATTRIBUTES, accountAttributesTableModel);
        _wrapper.setAttribute(accountAttributeColumnCustomizer.getCellScopeId(), accountAttributeColumnCustomizer.getLinkCell());
        // The account table binds two cells: the attribute-name link and the user id column cell.
        _wrapper.setAttribute(userIdColumnCustomizer.getCellScopeId(), userIdColumnCustomizer.getLinkCell());
    }

    /**
     * Drops only the service table's superclass rows; loadSuperAttributes calls this before
     * loading the rows of a new superclass.
     */
    public void removeServiceSuperclassAttributes() 
    {
    	removeSuperclassAttributes(serviceAttributesTableModel);
    }
    
    public void removeAccountSuperclassAttributes() 
    {
    	removeSuperclassAttributes(accountAttributesTableModel);
    }
    
    /**
     * Only rows whose attribute is flagged as a superclass attribute are removed, and class
     * attributes stay. The rows to remove are gathered in a first pass and removed in a second, so
     * the model is not changed while its object list is being iterated.
     */
    private void removeSuperclassAttributes(ItimExtendedTableModel model) 
    {
        List removeList = new ArrayList();
        Iterator i = model.getAllObjects().iterator();
        while(i.hasNext()) {
        	SchemaAttribute attribute = (SchemaAttribute) i.next();
        	if(attribute.isSuperclassAttribute()) {
        		removeList.add(attribute);
        	}
        }
        
        i = removeList.iterator();
        while(i.hasNext()) {
        	model.remove(i.next());
        }
    }
    
    /**
     * Clears rows only; the buttons, listeners and wrapper bindings stay in place.
     */
    public void clearServiceAttributeTableModel() throws ITIMUIException {
        serviceAttributesTableModel.clear();
    }
    
    /**
     * Does nothing for a null attribute or before the table model exists. The isEditable argument
     * is overwritten from enterpriseAttributeSet, so of the two flags only disableEditableCheck
     * from the caller affects the result.
     */
    public void addServiceAttribute(SchemaAttribute newAttribute, SchemaAttribute oldAttribute, boolean isEditable, boolean disableEditableCheck) throws ITIMUIException {
        if (newAttribute != null && serviceAttributesTableModel != null) {
            Boolean isNameAttribute = null;
            String nameAttribute = null;
        	
            // The name attribute is read from the service profile when there is one, and otherwise
            // stays null until it is normalized below.
            if(serviceType.getServiceProfile() != null) {
            	nameAttribute = serviceType.getServiceProfile().getNameAttribute();
            }
            nameAttribute = (nameAttribute == null) ? "" : nameAttribute;
			// An empty nameAttribute matches no attribute here; the length check below then falls
			// back to erservicename.
			isNameAttribute = Boolean.valueOf(newAttribute.getName().equalsIgnoreCase(nameAttribute));

			// When no name attribute is set, default will be erservicename
			if(!isNameAttribute && nameAttribute.length() == 0 && NAMING_SERVICE_ATTRIBUTE_SERVICE.getName().equalsIgnoreCase(newAttribute.getName())) {
				// For example, with no profile name attribute, nameAttribute is "", so the
				// erservicename row gets TRUE in the last cell and every other row gets FALSE.
				// With a profile name attribute "cn", only a row named cn (in any case) gets TRUE.
				isNameAttribute = Boolean.TRUE;
			}

			// Enterprise attributes are marked false and become locked against later replacement
			// by addAttribute.
			isEditable = !enterpriseAttributeSet.contains(newAttribute.getName().toLowerCase());

			String isRequired = (newAttribute.isRequired()) 
							? 	NLSUtils.getText(_locale, "YES") 
							:	NLSUtils.getText(_locale, "NO");
			// The multi-valued text is the inverse of isSingleValue, so a single-valued attribute
			// shows the translated "NO".
			String isMultiValued = (newAttribute.isSingleValue())
							? 	NLSUtils.getText(_locale, "NO")
							:	NLSUtils.getText(_locale, "YES");


            // The row holds six cells. The second wraps the attribute itself in a DisplayableValue
            // so the name link can reach it, and the last holds the name-attribute flag.
            addAttribute(serviceAttributesTableModel, new Object[] {
            		Boolean.valueOf(isEditable),
                    new DisplayableValue(newAttribute.getName(_locale), 
									newAttribute,
									true),
                    isRequired,
                    isMultiValued,
                    newAttribute.getSyntax(_locale),
                    isNameAttribute
                    }, newAttribute, oldAttribute, disableEditableCheck);
        }
    }

    /**
     * nameAttribute starts as "" here, so with no account profile it stays empty and the eruid row
     * is marked as the name attribute by default.
     */
    public void addAccountAttribute(SchemaAttribute newAttribute, SchemaAttribute oldAttribute, boolean isEditable, boolean disableEditableCheck) throws ITIMUIException {
        if (newAttribute != null && accountAttributesTableModel != null) {
            Boolean isNameAttribute = null;
            String nameAttribute = "";
            if(serviceType.getAccountProfile() != null) {
            	nameAttribute = serviceType.getAccountProfile().getNameAttribute();
            	nameAttribute = (nameAttribute == null) ? "" : nameAttribute;
            }
			
			//If new attribute is the name attribute indicate that this is a name attribute column
			isNameAttribute = Boolean.valueOf(newAttribute.getName().equalsIgnoreCase(nameAttribute));

			// When no name attribute is set, default will be eruid
			if(!isNameAttribute && nameAttribute.length() == 0 
				&& (NAMING_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE.getName().equalsIgnoreCase(newAttribute.getName()))) {
				isNameAttribute = Boolean.TRUE;
			}

			// As on the service side, the editable flag comes only from enterpriseAttributeSet,
			// whatever the caller passed.
			isEditable = !enterpriseAttributeSet.contains(newAttribute.getName().toLowerCase());

			String isRequired = (newAttribute.isRequired()) 
							? 	NLSUtils.getText(_locale, "YES") 
							:	NLSUtils.getText(_locale, "NO");
								
			// MULTI_VALUED col
			String isMultiValued = (newAttribute.isSingleValue())
							? 	NLSUtils.getText(_locale, "NO")
							:	NLSUtils.getText(_locale, "YES");

            // Five cells with no syntax cell, so the name-attribute flag sits at index 4, where
            // getUserIdAttribute and setUserIdAccountAttribute read and write it.
            addAttribute(accountAttributesTableModel, 
				new Object[] {
                    Boolean.valueOf(isEditable),
                    new DisplayableValue(newAttribute.getName(_locale),
								 newAttribute,
								 true),
                    isRequired,
                    isMultiValued,
                    isNameAttribute
                    }, newAttribute, oldAttribute, disableEditableCheck);

        }
    }

    /**
     * Looks the row up by the new attribute first, then by the old one, so an edited attribute
     * replaces the row it came from. For example, if row 3 is changed from A to A2, indexOf(A2) is
     * -1 and indexOf(A) is 3, so row 3 is replaced. When neither attribute is found, the row is
     * appended at the end.
     */
    private void addAttribute(ItimExtendedTableModel model, Object[] rowData, SchemaAttribute newAttribute, SchemaAttribute oldAttribute, boolean disableEditableCheck) throws ITIMUIException {
        int index = model.indexOf(newAttribute);
        if (index == -1) {
            index = model.indexOf(oldAttribute);
        }
        if (index > -1) {
            // Column 0 of the existing row decides: a false flag blocks the replacement with
            // ERROR_MST_ATTRIBUTE_IS_READ_ONLY unless disableEditableCheck is true.
            Boolean isEditable = (Boolean) model.getValueAt(index, 0);
            if (!isEditable.booleanValue() && !disableEditableCheck) {
                throw new ITIMUIException("ERROR_MST_ATTRIBUTE_IS_READ_ONLY", new Object[] {newAttribute.getName()});
            }
            LOGGER.finest("Replacing row in model with row data " + Arrays.asList(rowData) + " for attribute: " + newAttribute);
            // The existing row's flag overrides the freshly computed one, so replacing a row never
            // changes whether it is editable.
            rowData[0] = isEditable;
            // Removing and then inserting at the same index keeps the row in its original position
            // and stores the new attribute as the row's object.
            model.removeRow(index);
            model.insertRow(index, rowData, newAttribute);
            
            // new row reselection
            int selectedIndex = model.getMinSelectionIndex();
            if (selectedIndex == index) {
                model.setSelectionInterval(index, index, null);
            }
        } else {
            LOGGER.finest("Adding row data " + Arrays.asList(rowData) + " to model for attribute: " + newAttribute);
            model.addRow(rowData, newAttribute);
        }
    }
    
    // Text methods
    
    private String getTitle(String titleKey)
    {
        // Builds the full page title from two portfolio strings and the titled key, joined by
        // NLSUtils.getArrowed.
        return NLSUtils.getArrowed(_locale, NLSUtils.getPortfolio(_locale, "CONFIGURE_SYSTEM"),
                NLSUtils.getPortfolio(_locale, "MANAGE_SERVICE_TYPES"),
                NLSUtils.getTitle(_locale, titleKey));
    }
    
    /**
     * The tab text is the bare translated title, while getGeneralTitle adds the full portfolio
     * path in front of it.
     */
    public String getGeneralTabText() {
        return NLSUtils.getTitle(_locale, "GENERAL");
    }
    
    public String getGeneralTitle() {
        return getTitle("GENERAL");
    }
    
    public String getServiceTabText() {
        return NLSUtils.getTitle(_locale, "SERVICE");
    }

    public String getServiceTitle() {
        return getTitle("SERVICE");
    }
    
    public String getAccountTabText() {
        return NLSUtils.getTitle(_locale, "ACCOUNT");
    }

    public String getAccountTitle() {
        return getTitle("ACCOUNT");
    }


    /** Access methods
     * @return Returns the serviceType.
     */
    public ServiceType getServiceType() {
        return serviceType;
    }
    /**
     * @param isReadOnly The isReadOnly to set.
     */
    public void setReadOnly(boolean isReadOnly) {
        // Only changes the flag. The tables and the message built in the constructor are not
        // rebuilt.
        this.isReadOnly = isReadOnly;
    }
    /**
     * @return Returns the isReadOnly.
     */
    public boolean isReadOnly() {
        return isReadOnly;
    }
    /**
     * @return Returns the isModify.
     */
    public boolean isModify() {
        return isModify;
    }
    
    /**
     * @param isModify The isModify to set.
     */
    public void setIsModify(boolean isModify) {
        // isModify is read by getUserIdServiceAttribute, getUserIdAccountAttribute and, for the
        // express product check, by createServiceProviderListModel.
        this.isModify = isModify;
    }
    
    // GENERAL Tab
    
    public DefaultExtendedListModel getServiceProviderListModel() {
        return serviceProviderListModel;
    }
    
    // SERVICE Tab
    
    public ItimExtendedTableModel getServiceAttributesTableModel() {
        return serviceAttributesTableModel;
    }
    
    public ColumnCustomizerInfo getServiceAttributeColumnCustomizer() {
        return serviceAttributeColumnCustomizer;
    }
    
    public List getServiceAttributesCommandInfos() {
        return serviceAttributesCommandInfoList;
    }
    
    /**
     * Defaults to erservicename. Only in modify mode is the table scanned, and the first row
     * flagged in column 5 wins. For example, if row 2 holds cn with TRUE, cn is returned; if no
     * row is flagged, the default stays.
     */
    public SchemaAttribute getUserIdServiceAttribute() {
        SchemaAttribute userIdServiceAttribute = NAMING_SERVICE_ATTRIBUTE_SERVICE; 
        if(isModify && (serviceAttributesTableModel != null)) {
            SchemaAttribute attribute = getUserIdAttribute(serviceAttributesTableModel, USER_ID_FOR_SERVICE_COLUMN);
            if (attribute != null) {
                userIdServiceAttribute = attribute;
            }
        }
        return userIdServiceAttribute;
    }
    
    // ACCOUNT Tab
    
    public ItimExtendedTableModel getAccountAttributesTableModel() {
        return accountAttributesTableModel;
    }
    
    public ColumnCustomizerInfo getAccountAttributeColumnCustomizer() {
        return accountAttributeColumnCustomizer;
    }
    
    public ColumnCustomizerInfo getUserIdColumnCustomizer() {
        return userIdColumnCustomizer;
    }
    
    public List getAccountAttributesCommandInfos() {
        return accountAttributesCommandInfoList;
    }
    
    /**
     * Same rule for the account table, reading column 4 and falling back to eruid.
     */
    public SchemaAttribute getUserIdAccountAttribute() {
        SchemaAttribute userIdAccountAttribute = NAMING_ACCOUNT_ATTRIBUTE_FOR_MANUAL_SERVICE;
        if(isModify && (accountAttributesTableModel != null)) {
            SchemaAttribute attribute = getUserIdAttribute(accountAttributesTableModel, USER_ID_FOR_ACCOUNT_COLUMN);
            if (attribute != null) {
                userIdAccountAttribute = attribute;
            }
        }
        return userIdAccountAttribute;
    }
    
    /**
     * Returns the attribute of the first row whose flag cell is TRUE. Null cells are skipped, and
     * null is returned when no row is flagged.
     */
    private SchemaAttribute getUserIdAttribute(ItimExtendedTableModel model, int column) {
    	 for (int i=0; i<model.getRowCount(); i++) {
             Boolean isUserId = (Boolean) model.getValueAt(i, column);
             if (isUserId != null && isUserId.booleanValue()) {
                 return (SchemaAttribute) model.get(i);
             }
         }
         return null;
    }
    
    /**
     * Keeps at most one flagged row, like a radio group. For example, if row 1 is TRUE and this is
     * called with 3, row 1 becomes FALSE and row 3 becomes TRUE. rowNumber must be a row index of
     * the account table.
     */
    public void setUserIdAccountAttribute(int rowNumber) {
        for (int i=0; i<accountAttributesTableModel.getRowCount(); i++) {
            Boolean value = (Boolean) accountAttributesTableModel.getValueAt(i, USER_ID_FOR_ACCOUNT_COLUMN);
            if (value != null && value.booleanValue()) {
                accountAttributesTableModel.setValueAt(Boolean.FALSE, i, USER_ID_FOR_ACCOUNT_COLUMN);
                break;
            }
        }
        accountAttributesTableModel.setValueAt(Boolean.TRUE, rowNumber, USER_ID_FOR_ACCOUNT_COLUMN);
    }

    private void handleUserIdAccountAttributesModel() {
        // find account profile user id attribute
        // if not find, use the first good detected attributes
        boolean isUserIdSet = false;
        for (int i=0; i<accountAttributesTableModel.getRowCount(); i++) {
            Boolean userIdBoolean = (Boolean) accountAttributesTableModel.getValueAt(i, USER_ID_FOR_ACCOUNT_COLUMN);
            
            if (userIdBoolean != null && userIdBoolean.booleanValue()) {
                isUserIdSet = true;
                break;
            }	
        }
            
        if (!isUserIdSet) {
            String nameAttribute = serviceType.getAccountProfile().getNameAttribute();
            if (nameAttribute != null) {
                for (int i=0; i<accountAttributesTableModel.getRowCount(); i++) {
                    SchemaAttribute attribute = (SchemaAttribute) accountAttributesTableModel.get(i);
                    
                    if (nameAttribute.equals(attribute.getName())) {
                        accountAttributesTableModel.setValueAt(Boolean.TRUE, i, USER_ID_FOR_ACCOUNT_COLUMN);
                        isUserIdSet = true;
                        break;
                    }
                }
            }
        }
        
        // if not found, find the first required String attribute
        if (!isUserIdSet) {
            for (int i=0; i<accountAttributesTableModel.getRowCount(); i++) {
                SchemaAttribute attribute = (SchemaAttribute) accountAttributesTableModel.get(i);
                if (attribute.isRequired() && "1.3.6.1.4.1.1466.115.121.1.15".equals(attribute.getSyntax())) {
                    accountAttributesTableModel.setValueAt(Boolean.TRUE, i, USER_ID_FOR_ACCOUNT_COLUMN);
                    break;
                }
            }
        }
    }
    
    /**
     * Calls loadClassAttributes on every call before reading the lists. Class attributes are added
     * first and superclass attributes second. Because addAttribute replaces a matching row, a
     * superclass attribute that matches a class attribute takes over that row while keeping its
     * column 0 flag.
     */
    public void loadAttributes(boolean isServiceClass) throws ITIMUIException 
    {		
		serviceType.loadClassAttributes();
		Collection classAttrs = Collections.EMPTY_LIST;
		if (isServiceClass) {
			classAttrs = serviceType.getServiceAttributesList();
		} else {
			classAttrs = serviceType.getAccountAttributesList();
		}
		LOGGER.finest("Loading class attributes: " + classAttrs);
		Iterator i = classAttrs.iterator();
		while(i.hasNext()) {
			SchemaAttribute attribute = (SchemaAttribute) i.next();
			if(isServiceClass) {
				addServiceAttribute(attribute, null, true, true);
			} else {
				addAccountAttribute(attribute, null, true, true);
			}
		}
		
		// The same table is filled again in a second pass, this time with the superclass attribute
		// list.
		if (isServiceClass) {
			classAttrs = serviceType.getServiceSuperAttributesList();
		} else {
			classAttrs = serviceType.getAccountSuperAttributesList();
		}
		LOGGER.finest("Loading super class attributes: " + classAttrs);
		i = classAttrs.iterator();
		while(i.hasNext()) {
			SchemaAttribute attribute = (SchemaAttribute) i.next();
			// Sets the flag on the attribute object itself, before adding it, so
			// removeSuperclassAttributes can find these rows later.
			attribute.setSuperclassAttribute(true);
			if(isServiceClass) {
				addServiceAttribute(attribute, null, false, true);
			} else {
				addAccountAttribute(attribute, null, false, true);
			}
		}
    }
    
    /**
     * Swaps one table's superclass rows for those of the named LDAP class. The old superclass rows
     * are removed first, so choosing a different superclass does not leave rows from the previous
     * one behind.
     */
    public void loadSuperAttributes(boolean isServiceClass, String ldapClassName, String messageBoxId) 
    throws ITIMUIException 
    {
    	if(isServiceClass) {
    		removeServiceSuperclassAttributes();
    	} else {
    		removeAccountSuperclassAttributes();
    	}
    	Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(_wrapper.getSession());
    	// The attributes are looked up by class name through a fresh Search for the current
    	// session, and each is flagged as a superclass attribute before it is added.
    	Collection classAttrs = search.getLDAPClassAttributes(ldapClassName);
		Iterator i = classAttrs.iterator();
		while(i.hasNext()) {
			SchemaAttribute attribute = (SchemaAttribute) i.next();
			attribute.setSuperclassAttribute(true);
			if(isServiceClass) {
				addServiceAttribute(attribute, null, false, true);
			} else {
				addAccountAttribute(attribute, null, false, true);
			}
		}
    }

}
