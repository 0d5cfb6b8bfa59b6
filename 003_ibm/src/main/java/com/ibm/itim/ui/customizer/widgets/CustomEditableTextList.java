/*
 * Builds a multi-valued text-list input from a form element. It has one editable text entry, a
 * sorted selection box holding the current values, add and delete buttons, a label, and one
 * read-only text entry per initial value for display. The constructor creates these parts in a
 * fixed order: the command listener must exist before the buttons register it, and the initial
 * values gathered while building the selection box feed the read-only entries. Form callbacks for
 * current value, update and validation are forwarded to the text entry and the selection box. The
 * selection box's model serves as the widget's value store.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.EditableTextListBuilder;
import com.ibm.itim.ui.customizer.listeners.EditableTextListListener;
import com.ibm.itim.ui.customizer.xmlschema.beans.ComboItem;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;
import com.ibm.itim.ui.validator.CatchAllValidator;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WLabelComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * This class represents a customized editable text list widget and is designed
 * to render a repeatable block of single line of text inputs to form <code>DefaultExtendedListModel</code>.
 * </p>
 * 
 *  
 */
public class CustomEditableTextList extends AWInputComponent implements CustomWidget, IFormUpdateCallback
{
	private static final String	  copyright	= "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Command keys; each is used as the button ID, as the lookup key for the localized button text
	 * and as part of the button name.
	 */
	public static final String	  ADD		= "ADD";
	public static final String	  DELETE	= "DELETE";

	private FormElement			  formElement;
	private WTextEntry				  textEntry;
	private CustomBuilder		  builder;
	private WSelectionBox					  selectBox;
	private WButton				  addButton;
	private WButton				  deleteButton;
	/**
	 * Initial values in their unsorted source order, filled as a side effect of createSelectBox;
	 * the constructor turns each one into a read-only entry.
	 */
	private List				  viewTextEntryList		= new ArrayList();
	private EditableTextListListener		listener;
	
	/**
	 * Resource class looked up on first use by createButton through classForName, then reused for
	 * later buttons.
	 */
	static Class uiTextResourcesClass;

	public CustomEditableTextList(FormElement formElement, HttpServletRequest request)
	{
		this.formElement = formElement;

		// createTextEntry runs before textEntry is assigned, so when it calls setEnabled(false)
		// the override sees a null textEntry and leaves the new entry's status alone.
		textEntry = createTextEntry(formElement, request);
		// Must run before the loops below, because it fills viewTextEntryList as it builds the
		// model.
		selectBox = createSelectBox(formElement, request);
		// The listener must exist before createAddButton and createDeleteButton, which register it
		// on each button through createButton.
		listener = new EditableTextListListener(textEntry, selectBox);
		addButton = createAddButton(formElement, request);
		deleteButton = createDeleteButton(formElement, request);

		add(textEntry);
		add(selectBox);
		add(addButton);
		add(deleteButton);
		add(createLabel(formElement, request));

		for (int i = 0; i < viewTextEntryList.size(); i++)
		{
			// IDs are the form name plus _TEXT_ENTRY_ and the index, e.g. phones_TEXT_ENTRY_0 and
			// phones_TEXT_ENTRY_1 for two values.
			WTextEntry current = createViewTextEntry(formElement, request, i);
			current.setText((String) viewTextEntryList.get(i));
			add(current);
		}

		// With no initial values, one read-only entry holding a single space is still added, using
		// index 0.
		if (viewTextEntryList.size() == 0)
		{
			WTextEntry pad = createViewTextEntry(formElement, request, 0);
			pad.setText(" ");
			add(pad);
		}

		// An empty model leaves nothing to delete, so the delete button starts disabled.
		if (selectBox.getModel().getSize() == 0)
			deleteButton.setEnabled(false);

		builder = new EditableTextListBuilder(this, request);

		setLabel(WidgetHelper.getLabel(formElement.getLabel(), request));
		setName(formElement.getName());
	}

	private WLabelComponent createLabel(FormElement formElement, HttpServletRequest request)
	{
		WLabelComponent label = new WLabelComponent();
		label.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		label.setText(formElement.getLabel());
		return label;
	}

	private WTextEntry createViewTextEntry(FormElement formElement, HttpServletRequest request, int i)
	{
		WTextEntry textField = new WTextEntry();
		textField.setComponentOrientation(NLSUtils.getComponentOrientation(request));

		textField.setMaxLength(240);
		textField.setSize(50);
		textField.setReadOnly(true);
		textField.setID(formElement.getName() + "_TEXT_ENTRY_" + i);

		return textField;
	}

