/*
 * Provides a non-modal Swing editor for the SearchMatch content held by a Control's form element.
 * The constructor builds the widgets in init, loads them from the SearchMatch in setData, and OK
 * writes the edited values back into that same object before refreshing the control. Selecting
 * exactly one category fills the profile list from that category's class map, and choosing a
 * profile fills the attribute list. Labels and stored names are translated through categoryTable
 * and classTable, whose keys are shown labels and whose values are stored names; outside
 * Enterprise Edition the stored name Person is shown through the User entry.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.SearchMatch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class SearchMatchDialog extends JDialog
{
	/**
	 * DIALOG_WIDTH is the minimum width used by init and resizeDialog; DIALOG_HEIGHT is the height
	 * used only outside Enterprise Edition.
	 */
	private static int DIALOG_WIDTH = 300, DIALOG_HEIGHT = 240;

	private String SEARCHMATCH_EDITOR = MessageLibrary.getLabelText("SEARCHMATCH_EDITOR");
	private String CATEGORY = MessageLibrary.getLabelText("CATEGORY");
	private String LDAP_CLASS = MessageLibrary.getLabelText("LDAP_CLASS");
	private String PROFILE = MessageLibrary.getLabelText("PROFILE");
	private String ATTRIBUTE = MessageLibrary.getLabelText("ATTRIBUTE");
	private String OPERATOR = MessageLibrary.getLabelText("OPERATOR");
	private String VALUE = MessageLibrary.getLabelText("VALUE");
	private String TYPE = MessageLibrary.getLabelText("TYPE");
	private String MULTIPLE = MessageLibrary.getLabelText("MULTIPLE");
	private String OK = MessageLibrary.getLabelText("OK");
	private String CANCEL = MessageLibrary.getLabelText("CANCEL");
	private String SINGLE_VALUE = MessageLibrary.getLabelText("SINGLE_VALUE");
	private String MULTI_VALUE = MessageLibrary.getLabelText("MULTI_VALUE");

	private String SCOPE = MessageLibrary.getLabelText("SCOPE");
	private String SINGLE = MessageLibrary.getLabelText("SINGLE");
	private String SUB_TREE = MessageLibrary.getLabelText("SUBTREE");
	private String ORG_LEVEL = MessageLibrary.getLabelText("ORG_LEVEL");

	private String CATEGORY_REQUIRED = MessageLibrary.getErrorMessage("CATEGORY_REQUIRED");

	private String CONTAINS = MessageLibrary.getLabelText("CONTAINS");
	private String DOES_NOT_CONTAIN = MessageLibrary.getLabelText("DOES_NOT_CONTAIN");
	private String EQUALS = MessageLibrary.getLabelText("EQUALS");
	private String LESS_THAN = MessageLibrary.getLabelText("LESS_THAN");
	private String GREATER_THAN = MessageLibrary.getLabelText("GREATER_THAN");
	private String[] valueBaseVec =
		{ "global", "org", "contextual" };
	/**
	 * Keys are the labels listed in cbCategory and values are the category names stored in the
	 * SearchMatch; both directions of the lookup depend on this layout.
	 */
	private Hashtable categoryTable = FormTreeParser.getInstance().getCategoryNames();
	/**
	 * Stays null until exactly one category is selected, then is replaced by that category's class
	 * map on each such selection.
	 */
	private Hashtable classTable = null;

	private DefaultListModel listModel = new DefaultListModel();
	/**
	 * Uses the JList default selection model, so several categories can be selected at once.
	 */
	private JList cbCategory = new JList(listModel);
	private JComboBox cbLdapClass = new JComboBox();
	private JComboBox cbAttribute = new JComboBox();
	private JComboBox cbOperator = new JComboBox();
	private JTextField tfValue = new JTextField();
	private JComboBox cbType = new JComboBox();
	private JCheckBox cbMultiple = new JCheckBox(MULTIPLE);

	private JComboBox cbScope = new JComboBox();

	private JCheckBox cbOrgLevel = new JCheckBox(ORG_LEVEL); // This option is only available in Enterprise Edition
	private JButton bOk = new JButton(OK);
	private JButton bCancel = new JButton(CANCEL);
	private Control control;

	/**
	 * Decides which rows are added to the dialog and whether the Person and User names are swapped
	 * when reading and writing categories and classes.
	 */
	private final boolean isEnterprise = FormDesigner.isEnterprise();

	/**
	 * Constructs a dialog for editing a searchMatch, and centers it over the form designer panel.
	 * @param frame The parent frame
	 * @param c The Control that corresponds to this dialog
	 */
	public SearchMatchDialog(Frame frame, Control c)
	{
		// The false flag makes the dialog non-modal, so the constructor returns while the dialog
		// stays open.
		super(frame, "", false);

		control = c;
		setTitle(SEARCHMATCH_EDITOR);
		init();
		// Must run after init, because it selects entries in lists that init fills and relies on
		// the selection listeners that init registers.
		setData();
		// Centers the dialog over the designer panel relative to the applet's screen position; for
		// example, a panel 800 wide and a dialog 300 wide give an x offset of 250. It needs the
		// size that init set.
		setLocation(
			(int) FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX()
				+ (FormDesignerPanel.getInstance().getWidth() - getWidth()) / 2,
			(int) FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY()
				+ (FormDesignerPanel.getInstance().getHeight() - getHeight()) / 2);

			applyComponentOrientation(FormDesigner.getOrientation());
	}

	/**
	 * Initializes the components in this dialog.
	 */
	public void init()
	{
		Container container = getContentPane();
		// Create a container panel which holds various panels

		container.setLayout(new BorderLayout());

		// Create a panel for all of the major widgets
		GridBagLayout gridbag = new GridBagLayout();
		JPanel pFilter = new JPanel(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused for every widget, so each row's gridwidth must be set
		// before its setConstraints call.
		c.fill = GridBagConstraints.BOTH;
		c.ipadx = 2;
		c.ipady = 2;

		JLabel lbCategory = new JLabel(CATEGORY);
		gridbag.setConstraints(lbCategory, c);
		pFilter.add(lbCategory);

		JScrollPane scCategory = new JScrollPane(cbCategory);
		cbCategory.setVisibleRowCount(4);
		// REMAINDER ends the row, giving each row a label in the first column and its widget
		// spanning the rest.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(scCategory, c);
		pFilter.add(scCategory);

		JLabel lbLdapClass = new JLabel(PROFILE);
		// Resetting gridwidth to 1 starts the next label in the first column of a new row.
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weighty = 0;
		gridbag.setConstraints(lbLdapClass, c);
		pFilter.add(lbLdapClass);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(cbLdapClass, c);
		pFilter.add(cbLdapClass);

		if (FormDesigner.isBidiLanguage())
			cbLdapClass.setAlignmentX(Component.RIGHT_ALIGNMENT);

		if (isEnterprise)
		{
			JLabel lbAttribute = new JLabel(ATTRIBUTE);
			c.gridwidth = 1;
			gridbag.setConstraints(lbAttribute, c);
			pFilter.add(lbAttribute);
			c.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(cbAttribute, c);
			pFilter.add(cbAttribute);
		}

		String opList[] =
			{ CONTAINS, DOES_NOT_CONTAIN, EQUALS, LESS_THAN, GREATER_THAN };
		// The position in this array is the operator code stored in the SearchMatch, one-based:
		// CONTAINS is 1, DOES_NOT_CONTAIN is 2 and so on up to GREATER_THAN at 5.
		cbOperator.setModel(new DefaultComboBoxModel(opList));

		if (isEnterprise)
		{
			JLabel lbOperator = new JLabel(OPERATOR);
			c.gridwidth = 1;
			gridbag.setConstraints(lbOperator, c);
			pFilter.add(lbOperator);
			c.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(cbOperator, c);
			pFilter.add(cbOperator);
		}

		if (isEnterprise)
		{
			JLabel lbValue = new JLabel(VALUE);
			c.gridwidth = 1;
			gridbag.setConstraints(lbValue, c);
			pFilter.add(lbValue);
			c.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(tfValue, c);
			pFilter.add(tfValue);
		}

		if (isEnterprise)
		{
			JLabel lbType = new JLabel(TYPE);
			c.gridwidth = 1;
			gridbag.setConstraints(lbType, c);
			pFilter.add(lbType);
		}

		String[] typeArray =
			{ SINGLE_VALUE, MULTI_VALUE };
		// Replaces the combo box created with the field; the TypeActionListener is added later, so
		// it is attached to this instance.
		cbType = new JComboBox(typeArray);
		if (isEnterprise)
		{
			c.gridwidth = GridBagConstraints.REMAINDER;
			cbType.setEnabled(false);
			// In Enterprise Edition the type starts at the multi-value entry and cannot be changed
			// by the user, though setData may still select another index.
			cbType.setSelectedIndex(1);
			gridbag.setConstraints(cbType, c);
			pFilter.add(cbType);
		}

		cbMultiple.setOpaque(false);
		c.gridwidth = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		int height = DIALOG_HEIGHT;
		if (isEnterprise)
		{
			cbOrgLevel.setOpaque(false);
			c.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(cbOrgLevel, c);
			pFilter.add(cbOrgLevel);
			// Enterprise Edition shows more rows, so it uses a fixed height of 450 instead of
			// DIALOG_HEIGHT.
			height = 450;
		}

		container.add("Center", pFilter);

		JPanel p3 = new JPanel(new FlowLayout());
		p3.add(bOk);
		p3.add(bCancel);
		container.add("South", p3);

		// Initialize category list
		Vector categoryVec = new Vector(getSortedKeys(categoryTable));
		// Category labels appear in ascending order because they come from the TreeSet built by
		// getSortedKeys.
		for (int i = 0; i < categoryVec.size(); i++)
		{
			listModel.addElement(categoryVec.elementAt(i));
		}

		// Adds a 40 pixel margin to the preferred width and enforces the minimum; a preferred
		// width of 250 gives 290, which is raised to 300.
		int width = (int) getContentPane().getPreferredSize().getWidth() + 40;
		if (width < DIALOG_WIDTH)
			width = DIALOG_WIDTH;
		setSize(width, height);
		bOk.addActionListener(new ButtonActionListener());
		bCancel.addActionListener(new ButtonActionListener());
		cbCategory.addListSelectionListener(new CategoryActionListener());
		// Selecting a profile rebuilds the attribute list; the null check is needed because
		// removeAllItems in the category listener clears the selection and also fires this
		// listener.
		cbLdapClass.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				String ldapClass = (String) cbLdapClass.getSelectedItem();
				if (ldapClass != null)
					showAttributes(ldapClass);
			}
		});

		cbType.addActionListener(new TypeActionListener());
	}

	/**
	 * Returns the keys in natural order in a new TreeSet, so they must be mutually comparable, as
	 * the String labels here are.
	 */
	public Collection getSortedKeys(Hashtable table)
	{
		Collection keys = table.keySet();
		return new TreeSet(keys);
	}

	/**
	 * Returns a sorted copy of the values, keeping duplicates, or null when the table has no
	 * values.
	 */
	public Collection getSortedValues(Hashtable table)
	{
		Collection values = table.values();
		if (values == null || values.size() == 0)
		{
			return null;
		}
		else
		{
			ArrayList returnVal = new ArrayList();
			Iterator i = values.iterator();
			while (i.hasNext())
			{
				returnVal.add(i.next());
			}
			Collections.sort(returnVal);
			return returnVal;
		}
	}

	/**
	 * Initializes the value of the components with those stored in the control.
	 */

	public void setData()
	{
		SearchMatch searchMatch = (SearchMatch) control.getFormElement().getFormContent();
		int indices[] = null;
		// A list of categories takes precedence; the single category field is read only when that
		// list is null.
		if (searchMatch.getCategories() != null)
		{
			Iterator itr = searchMatch.getCategories().iterator();
			indices = new int[searchMatch.getCategories().size()];

			int i = 0;
			while (itr.hasNext())
			{
				String selectedCat = (String) itr.next();
				if (!isEnterprise && selectedCat.equalsIgnoreCase("Person"))
					selectedCat = "User";

				// If no label maps to the stored name, getKey returns null and indexOf gives -1
				// for that slot.
				indices[i++] = listModel.indexOf(getKey(categoryTable, selectedCat));
			}

			// Changing the selection fires CategoryActionListener, which fills cbLdapClass and
			// sets classTable when exactly one category is selected.
			cbCategory.setSelectedIndices(indices);
			if (indices.length > 0)
				cbCategory.ensureIndexIsVisible(indices[0]);
		}
		else if (searchMatch.getCategory() != null)
		{

			// get the selected category: there is only one
			String selectedCat = searchMatch.getCategory();
			if (!isEnterprise && selectedCat.equalsIgnoreCase("Person"))
				selectedCat = "User";

			cbCategory.setSelectedValue(getKey(categoryTable, selectedCat), true);
			cbCategory.ensureIndexIsVisible(cbCategory.getSelectedIndex());
		}

		String searchAttr = null;
		if (searchMatch.getLdapClass() != null)
		{
			String selectedClass = searchMatch.getLdapClass();
			if (!isEnterprise && selectedClass.equalsIgnoreCase("Person"))
				selectedClass = "User";
			// Relies on classTable having been filled by the category selection above; selecting
			// the profile fires its listener, which rebuilds the attribute list through
			// showAttributes.
			cbLdapClass.setSelectedItem(getKey(classTable, selectedClass));
			searchAttr = FormTreeParser.getInstance().getSearchAttribute(searchMatch.getLdapClass());
		}
		if (searchMatch.getAttribute() != null)
		{
			cbAttribute.setSelectedItem(searchMatch.getAttribute());
		}
		else if (searchAttr != null)
		{
			cbAttribute.setSelectedItem(searchAttr);
		}

		try
		{
			// Converts the stored one-based code to a list index, for example "3" to index 2,
			// EQUALS; a non-numeric value leaves the first operator selected.
			if (searchMatch.getOperator() != null)
				cbOperator.setSelectedIndex(Integer.parseInt(searchMatch.getOperator()) - 1);
		}
		catch (NumberFormatException nfe)
		{
			// Ignore
		}
		if (searchMatch.getParameter() != null)
		{
			tfValue.setText(searchMatch.getParameter());
		}

		if (searchMatch.getType() != null)
		{
			// Only "input", in any case, maps to the single-value entry; any other non-null type
			// maps to multi-value.
			if (searchMatch.getType().equalsIgnoreCase("input"))
			{
				cbType.setSelectedIndex(0);
			}
			else
			{
				cbType.setSelectedIndex(1);
			}
		}

		// The organization-level box is checked when no value is stored as well as when the value
		// is "true".
		if (searchMatch.getOrgLevel() == null || searchMatch.getOrgLevel().equalsIgnoreCase("true"))
		{
			cbOrgLevel.setSelected(true);
		}
	}

	/**
	 * Releases all widget resources.
	 */
	public void disposeDialog()
	{
		dispose();
	}

	/**
	 * Define button actions.
	 */
	public class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			Object obj = evt.getSource();
			if (obj == bOk)
			{
				SearchMatch searchMatch = (SearchMatch) control.getFormElement().getFormContent();
				// Selected values are category labels, translated below to stored names through
				// categoryTable.
				Object[] categories = cbCategory.getSelectedValues();
				ArrayList array = new ArrayList();
				for (int i = 0; i < categories.length; i++)
				{
					if (!isEnterprise
						&& ((String) categories[i]).equalsIgnoreCase((String) categoryTable.get("User")))
						array.add("Person");
					else
						array.add(categoryTable.get((String) categories[i]));
				}
				// With no category selected, an error is shown and the method returns, leaving the
				// dialog open and nothing further written.
				if (categories.length > 0)
					searchMatch.setCategories(array);

				else
				{
					JOptionPane.showMessageDialog(FormDesignerPanel.getInstance(), CATEGORY_REQUIRED, "", JOptionPane.ERROR_MESSAGE);

					return;
				}

				// The profile list is empty unless exactly one category is selected, so the stored
				// class becomes null in that case.
				String selectedClass = (String) cbLdapClass.getSelectedItem();
				// No class is selectable when several categories are chosen
				if (selectedClass != null)
				{
					if (!isEnterprise && selectedClass.equalsIgnoreCase((String) classTable.get("User")))
						selectedClass = "Person";
					else
						selectedClass = (String) classTable.get(selectedClass);
				}
				searchMatch.setLdapClass(selectedClass);

				if (cbType.getSelectedIndex() == 0)
				{
					searchMatch.setType("input");
				}
				else
				{
					searchMatch.setType("select");
				}

				searchMatch.setAttribute((String) cbAttribute.getSelectedItem());
				// Stores the operator as the one-based code, the reverse of the conversion in
				// setData.
				searchMatch.setOperator(Integer.toString(cbOperator.getSelectedIndex() + 1));
				searchMatch.setParameter(tfValue.getText());

				if (cbOrgLevel.isSelected())
				{
					searchMatch.setOrgLevel("true");
				}
				else
				{
					searchMatch.setOrgLevel("false");
				}

				// The SearchMatch was changed in place above, so the control and the selected edit
				// tab are refreshed before the dialog is released.
				control.updateUIObject();
				EditPanel.getInstance().getSelectedTab().updateControl(control);

				disposeDialog();
			}
			else if (obj == bCancel)
			{
				disposeDialog();
			}
		}
	}

	/**
	 * Rebuilds the attribute list for a profile: a blank first entry and then the class's
	 * attribute names, or an empty list if it has none.
	 */
	private void showAttributes(String ldapClass)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel) cbAttribute.getModel();
		model.removeAllElements();
		Vector attributes = FormTreeParser.getInstance().getAttributeNames(ldapClass);
		if (attributes != null && attributes.size() > 0)
		{
			model.addElement("");
			Iterator itr = attributes.iterator();
			while (itr.hasNext())
			{
				model.addElement((String) itr.next());
			}
		}

		SearchMatch searchMatch = (SearchMatch) control.getFormElement().getFormContent();
		String searchAttr = FormTreeParser.getInstance().getSearchAttribute(ldapClass);
		// The attribute stored in the SearchMatch wins over the class's default search attribute;
		// since the combo box is not made editable, a name missing from the list leaves the
		// selection unchanged.
		if (searchMatch.getAttribute() != null)
		{
			cbAttribute.setSelectedItem(searchMatch.getAttribute());
		}
		else if (searchAttr != null)
		{
			cbAttribute.setSelectedItem(searchAttr);
		}
		resizeDialog();
	}

	/**
	 * Process type change.
	 */
	public class TypeActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			String type = (String) cbType.getSelectedItem();

			// Checks cbMultiple only when the selected type label equals "select", ignoring case.
			cbMultiple.setSelected("select".equalsIgnoreCase(type));
		}
	}

	/**
	 * Process category change.
	 */
	public class CategoryActionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent evt)
		{
			Object categories[] = cbCategory.getSelectedValues();
			// A profile can be chosen only when exactly one category is selected, since its class
			// list comes from that single category.
			if (categories.length == 1)
			{
				String category = (String) cbCategory.getSelectedValue();
				category = (String) categoryTable.get(category);
				if (!isEnterprise && category.equalsIgnoreCase("User"))
					category = "Person";
				Hashtable classMap = FormTreeParser.getInstance().getClassNames(category);
				classTable = classMap;
				Vector ldapClasses = new Vector(getSortedKeys(classMap));
				// Adding the first item to the emptied combo box selects it, which fires the
				// profile listener and fills the attributes for the first class.
				cbLdapClass.removeAllItems();
				if (ldapClasses != null)
				{
					for (int i = 0; i < ldapClasses.size(); i++)
					{
						cbLdapClass.addItem((String) ldapClasses.elementAt(i));
					}
				}
				cbLdapClass.setEnabled(true);
				cbAttribute.setEnabled(true);
			}
			else
			{
				// With zero or several categories, both lists are cleared and disabled, so OK
				// stores a null class and attribute.
				cbLdapClass.setEnabled(false);
				cbLdapClass.removeAllItems();
				cbAttribute.setEnabled(false);
				cbAttribute.removeAllItems();
			}

			resizeDialog();
		}
	}

	public void resizeDialog()
	{
		// Keeps the current height and only widens or narrows the dialog to fit the rebuilt lists,
		// using the same margin and minimum as init.
		int width = (int) getContentPane().getPreferredSize().getWidth() + 40;
		if (width < DIALOG_WIDTH)
			width = DIALOG_WIDTH;
		setSize(width, getHeight());
	}

	/**
	 * Reverse lookup by linear scan: returns the first key, in Hashtable enumeration order, whose
	 * String value matches ignoring case, or null when none matches or the value is null.
	 */
	public String getKey(Hashtable table, String value)
	{
		Enumeration e = table.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String val = (String) table.get(key);
			if (val.equalsIgnoreCase(value))
			{
				return key;
			}
		}
		return null;
	}

}
