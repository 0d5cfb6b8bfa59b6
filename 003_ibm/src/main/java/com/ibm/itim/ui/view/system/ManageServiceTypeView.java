package com.ibm.itim.ui.view.system;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ColumnCustomizerInfo;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeCreateChangeButtonListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeDeleteButtonListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeImportButtonListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeTableModelListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Page view listing service types. The constructor registers every button listener, the hyperlink
 * listener, the close listener and the table model in the session wrapper under ids ending in
 * SUFFIX, so each id is unique to this view. Service types in SERVICE_FILTER, those whose provider
 * factory is in SERVICE_PROVIDER_FILTER, and those flagged as HR feed never appear in the table.
 */
public class ManageServiceTypeView extends AbstractPageView {
    /** Java Logging mechanism. Logger used to write tracing **/
    private static final Logger LOGGER = Logger.getLogger(ManageServiceTypeView.class.getPackage()
        .getName());
        
    /** Identifier of the attribute representing this view **/
    public static final String ID = "manage.service.type.view.id";
    
    /** The i18n key of the page name **/
    public static final String PAGE_NAME = "pagename.manage.service.type";
    
    /** The URL to identify this view **/
    public static final String URL = "/jsp/system/manage_service_type.jsp";
        
    /** The suffix used by each element in this view **/
    private static final String SUFFIX = "[" + ID + "]";
        
    /** The id of the service type table model **/
    public static final String TABLE_MODEL_SERVICE_TYPE = "tablemodel.service.types" + SUFFIX;
    
    /** The id of the create listener **/
    public static final String LISTENER_CREATE = "listener.create.service.type" + SUFFIX;
    
    /** The id of the change listener **/
    public static final String LISTENER_CHANGE = "listener.change.service.type" + SUFFIX;
    
    /** The id of the import listener **/
    public static final String LISTENER_IMPORT = "listener.import.service.type" + SUFFIX;
    
    /** The id of the delete listener **/
    public static final String LISTENER_DELETE = "listener.delete.service.type" + SUFFIX;
    
    /** The id of the refresh listener **/
    public static final String LISTENER_REFRESH = "listener.refresh.service.type" + SUFFIX;

    /** The id of the hyperlink listener **/
    public static final String LISTENER_HYPERLINK = "listener.hyperlink.change.service.type" + SUFFIX;
    
    /** the id of the close listener **/
    public static final String LISTENER_CLOSE = "listener.close" + SUFFIX;
    
    /** The id of the create button **/
    public static final String BUTTON_CREATE = "button.create.service.type" + SUFFIX;
    
    /** The id of the change button **/
    public static final String BUTTON_CHANGE = "button.change.service.type" + SUFFIX;

    /** The id of the import button **/
    public static final String BUTTON_IMPORT = "button.import.service.type" + SUFFIX;
    
    /** The id of the delete button **/
    public static final String BUTTON_DELETE = "button.delete.service.type" + SUFFIX;
    
    /** The id of the refresh button **/
    public static final String BUTTON_REFRESH = "button.refresh.service.type" + SUFFIX;
    
    /** the id of the close button **/
    public static final String BUTTON_CLOSE = "button.close" + SUFFIX;

    /** The name of the hyperlink name column **/
    public final static String HYPERLINK_SERVICE_TYPE = "hyperlink.service.type"+SUFFIX;

    /** The message box */
    public static final String MESSAGE_BOX = "message.box" + SUFFIX;
    
    /** The enabled column title **/
    private static final String ENABLED_COLUMN = "enabled.column";
    
    /** The table model containing the service type names (name, profile) **/
    private ItimExtendedTableModel serviceTypeTableModel = null;
    
    /** The list of commands */
    private List commandInfoList = new ArrayList();
    
    /** The customizer for the service type */
    private ColumnCustomizerInfo serviceTypeColumnCustomizer =
        new ColumnCustomizerInfo(HYPERLINK_SERVICE_TYPE,
                                 "2",
                                 new HyperlinkTableCell(
                   		            new ManageServiceTypeCreateChangeButtonListener(2)));

    /**
     * Service types to filter out.
     */
    private static final List SERVICE_FILTER = Collections.unmodifiableList(Arrays.asList(new Object[] {
        "ITIMService",
        "HostedService",
        "DSMLInfo",
        "DSML2Service"
    }));
    