	/**
	 * Utility method to evaluate the readOnlyOnModify attribute.
	 * 
	 * @return true if readOnlyOnModify is set to true
	 */
	private boolean isReadOnlyOnModify()
	{
		// A null attribute yields false; the comparison ignores case, so TRUE and True also count.
		return formElement.getIsReadOnlyOnModify() != null && formElement.getIsReadOnlyOnModify().equalsIgnoreCase(String.valueOf(true));
	}

	private WSelectionBox createSelectBox(FormElement formElement, HttpServletRequest request)
	{
		WSelectionBox selectBox = new WSelectionBox();
		selectBox.setComponentOrientation(NLSUtils.getComponentOrientation(request));

		// get inital values
		ComboItem comboItem = formElement.getEditableTextList(0).getComboItem(0);
		// Only the first combo item of the first editable text list is read; if it is absent, this
		// yields null.
		String[] values = getValuesFromComboItem(comboItem);

		// fall back to the form values when the combo item has no options
		if (values != null && values.length == 0)
			values = formElement.getValues();

		// Reached when there was no combo item or no select, so getValuesFromComboItem returned
		// null.
		if (values == null)
			values = formElement.getValues();

		DefaultExtendedListModel listModel = new DefaultExtendedListModel();

		if (values != null)
		{
			// The view entries keep the source order, and only the model built below is sorted.
			// For example, values b, a give view entries b, a and select-box entries a, b.
			viewTextEntryList.addAll(Arrays.asList(values));

			// sort the values
			Collator collator = (Collator) request.getSession().getAttribute("text.comparator");
			// The collator comes from the session attribute text.comparator; Collections.sort
			// treats a null comparator as natural String ordering.
			Vector vectorValues = new Vector(Arrays.asList(values));
			Collections.sort(vectorValues, collator);
			listModel = new DefaultExtendedListModel(vectorValues);
		}

		// With no values at all the box gets an empty model, which leads the constructor to
		// disable the delete button.
		selectBox.setModel(listModel);
		selectBox.setID(formElement.getName() + "_SELECT_BOX");
		selectBox.setSize(4);
		selectBox.setAttribute("style", "width:336");
		return selectBox;
	}

	private String[] getValuesFromComboItem(ComboItem comboItem)
	{
		if (comboItem != null)
			return getValuesFromSelect(comboItem.getSelect(0));
		else
			return null;
	}

	public String[] getValuesFromSelect(Select select)
	{

		if (select != null)
		{
			// Option values are copied in option order. A select with zero options gives an empty
			// array, which createSelectBox treats as a cue to fall back to the form values.
			String[] values = new String[select.getOptionCount()];

			for (int i = 0; i < values.length; i++)
			{
				values[i] = select.getOption(i).getValue();
			}
			return values;
		}
		else
			return null;
	}

	private WTextEntry createTextEntry(FormElement formElement, HttpServletRequest request)
	{
		WTextEntry textField = new WTextEntry();
		textField.addValidator(new CatchAllValidator());
		textField.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		textField.setLabel(WidgetHelper.getLabel(formElement.getLabel(), request));
		textField.setName(formElement.getName());
		textField.setMaxLength(240);
		textField.setSize(50);

		// Required elements start the entry at status 1; the widget's setEnabled(false) resets the
		// entry to 0, but only once it has been assigned to textEntry.
		if (isRequired())
		{
			textField.setStatus(1);
		}

		// check if field is readOnly
		if (isReadOnlyOnModify() && formElement.getOperation().equals("modify"))
		{
			// Read-only on a modify operation locks the entry and disables the widget;
			// createButton hides the buttons separately under the same test.
			textField.setReadOnly(true);
			setEnabled(false);
		}

		// check if field is readOnly
		String permission = formElement.getAttributeValue("permission");

		// Only the exact value r matches; any other permission, or none, leaves the entry
		// editable.
		if (permission != null && permission.equals("r"))
		{
			textField.setReadOnly(true);
			setEnabled(false);
		}

		return textField;
	}

	private WButton createAddButton(FormElement formElement, HttpServletRequest request)
	{
		WButton button = createButton(formElement, request, ADD);
		button.setID(ADD);
		return button;
	}

	private WButton createDeleteButton(FormElement formElement, HttpServletRequest request)
	{
		WButton button = createButton(formElement, request, DELETE);
		button.setID(DELETE);
		return button;
	}

