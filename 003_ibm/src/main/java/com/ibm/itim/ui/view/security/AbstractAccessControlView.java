package com.ibm.itim.ui.view.security;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.security.GroupPrincipalSelectionListener;
import com.ibm.itim.ui.listener.security.PermissionOptionsCommandListener;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.validator.ACIMembershipValidator;
import com.ibm.itim.ui.validator.ACIPrincipalValidator;
import com.ibm.itim.ui.validator.TextAreaLimitValidator;
import com.ibm.itim.ui.validator.UniqueNameValidator;
import com.ibm.itim.ui.view.AbstractPageView;
import com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel;
import com.ibm.itim.ui.viewmodel.security.OperationsTableModel;
import com.ibm.itim.ui.viewmodel.security.PermissionOptionsListModel;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base for the access control notebook pages: general, operations, permissions and membership.
 * Almost every model, listener and validator is both held in a field and stored in the session
 * under a fixed id, because the JSP components look them up by those ids. The is...() accessors
 * return "true"/"false" strings, not booleans, for use as page attributes.
 */
public abstract class AbstractAccessControlView extends AbstractPageView {

    // field names
	// The id for this notebook
	public static final String ID = AbstractAccessControlView.class.getName();
    
    public static final String NAME_TEXT_NAME = "name.text.name";
    public static final String NAME_COMBO_PROTECTION_CAT = "name.combo.protcat";
    public static final String NAME_COMBO_OBJCLASS = "name.combo.objclass";
    public static final String NAME_CHECKBOX_OPERATION ="name.checkbox.operations";
    
    public static final String ID_MEMBERSHIP_TABLE = "table_membership";
    public static final String ID_REMOVE_MEMBER_BUTTON = "button.remove.member";
    public static final String ID_ADD_MEMBER_BUTTON = "button.add.member";
    
    public static final String ID_NAME_LENGTH_VALIDATOR = "validatorNameLength";
    public static final String ID_NAME_UNIQUE_VALIDATOR = "validatorNameUnique";
    public static final String ID_PRINCIPAL_VALIDATOR = "validatorPrincipal";
    public static final String ID_GROUP_VALIDATOR = "validatorGroup";
    public static final String ID_NAME_GROUPS_CHECKBOX = "name.checkbox.groups";
    public static final String ID_HIDDEN_TEXTENTRY = "textentry.hidden";

    // max length of the name text box
	public static final int NAME_LENGTH = 100;
	
	public static final String TABLE_SELECTION_NO = "no";
	public static final String TABLE_SELECTION_MULTIPLE = "multiple";
	    
    /* The object class name that covers all accounts */
    public static final String ALL_ACCOUNTS = "erAccountItem";
    
    private static final String ID_MESSAGEBOX_GENERAL = "messagebox.general";
    private static final String ID_MESSAGEBOX_MEMBERSHIP = "messagebox.membership";
    
    // protection list properties
    private static final String ID_MODEL_LIST_PROTECTION_CATEGORY = "model.list.protection.cat";
    private static final String ID_LISTENER_PROTECTION_CATEGORY = "listener.protection.category";

    // objectclass combobox properties
    private static final String ID_MODEL_LIST_OBJECTCLASS = "model.list.objectclass";
    private static final String ID_LISTENER_OBJECT_CLASS = "listener.object.class";
    
    // aci membership notebook properties
    private static final String ID_MODEL_LIST_PRINCIPALS = "model.list.principals";
    private static final String ID_MODEL_TABLE_MEMBERSHIP = "model.table.membership";
    private static final String ID_LISTENER_ADD_MEMBERSHIP = "listener.membership.add";
    private static final String ID_LISTENER_REMOVE_MEMBERSHIP = "listener.membership.remove";
    private static final String ID_LISTENER_ALL_PRINCIPAL = "listener.all.principal";
    private static final String ID_LISTENER_GROUP_PRINCIPAL = "listener_group_principal";

    // aci permission notebook properties
    private static final String ID_MODEL_TABLE_PERMISSIONS = "model.table.permissions";
    private static final String ID_COMBO_LIST_MODEL_WRITE = "modelListWrite";
    private static final String ID_COMBO_LIST_MODEL_READ = "modelListRead";
    
    // text properties
    private String accessControlNameText = null;

    // list models
    private DefaultExtendedListModel protectionCategoryListModel = new DefaultExtendedListModel();
    private DefaultExtendedListModel objectClassListModel = new DefaultExtendedListModel();

