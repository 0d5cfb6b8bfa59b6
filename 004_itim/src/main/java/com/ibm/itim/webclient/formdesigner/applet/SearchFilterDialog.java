/*
 * Implements a non-modal Swing dialog that edits the search settings of a form control whose
 * content is either a SearchFilter or a Mover. The constructor creates the widgets, then init lays
 * them out and wires the buttons, and setData copies the model's values into them. Pressing OK
 * validates the filter text and writes the widgets back into the same model object, then asks the
 * edit panel's selected tab to refresh the control and closes the dialog. The base list holds the
 * localized labels, while the model stores the parallel internal strings; the non-enterprise list
 * drops the first entry, so indexes shift by one.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Mover;
import com.ibm.itim.common.formModel.SearchFilter;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchFilterDialog extends JDialog
{
	private String SEARCHFILTER_EDITOR = MessageLibrary.getLabelText("SEARCHFILTER_EDITOR");
	private String BASE = MessageLibrary.getLabelText("SEARCH_BASE");
	private String OBJECT_CLASS = MessageLibrary.getLabelText("OBJECT_CLASS");
	private String FILTER = MessageLibrary.getLabelText("FILTER");
	private String ATTRIBUTE = MessageLibrary.getLabelText("ATTRIBUTE");
	private String SOURCE_ATTRIBUTE = MessageLibrary.getLabelText("SOURCE_ATTRIBUTE");
	private String MULTIPLE_VALUE = MessageLibrary.getLabelText("MULTIPLE_VALUE");
	private String PREPOPULATE = MessageLibrary.getLabelText("PREPOPULATE");
	private String SHOW_QUERY_UI = MessageLibrary.getLabelText("SHOW_QUERY_UI");
	private String PAGINATE_RESULTS = MessageLibrary.getLabelText("PAGINATE_RESULTS");
	private String OK = MessageLibrary.getLabelText("OK");
	private String CANCEL = MessageLibrary.getLabelText("CANCEL");
	
	private String LEFT_PARENTHESIS_MISSING = MessageLibrary.getErrorMessage("LEFT_PARENTHESIS_MISSING");
	private String RIGHT_PARENTHESIS_MISSING = MessageLibrary.getErrorMessage("RIGHT_PARENTHESIS_MISSING");
	private String OBJECT_CLASS_MISSING = MessageLibrary.getErrorMessage("OBJECT_CLASS_MISSING");
	private String SEARCH_FILTER_MISSING = MessageLibrary.getErrorMessage("SEARCH_FILTER_MISSING");

	/**
	 * Internal base values stored in the model, index-aligned with valueBaseVec; a selected index
	 * i in the enterprise list is saved as valueBaseVecStr[i].
	 */
	private String[] valueBaseVecStr = new String[]{"global", "org", "contextual"};
	private String[] valueBaseVec = new String[]{
		MessageLibrary.getLabelText("GLOBAL_BASE"),
		MessageLibrary.getLabelText("ORG_BASE"),
		MessageLibrary.getLabelText("CONTEXT_BASE")
		};
	/**
	 * Non-enterprise base choices; index i here corresponds to valueBaseVecStr[i+1], e.g. index 0
	 * stores "org".
	 */
	private String[] expressValueBaseVec = new String[]{
		MessageLibrary.getLabelText("ORG_BASE"),
		MessageLibrary.getLabelText("CONTEXT_BASE")
		};

	private String DELIMITER = MessageLibrary.getLabelText("DELIMITER");	
	private String WARNING_MESSAGE = MessageLibrary.getLabelText("WARNING_MESSAGE");
	
 
	/**
	 * Result codes of isParenthesisMatch; 0 means the filter's parentheses balance.
	 */
	private static int ERROR_LP_MISSING = 1;
	private static int ERROR_RP_MISSING = 2;	
	private JComboBox cbBase;
	private JTextField tfFilter;
	private JTextField tfObjectClass;
	private JTextField tfAttribute;
	private JTextField tfTargetAttribute;
	private JTextField tfDelimiter;
	private JCheckBox cbPrepopulate;
	private JCheckBox cbShowQueryUI;
	private JCheckBox cbPaginateResults;
	private JCheckBox cbMultiple;
	private Control control;
	private JButton bOK;
	private JButton bCancel;
	
	public SearchFilterDialog(Frame parent, Control c)
	{
		// Non-modal with an empty title; the localized title is set once the fields are ready.
		super(parent, "", false);
		
		cbBase = new JComboBox();
		tfFilter = new JTextField(8);
		tfObjectClass = new JTextField(8);
		tfAttribute = new JTextField(26);
		tfTargetAttribute = new JTextField(26);
		tfDelimiter = new JTextField(1);
		cbPrepopulate = new JCheckBox(PREPOPULATE);
		cbShowQueryUI = new JCheckBox(SHOW_QUERY_UI);
		cbPaginateResults = new JCheckBox(PAGINATE_RESULTS);
		cbMultiple = new JCheckBox(MULTIPLE_VALUE);
		bOK = new JButton(OK);
		bCancel = new JButton(CANCEL);
		
		control = c;
		this.setTitle(SEARCHFILTER_EDITOR);
		// init must run before the location is computed because it sets the dialog size that the
		// centering below reads through getWidth and getHeight.
		init();
		setData();
		// Centers the dialog over the designer panel, offset from the applet's screen origin; e.g.
		// applet at x=100, panel width 800, dialog width 400 gives x = 100 + (800-400)/2 = 300.
		setLocation(
			(int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX() + 
			((FormDesignerPanel.getInstance().getWidth()-this.getWidth()) / 2),
			(int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY() + 
			((FormDesignerPanel.getInstance().getHeight()-this.getHeight()) / 2));
		applyComponentOrientation(FormDesigner.getOrientation());
	}
	
	public void init()
	{
		Container container = getContentPane();
		JPanel pNorth = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		pNorth.setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
				
		c.fill = GridBagConstraints.BOTH;
		JLabel lbBase = new JLabel(BASE);
		gridbag.setConstraints(lbBase, c);
		pNorth.add(lbBase);
		// REMAINDER ends the grid row, so each label and its field form one row; gridwidth is
		// reset to 1 before the next label.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(cbBase, c);
		pNorth.add(cbBase);

		JLabel lbObjectClass = new JLabel(OBJECT_CLASS);
		c.gridwidth = 1;
		gridbag.setConstraints(lbObjectClass, c);
		pNorth.add(lbObjectClass);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(tfObjectClass, c);
		pNorth.add(tfObjectClass);
		
		JLabel lbAttribute = new JLabel(ATTRIBUTE);
		c.gridwidth = 1;
		gridbag.setConstraints(lbAttribute, c);
		pNorth.add(lbAttribute);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(tfAttribute, c);
		pNorth.add(tfAttribute);

		JLabel lbTargetAttribute = new JLabel(SOURCE_ATTRIBUTE);
		c.gridwidth = 1;
		gridbag.setConstraints(lbTargetAttribute, c);
		pNorth.add(lbTargetAttribute);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(tfTargetAttribute, c);
		pNorth.add(tfTargetAttribute);

		JLabel lbFilter = new JLabel(FILTER);
		c.gridwidth=1;
		gridbag.setConstraints(lbFilter, c);
		pNorth.add(lbFilter);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(tfFilter, c);
		pNorth.add(tfFilter);

		// The delimiter row appears only in enterprise mode, yet tfDelimiter is still filled by
		// setData and read on OK for SearchFilter content.
		if(FormDesigner.isEnterprise())
		{
		JLabel lbDelimiter = new JLabel(DELIMITER);
		c.gridwidth = 1;
		gridbag.setConstraints(lbDelimiter,c);
		pNorth.add(lbDelimiter);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(tfDelimiter,c);
		pNorth.add(tfDelimiter);
		}
		
		JPanel pButton = new JPanel(new FlowLayout());
		pButton.add(bOK);
		pButton.add(bCancel);
		
		container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));
		container.add(pNorth);
		cbPrepopulate.setAlignmentX(0.0f);
		cbPrepopulate.setOpaque(false);
		cbMultiple.setOpaque(false);
		cbShowQueryUI.setOpaque(false);
		cbPaginateResults.setOpaque(false);
		JPanel pChecks=new JPanel();
		pChecks.add(cbMultiple);
		if(FormDesigner.isEnterprise())
		{
		pChecks.add(cbShowQueryUI);
		pChecks.add(cbPaginateResults);
		}
		
		container.add(pChecks);
		container.add(pButton);
		// Mover content forces the prepopulate box on and locks it.
		if(control.getFormElement().getFormContent() instanceof Mover)
		{
			cbPrepopulate.setSelected(true);
			cbPrepopulate.setEnabled(false);
		}
		// Width is the content's preferred width plus 20 pixels; height is fixed at 250.
		this.setSize((int)this.getContentPane().getPreferredSize().getWidth()+20, 250);
		// A separate listener instance is attached to each button; the handler tells them apart by
		// event source.
		bOK.addActionListener(new ButtonActionListener());
		bCancel.addActionListener(new ButtonActionListener());
				
	}
	
	public void setData()
	{
		if(FormDesigner.isEnterprise())
			cbBase.setModel(new DefaultComboBoxModel(valueBaseVec));
		else
			cbBase.setModel(new DefaultComboBoxModel(expressValueBaseVec));

		// Only SearchFilter and Mover content are loaded; any other content leaves every field at
		// its default.
		if(control.getFormElement().getFormContent() instanceof SearchFilter)
		{
			SearchFilter searchFilter = (SearchFilter)control.getFormElement().getFormContent();
			String sfBase = searchFilter.getBase();
			int sfBaseIdx = -1;
			// Maps the stored base to an enterprise-list index; e.g. "contextual" gives 2 in
			// enterprise mode, then 1 in non-enterprise mode, which is the context entry of the
			// shorter list.
			if (sfBase != null && !sfBase.equals("")){
				if (sfBase.equalsIgnoreCase("global"))
				   sfBaseIdx = 0;
				else if (sfBase.equalsIgnoreCase("org"))
				   sfBaseIdx = 1;
				else if (sfBase.equalsIgnoreCase("contextual"))
				   sfBaseIdx = 2;
				// the express list has no global entry
				if (!FormDesigner.isEnterprise()) sfBaseIdx-=1;
			}
			// An index of -1 leaves the combo box with no selection.
			cbBase.setSelectedIndex(sfBaseIdx);
			tfFilter.setText(searchFilter.getFilter());
			tfObjectClass.setText(searchFilter.getObjectClass());
			tfAttribute.setText(searchFilter.getAttribute());
			tfTargetAttribute.setText(searchFilter.getSourceAttribute());
			tfDelimiter.setText(searchFilter.getDelimiter());
			cbMultiple.setSelected(searchFilter.isMultiValued());
			cbShowQueryUI.setSelected(searchFilter.getShowQueryUI());
			cbPaginateResults.setSelected(searchFilter.getPaginateResults());
		}
		else if(control.getFormElement().getFormContent() instanceof Mover)
		{
			Mover mover = (Mover)control.getFormElement().getFormContent();
			String sfBase = mover.getBase();
			// Unlike the SearchFilter branch, the shift below is guarded so an empty or unknown
			// base stays at -1; Mover supplies no object class, delimiter or query and pagination
			// flags.
			int sfBaseIdx = -1;
			if (sfBase == null || sfBase.equals("")){
			}
			else if (sfBase.equalsIgnoreCase("global"))
			   sfBaseIdx = 0;
			else if (sfBase.equalsIgnoreCase("org"))
			   sfBaseIdx = 1;
			else if (sfBase.equalsIgnoreCase("contextual"))
			   sfBaseIdx = 2;
			// the express list has no global entry
			if (!FormDesigner.isEnterprise() && sfBaseIdx >= 0) sfBaseIdx-=1;
			cbBase.setSelectedIndex(sfBaseIdx);
			tfFilter.setText(mover.getFilter());
			tfAttribute.setText(mover.getAttribute());
			tfTargetAttribute.setText(mover.getSourceAttribute());
			cbMultiple.setSelected(mover.isMultiValued());
		}
	}
	
	/**
	 * Counts '(' as +1 and ')' as -1 left to right; "(a=b))" reaches -1 at the last character and
	 * reports a missing left parenthesis, "((a=b)" ends at 1 and reports a missing right one, and
	 * an empty string returns 0.
	 */
	private int isParenthesisMatch(String input)
	{
		int count=0;
		for (int i=0; i < input.length(); i++){
			if (input.charAt(i) == '(')
				count++;
			if (input.charAt(i) == ')')
				count--;
			if (count < 0)
				return ERROR_LP_MISSING;
		}
		if (count < 0) return ERROR_LP_MISSING;
		if (count > 0) return ERROR_RP_MISSING;
		return 0;
	}
	
	public void disposeDialog()
	{
		this.dispose() ;
	}
	
	/**
	 * Shows a warning box owned by this dialog; the dialog stays open afterwards.
	 */
	public void showMessage(String message)
	{
		JOptionPane.showMessageDialog(this, message, WARNING_MESSAGE, JOptionPane.WARNING_MESSAGE );
	}
	
	/**
	 * Handles both buttons; the model is only written on OK, so Cancel discards every edit.
	 */
	public class ButtonActionListener implements ActionListener{
		public void actionPerformed(ActionEvent ev)
		{
			Object obj = ev.getSource() ;
			if(obj==bOK)
			{
				// Checks run in order: parentheses, then object class (skipped for Mover content),
				// then an empty filter; a blank filter passes the parenthesis check and is caught
				// by the last test.
				int match = isParenthesisMatch(tfFilter.getText());
				if(match!=0)
				{
					if( match==ERROR_LP_MISSING )
					{
						showMessage(LEFT_PARENTHESIS_MISSING);
					} 
					else if( match==ERROR_RP_MISSING )
					{
						showMessage(RIGHT_PARENTHESIS_MISSING);
					}
					// Returning without disposing keeps the dialog open so the user can correct
					// the filter.
					return;
				} 
				else if(!(control.getFormElement().getFormContent() instanceof Mover) && tfObjectClass.getText().trim().equals("")) {
					showMessage(OBJECT_CLASS_MISSING);
					return;
				} 
				else if(tfFilter.getText().trim().equals("")) {
					showMessage(SEARCH_FILTER_MISSING);
					return;
				}		
			
				// Converts the selection back to an enterprise-list index; e.g. non-enterprise
				// index 0 becomes 1 and stores "org".
				if(control.getFormElement().getFormContent() instanceof SearchFilter) {
					SearchFilter searchFilter = (SearchFilter)control.getFormElement().getFormContent();
					int idx = cbBase.getSelectedIndex();
					if(!FormDesigner.isEnterprise() && (idx>=0) ) {
						idx++;
					}
					// No selection stores an empty base, which setData later reads back as no
					// selection.
					if(idx < 0) {
						searchFilter.setBase("");
					} 
					else {
						searchFilter.setBase(valueBaseVecStr[idx]);
					}	
					searchFilter.setFilter(tfFilter.getText());
					searchFilter.setObjectClass(tfObjectClass.getText());
					searchFilter.setAttribute(tfAttribute.getText());
					searchFilter.setSourceAttribute(tfTargetAttribute.getText());
					searchFilter.setDelimiter(tfDelimiter.getText());
					searchFilter.setMultiValued(cbMultiple.isSelected());
					// Concatenating the boolean with "" passes the string "true" or "false".
					searchFilter.showQueryUI(cbShowQueryUI.isSelected()+"");
					// Non-enterprise mode ignores the hidden checkbox and always stores "TRUE".
					if(FormDesigner.isEnterprise())
						searchFilter.paginateResults(cbPaginateResults.isSelected()+"");
					else
					// express paginate results is default to true
						searchFilter.paginateResults("TRUE");

				} else if(control.getFormElement().getFormContent() instanceof Mover) {
					// Same base mapping as above; only the fields a Mover carries are written.
					Mover mover = (Mover)control.getFormElement().getFormContent();
					int idx = cbBase.getSelectedIndex();
					if(!FormDesigner.isEnterprise() && (idx>=0) ) {
						idx++;
					}
					if(idx < 0) {
						mover.setBase("");
					} else {
						mover.setBase(valueBaseVecStr[idx]);
					}	
					mover.setFilter(tfFilter.getText());
					mover.setAttribute(tfAttribute.getText());
					mover.setSourceAttribute(tfTargetAttribute.getText());
					mover.setMultiValued(cbMultiple.isSelected());
				}
				// The control is refreshed only after all setters have run, so the tab sees the
				// updated model before the dialog closes.
				EditPanel.getInstance().getSelectedTab().updateControl(control);
				disposeDialog();
			} else if(obj==bCancel){
				disposeDialog();
			}		
		}//end actionPerformed
	}//end class ButtonActionListener
		
}
