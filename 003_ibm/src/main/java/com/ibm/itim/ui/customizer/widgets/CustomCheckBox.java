/*
 * Adapts one form element into a check box widget. The constructor copies the element's localized
 * label, name and value, then applies the required status and the read-only rules, and only then
 * creates the builder over the fully configured widget. setValue keeps the stored string and the
 * checked state in step, and rendering goes through the renderer instance this widget creates.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.builders.CheckBoxBuilder;
import com.ibm.itim.ui.customizer.builders.CustomBuilder;
import com.ibm.itim.ui.customizer.renderers.HTMLCheckBoxRenderer;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CustomCheckBox extends WCheckBox
	implements CustomWidget
{
	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private FormElement formElement;
	private CustomBuilder builder;
	private HTMLCheckBoxRenderer  renderer = new HTMLCheckBoxRenderer( );

	public CustomCheckBox( FormElement formElement, HttpServletRequest request )
	{
		this.formElement = formElement;
		setText( WidgetHelper.getLabel( formElement.getLabel( ), request ) );
		setName( formElement.getName( ) );

		String value = formElement.getValue( );
		// A missing value becomes "false", so a new box starts unchecked.
		value = (value==null)? Boolean.FALSE.toString( ):value;

		setValue( value );

		// Mark the widget as required
		if ( isRequired( ) )
			setStatus( 1 );

		// Either rule below disables the box, and disabling sets the status to 0 through
		// setEnabled, replacing the required status 1 set just above.
		if ( isReadOnlyOnModify( ) && formElement.getOperation( ).equals( "modify" ))
			setEnabled(false );
		// Access level set to read only
		String permission = formElement.getAttributeValue("permission");
		if (permission!=null && permission.equals("r"))
			setEnabled(false);

		builder = new CheckBoxBuilder( this, request );
	}

	public boolean isRequired( )
	{
		// Only a required flag equal to "true" in any letter case counts; null or any other text
		// means not required.
		return formElement.getRequired( ) == null ? false : formElement.getRequired( ).equalsIgnoreCase( String.valueOf( true ) );
	}
	
	public boolean isReadOnlyOnModify( )
	{
		return formElement.getIsReadOnlyOnModify( ) == null ? false : formElement.getIsReadOnlyOnModify( ).equalsIgnoreCase( String.valueOf( true ) );
	}

	public List getConstraints( )
	{
		return WidgetHelper.createConstraints( formElement );
	}

	public String getValue( )
	{
		return getCurrentValue( ).toString( );
	}

	public void setEnabled( boolean enabled) 
	{
		// Only disabling touches the status; enabling leaves whatever status was set before.
		if (enabled == false)
		{
			// Mark the widget as disabled
			setStatus(0);
		}		
		super.setEnabled(enabled);
	}

	public CustomBuilder getBuilder( )
	{
		return builder;
	}

	public String[ ] getValues( )
	{
		return null;
	}

	public boolean isMultiValued( )
	{
		return false;
	}

	public void setValue( String value )
	{
		super.setValue(value);
		// Boolean.valueOf is true only for "true" in any letter case, so a value such as "yes" is
		// stored but leaves the box unchecked.
		super.setChecked(Boolean.valueOf(value));
	}

	public void setValues( String[ ] values )
	{
		throw new UnsupportedOperationException( );
	}

	public String getDisplayValue( )
	{
		return getValue( );
	}

	public String getLabel( )
	{
		return this.getText();
	}

	public void setLabel( String label)
	{
		this.setText(label);
	}
	
	public IOutput getOutput( RenderingContext rc ) throws RendererException
	{
	   // The renderer created with this widget draws this box as its component.
	   return this.renderer.render( rc, this );
	}
	
}