    // operations only table model
    private OperationsTableModel operationsTableModel = null;

    // membership table properties
    // Map <principal type, label>
    private Map principalMap = null; 
    /**
     * Existing entry names, used by UniqueNameValidator to reject duplicates.
     */
    private List aciNames = null;
    private DefaultExtendedTableModel membershipTableModel = null; 

    // permissions table properties
    private DetailedPermissionsTableModel permissionsTableModel = null;
    private PermissionOptionsListModel readPermissionOptionsListModel = null;
    private PermissionOptionsListModel writePermissionOptionsListModel = null;
    private PermissionOptionsListModel operationPermissionOptionsListModel = null;

    // Selected names
    private String protectionCategoryName = null;
    private String objectClassName = null;

    // principal checkbox states
    private boolean isAllChecked = false; 
    private boolean isSupervisorChecked = false;
    /**
     * Self is the only principal checked by default on a new entry.
     */
    private boolean isSelfChecked = true;
    private boolean isServiceOwnerChecked = false;
    private boolean isGroupsChecked = false;

 

    // selected panel properties
    private boolean isObjectClassVisible = true;
    /**
     * Read-only drives checkbox enablement, table selection, the cell and renderer classes, and
     * whether instructions are shown.
     */
    private boolean isPageReadOnly = false;

    // command listener id for the combo boxes
    private static final String ID_LISTENER_COMBOBOX_READ = "listenerComboboxRead";
    private static final String ID_LISTENER_COMBOBOX_WRITE = "listenerComboboxWrite";

    // operation properties
    private static final String ID_OPERATIONS_TABLE_MODEL = "model.table.operations";
    private static final String ID_LISTENER_COMBO_OPERATION = "listenerComboboxOperation";
    private static final String ID_MODEL_LIST_COMBO_OPERATION = "model.list.combo.operation";

    // renderer class names
    private static final String PERMISSIONS_COMBOBOX_CELL_RENDERER_CLASS = "com.ibm.itim.ui.renderer.EditableCellRenderer";
    private static final String PERMISSIONS_TEXT_CELL_RENDERER_CLASS = "com.ibm.itim.ui.renderer.PermissionOptionsTextCellRenderer";

    // cell class names
    private static final String PERMISSIONS_COMBOBOX_CELL_CLASS = "com.ibm.itim.ui.renderer.PermissionOptionsComboBoxCell";
    private static final String PERMISSIONS_TEXT_CELL_CLASS = "com.ibm.psw.wcl.core.cell.DefaultCell";
 
    // constructors
    public AbstractAccessControlView(SessionWrapper wrapper,
            Locale locale,
            DefaultExtendedListModel protectionCategoryListModel,
            DefaultExtendedListModel objectClassListModel,
            OperationsTableModel operationsTableModel,
            DetailedPermissionsTableModel permissionsTableModel,
            Map principalMap,
            DefaultExtendedTableModel membershipTableModel,
            List aciNames)
    {
        // This constructor receives ready-made list models for the protection category and object
        // class combos and publishes them to the session. It leaves the selected names and the
        // name text null, so isGroupsChecked keeps its default of false.
        super(wrapper, locale);
        setProtectionCategoryListModel(protectionCategoryListModel);
        setObjectClassListModel(objectClassListModel);
        setPrincipalMap(principalMap);
        setMembershipTableModel(membershipTableModel);
        setACINames(aciNames);
        setOperationsTableModel(operationsTableModel);
        setPermissionsTableModel(permissionsTableModel);
        // Each combo list model starts from the select-all status the table model reports. Both
        // table models must therefore be non-null before this point; a null one throws here.
        setReadComboBoxListModel(new PermissionOptionsListModel(locale, 
                permissionsTableModel.getReadSelectAllStatus()));
        setWriteComboBoxListModel(new PermissionOptionsListModel(locale,
                permissionsTableModel.getWriteSelectAllStatus()));
        setOperationComboBoxListModel(new PermissionOptionsListModel(locale,
                operationsTableModel.getOperationSelectAllStatus()));
        // column indexes: 2 = read, 3 = write
        setReadComboBoxCommandListener(
                new PermissionOptionsCommandListener(2,
                        permissionsTableModel));
        setWriteComboBoxCommandListener(
                new PermissionOptionsCommandListener(3,
                        permissionsTableModel));
        setOperationComboBoxCommandListener(
                new PermissionOptionsCommandListener(2,
                        operationsTableModel));
    }

