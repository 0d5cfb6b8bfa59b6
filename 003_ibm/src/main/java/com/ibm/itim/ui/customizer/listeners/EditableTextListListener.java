package com.ibm.itim.ui.customizer.listeners;

import com.ibm.itim.ui.customizer.widgets.WSelectionBox;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Adds text entries to and deletes selected entries from an editable list.
 */
public class EditableTextListListener extends ITIMListener {

	private static final Logger LOGGER = Logger.getLogger( EditableTextListListener.class.getPackage().getName());
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	private WTextEntry textEntry;
	private WSelectionBox selectBox;
	/**
	 * Create the listener and get items needed to manipulate the widgets
	 * @param textEntry
	 * @param selectBox
	 */
	public EditableTextListListener(WTextEntry textEntry, WSelectionBox selectBox) {
		super();
		this.textEntry = textEntry;
		this.selectBox = selectBox;
	}

	//Capture on click of the pane and use the selectBox size to adjust box size
	/* (non-Javadoc)
	 * @see com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void commandPerformed(CommandEvent ce) {
		// The button ID, not its name, decides between ADD and DELETE. Any other ID only resizes
		// the box.
		String command = ((WButton)ce.getSource()).getID();
		if (command.equals("ADD")) {
			String value = (String)textEntry.getCurrentValue();
			// Blank input is ignored, and values are trimmed before both the duplicate check and
			// the insert. Typing " a " when "a" is present adds nothing.
			if (value!= null && value.trim().length() !=0 
					&& !((DefaultExtendedListModel)selectBox.getModel()).contains(value.trim())) {
				((DefaultExtendedListModel)selectBox.getModel()).addElement(value.trim());
				enableDeleteButton((WButton)ce.getSource());
			}
			// The entry is cleared even when the value was rejected.
			textEntry.setText("");
		} else if 	(command.equals("DELETE")) {
			DefaultExtendedListModel model = ((DefaultExtendedListModel)selectBox.getModel());
			int size = model.getSize();
			Object[] current = new Object[size];
			// Takes a snapshot of the current items so the model can be rebuilt without them.
			model.copyInto(current);
			List currentList = new ArrayList (Arrays.asList(current));
			List selectedList = new ArrayList();
			int[] indices = selectBox.getSelectedIndices();
			for (int x=0;x<indices.length;x++) {
				// Collects the selected items by index from the model before it is cleared.
				selectedList.add(selectBox.getModel().getElementAt(indices[x]));
			}
			// removeAll drops every equal copy, not just the selected position. This is harmless
			// here because ADD keeps the list free of duplicates.
			currentList.removeAll(selectedList);
			
			model.removeAllElements();
			for (int x=0;x<currentList.size();x++) {
				model.addElement(currentList.get(x));
			}
			
			// Disables the button that fired the event, which is the delete button, once nothing
			// is left to delete.
			if (model.isEmpty()) {
				((WButton)ce.getSource()).setEnabled(false);
			}
		}
		adjustSelectBox();
	}
	
	
	/**
	 * Resize the width of the selectBox for readability
	 */
	private void adjustSelectBox() {

		DefaultExtendedListModel listModel = (DefaultExtendedListModel)selectBox.getModel();
		// The width starts at 336 and grows by 7 per character of the longest item. A 60-character
		// item gives 420.
		int width=336;
		for (int x=0;x<listModel.getSize();x++) {
			String val = listModel.get(x).toString();
			int count = (val.length() * 7);
			width = (width < count)?count:width;
		}
		selectBox.setAttribute("style","width:"+width);
	}	
	
	/**
	 * Enable the delete button if an item has been added; only works if the two buttons are in the same UI Element
	 * The name has a consistent pattern.  If the pattern were to change this would need to be updated 
	 * @param add 
	 */
	private void enableDeleteButton(WButton add) {
		String name = add.getName();
		LOGGER.finest("ADD BUTTON:"+name);
		if (name.endsWith("ADD_BUTTON")) {
			int length = (new String("ADD_BUTTON")).length();
			name = name.substring(0,(name.length() - length)) ;
			name += "DELETE_BUTTON";
			LOGGER.finest("DELETE NAME:"+name);
			// The button is looked up by the child ID "DELETE" within the same parent. If the
			// delete button lives elsewhere, it is simply not found.
			WButton deleteButton = (WButton)add.getParent().findChildComponent("DELETE");
			if (deleteButton != null)
				deleteButton.setEnabled(true);
		}
	}
	
}
