/*
 * Swing dialog that edits a SearchControl held by a form Control: init lays out the fields,
 * setData copies the stored values into them, and the OK handler writes the field values back into
 * the same SearchControl. Categories and profiles are shown by their keys in categoryTable and
 * classTable and stored as the matching values, so getKey turns stored values back into keys.
 * Selecting exactly one category loads that category's profiles into classTable, and choosing a
 * profile loads its attributes. Outside the enterprise edition only the category, profile and type
 * rows are laid out, and a stored "Person" is shown as "User".
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.SearchControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for the SearchControl properties.
 */

public class SearchControlDialog extends JDialog {

    //=== INSTANCE VARIABLES =====================================================================

    private static int DIALOG_WIDTH = 300;
    /**
     * Base height, raised by 170 when the enterprise-only rows are laid out, giving 410.
     */
    private static int DIALOG_HEIGHT = 240;

    private String SEARCHCONTROL_EDITOR = MessageLibrary.getLabelText("SEARCHCONTROL_EDITOR");
    private String CATEGORY             = MessageLibrary.getLabelText("CATEGORY");
    private String LDAP_CLASS           = MessageLibrary.getLabelText("LDAP_CLASS");
    private String PROFILE              = MessageLibrary.getLabelText("PROFILE");
    private String ATTRIBUTE            = MessageLibrary.getLabelText("ATTRIBUTE");
    private String OPERATOR             = MessageLibrary.getLabelText("OPERATOR");
    private String VALUE                = MessageLibrary.getLabelText("VALUE");
    private String TYPE                 = MessageLibrary.getLabelText("TYPE");
    private String MULTIPLE             = MessageLibrary.getLabelText("MULTIPLE");
    private String OK                   = MessageLibrary.getLabelText("OK");
    private String CANCEL               = MessageLibrary.getLabelText("CANCEL");
    private String SINGLE_VALUE         = MessageLibrary.getLabelText("SINGLE_VALUE");
    private String MULTI_VALUE          = MessageLibrary.getLabelText("MULTI_VALUE");
    private String SCOPE                = MessageLibrary.getLabelText("SCOPE");
    private String SINGLE               = MessageLibrary.getLabelText("SINGLE");
    private String SUB_TREE             = MessageLibrary.getLabelText("SUBTREE");
    private String ORG_LEVEL            = MessageLibrary.getLabelText("ORG_LEVEL");
    private String CATEGORY_REQUIRED    = MessageLibrary.getErrorMessage("CATEGORY_REQUIRED");
    private String CONTAINS             = MessageLibrary.getLabelText("CONTAINS");
	private String DOES_NOT_CONTAIN		= MessageLibrary.getLabelText("DOES_NOT_CONTAIN");
	private String EQUALS				= MessageLibrary.getLabelText("EQUALS");
	private String LESS_THAN			= MessageLibrary.getLabelText("LESS_THAN");
	private String GREATER_THAN 		= MessageLibrary.getLabelText("GREATER_THAN");
	
    private String[] valueBaseVec = {
        "global", "org", "contextual"
    };
    /**
     * Keys are the names listed in cbCategory, values are what is stored in the SearchControl; the
     * OK handler converts with get and setData converts back with getKey.
     */
    private Hashtable categoryTable = FormTreeParser.getInstance().getCategoryNames();
    /**
     * Stays null until exactly one category is selected; CategorySelectionListener then replaces
     * it with the profile map for that category, whose keys fill cbLdapClass.
     */
    private Hashtable classTable = null;
    
    private DefaultListModel listModel = new DefaultListModel();
    
    /**
     * Uses JList's default selection mode, so several categories can be selected; only a single
     * selection enables the profile and attribute boxes.
     */
    private JList cbCategory     		= new JList(listModel);
    private JComboBox cbLdapClass       = new JComboBox();
    private JComboBox cbAttribute       = new JComboBox();
    /**
     * The selected index plus one is stored as the operator string, so EQUALS at index 2 is saved
     * as "3".
     */
    private JComboBox cbOperator		= new JComboBox();
    private JTextField tfValue			= new JTextField();
    private JComboBox cbType            = new JComboBox();
    private JCheckBox cbMultiple        = new JCheckBox(MULTIPLE);
    private JComboBox cbScope           = new JComboBox();
    private JCheckBox cbOrgLevel	    = new JCheckBox(ORG_LEVEL);
    
