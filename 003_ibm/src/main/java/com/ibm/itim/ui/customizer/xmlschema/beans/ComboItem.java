/*
 * Groups the repeated Input and Select children of one combo item, each kept as an indexed list
 * under its element name. The two default-value helpers scan the inputs in index order and return
 * the value of the first one whose name starts with a given prefix.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class ComboItem extends ComplexType {

    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";

    //Methods
    public void setInput( int index, Input Input ) { setElementValue( index, "input", Input ); }
    public Input getInput( int index ) { return (Input)getElementValue( "input", "Input", index ); }
    public int getInputCount() { return sizeOfElement( "input" ); }
    public boolean removeInput( int index ){ return removeElement( index, "input"); }

    public void setSelect( int index, Select Select ) { setElementValue( index, "select", Select ); }
    public Select getSelect( int index ) { return (Select)getElementValue( "select", "Select", index ); }
    public int getSelectCount() { return sizeOfElement( "select" ); }
    public boolean removeSelect( int index ){ return removeElement( index, "select"); }

    public ComboItem()
    {
        super( ElementType.COMBOITEM );
    }

    public String getLocalizedDefaultValue(){
    	String result=null;
    	// Returns null when there are no inputs or none match; the loop stops at the first match,
    	// so any later matching inputs are ignored.
    	for (int i=0;i<getInputCount();i++){
    		Input tmpInput=getInput(i);
    		if (tmpInput.getName().startsWith("localizeDefaultValue.")){
    			result=tmpInput.getValue();
    			break;
    		}
    	}
    	return result;
    }
    
    public String getDefaultValue() {
		String result = null;
		for (int i = 0; i < getInputCount(); i++) {
			Input tmpInput = getInput(i);
			// The prefix test is anchored at the start, so "localizeDefaultValue.x" does not match
			// here; with inputs "defaultValue.a" then "defaultValue.b", only the value of the
			// first is returned.
			if (tmpInput.getName().startsWith("defaultValue.")) {
				result = tmpInput.getValue();
				break;
			}
		}
		return result;
	}
}