	private WButton createButton(FormElement formElement, HttpServletRequest request, String labelId)
	{
		WButton button = new WButton();
		button.setComponentOrientation(NLSUtils.getComponentOrientation(request));

		// The button text is the localized string keyed by labelId (ADD or DELETE) in the
		// resources named by the lazily cached resource class.
		button.setText(NLSUtils.getLocalizedString(request, (uiTextResourcesClass == null
                ? (uiTextResourcesClass = classForName("com.ibm.itim.ui.resources.UITextResources"))
                : uiTextResourcesClass).getName(), labelId));

		// check if field is readOnly
		if (isReadOnlyOnModify() && formElement.getOperation().equals("modify"))
			{
			button.setVisible(false);
			}

		// check if field is readOnly
		String permission = formElement.getAttributeValue("permission");

		if (permission != null && permission.equals("r"))
		{
			button.setVisible(false);
		}

		// The name is the form name, the key and _BUTTON, e.g. phonesADD_BUTTON.
		button.setName(formElement.getName() + labelId + "_BUTTON");
		// listener is set here only because the constructor creates it before calling the button
		// factories.
		button.addCommandListener(listener);
		return button;
	}

	public IFormUpdateCallback getFormUpdateCallback()
	{
		return this;
	}

	public void setCurrentValue(TriggerContext tc)
	{
		textEntry.getFormUpdateCallback().setCurrentValue(tc);
		selectBox.getFormUpdateCallback().setCurrentValue(tc);
	}

	public void formUpdated(TriggerContext tc)
	{
		textEntry.getFormUpdateCallback().formUpdated(tc);
		selectBox.getFormUpdateCallback().formUpdated(tc);
	}

	public boolean validate(TriggerContext tc, AWInputComponent comp)
	{
		boolean valid = true;

		// &= does not short-circuit, so the select box is still validated when the text entry
		// fails.
		valid &= textEntry.getFormUpdateCallback().validate(tc, comp);
		valid &= selectBox.getFormUpdateCallback().validate(tc, comp);

		return valid;
	}

	public Object getCurrentValue()
	{
		// The selection box, not the text entry, supplies the current value.
		return selectBox.getCurrentValue();
	}

	public List getConstraints()
	{
		return WidgetHelper.createConstraints(formElement);
	}

	public String getValue()
	{
		// Single-value access is not supported: getValue returns null and setValue throws, so
		// callers use getValues and setValues.
		return null;
	}

	public String[] getValues()
	{
		// Values come back in model order. That is the sorted order after construction, but the
		// caller's order after setValues.
		int size = selectBox.getModel().getSize();
		String[] values = new String[size];

		for (int i = 0; i < size; i++)
		{
			values[i] = selectBox.getModel().getElementAt(i).toString();
		}

		return values;
	}

	public boolean isMultiValued()
	{
		return true;
	}

	public boolean isRequired()
	{
		return formElement.getRequired() != null && formElement.getRequired().equalsIgnoreCase(String.valueOf(true));
	}

	public CustomBuilder getBuilder()
	{
		return builder;
	}

	public void setEnabled(boolean b)
	{
		// may be called while the text entry and buttons are still being created
		if (deleteButton != null)
			deleteButton.setVisible(b);
		// The buttons are hidden rather than disabled.
		if (addButton != null)
			addButton.setVisible(b);
		if (textEntry != null)
			textEntry.setEnabled(b);

		// Disabling resets the text entry's status to 0, clearing a required status of 1;
		// re-enabling does not restore it.
		if (!b && textEntry != null)
		{
			textEntry.setStatus(0);
		}

		super.setEnabled(b);
	}

	public void setStatus(int status, boolean on)
	{
		// The status goes to both the text entry and the widget itself; setStatus(int) routes here
		// with on set to true.
		textEntry.setStatus(status, on);
		super.setStatus(status, on);
	}

	public void setStatus(int status)
	{
		setStatus(status, true);
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}

	public void setValues(String[] values)
	{
		DefaultExtendedListModel listModel = null;

		// A null array gives an empty model. Given values are used in their own order without
		// sorting, and the pending text in the entry is cleared.
		if (values != null)
		{
			listModel = new DefaultExtendedListModel(values);
		}
		else
		{
			listModel = new DefaultExtendedListModel();
		}
		selectBox.setModel(listModel);
		textEntry.setText("");
	}

	public String getDisplayValue()
	{
		String[] values = getValues();
		StringBuffer valueBuf = new StringBuffer();
		// Values are joined with a comma and a space, e.g. a and b give "a, b"; an empty model
		// gives an empty string.
		for (int i = 0; i < values.length; i++)
		{
			valueBuf.append(values[i]);
			if (i < values.length - 1)
				valueBuf.append(", ");
		}
		return valueBuf.toString();
	}

	public WButton getAddButton()
	{
		return addButton;
	}

	public WButton getDeleteButton()
	{
		return deleteButton;
	}

	public WSelectionBox getSelectBox()
	{
		return selectBox;
	}

	public WTextEntry getTextEntry()
	{
		return textEntry;
	}
	
	static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so callers
            // need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
