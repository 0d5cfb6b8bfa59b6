package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * A searchMatch element: its repeating comboItem children (the first names the attribute to
 * match, the second gives the values to match against).
 */
public class SearchMatch extends ComplexType {

    public SearchMatch() {
        // ElementType has no code for searchMatch: it takes the first code past them, which no
        // widget is made for (a search control reads its search match itself).
        super(ElementType.ZIP + 1);
    }

    /**
     * The index counts comboItem children only: index 0 names the attribute, index 1 the values.
     */
    public void setComboItem(int index, ComboItem comboItemValue) {
        setElementValue(index, "comboItem", comboItemValue);
    }
    public ComboItem getComboItem(int index) {
        // The child at that index comes back as a ComboItem bean, "ComboItem" being its type name.
        return (ComboItem) getElementValue("comboItem", "ComboItem", index);
    }
    public int getComboItemCount() {
        return sizeOfElement("comboItem");
    }
    public boolean removeComboItem(int index) {
        return removeElement(index, "comboItem");
    }
}