    /**
     * This constructor takes the selected names instead of list models. The protection category
     * and object class list models stay as the empty ones created at field initialisation and are
     * never put into the session under their ids.
     */
    public AbstractAccessControlView(SessionWrapper wrapper,
            Locale locale,
            String accessControlName,
            String protectionCategoryName,
            String objectClassName,
            OperationsTableModel operationsTableModel,
            DetailedPermissionsTableModel permissionsTableModel,
            Map principalMap,
            DefaultExtendedTableModel membershipTableModel,
            List aciNames)
    {
        super(wrapper, locale);
        // Assigned directly, not through a setter, so nothing else is stored in the session for
        // the name.
        accessControlNameText = accessControlName;
        setPrincipalMap(principalMap);
        setMembershipTableModel(membershipTableModel);
        setACINames(aciNames);
        this.protectionCategoryName = protectionCategoryName;
        this.objectClassName = objectClassName;
        setOperationsTableModel(operationsTableModel);
        setPermissionsTableModel(permissionsTableModel);
        // Same ordering rule as the other constructor: the permissions and operations table models
        // are read here, so a null argument fails during construction.
        setReadComboBoxListModel(new PermissionOptionsListModel(locale, 
                permissionsTableModel.getReadSelectAllStatus()));
        setWriteComboBoxListModel(new PermissionOptionsListModel(locale,
                permissionsTableModel.getWriteSelectAllStatus()));
        setOperationComboBoxListModel(new PermissionOptionsListModel(locale,
                operationsTableModel.getOperationSelectAllStatus()));
        // column indexes: 2 = read, 3 = write
        setReadComboBoxCommandListener(
                new PermissionOptionsCommandListener(2,
                        permissionsTableModel));
        setWriteComboBoxCommandListener(
                new PermissionOptionsCommandListener(3,
                        permissionsTableModel));
        setOperationComboBoxCommandListener(
                new PermissionOptionsCommandListener(2,
                        operationsTableModel));
        // Groups starts checked only for an existing entry that already has members. An empty
        // membership table leaves it unchecked, and isMembershipTableEnabled then reports the
        // table disabled.
        if (membershipTableModel.getRowCount() > 0) {
            isGroupsChecked = true;
        } else {
            isGroupsChecked = false;
        }
    }

    // Abstract methods - implemented by subclasses
    public abstract String isProtectionCategoryEnabled();
    public abstract String isProtectionCategoryDisabled();
    public abstract String isObjectClassEnabled();
    public abstract String isObjectClassDisabled();

    // general tabs properties 
    public String getGeneralTabText() {
        return JspUtils.getTitle( _locale, "GENERAL" );
    }

    public String getOperationsTabText() {
        return JspUtils.getTitle( _locale, "OPERATIONS" );
    }

    public String getPermissionsTabText() {
        return JspUtils.getTitle( _locale, "PERMISSIONS" );
    }

    public String getMembershipTabText() {
        return JspUtils.getTitle( _locale, "MEMBERSHIP" );
    }

    public String getMessageBoxId() {
        return ID_MESSAGEBOX_GENERAL;
    }
    
    // properties for the name text box
    public String getAccessControlNameText() {
        return accessControlNameText;
    }

    public void setAccessControlNameText( String text ) {
        accessControlNameText = text;
    }

    /**
     * @return Returns the protectionCategoryListModel.
     */
    public DefaultExtendedListModel getProtectionCategoryListModel() {
        return protectionCategoryListModel;
    }

    /**
     * Sets the list model. The model data is implicitly set into the session
     * under the listModelID.
     * @param model The DefaultExtendedListModel
     */    
    public void setProtectionCategoryListModel( DefaultExtendedListModel model ) {
        // The session copy and the field must stay in step, since the page reads the model by id
        // while this view keeps its own reference.
        _wrapper.setAttribute(getProtectionCategoryListModelId(), model);
        protectionCategoryListModel = model;
    }

    /**
     * Returns the list model ID for the protection categories
     */
    public String getProtectionCategoryListModelId() {
        return ID_MODEL_LIST_PROTECTION_CATEGORY;
    }

    /**
     * Returns the listener Id
     */
    public String getProtectionCategoryListenerId() {
        return ID_LISTENER_PROTECTION_CATEGORY;
    }


