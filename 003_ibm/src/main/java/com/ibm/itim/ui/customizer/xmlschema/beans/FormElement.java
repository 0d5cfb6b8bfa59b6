/*
 * Models a formElement node on top of ComplexType: each child kind gets indexed set, get, count
 * and remove methods, and each attribute gets set, get and remove, all keyed by the element or
 * attribute name string. Typed children are fetched with a bean class name and cast, while quote,
 * data and ipAddress are plain strings. getWidget checks twenty-two child kinds in a fixed order,
 * only at index 0, and returns the first one present. Values come either from a valueCount
 * attribute with numbered value attributes or from a single value child element, and the
 * attributes win when both exist.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.BaseType;
import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is formElement element class.
 */

public class FormElement extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * Constructor.
     */
    public FormElement() {
        // All state is held by the inherited ComplexType; the FORMELEMENT tag is the only thing
        // this bean adds at construction.
        super(ElementType.FORMELEMENT);
    }

    /**
     * Indexed accessors use a zero-based position among children of one name; set, get, count and
     * remove for a kind must share the same name string, here passwordPopup, or they would address
     * different children.
     */
    public void setPasswordPopup(int index, PasswordPopup passwordPopupValue) {
        setElementValue(index, "passwordPopup", passwordPopupValue);
    }
    public PasswordPopup getPasswordPopup(int index) {
        // The cast must agree with the class name passed next to the element name; getWidget reads
        // only index 0 here, as its eighteenth candidate, just after textarea.
        return (PasswordPopup) getElementValue("passwordPopup", "PasswordPopup", index);
    }
    public int getPasswordPopupCount() {
        return sizeOfElement("passwordPopup");
    }
    public boolean removePasswordPopup(int index) {
        return removeElement(index, "passwordPopup");
    }

    public void setCheckbox(int index, Checkbox checkboxValue) {
        setElementValue(index, "checkbox", checkboxValue);
    }
    public Checkbox getCheckbox(int index) {
        // getWidget tries checkbox at index 0 as its nineteenth candidate, so a form element
        // holding both a select and a checkbox yields the Select.
        return (Checkbox) getElementValue("checkbox", "Checkbox", index);
    }
    public int getCheckboxCount() {
        return sizeOfElement("checkbox");
    }
    public boolean removeCheckbox(int index) {
        return removeElement(index, "checkbox");
    }

    public void setUMask(int index, UMask uMaskValue) {
        setElementValue(index, "uMask", uMaskValue);
    }
    public UMask getUMask(int index) {
        // uMask is getWidget's twentieth candidate, checked only after checkbox comes back null.
        return (UMask) getElementValue("uMask", "UMask", index);
    }
    public int getUMaskCount() {
        return sizeOfElement("uMask");
    }
    public boolean removeUMask(int index) {
        return removeElement(index, "uMask");
    }

    public void setLoginHours(int index, LoginHours loginHoursValue) {
        setElementValue(index, "loginHours", loginHoursValue);
    }
    public LoginHours getLoginHours(int index) {
        // loginHours is getWidget's twenty-first candidate, between uMask and subForm.
        return (LoginHours) getElementValue("loginHours", "LoginHours", index);
    }
    public int getLoginHoursCount() {
        return sizeOfElement("loginHours");
    }
    public boolean removeLoginHours(int index) {
        return removeElement(index, "loginHours");
    }

    public void setSubForm(int index, SubForm subFormValue) {
        setElementValue(index, "subForm", subFormValue);
    }
    public SubForm getSubForm(int index) {
        // subForm is getWidget's last candidate, returned only when every earlier lookup gave
        // null.
        return (SubForm) getElementValue("subForm", "SubForm", index);
    }
    public int getSubFormCount() {
        return sizeOfElement("subForm");
    }
    public boolean removeSubForm(int index) {
        return removeElement(index, "subForm");
    }

    /**
     * quote holds plain strings, so it uses the untyped getter and returns a String; getWidget
     * never looks at quote children.
     */
    public void setQuote(int index, String quoteValue) {
        setElementValue(index, "quote", quoteValue);
    }
    public String getQuote(int index) {
        return getElementValue("quote", index);
    }
    public int getQuoteCount() {
        return sizeOfElement("quote");
    }
    public boolean removeQuote(int index) {
        return removeElement(index, "quote");
    }

    public void setDateInput(int index, DateInput dateInputValue) {
        setElementValue(index, "dateInput", dateInputValue);
    }
    public DateInput getDateInput(int index) {
        // dateInput is getWidget's fifth candidate, after img.
        return (DateInput) getElementValue("dateInput", "DateInput", index);
    }
    public int getDateInputCount() {
        return sizeOfElement("dateInput");
    }
    public boolean removeDateInput(int index) {
        return removeElement(index, "dateInput");
    }

    /**
     * data children are plain strings; getWidget wraps the data at index 0 in a Data bean instead
     * of returning the String.
     */
    public void setData(int index, String dataValue) {
        setElementValue(index, "data", dataValue);
    }
    public String getData(int index) {
        return getElementValue("data", index);
    }
    /**
     * getWidget also uses this count to tell one data child whose value comes back null apart from
     * having no data child at all.
     */
    public int getDataCount() {
        return sizeOfElement("data");
    }
    public boolean removeData(int index) {
        return removeElement(index, "data");
    }

    public void setInput(int index, Input inputValue) {
        setElementValue(index, "input", inputValue);
    }
    public Input getInput(int index) {
        // input is getWidget's sixth candidate, so it outranks select, textarea and checkbox
        // children in the same element.
        return (Input) getElementValue("input", "Input", index);
    }
    public int getInputCount() {
        return sizeOfElement("input");
    }
    public boolean removeInput(int index) {
        return removeElement(index, "input");
    }

    public void setSelect(int index, Select selectValue) {
        setElementValue(index, "select", selectValue);
    }
    public Select getSelect(int index) {
        // select is getWidget's sixteenth candidate.
        return (Select) getElementValue("select", "Select", index);
    }
    public int getSelectCount() {
        return sizeOfElement("select");
    }
    public boolean removeSelect(int index) {
        return removeElement(index, "select");
    }

    public void setTextarea(int index, Textarea textareaValue) {
        setElementValue(index, "textarea", textareaValue);
    }
    public Textarea getTextarea(int index) {
        // textarea is getWidget's seventeenth candidate, after select.
        return (Textarea) getElementValue("textarea", "Textarea", index);
    }
    public int getTextareaCount() {
        return sizeOfElement("textarea");
    }
    public boolean removeTextarea(int index) {
        return removeElement(index, "textarea");
    }

    public void setPicture(int index, Picture pictureValue) {
        setElementValue(index, "picture", pictureValue);
    }
    public Picture getPicture(int index) {
        // picture is getWidget's ninth candidate, after phone.
        return (Picture) getElementValue("picture", "Picture", index);
    }
    public int getPictureCount() {
        return sizeOfElement("picture");
    }
    public boolean removePicture(int index) {
        return removeElement(index, "picture");
    }

    public void setImg(int index, Img imgValue) {
        setElementValue(index, "img", imgValue);
    }
    public Img getImg(int index) {
        // img is getWidget's fourth candidate, ahead of dateInput and input.
        return (Img) getElementValue("img", "Img", index);
    }
    public int getImgCount() {
        return sizeOfElement("img");
    }
    public boolean removeImg(int index) {
        return removeElement(index, "img");
    }

    public void setAddressInput(int index, AddressInput addressInputValue) {
        setElementValue(index, "addressInput", addressInputValue);
    }
    public AddressInput getAddressInput(int index) {
        // addressInput is getWidget's second candidate, checked right after a.
        return (AddressInput) getElementValue("addressInput", "AddressInput", index);
    }
    public int getAddressInputCount() {
        return sizeOfElement("addressInput");
    }
    public boolean removeAddressInput(int index) {
        return removeElement(index, "addressInput");
    }

    public void setPhone(int index, Phone phoneValue) {
        setElementValue(index, "phone", phoneValue);
    }
    public Phone getPhone(int index) {
        // phone is getWidget's eighth candidate.
        return (Phone) getElementValue("phone", "Phone", index);
    }
    public int getPhoneCount() {
        return sizeOfElement("phone");
    }
    public boolean removePhone(int index) {
        return removeElement(index, "phone");
    }

    /**
     * ipAddress values are plain strings; getWidget wraps the one at index 0 in an IpAddress bean.
     */
    public void setIpAddress(int index, String ipAddressValue) {
        setElementValue(index, "ipAddress", ipAddressValue);
    }
    public String getIpAddress(int index) {
        return getElementValue("ipAddress", index);
    }
    public int getIpAddressCount() {
        return sizeOfElement("ipAddress");
    }
    public boolean removeIpAddress(int index) {
        return removeElement(index, "ipAddress");
    }

    public void setResourceLocation(int index, ResourceLocation resourceLocationValue) {
        setElementValue(index, "resourceLocation", resourceLocationValue);
    }
    public ResourceLocation getResourceLocation(int index) {
        // resourceLocation is getWidget's tenth candidate.
        return (ResourceLocation) getElementValue("resourceLocation", "ResourceLocation", index);
    }
    public int getResourceLocationCount() {
        return sizeOfElement("resourceLocation");
    }
    public boolean removeResourceLocation(int index) {
        return removeElement(index, "resourceLocation");
    }

    public void setA(int index, A aValue) {
        setElementValue(index, "a", aValue);
    }
    public A getA(int index) {
        // a is getWidget's first candidate, so an a child at index 0 hides every other widget
        // kind.
        return (A) getElementValue("a", "A", index);
    }
    public int getACount() {
        return sizeOfElement("a");
    }
    public boolean removeA(int index) {
        return removeElement(index, "a");
    }

    public void setSearchFilter(int index, SearchFilter searchFilterValue) {
        setElementValue(index, "searchFilter", searchFilterValue);
    }
    public SearchFilter getSearchFilter(int index) {
        // searchFilter is getWidget's eleventh candidate.
        return (SearchFilter) getElementValue("searchFilter", "SearchFilter", index);
    }
    public int getSearchFilterCount() {
        return sizeOfElement("searchFilter");
    }
    public boolean removeSearchFilter(int index) {
        return removeElement(index, "searchFilter");
    }

    public void setValue(String valueValue) {

        // Writes a value child element, not valueCount or numbered value attributes, so getValues
        // returns it only while no valueCount attribute exists.
        setElementValue("value", valueValue);
    }
    public String[] getValues() {

        String[] rc = null;

        // With no valueCount attribute and no value child element this returns null rather than
        // an empty array.
        String length = getAttributeValue("valueCount");

        // valueCount wins over the value child element, which is then ignored. A non-numeric count
        // makes Integer.parseInt throw NumberFormatException, and a negative one makes the array
        // allocation throw NegativeArraySizeException.
        if (length != null) {
            int countValue = Integer.parseInt(length);

            rc = new String[countValue];

            // Example: valueCount "2" with value0 "x" and value1 "y" gives {"x", "y"}; only value0
            // through value(count-1) are read.
            for (int i = 0; i < countValue; i++) {
                rc[i] = getAttributeValue("value" + i);
            }
        } else if (getElementValue("value", 0) != null) {
            // Without valueCount, the "value" child element written by setValue is the only entry.
            rc = new String[] { getElementValue("value", 0) };
        }

        return rc;
    }
    public String getValue() {

        // Example: valueCount "0" gives an empty array, and this returns null, just as when
        // getValues itself returns null.
        String[] list = getValues();

        String rc = null;

        if (list != null && list.length > 0) {
            rc = list[0];
        }

        return rc;
    }
    public boolean removeValue() {

        // Removes only the value child element; valueCount and the numbered value attributes
        // remain, so getValue can still return a value afterwards.
        return removeElement("value");
    }

    public void setSearchControl(int index, SearchControl searchControlValue) {
        setElementValue(index, "searchControl", searchControlValue);
    }
    public SearchControl getSearchControl(int index) {
        // searchControl is getWidget's thirteenth candidate.
        return (SearchControl) getElementValue("searchControl", "SearchControl", index);
    }
    public int getSearchControlCount() {
        return sizeOfElement("searchControl");
    }
    public boolean removeSearchControl(int index) {
        return removeElement(index, "searchControl");
    }

    public void setSearchMatch(int index, SearchMatch searchMatchValue) {
        setElementValue(index, "searchMatch", searchMatchValue);
    }
    public SearchMatch getSearchMatch(int index) {
        // searchMatch is getWidget's fourteenth candidate.
        return (SearchMatch) getElementValue("searchMatch", "SearchMatch", index);
    }
    public int getSearchMatchCount() {
        return sizeOfElement("searchMatch");
    }
    public boolean removeSearchMatch(int index) {
        return removeElement(index, "searchMatch");
    }

    public void setInnerTable(int index, InnerTable innerTableValue) {
        setElementValue(index, "innerTable", innerTableValue);
    }
    public InnerTable getInnerTable(int index) {
        // innerTable is getWidget's fifteenth candidate, checked before select.
        return (InnerTable) getElementValue("innerTable", "InnerTable", index);
    }
    public int getInnerTableCount() {
        return sizeOfElement("innerTable");
    }
    public boolean removeInnerTable(int index) {
        return removeElement(index, "innerTable");
    }

    public void setConstraint(int index, Constraint constraintValue) {
        // constraint children are not among getWidget's candidates, so they never become the
        // widget.
        setElementValue(index, "constraint", constraintValue);
    }
    public Constraint getConstraint(int index) {
        return (Constraint) getElementValue("constraint", "Constraint", index);
    }
    public int getConstraintCount() {
        return sizeOfElement("constraint");
    }
    public boolean removeConstraint(int index) {
        return removeElement(index, "constraint");
    }

    public void setLabel(String labelValue) {

        // label is stored as an attribute string on formElement, not as a child element.
        setAttributeValue("label", labelValue);
    }
    public String getLabel() {

        return getAttributeValue("label");
    }
    public boolean removeLabel() {

        return removeAttribute("label");
    }

    public void setEditableTextList(int index, EditableTextList editableTextListValue) {
        setElementValue(index, "editableTextList", editableTextListValue);
    }
    public EditableTextList getEditableTextList(int index) {
        // editableTextList is getWidget's twelfth candidate.
        return (EditableTextList) getElementValue("editableTextList", "EditableTextList", index);
    }
    public int getEditableTextListCount() {
        return sizeOfElement("editableTextList");
    }
    public boolean removeEditableTextList(int index) {
        return removeElement(index, "editableTextList");
    }

    public void setName(String nameValue) {

        setAttributeValue("name", nameValue);
    }
    public String getName() {

        return getAttributeValue("name");
    }
    public boolean removeName() {

        return removeAttribute("name");
    }

    public void setPermission(String permissionValue) {

        setAttributeValue("permission", permissionValue);
    }
    public String getPermission() {

        return getAttributeValue("permission");
    }
    public boolean removePermission() {

        return removeAttribute("permission");
    }

    public void setOperation(String operationValue) {

        setAttributeValue("operation", operationValue);
    }
    public String getOperation() {

        return getAttributeValue("operation");
    }
    public boolean removeOperation() {

        return removeAttribute("operation");
    }

    public void setIsReadOnlyOnModify(String isReadOnlyOnModifyValue) {

        // The flag is kept as raw text with no parsing, so callers must compare the string
        // themselves; the same holds for isHiddenOnModify and required.
        setAttributeValue("isReadOnlyOnModify", isReadOnlyOnModifyValue);
    }
    public String getIsReadOnlyOnModify() {

        return getAttributeValue("isReadOnlyOnModify");
    }
    public boolean removeIsReadOnlyOnModify() {

        return removeAttribute("isReadOnlyOnModify");
    }

    public void setIsHiddenOnModify(String isHiddenOnModifyValue) {

        setAttributeValue("isHiddenOnModify", isHiddenOnModifyValue);
    }
    public String getIsHiddenOnModify() {

        return getAttributeValue("isHiddenOnModify");
    }
    public boolean removeIsHiddenOnModify() {

        return removeAttribute("isHiddenOnModify");
    }

    public void setRequired(String requiredValue) {

        setAttributeValue("required", requiredValue);
    }
    public String getRequired() {

        return getAttributeValue("required");
    }
    public boolean removeRequired() {

        return removeAttribute("required");
    }

    public void setListenerId(String listenerIdValue) {

        setAttributeValue("listenerId", listenerIdValue);
    }
    public String getListenerId() {

        return getAttributeValue("listenerId");
    }
    public boolean removeListenerId() {

        return removeAttribute("listenerId");
    }
    
    public void setReportWidget(String reportWidgetValue) {

        setAttributeValue("reportWidget", reportWidgetValue);
    }
    public String getReportWidget() {

        return getAttributeValue("reportWidget");
    }
    public boolean removeReportWidget() {

        return removeAttribute("reportWidget");
    }
	    	
    public String getReportID() {
        return getAttributeValue("reportID");
    }

    public void setReportID(String reportID) {
        // reportID is stored as a raw attribute string with no checks, like reportWidget.
        setAttributeValue("reportID", reportID);
    }

    public boolean removeReportID() {
        return removeAttribute("reportID");
    }

    /**
     * Gets the widget for this formElement element.
     * 
     * @return the widget.
     */
    public BaseType getWidget() {

        // Order sets priority: each lookup runs only while all earlier ones gave null, so the
        // first kind present at index 0 wins and any further widget children are ignored.
        BaseType uiComponent = getA(0);

        if (uiComponent == null) {
            uiComponent = getAddressInput(0);
        }
        if (uiComponent == null) {
            // Example: data text "x" gives Data("x"); one data child whose value comes back null
            // gives an empty Data(); two data children with a null first value give null and the
            // search goes on.
            uiComponent = (getData(0) != null) ? new Data(getData(0))
                    : (getDataCount() == 1) ? new Data() : null;
        }
        if (uiComponent == null) {
            uiComponent = getImg(0);
        }
        if (uiComponent == null) {
            uiComponent = getDateInput(0);
        }
        if (uiComponent == null) {
            uiComponent = getInput(0);
        }
        if (uiComponent == null) {
            // ipAddress is wrapped like data but without the count fallback, so an ipAddress child
            // whose value is null is skipped.
            uiComponent = getIpAddress(0) != null ? new IpAddress(getIpAddress(0)) : null;
        }
        if (uiComponent == null) {
            uiComponent = getPhone(0);
        }
        if (uiComponent == null) {
            uiComponent = getPicture(0);
        }
        if (uiComponent == null) {
            uiComponent = getResourceLocation(0);
        }
        if (uiComponent == null) {
            uiComponent = getSearchFilter(0);
        }
        if (uiComponent == null) {
            uiComponent = getEditableTextList(0);
        }
        if (uiComponent == null) {
            uiComponent = getSearchControl(0);
        }
        if (uiComponent == null) {
            uiComponent = getSearchMatch(0);
        }
        if (uiComponent == null) {
            uiComponent = getInnerTable(0);
        }
        if (uiComponent == null) {
            uiComponent = getSelect(0);
        }
        if (uiComponent == null) {
            uiComponent = getTextarea(0);
        }
        if (uiComponent == null) {
            uiComponent = getPasswordPopup(0);
        }
        if (uiComponent == null) {
            uiComponent = getCheckbox(0);
        }
        if (uiComponent == null) {
            uiComponent = getUMask(0);
        }
        if (uiComponent == null) {
            uiComponent = getLoginHours(0);
        }
        if (uiComponent == null) {
            uiComponent = getSubForm(0);
        }

        // null when none of the twenty-two kinds is found at index 0, for example an element with
        // only quote or constraint children.
        return uiComponent;
    }
}
