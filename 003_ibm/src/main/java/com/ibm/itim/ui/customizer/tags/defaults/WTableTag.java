package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.common.UIConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.WTable;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.renderer.IRendererInfo;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.scope.ScopeConstants;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * A tag for manipulating customized WTables. 
 */
public class WTableTag extends com.ibm.psw.wcl.tags.components.table.WTableTag
{
    public final static String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(WTableTag.class.getPackage().getName());
    
    private String taskName; 
    private String orientation = null;
    private List<String> selectedIndex = null;
    private String isSelectableColumn = null;
    private boolean overrideRows = false;
    private static int pageSize = java.lang.Integer
			.parseInt("10");


	static {
		// Runs once per class load. Any failure, including an Error, leaves the page size at 10
		// rather than failing class initialization.
		try {
			// Set default rows per table page.
			pageSize = AbstractITIMManagerFactory.getFactory().getUIProperties().getUIPageSize();
		} catch (Throwable e) {
			LOGGER.fine("Error loading table row size property.  Using default.");
			LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
			pageSize = java.lang.Integer
					.parseInt("10");
		}
	}
    
    // Attributes.
    private String tableModelScope = null;
    private String tableModelScopeId = null;
    private String saveModelInComponent = null;
    private String columnModelScope = null;
    private String columnModelScopeId = null;
    private String saveColumnModelInComponent = null;
    private String initialPage = null;
    private String isCollapsed = null;
    private String isFilterRowVisible = null;
    private String isFooterVisible = null;
    private String isHeaderVisible = null;
    private String rowsPerPage = null;
    private String rowsPerViewport = null;
    private String isToolbarVisible = null;
    private String isPagingRowVisible = null;
    private String selectionMode = null;
    // Layout Attributes/
    private String toolbarBuildDirection = null;
    private String toolbarOrientation = null;
    private String toolbarWidth = null;
    
    // Creation only attributes.
    private String features = null;
    private WTable table = null;
    
    /**
     * Constructor.
     */
    public WTableTag()
    {
        setFeatures(UIConstants.DEFAULT_TABLE_FEATURES);
        setIsToolbarVisible("false");
        // Assigned directly rather than through setRowsPerPage, so overrideRows stays false for
        // the class default.
        rowsPerPage = String.valueOf(pageSize);
        setSelectionMode("multiple");
        setSaveModelInComponent("false");
        setTableModelScope("session");
        selectedIndex = new ArrayList<String>();
    }
    
    public void setSelectedIndex(String selectedIndex) {
    	// Indices are separated by whitespace, for example "0 3 5". Each call appends to the list,
    	// and null or blank input adds nothing. Values are parsed only when attributes are
    	// applied.
    	if(selectedIndex!=null && selectedIndex.trim().length()>0) {
    		StringTokenizer st = new StringTokenizer(selectedIndex);
    		while(st.hasMoreTokens()) {
    		    this.selectedIndex.add(st.nextToken());
    		}
    	}
    }
    
    /*
     * Override the objectScopeId to also set the tag id to the same value.
     */
    public void setObjectScopeId(String objectScopeId) {
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }

    public void setComponentOrientation(String componentOrientation) {
        orientation=componentOrientation;
        super.setComponentOrientation(componentOrientation);
    }


    /**
     * Set attributes.
     */
    public void setIsSelectableColumn(String isSelectableColumn)
    {
        this.isSelectableColumn = isSelectableColumn;
    }
    /**
     * Model Attributes.
     */
    
    public void setTableModelScope(String tableModelScope)
    {
        this.tableModelScope = tableModelScope;    	
    }

    public void setTableModelScopeId(String tableModelScopeId)
    {
    	// What is stored is the value returned by the session wrapper's manageAttribute, not the
    	// raw attribute text. The scope lookup later uses that returned value.
    	SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
    	this.tableModelScopeId = wrapper.manageAttribute(tableModelScopeId);
    }