    /**
     * @return Returns the objectClassListModel.
     */
    public DefaultExtendedListModel getObjectClassListModel() {
        return objectClassListModel;
    }

    /**
     * @param model The objectClassListModel to set.
     */
    public void setObjectClassListModel( DefaultExtendedListModel model ) {
        _wrapper.setAttribute( getObjectClassListModelId(), model );
        objectClassListModel = model;
    }

    /**
     * The ID of the ObjectClassListModel.
     */
    public String getObjectClassListModelId() {
        return ID_MODEL_LIST_OBJECTCLASS;
    }

    /**
     * The id of the ModelListenerObjectClass
     */
    public String getObjectClassListenerId() {
        return ID_LISTENER_OBJECT_CLASS;
    }

    public OperationsTableModel getOperationsTableModel() {
        return operationsTableModel;
    }

    /**
     * The operations table model is stored in the session as well as in the field, for the same
     * lookup-by-id reason as the list models.
     */
    public void setOperationsTableModel(OperationsTableModel tableModel) {
        this.operationsTableModel = tableModel;
        _wrapper.setAttribute( ID_OPERATIONS_TABLE_MODEL, tableModel );
    }

    public String getOperationsTableModelId() {
        return ID_OPERATIONS_TABLE_MODEL;
    }

    public String getOperationComboListenerId() {
        return ID_LISTENER_COMBO_OPERATION;
    }

    /**
     * @return Returns the principals map.
     */
    public Map getPrincipalMap() {
        return principalMap;
    }

    /**
     * @param map The principalMap to set.
     */
    public void setPrincipalMap( Map map ) {
        // The map is put into the session under the principals id, even though the id's accessor
        // is named as if it held a vector.
        principalMap = map;
        _wrapper.setAttribute( ID_MODEL_LIST_PRINCIPALS, map );
    }

    /**
     * The ID of the principals map
     */
    public String getPrincipalsVectorId() {
        return ID_MODEL_LIST_PRINCIPALS;
    }
    /**
     * @return Returns the membershipTableModel.
     */
    public DefaultExtendedTableModel getMembershipTableModel() {
        return membershipTableModel;
    }

    /**
     * @param model The membershipTableModel to set.
     */
    public void setMembershipTableModel( DefaultExtendedTableModel model ) {
        membershipTableModel = model;
        _wrapper.setAttribute( ID_MODEL_TABLE_MEMBERSHIP, model );
    }

    /**
     * @param names The aciNames to set.
     */
    public void setACINames( List names ) {
        aciNames = names;
    }

    /**
     * The id of the membership table model
     */
    public String getMembershipTableModelId() {
        return ID_MODEL_TABLE_MEMBERSHIP;
    }

    /**
     * The id of the add member listener
     */
    public String getAddMembershipListenerId() {
        return ID_LISTENER_ADD_MEMBERSHIP;
    }

    /**
     * The id of the remove members listener
     */
    public String getRemoveMembershipListenerId() {
        return ID_LISTENER_REMOVE_MEMBERSHIP;
    }

    public DetailedPermissionsTableModel getPermissionsTableModel() {
        return permissionsTableModel;
    }

    public void setPermissionsTableModel(DetailedPermissionsTableModel permissionsTableModel) {
        this.permissionsTableModel = permissionsTableModel;
        _wrapper.setAttribute( ID_MODEL_TABLE_PERMISSIONS, permissionsTableModel );
    }

    /**
     * The id of the permissions table model
     */
    public String getPermissionsTableModelId() {
        return ID_MODEL_TABLE_PERMISSIONS;
    }

    /**
     * @return Returns the objectClassName.
     */
    public String getObjectClassName() {
        return objectClassName;
    }

    public String getProtectionCategoryName() {
        return protectionCategoryName;
    }

    /**
     * @param text The objectClassName to set.
     */
    public void setObjectClassName( String text ) {
        objectClassName = text;
    }

    public void setProtectionCategoryName( String text ) {
        protectionCategoryName = text;
    }

    /**
     * Set data model, listeners and validators into the session
     */
    public void set() {
        // Publishes this view and its validators under fixed ids. The unique-name validator
        // captures the aciNames list current at this call, so a later setACINames is not seen
        // until set() is called again.
        _wrapper.setAttribute( ID, this );
        _wrapper.setAttribute( ID_NAME_LENGTH_VALIDATOR, 
                new TextAreaLimitValidator( NAME_LENGTH ) );
        _wrapper.setAttribute( ID_NAME_UNIQUE_VALIDATOR,
                new UniqueNameValidator( aciNames ) );
        // member selection listener
        _wrapper.setAttribute( ID_LISTENER_GROUP_PRINCIPAL, new GroupPrincipalSelectionListener() );
        _wrapper.setAttribute( ID_PRINCIPAL_VALIDATOR, new ACIPrincipalValidator() );
        _wrapper.setAttribute( ID_GROUP_VALIDATOR, new ACIMembershipValidator() );

    }

