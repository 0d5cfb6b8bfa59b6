/*
 * Shows a form element's values as a read-only list: a label followed by one read-only text entry
 * per value. Each entry's visible text comes from the matching row of the element's first inner
 * table, and its component name holds the value itself. Form callbacks are forwarded to every
 * entry in textEntryList, and getValues reads the names back, so it returns the element's values
 * rather than the displayed text. Setting values is unsupported.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.builders.BoxBuilder;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.InnerRow;
import com.ibm.itim.ui.customizer.xmlschema.beans.InnerTable;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.WLabelComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class CustomInnerTable extends AWInputComponent implements CustomWidget, IFormUpdateCallback
{
	private static final String	copyright	             = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(CustomInnerTable.class.getPackage().getName()); 
	
	private FormElement formElement;
	/**
	 * Entries built by loadTable, in value order; the pad entry added when there are none is not
	 * stored here.
	 */
	private List textEntryList;
	private CustomBuilder builder;

	public CustomInnerTable(FormElement formElement, HttpServletRequest request)
	{
		this.formElement = formElement;
		textEntryList = new ArrayList();

		// The label is added before the entries, so it comes first among the children.
		add(createLabel(formElement,request));
		loadTable(formElement, request);

		for (int i = 0; i < textEntryList.size(); i++)
		{
			add((WTextEntry) textEntryList.get(i));
		}

		// Without values, one read-only entry holding a single space is added; it is not in
		// textEntryList, so it takes no part in callbacks or getValues.
		if (textEntryList.size() == 0)
		{
			WTextEntry pad = createTextEntry(request);
			pad.setText(" ");
			add(pad);
		}

		builder = new BoxBuilder(this, request);
		setLabel(WidgetHelper.getLabel(formElement.getLabel(),request));
		setName(formElement.getName());

		// check if field is readOnly
		String permission = formElement.getAttributeValue("permission");

		// setEnabled runs after the entries exist, so each one is disabled and its status reset to
		// 0.
		if (permission != null && permission.equals("r"))
		{
			setEnabled(false);
		}
	}

	private WLabelComponent createLabel(FormElement formElement, HttpServletRequest request)
	{
		WLabelComponent label = new WLabelComponent();
		label.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		label.setText(WidgetHelper.getLabel(formElement.getLabel(),request));
		return label;
	}

	private void loadTable(FormElement formElement, HttpServletRequest request)
	{
		// values must be non-null, and the inner table needs at least as many rows as there are
		// values, since row i is read for value i.
		String[] values = formElement.getValues();
		
		// The message string is built even when finest logging is off.
		LOGGER.finest("LOAD TABLE WITH VALUES:"+Arrays.asList(values));
		
		InnerTable table = formElement.getInnerTable(0);

		for (int i = 0; i < values.length; i++)
		{
			InnerRow row = table.getInnerRow(i);
			String text = row.getElementValue();

			WTextEntry textEntry = createTextEntry(request);
			textEntry.setText(text);
			// For example, value v1 with row text Label 1 shows Label 1, while getValues later
			// returns v1.
			textEntry.setName(values[i]);

			textEntryList.add(textEntry);
		}
	}

	private WTextEntry createTextEntry(HttpServletRequest request)
	{
		WTextEntry textField = new WTextEntry();
		textField.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		textField.setMaxLength(240);
		textField.setSize(50);
		textField.setReadOnly(true);

		// Required elements mark each entry with status 1; setEnabled(false) resets it to 0.
		if (isRequired())
		{
			textField.setStatus(1);
		}

		return textField;
	}

	/**
	 * Utility method to evaluate the readOnlyOnModify attribute.
	 * 
	 * @return true if readOnlyOnModify is set to true
	 */
	private boolean isReadOnlyOnModify()
	{
		return formElement.getIsReadOnlyOnModify() != null && formElement.getIsReadOnlyOnModify().equalsIgnoreCase(String.valueOf(true));
	}

	public IFormUpdateCallback getFormUpdateCallback()
	{
		return this;
	}

	public void setCurrentValue(TriggerContext tc)
	{
		for (int i = 0; i < textEntryList.size(); i++)
		{
			WTextEntry textEntry = (WTextEntry) textEntryList.get(i);
			textEntry.getFormUpdateCallback().setCurrentValue(tc);
		}
	}

	public void formUpdated(TriggerContext tc)
	{
		for (int i = 0; i < textEntryList.size(); i++)
		{
			WTextEntry textEntry = (WTextEntry) textEntryList.get(i);
			textEntry.getFormUpdateCallback().formUpdated(tc);
		}
	}

	public boolean validate(TriggerContext tc, AWInputComponent comp)
	{
		boolean valid = true;

		for (int i = 0; i < textEntryList.size(); i++)
		{
			WTextEntry textEntry = (WTextEntry) textEntryList.get(i);
			// &= keeps evaluating, so every entry is validated even after one fails.
			valid &= textEntry.getFormUpdateCallback().validate(tc, comp);
		}

		return valid;
	}

	public Object getCurrentValue()
	{
		// There is no single current value, so getValue also returns null.
		return null;
	}

	public List getConstraints()
	{
		return WidgetHelper.createConstraints(formElement);
	}

	public String getValue()
	{
		return (String) getCurrentValue();
	}

	public String[] getValues()
	{
		String[] values = new String[textEntryList.size()];

		for (int i = 0; i < textEntryList.size(); i++)
		{
			WTextEntry textEntry = (WTextEntry) textEntryList.get(i);
			values[i] = textEntry.getName();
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
		for (int i = 0; i < textEntryList.size(); i++)
		{
			WTextEntry textEntry = (WTextEntry) textEntryList.get(i);
			textEntry.setEnabled(b);

			if (!b)
				textEntry.setStatus(0);
		}

		super.setEnabled(b);
	}

	public void setStatus(int status)
	{
		super.setStatus(status);
	}

	public void setValue(String value)
	{
		throw new UnsupportedOperationException();
	}

	public void setValues(String[] values)
	{
		// Values are fixed at construction; both setValue and setValues throw.
		throw new UnsupportedOperationException();

	}

	public String getDisplayValue()
	{
		String[] values = getValues();
		StringBuffer valueBuf = new StringBuffer();
		// Joins the stored names, not the displayed text, with a comma and a space.
		for (int i = 0; i < values.length; i++)
		{
			valueBuf.append(values[i]);
			if (i < values.length - 1)
				valueBuf.append(", ");
		}
		return valueBuf.toString();
	}
	
	public FormElement getFormElement()
    {
        return formElement;
    }
}