    public void setSaveModelInComponent(String saveModelInComponent)
    {
        this.saveModelInComponent = saveModelInComponent;
    }

    public void setColumnModelScope(String columnModelScope)
    {
        this.columnModelScope = columnModelScope;
    }
    
    public void setColumnModelScopeId(String columnModelScopeId)
    {
        this.columnModelScopeId = columnModelScopeId;
    }

    public void setSaveColumnModelInComponent(String saveColumnModelInComponent)
    {
        this.saveColumnModelInComponent = saveColumnModelInComponent;
    }

    public void setInitialPage(String initialPage)
    {
        this.initialPage = initialPage;
    }

    public void setIsCollapsed(String isCollapsed)
    {
        this.isCollapsed = isCollapsed;
    }

    public void setIsFilterRowVisible(String isFilterRowVisible)
    {
        this.isFilterRowVisible = isFilterRowVisible;
    }
    
    public void setIsFooterVisible(String isFooterVisible)
    {
        this.isFooterVisible = isFooterVisible;
    }

    public void setIsHeaderVisible(String isHeaderVisible)
    {
        this.isHeaderVisible = isHeaderVisible;
    }

    public void setIsPagingRowVisible(String isPagingRowVisible)
    {
        this.isPagingRowVisible = isPagingRowVisible;
    }

    public void setRowsPerPage(String rowsPerPage)
    {
        this.rowsPerPage = rowsPerPage;
        // When the rowPerPage is set to non-null from an external source, we want to use this value 
        // instead of our default
        this.overrideRows = true;
    }
    
    public void setIsFilter(String isFilter)
    {
        // unused
    }

    public void setRowsPerViewport(String rowsPerViewport)
    {
        this.rowsPerViewport = rowsPerViewport;
    }

    public void setIsToolbarVisible(String isToolbarVisible)
    {
        this.isToolbarVisible = isToolbarVisible;
    }

    public void setSelectionMode(String selectionMode)
    {
        this.selectionMode = selectionMode;
    }

    /**
     * Creation only Attributes.
     */
    public void setFeatures(String features)
    {
        this.features = features;
    }


    /**
     * Additional methods for the Tag class.
     **/
    