    /**
     * Remove the data model and validators from the session
     */
    public void unset() {
        // Only the view and the two name validators are removed here. The group listener and the
        // principal and group validators stored by set(), and all models and listeners stored by
        // the setters, stay in the session.
        _wrapper.removeAttribute( ID );
        _wrapper.removeAttribute( ID_NAME_LENGTH_VALIDATOR );
        _wrapper.removeAttribute( ID_NAME_UNIQUE_VALIDATOR );
    }

    // permission properties
    public String getReadComboListModelId() {
        return ID_COMBO_LIST_MODEL_READ;
    }

    public String getWriteComboListModelId() {
        return ID_COMBO_LIST_MODEL_WRITE;
    }

    public String getOperationComboListModelId() {
        return ID_MODEL_LIST_COMBO_OPERATION;
    }
    /**
     * @param listModel The readComboBoxListModel to set.
     */
    public void setReadComboBoxListModel(PermissionOptionsListModel listModel) {
        this.readPermissionOptionsListModel = listModel;
        _wrapper.setAttribute( ID_COMBO_LIST_MODEL_READ, listModel );
    }

    /**
     * @param listModel The writeComboBoxListModel to set.
     */
    public void setWriteComboBoxListModel(PermissionOptionsListModel listModel) {
        this.writePermissionOptionsListModel = listModel;
        _wrapper.setAttribute( ID_COMBO_LIST_MODEL_WRITE, listModel );
    }

    /**
     * @param listModel The operationComboBoxListModel to set.
     */
    public void setOperationComboBoxListModel(PermissionOptionsListModel listModel) {
        this.operationPermissionOptionsListModel = listModel;
        _wrapper.setAttribute( ID_MODEL_LIST_COMBO_OPERATION, listModel );
    }

    
    
    /**
     * @return Returns the readComboBoxListModel.
     */
    public PermissionOptionsListModel getReadComboBoxListModel() {
        return readPermissionOptionsListModel;
    }

    /**
     * @return Returns the writeComboBoxListModel.
     */
    public PermissionOptionsListModel getWriteComboBoxListModel() {
        return writePermissionOptionsListModel;
    }

    /**
     * @return Returns the operationComboBoxListModel.
     */
    public PermissionOptionsListModel getOperationComboBoxListModel() {
        return operationPermissionOptionsListModel;
    }

    /**
     * Set the command listener for the read combo box
     * @param listener
     */
    public void setReadComboBoxCommandListener(ICommandListener listener) {
        // Listeners are only put into the session, not kept in fields, so they can be read back
        // only through the session.
        _wrapper.setAttribute( ID_LISTENER_COMBOBOX_READ, listener );
        // a choice posted with another button sets the rows as the combo box's own post does
        getReadComboBoxListModel().addListSelectionListener((IExtendedListSelectionListener) listener);
    }
    
    /**
     * Set the command listener for the write combo box
     * @param listener
     */
    public void setWriteComboBoxCommandListener(ICommandListener listener) {
        _wrapper.setAttribute( ID_LISTENER_COMBOBOX_WRITE, listener );
        getWriteComboBoxListModel().addListSelectionListener((IExtendedListSelectionListener) listener);
    }

    /**
     * Set the command listener for the operations combo box
     * @param listener
     */
    public void setOperationComboBoxCommandListener(ICommandListener listener) {
        _wrapper.setAttribute( ID_LISTENER_COMBO_OPERATION, listener );
        getOperationComboBoxListModel().addListSelectionListener((IExtendedListSelectionListener) listener);
    }

    /**
     * Returns the id of the commans listener for the read combo box
     */
    public String getReadComboListenerId() {
        return ID_LISTENER_COMBOBOX_READ;
    }

    /**
     * Returns the id of the commans listener for the write combo box
     */
    public String getWriteComboListenerId() {
        return ID_LISTENER_COMBOBOX_WRITE;
    }