    private Control control;

    private JButton bOk                 = new JButton(OK);
    private JButton bCancel             = new JButton(CANCEL);
    
    /**
     * Read once, this flag decides both which rows are laid out and whether the "Person"/"User"
     * name mapping is applied.
     */
    private final boolean isEnterprise = FormDesigner.isEnterprise();

    //=== CONCRUCTORS ============================================================================

    public SearchControlDialog(Frame parent, Control control) {

        // Non-modal, so the constructor returns while the dialog is still open.
        super(parent, "", false);
        this.control = control;
        setTitle(SEARCHCONTROL_EDITOR);
        // init must come before setData: setData looks up positions in the list model that init
        // fills, and its selections fire the listeners init registers, so selecting a category
        // loads classTable and the profiles before the stored profile is selected, which in turn
        // loads the attributes.
        init();
        setData();
        // Centers the dialog over FormDesignerPanel, offset by the applet's screen position; it
        // relies on the size set in init, so it has to follow it.
        setLocation((int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX()+(FormDesignerPanel.getInstance().getWidth()-getWidth())/2,
        		(int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY()+(FormDesignerPanel.getInstance().getHeight()-getHeight())/2);
        // Applied after every component has been added, so the orientation reaches all of them.
        applyComponentOrientation(FormDesigner.getOrientation());
    }

    //=== PUBLIC METHODS =========================================================================

    /**
     * Initialize the dialog box.
     */
    public void init() {

        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        GridBagLayout gridbag = new GridBagLayout();        
        JPanel pFilter = new JPanel(gridbag);
        
        // One constraints object is reused for every row: a label gets gridwidth 1 and the field
        // after it gets REMAINDER, which ends the row, so each label and field pair forms one grid
        // row.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.ipadx = 2;  
		c.ipady = 2;       
        JLabel lbCategory;
        JScrollPane scCategory;

    	lbCategory = new JLabel(CATEGORY);
        gridbag.setConstraints(lbCategory, c);
        pFilter.add(lbCategory);				
        // set categories
        scCategory = new JScrollPane(cbCategory);
        cbCategory.setVisibleRowCount(4);
        c.gridwidth = GridBagConstraints.REMAINDER;		      
        gridbag.setConstraints(scCategory,c);
        pFilter.add(scCategory);
        // ldap class
        JLabel lbLdapClass = new JLabel(PROFILE);
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 0;
        gridbag.setConstraints(lbLdapClass, c);				
        pFilter.add(lbLdapClass);
        c.gridwidth = GridBagConstraints.REMAINDER;				
        gridbag.setConstraints(cbLdapClass, c);
        pFilter.add(cbLdapClass);
        if(FormDesigner.isBidiLanguage()) {
        	cbLdapClass.setAlignmentX(Component.RIGHT_ALIGNMENT);
        }
        // attributes
        if(isEnterprise) {
	        // The attribute, operator and value fields exist in both editions, but they are laid
	        // out only here; the OK handler still writes their values when they are hidden.
	        JLabel lbAttribute = new JLabel(ATTRIBUTE);
	        c.gridwidth = 1;
	        gridbag.setConstraints(lbAttribute, c);
	        pFilter.add(lbAttribute);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        gridbag.setConstraints(cbAttribute, c);
	        pFilter.add(cbAttribute);
        }
        // operator
        String[] opList = {CONTAINS, DOES_NOT_CONTAIN, EQUALS, LESS_THAN, GREATER_THAN};
        // The model is set even when the operator row is hidden, so outside the enterprise edition
        // index 0 is selected and OK saves the operator as "1".
        cbOperator.setModel(new DefaultComboBoxModel(opList));
        if(isEnterprise) {
	        JLabel lbOperator = new JLabel(OPERATOR);
	        c.gridwidth = 1;
	        gridbag.setConstraints(lbOperator, c);
	        pFilter.add(lbOperator);				
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        gridbag.setConstraints(cbOperator, c);
	        pFilter.add(cbOperator);
        }
        // value
        if(isEnterprise) {
	        JLabel lbValue = new JLabel(VALUE);
	        c.gridwidth = 1;
	        gridbag.setConstraints(lbValue, c);
	        pFilter.add(lbValue);				
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        gridbag.setConstraints(tfValue, c);
	        pFilter.add(tfValue);
        }
        // type
        JLabel lbType = new JLabel(TYPE);
        c.gridwidth = 1;
        gridbag.setConstraints(lbType, c);
        pFilter.add(lbType);				
        String[] typeArray = {SINGLE_VALUE, MULTI_VALUE};
        // Replaces the combo box created in the field initializer; index 0 is stored as "input"
        // and index 1 as "select".
        cbType = new JComboBox(typeArray);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(cbType, c);
        pFilter.add(cbType);
        // multiple
        cbMultiple.setOpaque(false);
        // org level
        int height = DIALOG_HEIGHT;
        if(isEnterprise) {
	        cbOrgLevel.setOpaque(false);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        gridbag.setConstraints(cbOrgLevel, c);
	        pFilter.add(cbOrgLevel);
	        height += 170;
        }
        container.add("Center",pFilter);

        JPanel p3 = new JPanel(new FlowLayout());
        p3.add(bOk);
        p3.add(bCancel);
        container.add("South",p3);

        // populate category list
        Vector categoryVec = new Vector(getSortedKeys(categoryTable));
        for(int i=0; i<categoryVec.size(); i++) {
        	listModel.addElement(categoryVec.elementAt(i));
        }

        // Preferred content width plus a 40-pixel margin, floored at DIALOG_WIDTH; a preferred
        // width of 230 gives 270, which is raised to 300.
        int width = (int)getContentPane().getPreferredSize().getWidth()+40;
        if(width < DIALOG_WIDTH) width = DIALOG_WIDTH;
        setSize(width,height);

        // Each button gets its own listener instance, and actionPerformed tells the two apart by
        // the event source.
        bOk.addActionListener(new ButtonActionListener());
        bCancel.addActionListener(new ButtonActionListener());
        // Registered last, after the list is filled, so the selections made by setData in the
        // constructor run these listeners.
        cbCategory.addListSelectionListener(new CategorySelectionListener());
        cbLdapClass.addItemListener(new LdapClassItemListener());
    }

    /** Get sorted keys from a HashTable */
    public Collection getSortedKeys(Hashtable table) {
        // Copying the keys into a TreeSet sorts them and requires them to be mutually comparable.
        Collection keys = table.keySet();
        return new TreeSet(keys);
    }

    /** Get sorted values from a HashTable */
    public Collection getSortedValues (Hashtable table) {
        // Returns null rather than an empty list when the table has no values; otherwise it
        // returns a sorted copy, leaving the table unchanged.
        final Collection values = table.values();
        if (values == null || values.size() == 0) {
            return null;
        }
        final ArrayList returnVal = new ArrayList();
        Iterator i = values.iterator();
        while (i.hasNext()) {
            returnVal.add(i.next());
        }
        Collections.sort(returnVal);
        return returnVal;
    }

    /** Populate the dialog fields with the data stored in the control. */
    public void setData() {
        SearchControl searchControl = (SearchControl)control.getFormElement().getFormContent();
        // A non-null categories list takes precedence over the single-category field, which is
        // read only when the list is null.
        if(searchControl.getCategories() != null) {
        	Iterator itr = searchControl.getCategories().iterator();
        	int[] indices = new int[searchControl.getCategories().size()];
        	int i = 0;
        	while(itr.hasNext()) {
        		String selectedCat = (String)itr.next();
        		// Reverses the OK handler's mapping: outside the enterprise edition a stored
        		// "Person" is looked up as the value "User".
        		if(!isEnterprise && selectedCat.equalsIgnoreCase("Person")) selectedCat = "User";
        		indices[i++] = listModel.indexOf(getKey(categoryTable, selectedCat));
        	}
        	cbCategory.setSelectedIndices(indices);
        	// Scrolls to the first selected category so the selection is visible in the four-row
        	// list.
        	if(indices.length > 0) cbCategory.ensureIndexIsVisible(indices[0]);
        } else if(searchControl.getCategory() != null){
        	String selectedCat = searchControl.getCategory();
        	if(!isEnterprise && selectedCat.equalsIgnoreCase("Person")) selectedCat = "User";
            cbCategory.setSelectedValue(getKey(categoryTable, selectedCat),true);
            cbCategory.ensureIndexIsVisible(cbCategory.getSelectedIndex());
        }
        String searchAttr = null;
        if(searchControl.getLdapClass() != null) {
        	String selectedClass = searchControl.getLdapClass();
        	// "Person" is mapped to "User" only outside the enterprise edition, as the category is.
        	if(!isEnterprise && selectedClass.equalsIgnoreCase("Person")) selectedClass = "User";
            // Needs classTable, which the category selection above has just loaded through
            // CategorySelectionListener.
            cbLdapClass.setSelectedItem(getKey(classTable, selectedClass));
            // The default search attribute is looked up with the profile name as stored, not the
            // mapped one.
            searchAttr = FormTreeParser.getInstance().getSearchAttribute(searchControl.getLdapClass());
        }
        // An attribute saved in the control overrides the profile's default search attribute.
        if(searchControl.getAttribute() != null) {
            cbAttribute.setSelectedItem(searchControl.getAttribute());
        } else if(searchAttr != null) {
        	cbAttribute.setSelectedItem(searchAttr);
        }
          
        try {
          	String operator = searchControl.getOperator();
          	// The stored operator is one-based, so "3" selects index 2; text that is not a number
          	// is ignored and the current selection is kept.
          	if(operator != null) cbOperator.setSelectedIndex(Integer.parseInt(searchControl.getOperator())-1);
        } catch(NumberFormatException e) {}
        if(searchControl.getParameter() != null) tfValue.setText(searchControl.getParameter());
        if(searchControl.getType() != null) {
        	// Any type other than "input", in any case, selects the multi-value entry.
        	if(searchControl.getType().equalsIgnoreCase("input")) cbType.setSelectedIndex(0);
        	else cbType.setSelectedIndex(1);
        }
        // A missing org-level value counts as true; only "true", in any case, checks the box, and
        // the box is never unchecked here.
        if(searchControl.getOrgLevel() == null || searchControl.getOrgLevel().equalsIgnoreCase("true")) cbOrgLevel.setSelected(true);  
    }

    /** Disposes of the dialog. */
    public void disposeDialog() {
        dispose();
    }

//=== INNER CLASSES ==========================================================================

    /**
     * ButtonActionListener - will respond to button clicks on Dialog.
     */
    public class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object obj = event.getSource();
            if (obj == bOk) {
                SearchControl searchControl = (SearchControl)control.getFormElement().getFormContent();
                // Converts each selected name to its stored category value, saving "Person"
                // instead of "User" outside the enterprise edition.
                Object[] categories = cbCategory.getSelectedValues();
        
                ArrayList array = new ArrayList();
                for(int i=0; i < categories.length; i++) {
                	if(!isEnterprise && 
                			((String)categoryTable.get((String)categories[i])).equalsIgnoreCase("User")) {
                		array.add("Person");
                	} else array.add(categoryTable.get((String)categories[i]));
                }

                // With no category selected, an error is shown and the dialog stays open; nothing
                // has been written to the SearchControl at this point.
                if(categories.length <=0) {
        			JOptionPane.showMessageDialog(FormDesignerPanel.getInstance(),CATEGORY_REQUIRED,"",JOptionPane.ERROR_MESSAGE);
        		return;
        		}
                searchControl.setCategories(array);
                String selectedClass = (String)cbLdapClass.getSelectedItem();
                // no profile is available while several categories are selected
                if(selectedClass != null) {
                    if(!isEnterprise && 
                			selectedClass.equalsIgnoreCase((String)classTable.get("User"))) {
                    	selectedClass = "Person";
                    } else selectedClass = (String)classTable.get(selectedClass);
                }
                // The selected profile name is converted to its stored value through classTable
                // before it is saved; null is saved when the profile box is empty.
                searchControl.setLdapClass(selectedClass);
                if(cbType.getSelectedIndex() == 0) {
                	searchControl.setType("input");
                } else searchControl.setType("select");
                searchControl.setAttribute((String)cbAttribute.getSelectedItem());
                // Saves the operator as its one-based position, so GREATER_THAN at index 4 becomes
                // "5".
                searchControl.setOperator(Integer.toString(cbOperator.getSelectedIndex()+1));
                searchControl.setParameter(tfValue.getText());
                
                // Org level is stored as the string "true" or "false", the form setData reads
                // back.
                if( cbOrgLevel.isSelected() ) searchControl.setOrgLevel("true");
                else searchControl.setOrgLevel("false");

                // The control is refreshed and the edit panel's selected tab is told about it
                // before the dialog is disposed.
                control.updateUIObject();
                EditPanel.getInstance().getSelectedTab().updateControl(control);
                disposeDialog();
            }
            else if (obj == bCancel) {
                disposeDialog();
            }
        }
    }