    /**
     * Set WTable attributes.
     * 
     * @param component
     * @throws JspException
     */
    public void setWTableAttributes(WTable component) throws JspException   
    {
       	if (component != null)
       	{
       		// Model Scope and Id are required.
        	if ((tableModelScope != null) && (tableModelScopeId != null))
        	{
        		IExtendedTableModel tableModel = null;
        		// A model that is named but absent from its scope is an error, not an empty table.
        		// The same applies to the column model below.
        		tableModel = (IExtendedTableModel)getObjectFromAnyScope(tableModelScope, tableModelScopeId);
        		if (tableModel == null)
        		{        		
                	throw new JspException("Unable to find the TableModel in the " + tableModelScope + " scope with id " + tableModelScopeId); 
        		}

        		// Set model scope and id.
        		if ((saveModelInComponent != null) && (saveModelInComponent.equalsIgnoreCase("true")))
        		{
       				// "comp" keeps the model inside the component rather than in the named scope.
       				component.setModel(tableModel,"comp",tableModelScopeId);	
        		}
        		else
        		{
        			component.setModel(tableModel,ScopeConstants.getScopeUtilValue(tableModelScope),tableModelScopeId);	
        		}
        	}
        
        	// Column model scope and id are required.
        	if ((columnModelScope != null) && (columnModelScopeId != null))
        	{
            	// This is skipped unless both scope and id are given. In that case the table keeps
            	// whatever column model it already has.
            	ITableColumnModel columnModel = null;
            	columnModel = (ITableColumnModel)getObjectFromAnyScope(columnModelScope,columnModelScopeId);           	
            	if (columnModel == null)
            	{        		
                	throw new JspException("Unable to find the ColumnModel in the " + columnModelScope + " scope with id " + columnModelScopeId); 
            	}

            	// Set column model scope and id.
        		if ((saveColumnModelInComponent != null) && (saveColumnModelInComponent.equalsIgnoreCase("true")))
        		{
       				component.setColumnModel(columnModel,"comp",columnModelScopeId);	
        		}
        		else
        		{
        			component.setColumnModel(columnModel,ScopeConstants.getScopeUtilValue(columnModelScope),columnModelScopeId);	
        		}
        	}

        	// Set initial page.
        	if (initialPage != null)
        	{
       			// new Integer throws NumberFormatException for non-numeric text. The same holds
       			// for rowsPerPage and rowsPerViewport below.
       			component.setCurrentPage(new Integer(initialPage));
        	}
        	
        	// Is collapsed.
        	if (isCollapsed != null)
        	{
        		// Any value other than "true", ignoring case, means false. A null attribute leaves
        		// the table's current setting untouched. The same rule holds for the boolean
        		// attributes that follow.
        		if (isCollapsed.equalsIgnoreCase("true"))
        		{
        			component.setCollapsed(true);
        		}
        		else
        		{
        			component.setCollapsed(false);
        		}
        	}

        	// Is filter row visible.
        	if (isFilterRowVisible != null)
        	{
        		if (isFilterRowVisible.equalsIgnoreCase("true"))
        		{
        			component.setFilterRowVisible(true);
        		}
        		else
        		{
        			component.setFilterRowVisible(false);
        		}
        	}

        	// Is the footer visible ?
        	if (isFooterVisible != null)
        	{
        		if (isFooterVisible.equalsIgnoreCase("true"))
        		{
        			component.setFooterVisible(true);
        		}
        		else
        		{
        			component.setFooterVisible(false);
        		}
        	}

        	// Is the header visible ?
        	if (isHeaderVisible != null)
        	{
        		if (isHeaderVisible.equalsIgnoreCase("true"))
        		{
        			component.setHeaderVisible(true);
        		}
        		else
        		{
        			component.setHeaderVisible(false);
        		}
        	}
            
        	// Is the paging row visible ?
        	if (isPagingRowVisible != null)
        	{
        		if (isPagingRowVisible.equalsIgnoreCase("true"))
        		{
        			component.setPagingRowVisible(true);
        		}
        		else
        		{
        			component.setPagingRowVisible(false);
        		}
        	}

        	// Rows per page.
        	if (rowsPerPage != null)
        	{
       			component.setRowsPerPage(new Integer(rowsPerPage));
        	}

        	// Rows per view port.
        	if (rowsPerViewport != null)
        	{
       			component.setRowsPerViewport(new Integer(rowsPerViewport));
        	}

        	//Is the tool bar visible ?
        	if (isToolbarVisible != null)
        	{
        		if (isToolbarVisible.equalsIgnoreCase("true"))
        		{  			
        			component.setToolbarVisible(true);
        		}
        		else
        		{  						
        			component.setToolbarVisible(false);
        		}
        	}
        	
        	// Selection mode: 2 = multiple, 0 = single, -1 = none.
        	if (selectionMode != null)
        	{
        		// Matching here is exact and case-sensitive, unlike the boolean attributes. An
        		// unrecognised value leaves the selection mode unchanged.
        		if (selectionMode.equals("multiple"))
        		{
        			component.setSelectionMode(2);
        		}
        		else if (selectionMode.equals("single"))
        		{
        			component.setSelectionMode(0);
        		}
        		else if (selectionMode.equals("no"))
        		{
        			component.setSelectionMode(-1);
        		}
        	}
        
        	// Toolbar layout properties.
        	if (toolbarBuildDirection != null)
        	{
            	component.getToolbarLayout().setBuildDirection(toolbarBuildDirection);
            }
        	
        	if (toolbarOrientation != null)
        	{
        		component.getToolbarLayout().setLayoutOrientation(toolbarOrientation);
        	}
        
        	if (toolbarWidth != null)
        	{
        		component.getToolbarLayout().setWidth(toolbarWidth);
        	}

        	// See if we need to add the selected intervals.
        	// Look in the model first.
        	IExtendedTableModel myModel = table.getModel();
        	// Indices stored in the model take precedence. A non-empty stored selection replaces
        	// the whole list from the selectedIndex attribute instead of merging with it.
        	if (myModel instanceof ItimExtendedTableModel) {
        		List storedSelectedInterval = ((ItimExtendedTableModel)myModel).getStoredSelectionInterval();
        		if (!storedSelectedInterval.isEmpty()) {
        			selectedIndex.clear();
        			selectedIndex.addAll(storedSelectedInterval); 
        		}
        	}

        	if (selectedIndex.size() > 0) {
        		Iterator it = selectedIndex.iterator();
        		while(it.hasNext()) {
        			String thisIndex = (String)it.next();
        			// Indices at or beyond the current row count are skipped. For example, with 5
        			// rows, index "7" is ignored. A non-numeric entry makes parseInt throw
        			// NumberFormatException.
        			if(component.getModel().getRowCount() > Integer.parseInt(thisIndex)) {
        				component.setRowSelectionInterval(Integer.parseInt(thisIndex),Integer.parseInt(thisIndex));
        			}
        		}
        	}
        
        	// Always restart on the page where selected rows are. 
        	table.goToLeadSelectionPage();

        	// Set the clientside selection column.
    		if (isSelectableColumn != null)
    		{
    			// -1 means no client-side selection column. Non-numeric text throws
    			// NumberFormatException.
    			int columnIndex = Integer.parseInt(isSelectableColumn);
    			if (columnIndex != -1)
    				component.setIsSelectableColumn(columnIndex);
    		}

        	// Set the ID and any style stuff.
        	setWContainerAttributes(component);
        	
			Locale locale = super.pageContext.getRequest().getLocale();
			// Nulls sort before every non-null value. Other values are compared by their toString
			// text, using the collation rules of the request's locale.
			Comparator defaultComparator = new Comparator() {
				public int compare(Object o1, Object o2) {
					int retVal;

					if (o1 == null && o2 == null) {
						retVal = 0;
					} else if (o1 == null) {
						retVal = -1;
					} else if (o2 == null) {
						retVal = 1;
					} else {
						retVal = Collator.getInstance(locale)
								.compare(o1.toString(), o2.toString());
					}

					return retVal;
				}
			};

			// Registered for both Object and DisplayableValue so that columns of either class sort
			// with the same locale-aware order.
			table.setDefaultColumnComparator(Object.class, defaultComparator);
			table.setDefaultColumnComparator(DisplayableValue.class, defaultComparator);

        }
	}

    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException
    {
    	// An orientation set explicitly by the page wins. The request's orientation is used only
    	// when none was given; it goes to the parent only, so each use looks it up again.
    	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    	if(orientation==null) {
    		super.setComponentOrientation(NLSUtils.getOrientation(request));
    	}

    	// Get the component from the object scope.
    	table = (WTable)getComponentFromObjectScope();
    	// A table already in the object scope is reused as it is and its body is skipped. Nested
    	// tags therefore configure the table only on the request that creates it.
    	if (table == null)
    	{
    		// Create a new component because one with this core id does not exist.
    		table = getNewWTable();

    		// Put the component in the object scope.
    		putComponentInObjectScope(table);

    		// Process the tag body (buffered).
    		return 2;
    	}
    	else
    	{
    		return SKIP_BODY;
    	}
    }