    // All principal properties
    public String isAllPrincipalVisible() {
        // principalMap must be non-null for this and all the principal label and visibility
        // methods below; a missing key means the principal is not offered. The keys used are
        // "all", "self", "supervisor" and "serviceowner".
        return String.valueOf(principalMap.containsKey("all")); 
    }

    // Self principal properties
    public String isSelfPrincipalVisible() {
        return String.valueOf(principalMap.containsKey("self"));
    }

    // Supervisor principal properties
    public String isSupervisorPrincipalVisible() {
        return String.valueOf(principalMap.containsKey("supervisor"));
    }
    
    // Service owner principal properties
    public String isServiceOwnerPrincipalVisible() {
        return String.valueOf(principalMap.containsKey("serviceowner"));
    }

    // All accounts principal Label
    public String getAllLabel() {
        // Returns the empty string, not null, when the map lacks the key, so the page can print it
        // directly.
        String label = "";
        if(principalMap.containsKey("all")) {
            label = (String)principalMap.get("all");
        }
        return label;
    }

    // Self principal Label
    public String getSelfLabel() {
        String label = "";
        if(principalMap.containsKey("self")) {
            label = (String)principalMap.get("self");
        }
        return label;
    }

    // Supervisot principal Label
    public String getSupervisorLabel() {
        String label = "";
        if(principalMap.containsKey("supervisor")) {
            label = (String)principalMap.get("supervisor");
        }
        return label;
    }

    // Service owner label
    public String getServiceOwnerLabel() {
        String label = "";
        if(principalMap.containsKey("serviceowner")) {
            label = (String)principalMap.get("serviceowner");
        }
        return label;
    }

    // Group Principal Label
    public String getGroupsLabel() {
        // The groups label comes from localised text, not from principalMap, so it exists even
        // when the map has no groups key.
        return NLSUtils.getText( _locale, "ACI_MEMBERSHIP_GROUPS");
    }

    // panel principal properties
    public String isAllChecked() {
        return String.valueOf(isAllChecked);
    }

    public String isSupervisorChecked() {
        return String.valueOf(isSupervisorChecked);
    }
    
    public String isServiceOwnerChecked() {
        return String.valueOf(isServiceOwnerChecked);
    }

    public String isSelfChecked() {
        return String.valueOf(isSelfChecked);
    }

    public String isGroupsChecked() {
        return String.valueOf(isGroupsChecked);
    }

    // Sets whether the all checkbox is checked or not
    public void setIsAllChecked( boolean isChecked ) {
        isAllChecked = isChecked;
    }
    
    // Sets whether the supervisor checkbox is checked or not
    public void setIsSupervisorChecked( boolean isChecked ) {
        isSupervisorChecked = isChecked;
    }
    
    public void setIsServiceOwnerChecked( boolean isChecked ) {
        isServiceOwnerChecked = isChecked;
    }

    // Sets whether the self checkbox is checked or not
    public void setIsSelfChecked( boolean isChecked ) {
        isSelfChecked = isChecked;
    }

    // Sets whether the groups checkbox is checked or not
    public void setIsGroupsChecked( boolean isChecked ) {
        isGroupsChecked = isChecked;
    }
    
    /**
     * Checking All disables the individual principals, and a read-only page disables everything.
     * For example, isAllChecked=false with isPageReadOnly=true gives "false".
     */
    public String isSelfEnabled() {
        return new Boolean(!isAllChecked && !isPageReadOnly).toString();
    }
    
    public String isSupervisorEnabled() {
        return new Boolean(!isAllChecked && !isPageReadOnly).toString();
    }
    
    public String isServiceOwnerEnabled() {
        return new Boolean(!isAllChecked && !isPageReadOnly).toString();
    }
    
    /**
     * All ignores its own state, so it can always be unchecked again on an editable page.
     */
    public String isAllEnabled() {
        return new Boolean(!isPageReadOnly).toString();
    }

    public String getEveryonePrincipalSelectionListenerId() {
        return ID_LISTENER_ALL_PRINCIPAL;
    }

    public String getGroupPrincipalSelectionListenerId() {
        return ID_LISTENER_GROUP_PRINCIPAL;
    }

    public String getPrincipalValidatorId() {
        return ID_PRINCIPAL_VALIDATOR;
    }

    public String getGroupValidatorId() {
        return ID_GROUP_VALIDATOR;
    }

    public String getMembershipMessageboxId() {
        return ID_MESSAGEBOX_MEMBERSHIP;
    }

