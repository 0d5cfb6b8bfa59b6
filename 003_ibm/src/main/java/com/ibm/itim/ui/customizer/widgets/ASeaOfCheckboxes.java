package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.builders.SimpleBuilder;
import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 *
 *         Input widget for the 'access' attribute, shown as a table of check boxes. The value is
 *         exchanged as a bit string of the form 'bits'B, one bit per check box.
 * 
 */
public abstract class ASeaOfCheckboxes extends AWInputComponent implements CustomWidget
{

	protected CustomBuilder builder;
	protected WTable table;
	protected FormElement formElement;
	protected WRequiredLabel label;
	protected ComplexType type;

	public ASeaOfCheckboxes(FormElement formElement, HttpServletRequest request, ComplexType ft)
	{
		this.formElement = formElement;
		this.type = ft;
		setName(formElement.getName());
		// The type's "value" attribute takes precedence over the form element's value.
		String stringAccess = ft.getAttributeValue("value");
		if (stringAccess == null)
		{
			stringAccess = formElement.getValue();
		}
		label = new WRequiredLabel();
		label.setLabel(WidgetHelper.getLabel(formElement.getLabel(), request));
		this.setComponentOrientation(NLSUtils.getComponentOrientation(request));
		add(label);

		table = new CheckBoxTable(request);
		IExtendedTableModel model = createExtendedTableModel(request, stringAccess);
		table.setModel(model);
		// -1 turns off row selection.
		table.setSelectionMode(-1); // no row selection
		add(table);
		if (isRequired())
		{
			setStatus(1); // required status
		}
		// Throws NullPointerException if the operation is null.
		if (isReadOnlyOnModify() && formElement.getOperation().equals("modify"))
		{
			setEnabled(false);
			
		}
		setComponentOrientation(NLSUtils.getComponentOrientation(request));
		//A read-only permission disables the check boxes.
		String isPredefinedPermissionType = formElement.getAttributeValue("permission");
		if (isPredefinedPermissionType != null && isPredefinedPermissionType.equals("r"))
		{
			setEnabled(false);
		}
		this.builder = new SimpleBuilder(this, request);
	}

	public abstract IExtendedTableModel createExtendedTableModel(HttpServletRequest request, String stringAccess);

	/**
	 * Get the local string.
	 * 
	 * @param request
	 *            The request
	 * @param key
	 *            The key
	 * @return The string
	 */
	protected String getLocalString(HttpServletRequest request, String key)
	{
		return NLSUtils.getLocalizedString(request, UITextResources.class.getName(), key);
	}

	/**
	 * Is a specific bit turned on.
	 * 
	 * @param string
	 *            The string
	 * @param theBit
	 *            The bit to test
	 * @return Boolean value
	 */
	protected Boolean isBitOn(String string, int theBit)
	{
		Boolean result = Boolean.FALSE;
		// Bits outside the string count as off, and a null string is all off.
		if (string != null && string.length() > theBit && string.charAt(theBit) == '1')
		{
			result = Boolean.TRUE;
		}
		return result;
	}

	public boolean isRequired()
	{
		return formElement.getRequired() != null && formElement.getRequired().equalsIgnoreCase(String.valueOf(true));
	}

	public boolean isReadOnlyOnModify()
	{
		return formElement.getIsReadOnlyOnModify()!= null && formElement.getIsReadOnlyOnModify().equalsIgnoreCase(String.valueOf(true));
	}

	public List getConstraints()
	{

		return WidgetHelper.createConstraints(formElement);
	}

	/**
	 * Encodes the check box states as a bit string of the form 'bits'B.
	 */
	public String getValue()
	{
		// Only Boolean cells produce bits, so a non-Boolean first column adds nothing. A 2x2 check
		// box grid with only the first box checked gives "'1000'B". The result is in the same
		// row-major order that setValue reads.
		StringBuffer accessValue = new StringBuffer();
		accessValue.append("'");

		IExtendedTableModel model = table.getModel();
		DefaultExtendedTableModel dModel = (DefaultExtendedTableModel) model;
		int nColumns = dModel.getColumnCount();
		int nRows = dModel.getRowCount();
		for (int row = 0; row < nRows; row++)
		{
			for (int column = 0; column < nColumns; column++)
			{
				Object object = dModel.getValueAt(row, column);
				if (object instanceof Boolean)
				{
					Boolean p = (Boolean) object;
					if (p.booleanValue())
					{
						accessValue.append("1");
					}
					else
					{
						accessValue.append("0");
					}
				}
			}
		}
		accessValue.append("'B");
		return accessValue.toString();
	}

	public void setEnabled(boolean isEnable)
	{
		table.setEnabled(isEnable);
		super.setEnabled(isEnable);
	}

	public CustomBuilder getBuilder()
	{

		return this.builder;
	}

	public String getDisplayValue() throws UnsupportedOperationException
	{

		return null;
	}

	public void setStatus(int newStatus)
	{
		super.setStatus(newStatus);
		label.setStatus(newStatus);
	}

	public void setStatus(int newStatus, boolean bOverrideChain)
	{
		super.setStatus(newStatus, bOverrideChain);
		label.setStatus(newStatus, bOverrideChain);
	}

	public Object getCurrentValue()
	{

		return getValue();
	}

	public String[] getValues()
	{

		return null;
	}

	/**
	 * This will set the values in this table from the bit string that was submitted. 
	 */
	public void setValue(String accessValue)
	{
		boolean ok = false;
		// The whole value must be wrapped as 'bits'B. For example "'1010'B" yields group "1010".
		Pattern pat = Pattern.compile("'(.*)'B");
		Matcher matcher = pat.matcher(accessValue);
		if (matcher.matches())
		{
			String aValue = matcher.group(1);
			IExtendedTableModel model = table.getModel();
			DefaultExtendedTableModel dModel = (DefaultExtendedTableModel) model;
			//the first column holds no check box; the bit string must cover all the others.

			int nColumns = dModel.getColumnCount();
			nColumns -= 1;
			int nRows = dModel.getRowCount();
			// The first column is skipped, so a table of 3 columns and 2 rows needs 2 * 2 = 4
			// bits.
			int test = nColumns * nRows;
			int size = aValue.length();
			// Any length mismatch, or a value that does not match the pattern, throws
			// IllegalArgumentException and leaves the table unchanged.
			if (size == test)
			{
				ok = true;
				int index = 0;
				for (int row = 0; row < nRows; row++)
				{
					for (int column = 0; column < nColumns; column++)
					{
						boolean b = false;
						if (aValue.charAt(index++) == '1')
						{
							b = true;
						}
						// Offset by one because the first column holds no check box.
						dModel.setValueAt(Boolean.valueOf(b), row, column + 1);
					}
				}
			}
		}
		if (!ok)
		{
			throw new IllegalArgumentException();
		}
	}

	public void setValues(String[] values)
	{
		throw new UnsupportedOperationException();

	}

	public boolean isMultiValued()
	{
		return false;
	}

	public IFormUpdateCallback getFormUpdateCallback()
	{
		return this.table.getFDAContentCallback();
	}
}
