/*
 * Builds page document trees. createRoot starts a new document with a Page at its root,
 * loadDocument parses XML text into a Page, and each create method makes one element for one bean
 * type. Every method passes a type name string to an inherited Factory helper and casts the
 * result, so the string and the cast class must name the same type. Types whose beans here extend
 * ComplexType, such as Page, Option and Phone, go through createDOMElementFromComplexType. Quote,
 * a SimpleType bean, goes through createDOMElementFromSimpleType.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.Factory;

import java.io.StringReader;

import org.xml.sax.InputSource;

public class PageFactory extends Factory {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Create a root document with the rootElementname.
     * 
     * @param rootElementname
     */
    public Page createRoot(String rootElementname) {
        // The root element name is the caller's choice, but the type is always Page, so the root
        // that comes back has Page's head, body and footer accessors whatever tag name it carries.
        return (Page) createRootDOMFromComplexType("Page", rootElementname);
    }

    /**
     * Load the xml into document object.
     * 
     * @param xml
     */
    public Page loadDocument(String xml) {
        // A null xml throws NullPointerException here, in the StringReader constructor, before any
        // parsing starts.
        StringReader dr = new StringReader(xml);
        // The package name is set before the inherited loader runs, on every load; createRoot and
        // the create methods never set it themselves.
        setPackageName("com.ibm.itim.ui.customizer.xmlschema.beans");
        // The text reaches the loader as a SAX InputSource over the reader, with Page as the
        // expected root type.
        return (Page) loadDocument("Page", new InputSource(dr));
    }

    public Page createPage(String nName) {
        // Unlike createRoot, this goes through the element helper rather than the root-document
        // helper, so it does not start a new document.
        return (Page) createDOMElementFromComplexType("Page", nName);
    }

    public Head createHead(String nName) {
        // Head, Title, Body, Form, TabbedForm, Tab and FormElement all take the complex-type path,
        // and in each method the cast class matches the type name.
        return (Head) createDOMElementFromComplexType("Head", nName);
    }

    public Title createTitle(String nName) {
        return (Title) createDOMElementFromComplexType("Title", nName);
    }

    public Body createBody(String nName) {
        return (Body) createDOMElementFromComplexType("Body", nName);
    }

    public Form createForm(String nName) {
        return (Form) createDOMElementFromComplexType("Form", nName);
    }

    public TabbedForm createTabbedForm(String nName) {
        return (TabbedForm) createDOMElementFromComplexType("TabbedForm", nName);
    }

    public Tab createTab(String nName) {
        return (Tab) createDOMElementFromComplexType("Tab", nName);
    }

    public FormElement createFormElement(String nName) {
        return (FormElement) createDOMElementFromComplexType("FormElement", nName);
    }

    public Value createValue(String nName) {
        // Value is made through the simple-type helper: createValue("v") calls
        // createDOMElementFromSimpleType("Value", "v") and casts the result to Value.
        return (Value) createDOMElementFromSimpleType("Value", nName);
    }

    public Quote createQuote(String nName) {
        // Quote, Type, Parameter and Data follow the same simple path, while Constraint and Label,
        // between them, take the complex path.
        return (Quote) createDOMElementFromSimpleType("Quote", nName);
    }

    public Constraint createConstraint(String nName) {
        return (Constraint) createDOMElementFromComplexType("Constraint", nName);
    }

    public Type createType(String nName) {
        return (Type) createDOMElementFromSimpleType("Type", nName);
    }

    public Parameter createParameter(String nName) {
        return (Parameter) createDOMElementFromSimpleType("Parameter", nName);
    }

    public Label createLabel(String nName) {
        return (Label) createDOMElementFromComplexType("Label", nName);
    }

    public Data createData(String nName) {
        return (Data) createDOMElementFromSimpleType("Data", nName);
    }

    public Img createImg(String nName) {
        return (Img) createDOMElementFromComplexType("Img", nName);
    }

    public Url createUrl(String nName) {
        // Url is a simple type while Img above is complex. Which helper a method calls is fixed
        // for each type, not chosen by any check at run time.
        return (Url) createDOMElementFromSimpleType("Url", nName);
    }

    public DateInput createDateInput(String nName) {
        // DateInput is complex, and its parts Year, Month, Day, Time and Timezone are each made as
        // simple types.
        return (DateInput) createDOMElementFromComplexType("DateInput", nName);
    }

    public Year createYear(String nName) {
        return (Year) createDOMElementFromSimpleType("Year", nName);
    }

    public Month createMonth(String nName) {
        return (Month) createDOMElementFromSimpleType("Month", nName);
    }

    public Day createDay(String nName) {
        return (Day) createDOMElementFromSimpleType("Day", nName);
    }

    public Time createTime(String nName) {
        return (Time) createDOMElementFromSimpleType("Time", nName);
    }

    public Timezone createTimezone(String nName) {
        return (Timezone) createDOMElementFromSimpleType("Timezone", nName);
    }

    public RadioGroup createRadioGroup(String nName) {
        // RadioGroup, Select, Option, Input, Textarea and Picture all use the complex-type helper.
        return (RadioGroup) createDOMElementFromComplexType("RadioGroup", nName);
    }

    public A createA(String nName) {
        return (A) createDOMElementFromComplexType("A", nName);
    }

    public Select createSelect(String nName) {
        return (Select) createDOMElementFromComplexType("Select", nName);
    }

    public Option createOption(String nName) {
        return (Option) createDOMElementFromComplexType("Option", nName);
    }

    public Input createInput(String nName) {
        return (Input) createDOMElementFromComplexType("Input", nName);
    }

    public Textarea createTextarea(String nName) {
        return (Textarea) createDOMElementFromComplexType("Textarea", nName);
    }

    public Picture createPicture(String nName) {
        return (Picture) createDOMElementFromComplexType("Picture", nName);
    }

    public IpAddress createIpAddress(String nName) {
        return (IpAddress) createDOMElementFromSimpleType("IpAddress", nName);
    }

    public AddressInput createAddressInput(String nName) {
        // AddressInput is complex, and Street, City, State, Zip and Country below are simple.
        // Countrycode, Areacode, Phonenumber and Extension, under the complex Phone, are simple as
        // well.
        return (AddressInput) createDOMElementFromComplexType("AddressInput", nName);
    }

    public Street createStreet(String nName) {
        return (Street) createDOMElementFromSimpleType("Street", nName);
    }

    public City createCity(String nName) {
        return (City) createDOMElementFromSimpleType("City", nName);
    }

    public State createState(String nName) {
        return (State) createDOMElementFromSimpleType("State", nName);
    }

    public Zip createZip(String nName) {
        return (Zip) createDOMElementFromSimpleType("Zip", nName);
    }

    public Country createCountry(String nName) {
        return (Country) createDOMElementFromSimpleType("Country", nName);
    }

    public Phone createPhone(String nName) {
        return (Phone) createDOMElementFromComplexType("Phone", nName);
    }

    public Countrycode createCountrycode(String nName) {
        return (Countrycode) createDOMElementFromSimpleType("Countrycode", nName);
    }

    public Areacode createAreacode(String nName) {
        return (Areacode) createDOMElementFromSimpleType("Areacode", nName);
    }

    public Phonenumber createPhonenumber(String nName) {
        return (Phonenumber) createDOMElementFromSimpleType("Phonenumber", nName);
    }

    public Extension createExtension(String nName) {
        return (Extension) createDOMElementFromSimpleType("Extension", nName);
    }

    public ResourceLocation createResourceLocation(String nName) {
        // ResourceLocation is complex, with simple Protocol, Host and Path parts. SearchFilter is
        // likewise complex, with simple Base, Profile and Filter parts.
        return (ResourceLocation) createDOMElementFromComplexType("ResourceLocation", nName);
    }

    public Protocol createProtocol(String nName) {
        return (Protocol) createDOMElementFromSimpleType("Protocol", nName);
    }

    public Host createHost(String nName) {
        return (Host) createDOMElementFromSimpleType("Host", nName);
    }

    public Path createPath(String nName) {
        return (Path) createDOMElementFromSimpleType("Path", nName);
    }

    public SearchFilter createSearchFilter(String nName) {
        return (SearchFilter) createDOMElementFromComplexType("SearchFilter", nName);
    }

    public Base createBase(String nName) {
        return (Base) createDOMElementFromSimpleType("Base", nName);
    }

    public Profile createProfile(String nName) {
        return (Profile) createDOMElementFromSimpleType("Profile", nName);
    }

    public Filter createFilter(String nName) {
        return (Filter) createDOMElementFromSimpleType("Filter", nName);
    }

    public Size createSize(String nName) {
        // Size and Footer close the list as simple types; this Footer bean is separate from
        // Page.setFooter, which takes a String.
        return (Size) createDOMElementFromSimpleType("Size", nName);
    }

    public Footer createFooter(String nName) {
        return (Footer) createDOMElementFromSimpleType("Footer", nName);
    }
}