    public String getMembershipTableId() {
        return ID_MEMBERSHIP_TABLE;
    }

    public String isMembershipTableEnabled() {
        // Unlike the checkbox enablement, this does not look at read-only. A read-only page with
        // groups checked still shows the table as enabled, and getGroupsTableSelectionMode is what
        // blocks selection there.
        return new Boolean(!isAllChecked && isGroupsChecked).toString();
    }

    /**
     * Determines whether the Groups checkbox is enabled or not: only when
     * All is not checked and the page is editable.
     */
    public String isGroupsEnabled() {
        return new Boolean(!isAllChecked && !isPageReadOnly).toString();
    }

    public String getGroupsCheckboxName() {
        return ID_NAME_GROUPS_CHECKBOX;
    }

    /**
     * Returns the id for the text length validator
     */
    public String getNameLengthValidatorId() {
        return ID_NAME_LENGTH_VALIDATOR;
    }
    
    /**
     * Returns the id for the unique name validator
     */
    public String getUniqueNameValidatorId() {
        return ID_NAME_UNIQUE_VALIDATOR;
    }

    /**
     * @return Returns the isObjectClassVisible.
     */
    public boolean isObjectClassVisible() {
        return isObjectClassVisible;
    }

    /**
     * @param isVisible The isObjectClassVisible to set.
     */
    public void setIsObjectClassVisible( boolean isVisible ) {
        isObjectClassVisible = isVisible;
    }

    public String isPageReadOnly() {
        return String.valueOf(isPageReadOnly);
    }

    /**
     * @param isPageReadOnly The isPageReadOnly to set.
     */
    public void setIsPageReadOnly( boolean isPageReadOnly ) {
        this.isPageReadOnly = isPageReadOnly;
    }

    /**
     * Returns the table selection mode for groups
     */
    public String getGroupsTableSelectionMode() {
        // Read-only turns selection off entirely; otherwise several rows can be chosen, for
        // example for removal.
        return isPageReadOnly ? TABLE_SELECTION_NO : TABLE_SELECTION_MULTIPLE;
    }

    /**
     * Returns the cell class for the cell in the permissions tab depending on the view mode
     */
    public String getPermissionsCellClass() {
        // The cell class and the renderer class must switch together. A read-only page shows plain
        // text cells, while an editable page shows combo box cells.
        return isPageReadOnly ? PERMISSIONS_TEXT_CELL_CLASS : PERMISSIONS_COMBOBOX_CELL_CLASS;
    }

    /**
     * Returns the cell renderer class for the cell in the permissions tab depending on the view mode
     */
    public String getPermissionsCellRendererClass() {
        return isPageReadOnly ? PERMISSIONS_TEXT_CELL_RENDERER_CLASS : PERMISSIONS_COMBOBOX_CELL_RENDERER_CLASS;
    }

    /**
     * Accounts of every class ("erAccountItem") get the generic membership hint. Otherwise the
     * hint names the object class when a service owner principal exists, and falls back to a
     * people-only hint when it does not.
     */
    public String getPrincipalInstructionText() {
        String instructions = null;
        // principals table hint
        if( ALL_ACCOUNTS.equals(getObjectClassName()) ){
            instructions = NLSUtils.getInstruction( _locale, "ACI_NOTEBOOK_MEMBERSHIP");
        } else {
            if (principalMap.containsKey("serviceowner")){
                instructions = NLSUtils.getLocalizedString( _locale, 
                        UIInstructionResources.class.getName(), 
                                "ACI_NOTEBOOK_MEMBERSHIP_PRINCIPALS", 
                                getObjectClassName() );
            } else {
                instructions = NLSUtils.getInstruction( _locale, "ACI_NOTEBOOK_MEMBERSHIP_PEOPLE_PRINCIPALS");
            }
        }

        // isPageReadOnly() returns a string, so it is parsed back to a boolean. Read-only pages
        // show no instructions at all, and the empty string rather than null is returned.
        return Boolean.valueOf(isPageReadOnly()).booleanValue() ?  "" : instructions;
    }

    public String getGroupMembershipInstructionText() {
        // Same read-only rule as the principal instructions: no hint text on a read-only page.
        return Boolean.valueOf(isPageReadOnly()).booleanValue() ? 
                "" : NLSUtils.getInstruction( _locale, "ACI_NOTEBOOK_MEMBERSHIP_MEMBERSHIP");
    }
}