    /** Service provider filter list. */
    public static final List SERVICE_PROVIDER_FILTER = Collections.unmodifiableList(Arrays.asList(new Object[] {
        "com.ibm.itim.remoteservices.provider.directory.RacfDirectoryServiceProviderFactory",
        "com.ibm.itim.remoteservices.provider.directory.DirectoryServiceProviderFactory"
    }));
    
    /**
     * Constructs the view.
     * 
     * @param wrapper the session wrapper
     * @param locale the locale
     * @throws ITIMUIException if an error occurs
     */
    public ManageServiceTypeView(SessionWrapper wrapper, Locale locale) throws ITIMUIException {
        // The superclass must run first because addButton and createServiceTypeTableModel read
        // _wrapper and _locale from it.
        super(wrapper, locale);
        setInstructionKey("MANAGE_SERVICE_TYPE");
        // The close listener is registered separately from the command list because it is not one
        // of the table buttons.
        wrapper.setAttribute(LISTENER_CLOSE, new TaskCloseListener());
        // Runs a search during construction, so building the view can throw ITIMUIException if the
        // service types cannot be read.
        createServiceTypeTableModel();
    }
    
    /**
     * Adds a button to the lists of commands
     * 
     * @param buttonName the name of the button
     * @param buttonLabelKey the key of the label
     * @param listenerId the listener identifier in the attribute map
     * @param listener the listener itself (to be added to the attribute map)
     * @param selectionMode the selection mode
     */
    private void addButton(String buttonName, String buttonLabelKey, String listenerId, ITIMListener listener, 
                           int selectionMode) {
        // The listener is stored in the wrapper under listenerId and also kept in the CommandInfo.
        // Reusing an id silently replaces the listener registered earlier.
        _wrapper.setAttribute(listenerId, listener);
        commandInfoList.add(new CommandInfo(buttonName, buttonLabelKey,
                        listenerId, listener, selectionMode));
    }
    
    /**
     * Registers the buttons before the table model exists so that the selection listener added
     * later receives the complete commandInfoList. After the first refresh it publishes the model,
     * the link cell and its listener to the session.
     */
    private void createServiceTypeTableModel() throws ITIMUIException {
        // The integer passed to ManageServiceTypeCreateChangeButtonListener selects its action: 0
        // for create, 1 for change, 3 for refresh here, and 2 for the hyperlink in
        // serviceTypeColumnCustomizer.
        addButton(BUTTON_CREATE, 
                  "CREATE_DOTTED", 
                  LISTENER_CREATE, 
                  new ManageServiceTypeCreateChangeButtonListener(0), 
                  CommandInfo.MODE_ENABLE_ALWAYS);
        addButton(BUTTON_IMPORT, 
                  "IMPORT", 
                  LISTENER_IMPORT, 
                  new ManageServiceTypeImportButtonListener(0), 
                  CommandInfo.MODE_ENABLE_ALWAYS);
        addButton(BUTTON_CHANGE, 
                  "CHANGE", 
                  LISTENER_CHANGE, 
                  new ManageServiceTypeCreateChangeButtonListener(1), 
                  CommandInfo.MODE_ENABLE_SINGLE_SELECT);
        addButton(BUTTON_DELETE, 
                  "DELETE", 
                  LISTENER_DELETE, 
                  new ManageServiceTypeDeleteButtonListener(), 
                  CommandInfo.MODE_ENABLE_SELECTION);
        addButton(BUTTON_REFRESH, 
                  "REFRESH", 
                  LISTENER_REFRESH, 
                  new ManageServiceTypeCreateChangeButtonListener(3), 
                  CommandInfo.MODE_ENABLE_ALWAYS);
        
        // The first column is titled with the raw ENABLED_COLUMN key and is not localised, unlike
        // the other two headings. Every row puts Boolean.TRUE in that column.
        Object[] columnNames = new Object[] {
            ENABLED_COLUMN,
            NLSUtils.getText(_locale, "SERVICE_TYPE"),
            NLSUtils.getText(_locale, "DESCRIPTION")
        };
        
        // Starts with zero rows. refreshServiceTypeTableModel fills it and must not run before
        // this assignment, because it calls clear() on the model.
        serviceTypeTableModel = new ItimExtendedTableModel(columnNames, 0);
        
        refreshServiceTypeTableModel();
        
        // Attached after the initial fill, so loading the first rows does not notify the listener
        // that controls which buttons are enabled.
        serviceTypeTableModel.addListSelectionListener(new ManageServiceTypeTableModelListener(PAGE_NAME, commandInfoList,
                        BUTTON_CHANGE));
        
        _wrapper.setAttribute(TABLE_MODEL_SERVICE_TYPE, serviceTypeTableModel);
        
        // The link cell is stored under the customizer's cell scope id, and the page uses that id
        // to render the name column as hyperlinks.
        _wrapper.setAttribute(serviceTypeColumnCustomizer.getCellScopeId(),
            serviceTypeColumnCustomizer.getLinkCell());
            
        // The cast holds because the customizer is always built with a HyperlinkTableCell.
        // Registering the cell's own listener lets a click on a link resolve through the session.
        _wrapper.setAttribute(LISTENER_HYPERLINK, 
            ((HyperlinkTableCell) serviceTypeColumnCustomizer.getLinkCell()).getListener());
    }
    
