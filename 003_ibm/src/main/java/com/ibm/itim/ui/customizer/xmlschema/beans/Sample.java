/*
 * Builds a sample form-template tree through a PageFactory and saves it to a file, or loads a
 * saved file and prints parts of it to standard output. createNewInstance and loadExistingInstance
 * each make a fresh factory and set the shared iPage root, and createPage and printPage then walk
 * down from that root. Each createX method asks the factory for a node by name and hands it to the
 * matching initX. That initX fills the node with placeholder strings and with children from
 * further createX calls, setting only index 0 of any repeated child. Each printX mirrors its
 * initX, reading the same fields back in the same order and printing one value per line.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import org.xml.sax.InputSource;

public class Sample {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

    /**
     * Makes every node and saves or loads the document; createNewInstance and loadExistingInstance
     * each replace it, and every createX dereferences it, so those methods throw
     * NullPointerException until one of the two has run.
     */
    PageFactory iPageFactory;

    /**
     * Root of the tree built by createPage and read by printPage. It stays null until
     * createNewInstance or loadExistingInstance has run.
     */
    Page iPage;

    /**
     * Fills the root in a fixed order: head, then body, then a literal footer string. Each branch
     * is built bottom-up, so a child such as the head's Title already exists when setHead stores
     * the head. iPage must be set first, or the first line throws NullPointerException.
     */
    void createPage() {
        iPage.setHead(createHead("Head"));

        iPage.setBody(createBody("Body"));

        iPage.setFooter("Footer");
    }

    /**
     * Prints the head's title lookup, then the body's form subtree, then the footer. If any getter
     * here or further down returns null, the next print method throws NullPointerException when it
     * dereferences that value.
     */
    void printPage() {
        printHead(iPage.getHead());

        printBody(iPage.getBody());

        System.out.println(iPage.getFooter());
    }

    /**
     * Pattern shared by every createX: the factory makes an empty node for the given name, and
     * initX fills and returns that same instance.
     */
    Head createHead(String name) {
        Head iHead = iPageFactory.createHead(name);
        return initHead(iHead);
    }

    Head initHead(Head iHead) {
        // The head gets its own new Title, which is fully built before setTitle stores it.
        iHead.setTitle(createTitle("Title"));

        return iHead;
    }

    void printHead(Head iHead) {
        printTitle(iHead.getTitle());
    }
    Title createTitle(String name) {
        Title iTitle = iPageFactory.createTitle(name);
        return initTitle(iTitle);
    }

    Title initTitle(Title iTitle) {
        // Each Title built here gets the literal lookup value "lookup". Head, Form, TabbedForm and
        // Tab each call createTitle, so each one holds its own separate Title instance.
        iTitle.setLookup("lookup");

        return iTitle;
    }

    void printTitle(Title iTitle) {
        System.out.println(iTitle.getLookup());
    }
    Body createBody(String name) {
        Body iBody = iPageFactory.createBody(name);
        return initBody(iBody);
    }

    Body initBody(Body iBody) {
        // The body gets both a Form and a TabbedForm, and each subtree is complete before it is
        // set.
        iBody.setForm(createForm("Form"));

        iBody.setTabbedForm(createTabbedForm("TabbedForm"));

        return iBody;
    }

    void printBody(Body iBody) {
        // Only the Form child is read here; the TabbedForm built by initBody is not visited by
        // this method.
        printForm(iBody.getForm());
    }
    Form createForm(String name) {
        Form iForm = iPageFactory.createForm(name);
        return initForm(iForm);
    }

    Form initForm(Form iForm) {
        iForm.setTitle(createTitle("Title"));

        // Only index 0 of the repeated formElement child is set here, and printForm reads back
        // that same index.
        iForm.setFormElement(0, createFormElement("FormElement"));

        return iForm;
    }

    void printForm(Form iForm) {
        printTitle(iForm.getTitle());

        printFormElement(iForm.getFormElement(0));
    }
    TabbedForm createTabbedForm(String name) {
        TabbedForm iTabbedForm = iPageFactory.createTabbedForm(name);
        return initTabbedForm(iTabbedForm);
    }

    TabbedForm initTabbedForm(TabbedForm iTabbedForm) {
        // The TabbedForm chain is the deepest in the sample: TabbedForm, then a Tab at index 0,
        // then a FormElement at index 0, then a Constraint at index 0.
        iTabbedForm.setTitle(createTitle("Title"));

        iTabbedForm.setTab(0, createTab("Tab"));

        return iTabbedForm;
    }

    void printTabbedForm(TabbedForm iTabbedForm) {
        printTitle(iTabbedForm.getTitle());

        printTab(iTabbedForm.getTab(0));
    }
    Tab createTab(String name) {
        Tab iTab = iPageFactory.createTab(name);
        return initTab(iTab);
    }

    Tab initTab(Tab iTab) {
        iTab.setTitle(createTitle("Title"));

        iTab.setFormElement(0, createFormElement("FormElement"));

        return iTab;
    }

    void printTab(Tab iTab) {
        printTitle(iTab.getTitle());

        printFormElement(iTab.getFormElement(0));
    }
    FormElement createFormElement(String name) {
        FormElement iFormElement = iPageFactory.createFormElement(name);
        return initFormElement(iFormElement);
    }

    FormElement initFormElement(FormElement iFormElement) {
        // Sets the value, one constraint at index 0, the label and the name. printFormElement
        // reads them in the same order, so the printed lines match these setters one to one.
        iFormElement.setValue("Value");

        iFormElement.setConstraint(0, createConstraint("Constraint"));
        iFormElement.setLabel ("label");
        iFormElement.setName  ("name");


        return iFormElement;
    }

    void printFormElement(FormElement iFormElement) {
        System.out.println(iFormElement.getValue());

        printConstraint(iFormElement.getConstraint(0));
        System.out.println(iFormElement.getLabel ());
        System.out.println(iFormElement.getName  ());

    }    Value initValue(Value iValue) {
        // Leaf nodes such as Value, Quote, Type and Parameter have no createX here. Their initX
        // takes an existing node and sets its text through updateElementValue, and the matching
        // printX reads it back through getElementValue.
        iValue.updateElementValue("Value");
        return iValue;
    }

    void printValue(Value iValue) {
        System.out.println(iValue.getElementValue());
    }
    Quote initQuote(Quote iQuote) {
        iQuote.updateElementValue("Quote");
        return iQuote;
    }

    void printQuote(Quote iQuote) {
        System.out.println(iQuote.getElementValue());
    }
    Constraint createConstraint(String name) {
        Constraint iConstraint = iPageFactory.createConstraint(name);
        return initConstraint(iConstraint);
    }

    Constraint initConstraint(Constraint iConstraint) {
        // Type and parameter are set as plain strings through Constraint's own setters, not
        // through the Type and Parameter node methods below.
        iConstraint.setType("Type");

        iConstraint.setParameter("Parameter");

        return iConstraint;
    }

    void printConstraint(Constraint iConstraint) {
        System.out.println(iConstraint.getType());

        System.out.println(iConstraint.getParameter());
    }
    Type initType(Type iType) {
        iType.updateElementValue("Type");
        return iType;
    }

    void printType(Type iType) {
        System.out.println(iType.getElementValue());
    }
    Parameter initParameter(Parameter iParameter) {
        iParameter.updateElementValue("Parameter");
        return iParameter;
    }

    void printParameter(Parameter iParameter) {
        System.out.println(iParameter.getElementValue());
    }
    Data initData(Data iData) {
        iData.updateElementValue("Data");
        return iData;
    }

    void printData(Data iData) {
        System.out.println(iData.getElementValue());
    }
    Img createImg(String name) {
        Img iImg = iPageFactory.createImg(name);
        return initImg(iImg);
    }

    Img initImg(Img iImg) {
        // Img and Picture each carry a single url string, set to the placeholder "Url".
        iImg.setUrl("Url");

        return iImg;
    }

    void printImg(Img iImg) {
        System.out.println(iImg.getUrl());
    }
    Url initUrl(Url iUrl) {
        iUrl.updateElementValue("Url");
        return iUrl;
    }

    void printUrl(Url iUrl) {
        System.out.println(iUrl.getElementValue());
    }
    A createA(String name) {
        A iA = iPageFactory.createA(name);
        return initA(iA);
    }

    A initA(A iA) {
        // Stores the placeholder "href" as the link target; printA prints exactly that string.
        iA.setHref("href");

        return iA;
    }

    void printA(A iA) {
        System.out.println(iA.getHref());
    }
    Select createSelect(String name) {
        Select iSelect = iPageFactory.createSelect(name);
        return initSelect(iSelect);
    }

    Select initSelect(Select iSelect) {
        // A select gets one Option at index 0; printSelect reads only that index.
        iSelect.setOption(0, createOption("Option"));

        return iSelect;
    }

    void printSelect(Select iSelect) {
        printOption(iSelect.getOption(0));
    }
    Option createOption(String name) {
        Option iOption = iPageFactory.createOption(name);
        return initOption(iOption);
    }

    Option initOption(Option iOption) {
        // The selected flag is stored as the string "true", not as a boolean, because the setter
        // takes a String.
        iOption.setSelected("true");

        iOption.setValue("value");

        return iOption;
    }

    void printOption(Option iOption) {
        System.out.println(iOption.getSelected());

        System.out.println(iOption.getValue());
    }
    Input createInput(String name) {
        Input iInput = iPageFactory.createInput(name);
        return initInput(iInput);
    }

    Input initInput(Input iInput) {
        // All eight input fields take strings, so size and maxlength hold placeholder words rather
        // than numbers. printInput prints them in this same order.
        iInput.setType("Text");

        iInput.setValue("value");

        iInput.setSize("size");

        iInput.setMaxlength("maxlength");

        iInput.setChecked("true");

        iInput.setOnClick("onClick");

        iInput.setOnChange("onChange");

        iInput.setLabel("label");

        return iInput;
    }

    void printInput(Input iInput) {
        System.out.println(iInput.getType());

        System.out.println(iInput.getValue());

        System.out.println(iInput.getSize());

        System.out.println(iInput.getMaxlength());

        System.out.println(iInput.getChecked());

        System.out.println(iInput.getOnClick());

        System.out.println(iInput.getOnChange());

        System.out.println(iInput.getLabel());

    }
    Textarea createTextarea(String name) {
        Textarea iTextarea = iPageFactory.createTextarea(name);
        return initTextarea(iTextarea);
    }

    Textarea initTextarea(Textarea iTextarea) {
        // Rows and cols are stored as the words "rows" and "cols". The Textarea setters accept any
        // string, so no number is checked here.
        iTextarea.setRows("rows");

        iTextarea.setCols("cols");

        return iTextarea;
    }

    void printTextarea(Textarea iTextarea) {
        System.out.println(iTextarea.getRows());

        System.out.println(iTextarea.getCols());
    }
    Picture createPicture(String name) {
        Picture iPicture = iPageFactory.createPicture(name);
        return initPicture(iPicture);
    }

    Picture initPicture(Picture iPicture) {
        iPicture.setUrl("Url");

        return iPicture;
    }

    void printPicture(Picture iPicture) {
        System.out.println(iPicture.getUrl());
    }
    IpAddress initIpAddress(IpAddress iIpAddress) {
        iIpAddress.updateElementValue("IpAddress");
        return iIpAddress;
    }

    void printIpAddress(IpAddress iIpAddress) {
        System.out.println(iIpAddress.getElementValue());
    }
    AddressInput createAddressInput(String name) {
        AddressInput iAddressInput = iPageFactory.createAddressInput(name);
        return initAddressInput(iAddressInput);
    }

    AddressInput initAddressInput(AddressInput iAddressInput) {
        // Fills the five address parts in order: street, city, state, zip, country.
        // printAddressInput reads them back in the same order.
        iAddressInput.setStreet("Street");

        iAddressInput.setCity("City");

        iAddressInput.setState("State");

        iAddressInput.setZip("Zip");

        iAddressInput.setCountry("Country");

        return iAddressInput;
    }

    void printAddressInput(AddressInput iAddressInput) {
        System.out.println(iAddressInput.getStreet());

        System.out.println(iAddressInput.getCity());

        System.out.println(iAddressInput.getState());

        System.out.println(iAddressInput.getZip());

        System.out.println(iAddressInput.getCountry());
    }
    Street initStreet(Street iStreet) {
        iStreet.updateElementValue("Street");
        return iStreet;
    }

    void printStreet(Street iStreet) {
        System.out.println(iStreet.getElementValue());
    }
    City initCity(City iCity) {
        iCity.updateElementValue("City");
        return iCity;
    }

    void printCity(City iCity) {
        System.out.println(iCity.getElementValue());
    }
    State initState(State iState) {
        iState.updateElementValue("State");
        return iState;
    }

    void printState(State iState) {
        System.out.println(iState.getElementValue());
    }
    Zip initZip(Zip iZip) {
        iZip.updateElementValue("Zip");
        return iZip;
    }

    void printZip(Zip iZip) {
        System.out.println(iZip.getElementValue());
    }
    Country initCountry(Country iCountry) {
        iCountry.updateElementValue("Country");
        return iCountry;
    }

    void printCountry(Country iCountry) {
        System.out.println(iCountry.getElementValue());
    }
    Phone createPhone(String name) {
        Phone iPhone = iPageFactory.createPhone(name);
        return initPhone(iPhone);
    }

    Phone initPhone(Phone iPhone) {
        // Sets the four number parts as strings, and sets the type to the string "CDATA".
        iPhone.setCountrycode("Countrycode");

        iPhone.setAreacode("Areacode");

        iPhone.setPhonenumber("Phonenumber");

        iPhone.setExtension("Extension");

        iPhone.setType("CDATA");

        return iPhone;
    }

    void printPhone(Phone iPhone) {
        System.out.println(iPhone.getCountrycode());

        System.out.println(iPhone.getAreacode());

        System.out.println(iPhone.getPhonenumber());

        System.out.println(iPhone.getExtension());

        System.out.println(iPhone.getType());
    }
    Countrycode initCountrycode(Countrycode iCountrycode) {
        iCountrycode.updateElementValue("Countrycode");
        return iCountrycode;
    }

    void printCountrycode(Countrycode iCountrycode) {
        System.out.println(iCountrycode.getElementValue());
    }
    Areacode initAreacode(Areacode iAreacode) {
        iAreacode.updateElementValue("Areacode");
        return iAreacode;
    }

    void printAreacode(Areacode iAreacode) {
        System.out.println(iAreacode.getElementValue());
    }
    Phonenumber initPhonenumber(Phonenumber iPhonenumber) {
        iPhonenumber.updateElementValue("Phonenumber");
        return iPhonenumber;
    }

    void printPhonenumber(Phonenumber iPhonenumber) {
        System.out.println(iPhonenumber.getElementValue());
    }
    Extension initExtension(Extension iExtension) {
        iExtension.updateElementValue("Extension");
        return iExtension;
    }

    void printExtension(Extension iExtension) {
        System.out.println(iExtension.getElementValue());
    }
    ResourceLocation createResourceLocation(String name) {
        ResourceLocation iResourceLocation = iPageFactory.createResourceLocation(name);
        return initResourceLocation(iResourceLocation);
    }

    ResourceLocation initResourceLocation(ResourceLocation iResourceLocation) {
        // Sets protocol, host and path as three separate strings. printResourceLocation prints
        // them in that order.
        iResourceLocation.setProtocol("Protocol");

        iResourceLocation.setHost("Host");

        iResourceLocation.setPath("Path");

        return iResourceLocation;
    }

    void printResourceLocation(ResourceLocation iResourceLocation) {
        System.out.println(iResourceLocation.getProtocol());

        System.out.println(iResourceLocation.getHost());

        System.out.println(iResourceLocation.getPath());
    }
    Protocol initProtocol(Protocol iProtocol) {
        iProtocol.updateElementValue("Protocol");
        return iProtocol;
    }

    void printProtocol(Protocol iProtocol) {
        System.out.println(iProtocol.getElementValue());
    }
    Host initHost(Host iHost) {
        iHost.updateElementValue("Host");
        return iHost;
    }

    void printHost(Host iHost) {
        System.out.println(iHost.getElementValue());
    }
    Path initPath(Path iPath) {
        iPath.updateElementValue("Path");
        return iPath;
    }

    void printPath(Path iPath) {
        System.out.println(iPath.getElementValue());
    }
    SearchFilter createSearchFilter(String name) {
        SearchFilter iSearchFilter = iPageFactory.createSearchFilter(name);
        return initSearchFilter(iSearchFilter);
    }

    SearchFilter initSearchFilter(SearchFilter iSearchFilter) {
        // Sets base, profile, filter and size as strings. The filter's input and select lists are
        // not populated here.
        iSearchFilter.setBase("Base");

        iSearchFilter.setProfile("Profile");

        iSearchFilter.setFilter("Filter");

        iSearchFilter.setSize("Size");

        return iSearchFilter;
    }

    void printSearchFilter(SearchFilter iSearchFilter) {
        System.out.println(iSearchFilter.getBase());

        System.out.println(iSearchFilter.getProfile());

        System.out.println(iSearchFilter.getFilter());

        System.out.println(iSearchFilter.getSize());
    }
    Base initBase(Base iBase) {
        iBase.updateElementValue("Base");
        return iBase;
    }

    void printBase(Base iBase) {
        System.out.println(iBase.getElementValue());
    }
    Profile initProfile(Profile iProfile) {
        iProfile.updateElementValue("Profile");
        return iProfile;
    }

    void printProfile(Profile iProfile) {
        System.out.println(iProfile.getElementValue());
    }
    Filter initFilter(Filter iFilter) {
        iFilter.updateElementValue("Filter");
        return iFilter;
    }

    void printFilter(Filter iFilter) {
        System.out.println(iFilter.getElementValue());
    }
    Size initSize(Size iSize) {
        iSize.updateElementValue("Size");
        return iSize;
    }

    void printSize(Size iSize) {
        System.out.println(iSize.getElementValue());
    }
    Footer initFooter(Footer iFooter) {
        // createPage stores the footer as a plain string through setFooter, while this method
        // works on a separate Footer node.
        iFooter.updateElementValue("Footer");
        return iFooter;
    }

    void printFooter(Footer iFooter) {
        System.out.println(iFooter.getElementValue());
    }

    /**
     * The order of steps matters: the factory must be configured before createRoot, the root must
     * exist before createPage fills it, and save runs last so it writes the whole finished tree to
     * the given filename.
     */
    void createNewInstance(String filename) {

        iPageFactory = new PageFactory();
        iPageFactory.setPackageName("com.ibm.itim.ui.customizer.xmlschema.beans");
        iPageFactory.setDTDFileName("form_template.dtd");
        // Two spellings of UTF-8 are set separately, one as the encoding and one as the encoding
        // tag.
        iPageFactory.setEncoding   ("UTF8");
        iPageFactory.setEncodingTag("UTF-8");

        // createRoot("Page") gives the empty root, and createPage then fills it in place.
        iPage = iPageFactory.createRoot ("Page");
        createPage();

        iPageFactory.save(filename);
    }

    /**
     * Builds a new factory, reads the file into iPage and prints it.
     */
    void loadExistingInstance(String filename) {
        iPageFactory = new PageFactory();
        iPageFactory.setPackageName("com.ibm.itim.ui.customizer.xmlschema.beans");
        // SAX's InputSource(String) treats the filename as a system identifier (a URI), so the
        // path must resolve as one. The cast throws ClassCastException if loadDocument returns
        // something other than a Page. Unlike createNewInstance, no DTD file name or encoding is
        // set before loading.
        iPage = (Page) iPageFactory.loadDocument("Page", new InputSource(filename));
        printPage();
    }

    /**
     * Runs loadExistingInstance on one fixed file path and prints that document. Because it is
     * named mains, the JVM does not start it; it runs only when called explicitly.
     */
    public static void mains(String[] args) {
        Sample sample = new Sample();
        sample.loadExistingInstance("C:/Documents and Settings/Administrator/Desktop/TIME/itimsample/JavaSource/com/ibm/itim/ui/customizer/form_templateSample.xml");

    }


    public static void main(String[] args) {
        String name = "com.ibm.btb.url";
        String oldPackage = "com.ibm.btb.";

        // Capitalises the first character after the prefix and keeps the rest. Example: the prefix
        // is 12 characters, so substring(12, 13) gives "u", which becomes "U", and substring(13)
        // gives "rl", so name becomes "Url" and the output is 'Url'.
        name = name.substring(oldPackage.length(), oldPackage.length() + 1).toUpperCase() + name.substring(oldPackage.length() + 1);
        System.out.println("'" + name + "'");

    }
}
