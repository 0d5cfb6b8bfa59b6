/*
 * Turns what a user entered on the service-type notebook page into a ServiceType, saves it, and
 * chooses where the user goes next. safeCommandPerformed must run before anything else, because it
 * fills the protected fields (view, page, notebook, service type) that every getter, setter and
 * saveServiceType reads. saveServiceType reads the name, provider and class fields through the
 * helper getters and builds attribute maps from the view's two attribute tables. It then copies
 * all of this into the service and account profiles and schema classes, and creates or updates the
 * service type. On apply it puts an inline message on the notebook and reloads it; otherwise it
 * returns a success-view URL built by createSuccessView.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.SchemaClass;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.customizer.widgets.WMessageBox;
import com.ibm.itim.ui.impl.SchemaClassImpl;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.system.ManageServiceTypeNotebookView;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Base for the notebook's command listeners; each instance is built for one action code, which
 * subclasses compare against their own constants.
 */
public class ManageServiceTypeNotebookBaseListener extends AbstractSafeActionListener implements ICommandListener {
    
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
 
    /**
     * The logger is named after the package, so Logger.getLogger hands the same logger to any
     * other class asking for that name.
     */
    private static Logger logger = Logger.getLogger(ManageServiceTypeNotebookBaseListener.class.getPackage().getName());
    
    // properties of base class
    protected ManageServiceTypeNotebookView notebookView = null;
    /**
     * Null until safeCommandPerformed runs; every component lookup in the getters and setters
     * below goes through this page.
     */
    protected AWPage notebookPage = null;
    protected WNotebook notebook = null;
    /**
     * Working object that saveServiceType fills in and then creates or updates, taken from the
     * notebook view each time a command is performed.
     */
    protected ServiceType serviceType = null;
    /**
     * Each row is a pair of strings given to addOtherTasks on every success view built here, so a
     * change here shows in all three success-view factories.
     */
    private static final String[][] SUCCESS_OTHER_TASKS = {
        { "CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES", "MANAGE_SERVICE_TYPES"},
        { "CONFIGURE_SYSTEM-DESIGN_FORMS", "FORM_DESIGNER"}
    };

    
    /**
     * The action code is stored by the superclass, where subclasses read it as action.
     */
    public  ManageServiceTypeNotebookBaseListener( int action ) {
        super(action);
    }
    
    /**
     * Must run before saveServiceType and the field helpers, which all dereference the fields set
     * here.
     */
    public void safeCommandPerformed()
    throws ITIMUIException {        
        // get the notebook view for this session
	    notebookView = ManageServiceTypeNotebookView.get( sessionWrapper );
	    // The page is kept in the session under a fixed key; every component id used in this class
	    // carries the same bracketed view id suffix as the notebook name below.
	    notebookPage = (AWPage) sessionWrapper.getAttribute( "pagename.manage.service.type.notebook");
	    notebook = (WNotebook) notebookPage.getChildComponent( "notebook.manage.service.type" + "[manage.service.type.notebook.view.id]");
	    serviceType = notebookView.getServiceType();
	}
    
    // this helper method displays inline info messages in the given 
    // message box.
    protected void addInlineInfo( String messageBoxId, String messageKey, String[] arguments ) {

        // Looks the box up on sourcePage, the page the event came from; the id must name a
        // WMessageBox or the cast fails.
        WMessageBox mbox = (WMessageBox) sourcePage.findComponentById(messageBoxId);

        // The info, warning and error helpers differ only in this integer (3, 2, 1) and in whether
        // arguments are passed.
        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, messageKey,
                                                              UIMessageResources.class.getName(),
                                                              super.getTmsId(messageKey), 
                                                              3, 0,
                                                              arguments, false);
        