    /**
     * Refreshes the service type table model.
     * 
     * @throws ITIMUIException if an error occurs
     */
    public void refreshServiceTypeTableModel() throws ITIMUIException {
        // Clears the model first so that repeated refreshes never duplicate rows.
        serviceTypeTableModel.clear();
        
        // A new Search is taken for the current session on every refresh, so the list reflects
        // that session's view of the service types.
        Search search =
                AbstractITIMManagerFactory.getFactory().getSearchInstance(_wrapper.getSession());
                
        List serviceTypes = search.getServiceTypes();
        for (int i = 0; i < serviceTypes.size(); i++) {
            // Property lookup assumes each service type has a non-null profile and property set.
            ServiceType serviceType = (ServiceType) serviceTypes.get(i);
            
            // service types flagged as HR feed are excluded from the list
            String property = serviceType.getServiceProfile().getProperties().
                    getProperty("com.ibm.itim.remoteservices.ResourceProperties.HRFEED");
                               
            // filter out some service types here...
            if (!"ITIMService".equals(serviceType.getName())
                    && !SERVICE_FILTER.contains(serviceType.getName())
                    && !SERVICE_PROVIDER_FILTER.contains(
                        serviceType.getServiceProfile().getServiceProviderFactory())
                    && !Boolean.valueOf(property)) {
                
                // The row keeps the localised name for display and the raw name alongside it. The
                // ServiceType itself is attached to the row so listeners can reach the selected
                // object.
                serviceTypeTableModel.addRow(new Object[] {
                                                 Boolean.TRUE,
                                                 new DisplayableValue(serviceType.getName(_locale), serviceType.getName(),
                                                                      true),
                                                 serviceType.getDescription(_locale)
                                             }, serviceType);
            }
        }
        
        // Logged only at FINEST level, but the message string is built on every call regardless of
        // the level.
        LOGGER.finest("Refreshed service type table with: " + serviceTypeTableModel.getAllObjects());
    }
                
    /**
     * Gets the view for the current session.
     * 
     * @param wrapper the session wrapper
     * @return the view if it exists in the wrapper, null otherwise
     */
    public static ManageServiceTypeView get(SessionWrapper wrapper) {
        // Returns null until set() has stored this view under ID.
        return (ManageServiceTypeView) wrapper.getAttribute(ID);
    }
    
    /**
     * @return the name of the page
     */
    public String getPageName() {
        return PAGE_NAME;
    }
    
    /**
     * @return the URL of the view
     */
    public String getUrl() {
        return URL;
    }
    
    /**
     * @return null
     */
    public String getSubmitListenerId() {
        // This page has no form submit and acts only through its button listeners.
        return null;
    }
    
    /**
     * Stores this view in the session.
     */
    public void set() {
        _wrapper.setAttribute(ID, this);
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        // The resource key is passed exactly as spelled here, so it must match that entry in the
        // bundle.
        return NLSUtils.getArrowed(getLocale(),
            NLSUtils.getPortfolio(getLocale(), "CONFIGURE_SYSTEM"),
            NLSUtils.getTitle(getLocale(), "MANAGE_SERICE_TYPES"));
    }
    
    /**
     * @return the serviceTypeTableModel
     */
    public ItimExtendedTableModel getServiceTypeTableModel() {
        return serviceTypeTableModel;
    }
    
    /**
     * @return the commandInfoList
     */
    public List getCommandInfoList() {
        return commandInfoList;
    }
    
    /**
     * @return the serviceTypeColumnCustomizer
     */
    public ColumnCustomizerInfo getServiceTypeColumnCustomizer() {
        return serviceTypeColumnCustomizer;
    }
    
}