    /**
     * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
     */
    public int doAfterBody()
    {
		return SKIP_BODY;
    }

    /**
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException
	{
        // The markup is attached before the table is added to its parent container.
        addWContentMarkup(table,"WTable");
        // Add the component to a parent container supporting IContainer interface.
        boolean nestedInContainer = addComponentToContainer(table);
        // Reset runs before the nesting check, so the tag's state is cleared even when the
        // exception below is thrown.
        reset();
        if (!nestedInContainer)
        {
        	throw new JspTagException("Error: WTable tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
        }       
		return EVAL_PAGE;
	}     

	/**
	 * Get the ITableColumnModel for the table.
	 * 
	 * @return the column model of the table
	 */
	public ITableColumnModel getColumnModel()
	{
		// Create the component if not already created.
		if (table == null)
		{
			// Nested tags may call this before the table exists. They create it on demand with the
			// attributes set so far. The same pattern is used by the methods below.
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
		return table.getColumnModel();
	}
    
    /**
     * @see WTable#setColumnClassFilter
     */
    public void setColumnClassFilter(Class columnClass, Class filterClass)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.setColumnClassFilter(columnClass,filterClass);
    }

    /**
     * @see WTable#setColumnFilterActive
     */
    public void setColumnFilterActive(int column, boolean isActive)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.setColumnFilterActive(column,isActive);
    }

    /**
     * @see WTable#setDefaultColumnComparator
     */
    public void setDefaultColumnComparator(Class columnClass, Comparator comparator)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.setDefaultColumnComparator(columnClass,comparator);
    }

    /**
     * @see WTable#addUserAction
     */
    public void addUserAction(String actionName, String actionValue, ICommandListener listener, boolean doValidation)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        // A separator uses the action name as both name and value, and the given value serves only
        // as the marker.
        if (actionValue.equals("WTABLE_ACTION_SEPARATOR")) {
            table.addUserAction(actionName,actionName,"WTABLE_ACTION_SEPARATOR",listener);
        } else {
            table.addUserAction(actionName,actionValue,"WTABLE_ACTION_ITEM",listener);
        }
    }
    
    /**
     * @see WTable#addUserAction
     */
    public void addUserAction(String actionName, String actionValue, ICommandListener listener, String listenerScope, String listenerScopeId, boolean doValidation)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        // This follows the same separator rule as the overload above, and also passes the
        // listener's scope and id.
        if (actionValue.equals("WTABLE_ACTION_SEPARATOR")) {
            table.addUserAction(actionName,actionName,"WTABLE_ACTION_SEPARATOR",listener, listenerScope, listenerScopeId);
        } else {
            table.addUserAction(actionName,actionValue,"WTABLE_ACTION_ITEM",listener, listenerScope, listenerScopeId);
        }
    }

    /**
     * Add attributes for the toolbar layout.
     */
    public void setToolbarBuildDirection(String toolbarBuildDirection)
    {
    	this.toolbarBuildDirection = toolbarBuildDirection;
    }
    
    public void setToolbarOrientation(String toolbarOrientation)
    {
    	this.toolbarOrientation = toolbarOrientation;
    }
    
    public void setToolbarWidth(String toolbarWidth)
    {
    	this.toolbarWidth = toolbarWidth;
    }
    
    /**
     * Adds a toolbar to the table's toolbar layout.
     */
    public void addToolbar(WToolbar toolbar)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.getToolbarLayout().addToolbar(toolbar);
    }
    
    /**
     * Adds a toolbar to the table's toolbar layout.
     */
    public void addToolbar(WToolbar toolbar, int rowNumber)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.getToolbarLayout().addToolbar(toolbar,rowNumber);
    }

    /**
     * Adds a toolbar to the table's toolbar layout.
     */
    public void addToolbar(WToolbar toolbar, int rowNumber, int index)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.getToolbarLayout().addToolbar(toolbar,rowNumber,index);
    }

    /**
     * @see WTable#setClassRenderer
     */
    public void addCellRenderer(Class lookupClass, Class cellRendererClass, AWCell cell, IRendererInfo renderingHints)
    {
	    // Create the component if not already created.
	    if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
		// A RendererException is dropped here, so the table keeps its previous renderer for that
		// class. The same applies to the column overload below.
		try
		{
			table.setClassRenderer(lookupClass,cellRendererClass,cell,renderingHints);
		}
		catch (RendererException re) {}
    }
    
    /**
     * @see WTable#setColumnRenderer
     */
    public void addCellRenderer(int column, Class cellRendererClass, AWCell cell, IRendererInfo renderingHints)
    {
	    // Create the component if not already created.
	    if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
		try
		{
			table.setColumnRenderer(column,cellRendererClass,cell,renderingHints);
		}
		catch (RendererException re) {}
    }

    /**
     * @see WTable#addSortedColumn
     */
    public void addSortedColumn(int column, boolean isAscending)
    {
        // Create the component if not already created.
        if (table == null)
		{
			try
			{
				table = getNewWTable();	
			}
			catch (JspException je) {}
		}
        table.addSortedColumn(column,isAscending);
    }

    /*
     * Returns the table built by this tag.
     */
    public WComponent getComponent()
    {
        return this.table;
    }

    /* (non-Javadoc)
     * @see com.ibm.psw.wcl.tags.components.table.WTableTag#reset()
     */
    protected void reset()
    {
        // Only the attributes listed here are reset, to their constructor defaults where they have
        // one. The orientation, isSelectableColumn, overrideRows and taskName fields carry over if
        // this tag instance is reused.
        super.reset();
        // Reset attributes.
        tableModelScope = "session";
        tableModelScopeId = null;
        saveModelInComponent = "false";
        selectedIndex.clear();
        columnModelScope = null;
        columnModelScopeId = null;
        saveColumnModelInComponent = null;
        initialPage = null;
        isCollapsed = null;
        isFilterRowVisible = null;
        isFooterVisible = null;
        isHeaderVisible = null;
        rowsPerPage = String.valueOf(pageSize);
        rowsPerViewport = null;
        isToolbarVisible = "false";
        isPagingRowVisible = null; 
        selectionMode = "multiple";
        toolbarBuildDirection = null;
        toolbarOrientation = null;
        toolbarWidth = null;
        
        // Reset creation only attributes.
        features = UIConstants.DEFAULT_TABLE_FEATURES;
        // Clearing the table means the next use of this instance looks up or creates its own
        // component.
        table = null;
    }

    /**
     * Get a new WTable.
     * @return WTable
     */
    private WTable getNewWTable() throws JspException
    {
        // Mark that the component is being created.
        isCreationTime = true;

        // Create the table with features.
       
        if (features != null) {                
            // Named feature sets map to fixed flag values. Any other text is parsed as an integer
            // flag value and throws NumberFormatException if it is not numeric. When features is
            // null, the default constructor is used.
            if (features.equalsIgnoreCase("nofilter")) { 
                table = new WTable(null,null,4093);     	           
            } else if (features.equalsIgnoreCase("nosort")) {
                table = new WTable(null,null,4094);     	            
            } else if (features.equalsIgnoreCase("nosortandnofilter")) {
                table = new WTable(null,null,
                        4092);      	    
            } else if (features.equalsIgnoreCase("nopaging")) {
                table = new WTable(null,null,
                		4091); 
            } else if (features.equalsIgnoreCase("serversideselectiononly")) {
                table = new WTable(null,null,
                		32);         	    
            } else if (features.equalsIgnoreCase("clientsideselection")) {
                table = new WTable(null,null,4063);
            } else if (features.equalsIgnoreCase("none")) {
                table = new WTable(null,null,0);
            } else {
                table = new WTable(null,null,new Integer(features).intValue());
            }            
        } else {                
            table = new WTable();
        }
        
        // Attributes are applied at creation time. Anything set after creation only takes effect
        // on a table that is created later.
        try
	    {
		    // Set attributes.
		    setWTableAttributes(table);
	    } 
	    catch(JspTagException jte)
		{
		    throw jte;	
		}
        return table;
    }
    
}