    /**
     * Rebuilds the attribute list for a profile, with a blank first entry only when the profile
     * has attributes, and then selects the attribute using the same precedence as setData.
     */
    private void showAttributes(String ldapClass) {
        DefaultComboBoxModel model = (DefaultComboBoxModel)cbAttribute.getModel();
        model.removeAllElements();

        Vector attributes = FormTreeParser.getInstance().getAttributeNames(ldapClass);
        if(attributes != null && attributes.size() > 0) {
        	model.addElement("");
        	Iterator itr = attributes.iterator();
        	while(itr.hasNext()) {
        		model.addElement((String)itr.next());
        	}
        }
        SearchControl searchControl = (SearchControl)control.getFormElement().getFormContent();
        String searchAttr = FormTreeParser.getInstance().getSearchAttribute(ldapClass);
        if(searchControl.getAttribute() != null) {
            cbAttribute.setSelectedItem(searchControl.getAttribute());
        } else if(searchAttr != null) {
        	cbAttribute.setSelectedItem(searchAttr);
        }
        // Only the width is recomputed, since new attribute names can change the preferred width.
        resizeDialog();
    }

    /**
     * Reacts to every item change of the profile box, but skips null and the blank entry, so the
     * attribute list is kept when the blank entry is selected.
     */
    public class LdapClassItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            String ldapClass = (String)cbLdapClass.getSelectedItem();
            if(ldapClass != null && !(ldapClass.equals(""))) {
                showAttributes(ldapClass);
            }
        }
    }

    /**
     * With exactly one category selected, the profiles for its stored value are loaded; with none
     * or several, the profile and attribute boxes are cleared and disabled.
     */
    public class CategorySelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent event) {
        	Object[] categories = cbCategory.getSelectedValues();
        	if(categories.length == 1) {
            String category = (String)cbCategory.getSelectedValue();
            category = (String)categoryTable.get(category);
            // The same mapping as the OK handler: outside the enterprise edition the value "User"
            // is queried as "Person".
            if(!isEnterprise && category.equalsIgnoreCase("User")) category = "Person";
            Hashtable classMap = FormTreeParser.getInstance().getClassNames(category);
            // Shared with setData and the OK handler, which both convert profile names through
            // this map.
            classTable = classMap;
            Vector ldapClasses = new Vector(getSortedKeys(classMap));
            cbLdapClass.removeAllItems();
            if(ldapClasses != null) {
                // The blank first entry is added to an empty box and becomes its selection, which
                // LdapClassItemListener ignores; the attributes are cleared so those of the
                // earlier profile are not left behind.
                cbLdapClass.addItem("");
                for(int i=0; i<ldapClasses.size(); i++) {
                    cbLdapClass.addItem((String)ldapClasses.elementAt(i));
                }
                DefaultComboBoxModel model = (DefaultComboBoxModel)cbAttribute.getModel();
                model.removeAllElements();
            }
            cbLdapClass.setEnabled(true);
            cbAttribute.setEnabled(true);
        	} else {
        		cbLdapClass.setEnabled(false);
        		cbLdapClass.removeAllItems();
        		cbAttribute.setEnabled(false);
        		cbAttribute.removeAllItems();
        	}
            resizeDialog();
        }
   }

    /**
     * Width is computed as in init, with the same 40-pixel margin and DIALOG_WIDTH floor; the
     * current height is kept.
     */
    public void resizeDialog() {
        int width = (int)getContentPane().getPreferredSize().getWidth()+40;
        if(width < DIALOG_WIDTH) width = DIALOG_WIDTH;
        setSize(width,getHeight());
    }
    
    /**
     * Reverse lookup that scans every entry and compares values case-insensitively; it returns the
     * first matching key in the Hashtable's enumeration order, or null if no value matches. The
     * table must not be null and its keys and values must be Strings.
     */
    public String getKey(Hashtable table, String value) {
    	Enumeration e = table.keys();
    	while(e.hasMoreElements()) {
    		String key = (String)e.nextElement();
    		String val = (String)table.get(key);
    		if(val.equalsIgnoreCase(value)) return key;
    	}
    	return null;
    	
    }
}
