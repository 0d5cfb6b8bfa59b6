package com.ibm.itim.ui.view.system;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.TableModelSelectionListener;
import com.ibm.itim.ui.listener.system.ManageServiceTypeClassFilterFindListener;
import com.ibm.itim.ui.view.AbstractFilterPageView;
import com.ibm.itim.ui.view.FilterResultsPageView;

import java.util.Locale;

/**
 * The view responsible for providing ldap class filtering
 *  
 */
public class ManageServiceTypeClassFilterView extends AbstractFilterPageView {

	public static final String ID = "manage.service.type.object.class.filter.id";
	private static final String SUFFIX = "[" + ID + "]";
	
	// ids
	public static final String PAGE_NAME = "pagename.ldapclasses.search.results" + SUFFIX;
	public static final String TEXT_ENTRY_CLASS_NAME_PATTERN = "text.entry.class.name.pattern" + SUFFIX;
	public static final String URL = "/jsp/system/manage_service_type_class_filter.jsp";
	/**
	 * Column keys for the results table, in display order.
	 */
	private static final String[] TABLE_COLUMN_KEYS = new String[] {"enabled",
	"OBJECT_CLASS_NAME"};

	private boolean isSuperClass;
	
	/**
     * Construct a manage mst filter view with the given session wrapper and
     * locale.
     * 
     * @param wrapper the wrapper containing session-scoped attributes specific
     * to this page
     * @param locale the locale of this session
     */
    public ManageServiceTypeClassFilterView(SessionWrapper wrapper, Locale locale, boolean isSuperclass)
    {
        // Instruction key, URL and find listener are set here, before the results view is
        // configured.
        super(wrapper, locale);
        
        super.setInstructionKey("MST_NBOOK_CLASS_PATTERN");
        super.setUrl(URL);
        super.setFindListener(new ManageServiceTypeClassFilterFindListener(this));
        
        // set the localized strings for the title bar
		if(isSuperclass) {
			_resultsView.setTitleKey("MST_NBOOK_SR_SUPERCLASS");
			_resultsView.setInstructionKey("MST_NBOOK_SUPERCLASS_SEARCH");
			setSuperClass(true);
		} else {
			_resultsView.setTitleKey("MST_NBOOK_SR_LDAPCLASS");
			_resultsView.setInstructionKey("MST_NBOOK_LDAPCLASS_SEARCH");
			setSuperClass(false);
		}
		  
        // When the table selection changes, the TableModelSelectionListener is tied to this page
        // name and to the "command.continue" command.
        _resultsView.addTableModelListener(new TableModelSelectionListener(PAGE_NAME,
                new String[] { "command.continue" }));
    }
    
   
    protected String[] getTableColumnKeys()
	{
		return TABLE_COLUMN_KEYS;
	}
    
    /* (non-Javadoc)
	 * @see com.ibm.itim.ui.view.AbstractPageView#getPageName()
	 */
	public String getPageName() {
		return PAGE_NAME;
	}
	
	 public String getTitle()
	 {
	        return NLSUtils.getArrowed(_locale, NLSUtils.getPortfolio(_locale,
	                "CONFIGURE_SYSTEM"), NLSUtils.getPortfolio(_locale, "MANAGE_SERVICE_TYPES"),
	                NLSUtils.getTitle(_locale, _resultsView.getTitleKey()));
	 }
	 
	 /**
     * Registers the parent components, then this view, in the session wrapper.
     */
    public void set()
    {
        // Parent components are registered first, then this view is stored under ID.
        super.set();
        _wrapper.setAttribute(ID, this);
    }

    /**
	 * Returns the selected object class
	 * 
	 * @return the selected object class
	 */
	public String getSelectedObjectClass() {
		// Takes the first selected object; with nothing selected, next() throws
		// NoSuchElementException.
		return _resultsView.getTableModel().getSelectedObjects()
				.iterator().next().toString();
	}
	/**
	 * Get the ManageServiceTypeFilter page view object that is in the session
	 * wrapper.
	 * 
	 * @param wrapper
	 *            the wrapper that contains this object
	 * @return the page view stored in the session wrapper
	 */
	public static FilterResultsPageView get(SessionWrapper wrapper) {
		// Returns null if no view is registered under ID.
		return (ManageServiceTypeClassFilterView) wrapper.getAttribute(ID);
	}
	
	/**
	 * 
	 * @return boolean value indicating whether the current filter is a super class filter
	 */
	public boolean isSuperClass() {
		return isSuperClass;
	}
	
	public void setSuperClass(boolean isSuperClass) {
		this.isSuperClass = isSuperClass;
	}
}
