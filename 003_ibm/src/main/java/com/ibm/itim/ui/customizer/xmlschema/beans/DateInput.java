/*
 * Describes a date entry element: string children for year, month, day, time and timezone, an
 * indexed list of Select children, and two string attributes, notBeforeToday and read-only. Every
 * trio of accessors passes one literal name to the inherited element or attribute calls, so the
 * setter, getter and remover must keep the same name.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class DateInput extends ComplexType {
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Methods
    public void setSelect( int index, Select Select ) { setElementValue( index, "select", Select ); }
    public Select getSelect( int index ) { return (Select)getElementValue( "select", "Select", index ); }
    public int getSelectCount() { return sizeOfElement( "select" ); }
    public boolean removeSelect( int index){ return removeElement( index, "select");}

    public void setYear( String Year ) { setElementValue("year", Year ); }
    public String getYear() { return getElementValue("year"); }
    public boolean removeYear() { return removeElement("year"); }

    public void setMonth( String Month ) { setElementValue("month", Month ); }
    public String getMonth() { return getElementValue("month"); }
    public boolean removeMonth() { return removeElement("month"); }

    public void setDay( String Day ) { setElementValue("day", Day ); }
    public String getDay() { return getElementValue("day"); }
    public boolean removeDay() { return removeElement("day"); }

    public void setTime( String Time ) { setElementValue("time", Time ); }
    public String getTime() { return getElementValue("time"); }
    public boolean removeTime(){ return removeElement("time");}

    public void setTimezone( String Timezone ) { setElementValue("timezone", Timezone ); }
    public String getTimezone() { return getElementValue("timezone"); }
    public boolean removeTimezone() { return removeElement("timezone"); }

    /**
     * notBeforeToday is stored as attribute text and is not parsed here, so callers write and read
     * its string form themselves.
     */
    public void setNotBeforeToday( String notBeforeToday ) { setAttributeValue("notBeforeToday", notBeforeToday );}
    public String getNotBeforeToday(){ return getAttributeValue("notBeforeToday"); }
    public boolean removeNotBeforeToday() { return removeAttribute("notBeforeToday"); }

    /**
     * The attribute name is hyphenated "read-only" even though the methods say ReadOnly; the
     * literal is the name actually stored.
     */
    public void setReadOnly( String readOnly ) { setAttributeValue("read-only", readOnly ); }
    public String getReadOnly(){ return getAttributeValue("read-only"); }
    public boolean removeReadOnly() { return removeAttribute("read-only"); }

    public DateInput()
    {
        super( ElementType.DATEINPUT );
    }

}
