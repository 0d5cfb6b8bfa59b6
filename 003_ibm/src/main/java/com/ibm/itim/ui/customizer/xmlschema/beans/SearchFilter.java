/*
 * Node for a search filter with four single text children (base, profile, filter and size) and two
 * indexed lists, one of Input nodes and one of Select nodes. Every accessor forwards to the
 * inherited ComplexType helpers under a lowercase child name, and the typed getters cast the
 * object that comes back.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class SearchFilter extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public SearchFilter() {
		super(ElementType.SEARCHFILTER);
	}
    /**
     * The four string children take no index, unlike input and select. Each set, get and remove
     * group shares one child name, so a renamed key must change in all three methods.
     */
    public void setBase(String Base) {
        setElementValue("base", Base);
    }


    public String getBase() {
        return getElementValue("base");
    }


    public boolean removeBase() {
        return removeElement("base");
    }


    public void setProfile(String Profile) {
        setElementValue("profile", Profile);
    }


    public String getProfile() {
        return getElementValue("profile");
    }


    public boolean removeProfile() {
        return removeElement("profile");
    }


    public void setFilter(String Filter) {
        setElementValue("filter", Filter);
    }


    public String getFilter() {
        return getElementValue("filter");
    }


    public boolean removeFilter() {
        return removeElement("filter");
    }


    public void setSize(String Size) {
        setElementValue("size", Size);
    }


    public String getSize() {
        return getElementValue("size");
    }


    public boolean removeSize() {
        return removeElement("size");
    }


    public void setInput(int index, Input Input) {
        setElementValue(index, "input", Input);
    }


    /**
     * Casts the child stored under "input" to Input; a child of any other class there throws
     * ClassCastException.
     */
    public Input getInput(int index) {
        return (Input) getElementValue("input", "Input", index);
    }


    public int getInputCount() {
        return sizeOfElement("input");
    }


    public boolean removeInput(int index) {
        return removeElement(index, "input");
    }


    /**
     * Select children use their own child name, "select", so they are stored, counted and indexed
     * separately from the input children.
     */
    public void setSelect(int index, Select Select) {
        setElementValue(index, "select", Select);
    }


    public Select getSelect(int index) {
        return (Select) getElementValue("select", "Select", index);
    }


    public int getSelectCount() {
        return sizeOfElement("select");
    }


    public boolean removeSelect(int index) {
        return removeElement(index, "select");
    }


}