        // Giving the message the box's own id ties it to the box it is added to.
        messageInfo.setId( mbox.getID() );
        mbox.addMessage(messageInfo);
    }

                                                                                      
    // this helper method displays inline warning messages in the given 
    // message box.
    protected void addInlineWarning( String messageBoxId, String messageKey, String[] arguments) {

        WMessageBox mbox = (WMessageBox) sourcePage.findComponentById(messageBoxId);

        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, messageKey,
                                                              UIMessageResources.class.getName(),
                                                              super.getTmsId(messageKey), 
                                                              2, 0,
                                                              arguments, false);
        
        messageInfo.setId( mbox.getID() );
        mbox.addMessage(messageInfo);
    }
    
    // this helper method displays inline error messages in the given 
    // message box.
    protected void addInlineError( String messageBoxId, String messageKey ) {

        WMessageBox mbox = (WMessageBox) sourcePage.findComponentById(messageBoxId);

        // Error messages carry no arguments, so the key must name text without placeholders.
        CustomMessageInfo messageInfo = new CustomMessageInfo(locale, messageKey,
                                                              UIMessageResources.class.getName(),
                                                              super.getTmsId(messageKey), 
                                                              1, 0,
                                                              null, false);
        
        messageInfo.setId( mbox.getID() );
        mbox.addMessage(messageInfo);
    }
    
    // wrapper to class the messagebox clean up method.
    protected void clearMessageBox( String messageBoxId ) {
        // Removes every message from the box, including any added by the three helpers above.
        WMessageBox mbox = (WMessageBox) sourcePage.findComponentById(messageBoxId);
        mbox.removeAllMessages();
    }
    
    /** Get the Service Type name for the notebook.
     */
    protected String getServiceTypeName() {
        
       // The name is read straight from the page's text field, so it holds whatever the user last
       // typed, unvalidated.
       WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.general.name[manage.service.type.notebook.view.id]" );
        return textEntry.getText();        
    }
    
    /** Get the Service Provider for the notebook.
     */
    protected String getServiceProvider() {
        
        // Takes the lowest selected index in the view's list model and uses it to index the static
        // SERVICE_PROVIDER_LIST, so the two must keep the same order; for example, index 2 gives
        // the toString of the list's third entry.
        int selectedServiceProvider 
            = notebookView.getServiceProviderListModel().getMinSelectionIndex();
        String serviceProviderFactory 
            = ManageServiceTypeNotebookView.SERVICE_PROVIDER_LIST.get( selectedServiceProvider ).toString();
        return serviceProviderFactory;        
    }
    
    /** Get the Service LDAP class for the notebook.
     */
    protected String getServiceLdapClass() {
        
        // All LDAP class getters and setters share one pattern: find a text entry by a fixed id on
        // notebookPage and read or write its text.
        WTextEntry textEntry = (WTextEntry)
        notebookPage.findComponentById( "id.mst.nbook.service.ldapclass[manage.service.type.notebook.view.id]" );
        return textEntry.getText();
    }

    /** Set the Service LDAP class for the notebook.
     */
    protected void setServiceLdapClass( String ldapClass ) {
        
        // Writes into the same field the matching getter reads, so a later save picks up the value
        // set here.
        WTextEntry textEntry = (WTextEntry)
        notebookPage.findComponentById( "id.mst.nbook.service.ldapclass[manage.service.type.notebook.view.id]" );
        textEntry.setText(ldapClass);
    }
    
    /** Get the Service Super LDAP class for the notebook.
     */
    protected String getServiceLdapSuperClass() {
        
        WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.service.superclass[manage.service.type.notebook.view.id]" );
        return textEntry.getText();        
    }

    /** Set the Service Super LDAP class for the notebook.
     */
    protected void setServiceLdapSuperClass( String superClass ) {
        
        WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.service.superclass[manage.service.type.notebook.view.id]" );
        textEntry.setText(superClass);
    }
    
    /** Get the Account LDAP class for the notebook.
     */
    protected String getAccountLdapClass() {
        
        WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.account.ldapclass[manage.service.type.notebook.view.id]" );
        return textEntry.getText();
    }

    /** Set the Account LDAP class for the notebook.
     */
    protected void setAccountLdapClass( String ldapClass ) {
        
        WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.account.ldapclass[manage.service.type.notebook.view.id]" );
        textEntry.setText(ldapClass);
    }
    
    /** Get the Account Super LDAP class for the notebook.
     */
    protected String getAccountLdapSuperClass() {
        
        WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.account.superclass[manage.service.type.notebook.view.id]" );
        return textEntry.getText();        
    }

    /** Set the Account Super LDAP class for the notebook.
     */
    protected void setAccountLdapSuperClass( String superClass ) {
        
        WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "id.mst.nbook.account.superclass[manage.service.type.notebook.view.id]" );
        textEntry.setText(superClass);
    }

    
    /** Create and return a SucessView object configured to ride side-kick to an inline
     *  message.
     * 
     * @param messageKey
     * @param messageKeyLong
     * @param stringArguments
     * @param warnings
     * @return {@link SuccessView} object primed for inlines.
     */
    protected SuccessView createSuccessViewForInline( final String messageKey,
                                     final String messageKeyLong,
                                     final String[] stringArguments,
                                     final List warnings ) {
        
        // set() is never called and no URL is taken from this view; saveServiceType only reads
        // back its success message key and arguments to build an inline warning.
        SuccessView success = new SuccessView( sessionWrapper, locale , "CONFIGURE_SYSTEM", "MANAGE_SERVICE_TYPES" );
        // The warnings list is handed to the view together with the short and long keys and the
        // arguments; no extra arguments are passed.
        success.setListAsMessageArg(warnings, messageKey, messageKeyLong, stringArguments, null );
        success.addOtherTasks( SUCCESS_OTHER_TASKS );
        
        return success;
    }

    /** Create and return a URL configured to go to the set-to Success View.
     * 
     * @param messageKey
     * @param messageKeyLong
     * @param stringArguments
     * @param warnings
     * @return URL of the Success View
     */
    protected String createSuccessView( final String messageKey,
                                     final String messageKeyLong,
                                     final String[] stringArguments,
                                     final List warnings ) {
        SuccessView success = new SuccessView( sessionWrapper, locale , "CONFIGURE_SYSTEM", "MANAGE_SERVICE_TYPES" );
        success.setListAsMessageArg(warnings, messageKey, messageKeyLong, stringArguments, null );
        success.addOtherTasks( SUCCESS_OTHER_TASKS );
        // set() is called before getUrl(), as in the shorter overload below.
        success.set();
        return success.getUrl();
    }
    
    /** Create and return a URL configured to go to the set-to Success View.
     * 
     * @param messageKey
     * @param stringArguments
     * @return URL of the Success View
     */
    protected String createSuccessView( final String messageKey,
                                     final String[] stringArguments ) {
        // Used when there are no warnings: the key and arguments are set directly, with no long
        // key or list.
        SuccessView success = new SuccessView( sessionWrapper, locale , "CONFIGURE_SYSTEM", "MANAGE_SERVICE_TYPES" );
        success.setSuccessMessageKey(messageKey);
        success.setSuccessMessageArgs(stringArguments);
        success.addOtherTasks( SUCCESS_OTHER_TASKS );
        success.set();
        return success.getUrl();
    }       
    
    /** Save the current contents of the notebook by creating or updating the 
     * Service Type appropriately.
     *
     * @param isApply True if Applying
     * @return URL of Success View 
     */
    protected String saveServiceType( boolean isApply )
    throws ITIMUIException {
        
        // All values are read from the page before any of them is written into the service type,
        // so a failed read leaves the profiles as they were.
        String serviceTypeName = getServiceTypeName();
        
        // get the service provider, which is okay if its null.
        String serviceProviderFactory = getServiceProvider();
        // The custom-class entry stands for a class name typed by the user; if the custom text
        // entry is not found, the entry's own string stays as the factory.
        if ("custom.java.class.service.provider".equals( serviceProviderFactory )) {
            WTextEntry textEntry = (WTextEntry)
            notebookPage.findComponentById( "text.entry.custom.service.provider[manage.service.type.notebook.view.id]" );
            if (textEntry != null) serviceProviderFactory = textEntry.getText();
        } 
        // set the service provider factory to null
        else if( "daml.service.provider".equals(serviceProviderFactory) ) {
            // This entry is stored as a null factory rather than as its list string.
            serviceProviderFactory = null;
        }
        
        // Merged into the profile's existing properties with putAll further down, so it adds
        // entries but never removes one left by an earlier save.
        Map servicePropertyMap = new HashMap();
        // if the ManualServiceConnectorFactory has been selected we need to add the asynchronous property to the service type.
        if ("com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory".equals(serviceProviderFactory)) {
            // Key and value are the same string; the property is added only when the manual
            // connector factory is selected.
            servicePropertyMap.put("com.ibm.itim.remoteservices.ResourceProperties.ASYNCHRONOUS_MODE", "com.ibm.itim.remoteservices.ResourceProperties.ASYNCHRONOUS_MODE");
        }
        
        String serviceLdapClass = getServiceLdapClass();
        String serviceSuperLdapClass = getServiceLdapSuperClass();
        Map serviceAttributeMap = new HashMap(); 
        Map serviceAttributeMapForSchemaClass = new HashMap();
         // Rows inherited from the superclass are skipped. For rows a (inherited), b and c, both
         // maps end up with b and c; a repeated name keeps the last row.
         for (Iterator serviceAttributeIterator = notebookView.getServiceAttributesTableModel().getAllObjects().iterator();
             serviceAttributeIterator.hasNext();) {
             
             SchemaAttribute schemaAttribute = (SchemaAttribute) serviceAttributeIterator.next();
             // skip attributes from superclass 
             if (schemaAttribute.isSuperclassAttribute() ) {
                 continue;
             }

             // The profile map sends each name to itself, while the schema-class map below keeps
             // the full SchemaAttribute for that name.
             serviceAttributeMap.put(schemaAttribute.getName(), schemaAttribute.getName());
             serviceAttributeMapForSchemaClass.put(schemaAttribute.getName(), schemaAttribute);
         }
        
        String accountLdapClass = getAccountLdapClass();
        String accountSuperLdapClass = getAccountLdapSuperClass();
        Map accountAttributeMap = new HashMap(); 
        Map accountAttributeMapForSchemaClass = new HashMap();
        for (Iterator accountAttributeIterator = notebookView.getAccountAttributesTableModel().getAllObjects().iterator();
             accountAttributeIterator.hasNext();) {
             SchemaAttribute schemaAttribute = (SchemaAttribute) accountAttributeIterator.next();
             // skip attributes from superclass 
             if (schemaAttribute.isSuperclassAttribute() ) {
                 continue;
             }
             accountAttributeMap.put(schemaAttribute.getName(), schemaAttribute.getName());
             accountAttributeMapForSchemaClass.put(schemaAttribute.getName(), schemaAttribute);
         }

        // Both user-id attributes must be set in the view; calling getName on a null one throws
        // NullPointerException.
        SchemaAttribute serviceNameAttribute = notebookView.getUserIdServiceAttribute();
        SchemaAttribute accountNameAttribute = notebookView.getUserIdAccountAttribute();
        String accountNameAttributeString = accountNameAttribute.getName();
        
        // Logged only at FINEST; the maps are logged through their toString.
        logger.finest("serviceTypeName: " + serviceTypeName);
        logger.finest("serviceProviderFactory: " + serviceProviderFactory);
        logger.finest("serviceLdapClass: " + serviceLdapClass);
        logger.finest("serviceSuperLdapClass: " + serviceSuperLdapClass);
        logger.finest("serviceAttributeMap: " + serviceAttributeMap);
        logger.finest("serviceNameAttribute: " + serviceNameAttribute);
        logger.finest("accountLdapClass: " + accountLdapClass);
        logger.finest("accountSuperLdapClass: " + accountSuperLdapClass);
        logger.finest("accountAttributeMap: " + accountAttributeMap);
        logger.finest("accountNameAttribute: " + accountNameAttribute);
        
        // all changes have been captured, populate the ServiceType object
        serviceType.getServiceProfile().setName( serviceTypeName );
        // The service's LDAP class becomes the profile's custom class, and one user-id attribute
        // serves as both name and search attribute.
        serviceType.getServiceProfile().setCustomClass(serviceLdapClass);
        serviceType.getServiceProfile().setNameAttribute(serviceNameAttribute.getName());
        serviceType.getServiceProfile().setSearchAttribute(serviceNameAttribute.getName());
        serviceType.getServiceProfile().setServiceProviderFactory(serviceProviderFactory);
        serviceType.getServiceProfile().setAccountClass(accountLdapClass);
        
        // A modify keeps the stored account profile name; a create derives it from the typed name,
        // so "Payroll" gives "PayrollAccountProfile".
        String accountProfileName = serviceType.getServiceProfile().getAccountProfileName();
        if (!notebookView.isModify()) {
            accountProfileName = serviceTypeName + "AccountProfile";
        }
        
        serviceType.getServiceProfile().setAccountProfileName(accountProfileName);
        serviceType.getServiceProfile().setAccountProfileName(accountProfileName);  
        
        // Replaces the profile's attribute map with the one built from the table, so any attribute
        // removed from the table is dropped.
        serviceType.getServiceProfile().setAttributeMap(serviceAttributeMap);
        
        serviceType.getServiceProfile().getProperties().putAll(servicePropertyMap);
        
        // Each save builds a new schema class from the session, the typed classes and the
        // non-inherited attributes, replacing the one held before.
        SchemaClass serviceSchemaClass = new SchemaClassImpl(sessionWrapper.getSession(), serviceLdapClass, serviceSuperLdapClass, serviceAttributeMapForSchemaClass);
        serviceType.setServiceSchemaClass(serviceSchemaClass);
        // The account profile takes the same name that was just set on the service profile,
        // keeping the two linked.
        serviceType.getAccountProfile().setName(accountProfileName);
        serviceType.getAccountProfile().setCustomClass(accountLdapClass);
        serviceType.getAccountProfile().setNameAttribute(accountNameAttributeString);
        serviceType.getAccountProfile().setSearchAttribute(accountNameAttributeString);
        serviceType.getAccountProfile().setAttributeMap(accountAttributeMap);
        SchemaClass accountSchemaClass = new SchemaClassImpl(sessionWrapper.getSession(), 
                accountLdapClass, accountSuperLdapClass,
                accountAttributeMapForSchemaClass);
        serviceType.setAccountSchemaClass( accountSchemaClass );
        
        // Every branch below assigns url, so it is never null on return.
        String url = null;
        List warnings = null;
        
        // modify an existing service type
        if ( notebookView.isModify() ) { 
            // The returned warnings list has size() called on it, so update must return a list,
            // possibly empty.
            warnings = serviceType.update( locale );
            
            // if this is an apply, include inline messages
            if (isApply) {
                // On apply the user stays on the notebook: warnings become one inline warning,
                // otherwise a plain info message is shown.
                if (warnings.size() > 0) {
                    SuccessView inlineSuccessView = createSuccessViewForInline("INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS", 
                            "INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG", 
                            new String[] {serviceType.getName(locale)}, 
                            warnings);
                    
                    addInlineWarning("message.box[manage.service.type.notebook.view.id]", 
                            inlineSuccessView.getSuccessMessageKey(), 
                            inlineSuccessView.getSuccessMessageArgs());
                } else  {
                    addInlineInfo("message.box[manage.service.type.notebook.view.id]", 
                            "INFO_MST_MODIFIED_SERVICE_TYPE_SUCCESSFULLY", 
                            new String[] {serviceType.getName(locale)});
                }
                // Returns to the notebook page, then reloads the notebook from the saved service
                // type so the fields show stored values.
                url = "/jsp/system/manage_service_type_notebook.jsp";
                // reload the notebook with updated info from the serviceType.
                notebookView.loadAndPopulateNotebookFromServiceType();
            } 
            // ordinary conditions (deliver the success page)
            else {
                // check to see if there are any warnings
                if (warnings.size() > 0) {
                    // Without apply, the user is sent to a success page; the long key is used when
                    // there are warnings.
                    url = createSuccessView("MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS", 
                            "MODIFIED_OF_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG", 
                            new String[] {serviceType.getName(locale)}, 
                            warnings);
                    
                } else {
                    url = createSuccessView("MODIFIED_OF_SERVICE_TYPE", 
                            new String[] {serviceType.getName(locale)});
                }
            }
        } 
        // create a new service type
        else {
            // Creates the service type with the same warning handling as the update branch.
            warnings = serviceType.create( locale );
            // Switching the view to modify mode makes a later apply or OK update this service type
            // rather than create it again, and keeps its account profile name.
            notebookView.setIsModify(true);
                
            // if this is an apply, include inline messages
            if (isApply) {
                if (warnings.size() > 0) {
                    // Uses the created-message keys but the same inline path as the modify branch.
                    SuccessView inlineSuccessView = createSuccessViewForInline("INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS", 
                            "INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY_WITH_SCHEMA_WARNINGS_LONG", 
                            new String[] {serviceType.getName(locale)}, 
                            warnings);
                    
                    addInlineWarning("message.box[manage.service.type.notebook.view.id]", 
                            inlineSuccessView.getSuccessMessageKey(), 
                            inlineSuccessView.getSuccessMessageArgs());
                    
                } else  {
                    addInlineInfo("message.box[manage.service.type.notebook.view.id]", 
                            "INFO_MST_CREATED_SERVICE_TYPE_SUCCESSFULLY", 
                            new String[] {serviceType.getName(locale)});
                }
                // Reloading after create fills the notebook from the stored service type, now in
                // modify mode.
                url = "/jsp/system/manage_service_type_notebook.jsp";
                // reload the notebook with updated info from the serviceType.
                notebookView.loadAndPopulateNotebookFromServiceType();
            } 
            // ordinary conditions (deliver the success page)
            else {
                // check to see if there are any warnings
                if (warnings.size() > 0) {
                    url = createSuccessView("CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS", 
                            "CREATED_SERVICE_TYPE_WITH_SCHEMA_WARNINGS_LONG", 
                            new String[] {serviceType.getName(locale)}, 
                            warnings);
    
                } else {
                     // The no-warnings create message goes through the two-argument overload.
                     url = createSuccessView("SUCCESSFUL_CREATION_OF_SERVICE_TYPE", 
                            new String[] {serviceType.getName(locale)});
                }
            }
            
        }

        // Either the notebook JSP path (apply) or a success-view URL.
        return url;
    }

}
