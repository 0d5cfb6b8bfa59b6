/*
 * A singleton Swing panel shows a form being designed as tabs, and each tab is a FormTab that
 * holds controls. load parses a DOM document into a Page and turns its Form or TabbedForm into
 * FormTabs. For each element, the content class decides a control-type string that ControlFactory
 * turns into a control. Editing methods add controls to the selected tab and create, rename,
 * delete or reorder tabs, keeping FormDesignerPanel's shift buttons in step. getForm rebuilds a
 * model from the tabs; the two XML getters serialize it, and isSameFormLoaded compares that output
 * against the baseline kept by load or saveCurrentForm. formName should be set before load, since
 * element lookups and the single-tab title read it.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Body;
import com.ibm.itim.common.formModel.FieldName;
import com.ibm.itim.common.formModel.Form;
import com.ibm.itim.common.formModel.FormContent;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.FormInterface;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.OptionalDateInput;
import com.ibm.itim.common.formModel.Page;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.common.formModel.Select;
import com.ibm.itim.common.formModel.Tab;
import com.ibm.itim.common.formModel.TabbedForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;

public class EditPanel extends JPanel {
    /**
     * Message texts are looked up once, when the panel is constructed, so a later change in
     * MessageLibrary is not seen by an existing instance.
     */
    private String UNABLE_TO_DELETE_TAB_WITH_REQUIRED_ATTRIBUTES =
        MessageLibrary.getErrorMessage("UNABLE_TO_DELETE_TAB_WITH_REQUIRED_ATTRIBUTES");

    private String ENTER_NEW_TAB_NAME = MessageLibrary.getMessage("ENTER_NEW_TAB_NAME");
    private String TAB_NAME_REQUIRED = MessageLibrary.getMessage("TAB_NAME_REQUIRED");
    private String MESSAGE = MessageLibrary.getLabelText("MESSAGE");

    /**
     * Shared panel, created on the first getInstance call; destory clears it so the next call
     * builds a fresh panel.
     */
    private static EditPanel instance = null;
    /**
     * Document last passed to load; resetForm reloads from it.
     */
    private Document form = null;

    /**
     * Template XML baseline that isSameFormLoaded compares against; set by load and
     * saveCurrentForm.
     */
    private String currentForm = null;

    /**
     * Key for the ListControlPanel and FormTreeParser attribute lookups, and the title given to a
     * lone tab.
     */
    private String formName = "";

    private JTabbedPane tabbedPane = null;

    private TitledBorder titledBorder = new TitledBorder("");

    private EditPanel(){
        init();
    }

    /**
     * Lazily builds the panel on first use; every later call returns that same object until
     * destory runs.
     */
    public static EditPanel getInstance(){
        if(instance == null){
            instance = new EditPanel();
        }
        return instance;
    }

    public void init(){
        try{
            setLayout(new BorderLayout());

            tabbedPane = new JTabbedPane();
            // The minimum width depends on the mode: 200 pixels normally, 400 in enterprise mode,
            // with the height 360 in both cases.
            if (!FormDesigner.isEnterprise()) {
            tabbedPane.setMinimumSize(new Dimension(200,360));
            } else {
            tabbedPane.setMinimumSize(new Dimension(400,360));
            }
            // The listener is attached before any tab exists, so adding, removing or selecting
            // tabs later all go through TabChangeListener.
            tabbedPane.addChangeListener(new TabChangeListener());
            add(tabbedPane, BorderLayout.CENTER);

            titledBorder.setTitleJustification(TitledBorder.CENTER);
            this.setBorder(titledBorder);
        } catch(Exception e){
            // Any failure during setup is only printed, so the panel may be left partly built.
            System.out.println("setup ep problem");
        }
    }

    /**
     * Rebuilds the attribute list for the current form name, discards every tab and reloads the
     * stored document, which drops all edits made since the last load.
     */
    public void resetForm() {

        ListControlPanel listControlPanel = ListControlPanel.getInstance();
        listControlPanel.createList(formName);

        clearPanel();
        load(form);
    }

    public int getTabCount() {
        return tabbedPane.getTabCount();
    }

    /**
     * Renaming the tab title of current selected tab to the name user entered.
     */
    public void renameTab() {

        String newTabName = "";

        // Prompts again for as long as the entry is empty or only whitespace; Cancel yields null,
        // which ends the loop and leaves the title unchanged. For example, entering three spaces
        // shows the error and asks again.
        while (newTabName != null && newTabName.trim().length() == 0) {

            newTabName = JOptionPane.showInputDialog(this, ENTER_NEW_TAB_NAME, MESSAGE, JOptionPane.INFORMATION_MESSAGE);
            if (newTabName != null && newTabName.trim().length() == 0) {
                JOptionPane.showMessageDialog(FormDesignerPanel.getInstance(), TAB_NAME_REQUIRED, "", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (newTabName != null) {
            setTabTitle(newTabName);
        }
    }

    public String getTabName(int index) {
        return tabbedPane.getTitleAt(index);
    }

    public void setFormName(String name, String label) {
    	// Outside enterprise mode a form named "User", in any letter case, is stored as "Person",
    	// so attribute lookups use that name; the label still goes to the border unchanged.
    	if (!FormDesigner.isEnterprise() && name.equalsIgnoreCase("User"))
    	{
    		name = "Person";    		
    	}        
    	formName = name;

    	titledBorder.setTitle(label);

    	updateUI();
    }

    public String getFormName() {
        return this.formName;
    }

    public int getSelectedTabIndex() {
        return tabbedPane.getSelectedIndex();
    }

    /**
     * Builds a control from the widget type and properties and puts it on the selected tab; a null
     * name, a null result from the factory, or any exception adds nothing and only prints a
     * message.
     */
    public void addField(String widgetType, String name, ControlProperty properties) {

        try {
            ControlFactory controlFactory = new ControlFactory();

            if (name == null) {
                System.out.println("no name");
            } else {
                Control control = controlFactory.create(widgetType,
                        name, properties);
                if (control != null) {
                    addControl(control);
                }
            }

        } catch (Exception e) {
            System.out.println("add Field: " + e.toString());
        }
    }

    public FormTab getSelectedTab(){
        // Every tab component is created as a FormTab, so the cast holds; the result is null when
        // no tab is selected.
        return (FormTab)tabbedPane.getSelectedComponent();
    }

    public void setTabTitle(String title){
        tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),title);
    }

    public void setSelectedLabel(String label){
        ((FormTab)tabbedPane.getSelectedComponent()).setSelectedLabel(label);
    }
    //add control
    public void addControl(Control control) {
        getSelectedTab().addControl(control);
    }

    /**
     * Exact, case-sensitive title match; returns the first matching tab, or null when no title
     * matches.
     */
    public FormTab getTab(String title){
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if(title.equals(tabbedPane.getTitleAt(i))){
                return (FormTab)tabbedPane.getComponentAt(i);
            }
        }
        return null;
    }
    //create a tab in the current panel
    public void createTab(){
        // When tabs already exist, the currently selected one will have the new tab to its right,
        // so right-shift is enabled first.
        if (FormDesignerPanel.getInstance() != null && tabbedPane.getTabCount() > 0) {
            FormDesignerPanel.getInstance().setShiftTabRightEnabled(true);
        }

        FormTab tab = new FormTab();
        // The name starts as "Tab n+1" for n existing tabs and is increased until it is unused.
        // With tabs "Tab 1" and "Tab 3", n is 2, "Tab 3" is taken, and the new tab becomes "Tab
        // 4".
        int tabCount = tabbedPane.getTabCount();
        String tabName = "Tab " + (++tabCount);

        while(tabbedPane.indexOfTab(tabName) != -1){
            tabName = "Tab " + (++tabCount);
        }
        tabbedPane.add(tabName, tab);
        // Selection has not moved yet, except when this is the first tab, so this clears the
        // previously selected tab and empties the property panel before switching.
        getSelectedTab().clearSelection();
        ControlPropertyPanel.getInstance().setProperties(null);
        tabbedPane.setSelectedComponent(tab); // set newly created tab active.

        // The new tab is selected and it is appended last, so left-shift depends on its index and
        // right-shift ends up disabled.
        FormDesignerPanel.getInstance().setShiftTabLeftEnabled(tabbedPane.getSelectedIndex() > 0);
        FormDesignerPanel.getInstance().setShiftTabRightEnabled(tabbedPane.getSelectedIndex() < tabbedPane.getTabCount() - 1);
    }
    //delete a tab from the current panel
    public void deleteTab() {

        // At least one tab always remains. A tab holding any required or hidden control is kept
        // and a warning is shown instead.
        if (tabbedPane.getTabCount() > 1) {

            FormTab tab = (FormTab)tabbedPane.getSelectedComponent();

            if (!tab.hasRequiredControl() && !tab.hasHiddenControl()) {
                // The tab's contents are removed and disposed before the tab leaves the pane.
                tab.removeAll();
                tab.dispose();
                tabbedPane.remove(tabbedPane.getSelectedComponent());
                FormDesignerPanel.getInstance().setShiftTabLeftEnabled(tabbedPane.getSelectedIndex() > 0);
                FormDesignerPanel.getInstance().setShiftTabRightEnabled(tabbedPane.getSelectedIndex() < tabbedPane.getTabCount() - 1);

                // With one tab left it takes the form name as its title, the same title load gives
                // a single-form document.
                if (tabbedPane.getTabCount() == 1) {
                    this.setTabTitle(formName);
                }
            } else {
                //can not delete the tab
                JOptionPane.showMessageDialog(this, UNABLE_TO_DELETE_TAB_WITH_REQUIRED_ATTRIBUTES, "", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    public void clearPanel(){
        // Each FormTab is disposed before removeAll, because removing the tabs alone does not
        // dispose them.
        for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
            FormTab tab = (FormTab)tabbedPane.getComponentAt(i);
            tab.dispose();
        }

        tabbedPane.removeAll();
    }

    /**
     * Moves the selected tab one position to the left.
     */
    public void shiftTabLeft(){
        // Saves the left neighbour's title and component, copies the selected tab's title and
        // component into the neighbour's slot, inserts the saved pair at the old index, and then
        // selects index-1 so the selection follows the moved tab.
        int index = tabbedPane.getSelectedIndex();

        if(index != -1 && index > 0){
            String title = tabbedPane.getTitleAt(index - 1);
            JComponent component = (JComponent)tabbedPane.getComponentAt(index - 1);
            tabbedPane.setTitleAt(index - 1, tabbedPane.getTitleAt(index));
            tabbedPane.setComponentAt(index - 1, tabbedPane.getComponentAt(index) );
            tabbedPane.insertTab(title, null, component, null, index);

            this.updateUI();
            tabbedPane.setSelectedIndex(index -1);
        }
    }

    /**
     * Moves the selected tab one position to the right.
     */
    public void shiftTabRight(){
        int index = tabbedPane.getSelectedIndex();

        // Mirror of shiftTabLeft: it needs a tab to the right, so the last tab, or having no
        // selection, does nothing.
        if(index != -1 && index < tabbedPane.getTabCount() - 1){
            String title = tabbedPane.getTitleAt(index + 1);
            JComponent component = (JComponent)tabbedPane.getComponentAt(index + 1);
            tabbedPane.setTitleAt(index + 1, tabbedPane.getTitleAt(index));
            tabbedPane.setComponentAt(index + 1, tabbedPane.getComponentAt(index) );
            tabbedPane.insertTab(title, null, component, null, index);

            this.updateUI();
            tabbedPane.setSelectedIndex(index +1);
        }
    }

    /**
     * Runs on every selection change, including those caused by adding or removing tabs.
     */
    public class TabChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            FormDesignerPanel designer = FormDesignerPanel.getInstance();
            // The session timeout is checked before anything else on each tab switch.
            designer.getParentApplet().checkSessionTimeout();

            if(tabbedPane.getTabCount() > 0 && tabbedPane.getSelectedIndex() > -1){
            	//only refresh the selection when a tab is selected
            	ControlPropertyPanel.getInstance().setProperties(null);
            	((FormTab)tabbedPane.getSelectedComponent()).updateSelectedRow();
            }
            // With no tabs the index is -1, so both checks are false and both shift buttons are
            // disabled.
            designer.setShiftTabLeftEnabled(tabbedPane.getSelectedIndex() > 0);
            designer.setShiftTabRightEnabled(tabbedPane.getSelectedIndex() < tabbedPane.getTabCount() - 1);
        }
    }

    //load the form document and display it in the panel
    public void load(Document doc) {
        // Existing tabs are not removed here; resetForm calls clearPanel before load.
        this.form = doc;

        doc.getDocumentElement();

        Page page = new Page();
        page.load(doc);

        Body body = new Body();
        body = page.getBody();
        FormInterface form = body.getForm();

        List formElements = null;
        form.setIsCustomForm(false);
        // A plain Form becomes one tab titled with formName, or "Tab 1" only when formName is
        // null.
        if (form instanceof Form) {

            formElements = ((Form)form).getFormElements();

            FormTab formTab = new FormTab();

            this.loadFormElements(formElements, formTab);
            String tabName = "Tab 1";
            if (formName != null) {
                tabName = formName;
            }

            tabbedPane.add(tabName, formTab);

            // Elements are marked as templates only after their controls are built from them.
            Iterator itr = formElements.iterator();
            while(itr.hasNext()) {
            	((FormElement)itr.next()).setIsTemplate(true);
            }
        }

        else if (body.getForm() instanceof TabbedForm) {

            // Each Tab becomes one FormTab in list order and keeps its own title.
            TabbedForm tabbedForm = (TabbedForm)form;

            List tabs = tabbedForm.getTabs();

            ListIterator lit = tabs.listIterator();

            int i = 0;
            while (lit.hasNext()) {
                Tab tab = (Tab)lit.next();
                FormTab formTab = new FormTab();
                this.loadFormElements(tab.getFormElements(), formTab);
                tabbedPane.add(tab.getTitle(), formTab);

                List elementList = tab.getFormElements();
                Iterator elementItr = elementList.iterator();
                while(elementItr.hasNext()) {
                	((FormElement)elementItr.next()).setIsTemplate(true);
                }
            }
        }
        // Baseline for isSameFormLoaded, taken from the parsed page rather than regenerated from
        // the tabs.
        currentForm = page.getTemplateString();
    }

    /*
     * Save the current form
     */
    public void saveCurrentForm(){
        // Resets the baseline to the present layout, so isSameFormLoaded returns true until the
        // next edit.
        currentForm = getTemplateXML();
    }

    /*
     * Checks whether the form is unchanged since it was loaded or saved
     */
    public boolean isSameFormLoaded(){
        // Regenerates the template XML, prints both versions to standard output and compares the
        // strings exactly, so any difference in the generated XML, such as tab order or titles,
        // counts as a change.
        String xml = getTemplateXML();
        System.out.println("current form:\n" + currentForm + "----");
        System.out.println("new form:\n" + xml + "----");

        return currentForm.equals(getTemplateXML());
    }

    public void loadFormElements(List formElements, FormTab tab) {
        try{
            if (formElements != null) {
                for (int i = 0; i < formElements.size(); i++) {
                    FormElement formElement = (FormElement)formElements.get(i);

                    // The instanceof test also skips elements whose content is null.
                    if (formElement.getFormContent() instanceof FormContent) {

                        FormContent content = formElement.getFormContent();

                        // retrieve name
                        String name = content.getName();
                        if (name == null) {
                            name = "";
                        }

                        //retrieve label text
                        String label = content.getLabel();
                        if (label == null) {
                            label = "";
                        }

                        // The field prefix is removed before the attribute lookup; when the
                        // attribute is not found, a default ControlProperty is used.
                        name = FieldName.unPrefix(name);
                        ControlProperty property =  ListControlPanel.getInstance().retrieveAttribute(this.formName, name);
                        if(property == null){
                             property = new ControlProperty();
                        }

                        // The control type starts as the simple class name, the last dot-separated
                        // token, for example "Select" for com.ibm.itim.common.formModel.Select.
                        // The branches below replace it for known content types; any other type
                        // keeps that class name.
                        String controlType = content.getClass().getName();
                        StringTokenizer st = new StringTokenizer(controlType, ".");
                        while(st.hasMoreTokens()) {
                            controlType = (String)st.nextElement();
                        }

                        if(content instanceof Input) {
                            String inputType = ((Input)content).getType();
                            // Input types other than text, checkbox and password keep the class
                            // name "Input" as their control type.
                            if("text".equalsIgnoreCase(inputType)) {
                                controlType = "textfield";
                            }
                            else if("checkbox".equalsIgnoreCase(inputType)) {
                                controlType = "checkbox";
                            }
                            else if("password".equalsIgnoreCase(inputType)) {
                                controlType = "password";
                            }
                        }
                        else if(content instanceof Select) {
                            // A Select, like a SearchFilter below, maps to "listbox" when it
                            // allows several values and to "dropdownbox" otherwise.
                            if(((Select)content).isMultipleAllowed()) {
                                controlType = "listbox";
                            }
                            else {
                                controlType = "dropdownbox";
                            }
                        }
                        else if(content instanceof SearchFilter) {
                            if(((SearchFilter)content).isMultiValued()) {
                                controlType = "listbox";
                            }
                            else {
                                controlType = "dropdownbox";
                            }
                        }
                        else if(content instanceof OptionalDateInput) {
                            controlType = "dateinput";
                        }

                        //create control
                        ControlFactory controlFactory = new ControlFactory();
                        // When the factory returns null for the type string, the element is
                        // skipped and gets no control.
                        Control control = controlFactory.create(controlType);
                        if(control != null) {
	                        control.setFormElement(formElement);

	                        // Only a required constraint on the element marks the control as
	                        // required; nothing here ever sets it back to not required.
	                        boolean isCustomRequired = formElement.hasRequiredConstraint();

	                        control.setName(formElement.getName());

	                        //lets handle required attributes now
	                        if(isCustomRequired) {
	                            control.setRequired("true");
	                        }

	                        //Determine if a control should be hidden or not
	                        Vector attributes = FormTreeParser.getInstance().getAttributeNames(this.formName);
	                        if(attributes.contains(control.getName())) {
	                            control.setIsHidden(false);
	                        }
	                        else {
	                            control.setIsHidden(true);
	                        }

	                        tab.addControl(control, label);
                        }
                    }
                }
            }
        }catch (Exception e){
            // An exception stops the loop, so elements after the failing one are not loaded while
            // earlier controls stay on the tab.
            e.printStackTrace(System.out);
        }
    }


    public FormInterface getForm(){
        // If there is single tab, return the single form
        if(tabbedPane.getTabCount() == 1){
            return ((FormTab)tabbedPane.getComponentAt(0)).getForm();
        }

        // If there is more than 1 tabs, return tabbedForm
        TabbedForm tabbedForm = new TabbedForm();

        // Each Tab takes its current pane title and its position, so renames and shifts reach the
        // model; with zero tabs, an empty TabbedForm is returned.
        for(int i = 0; i < tabbedPane.getTabCount(); i++){
            FormTab formTab = (FormTab)tabbedPane.getComponentAt(i);
            Tab tab = formTab.getTab();
            tab.updateTitle( tabbedPane.getTitleAt(i) );
            tab.setIndex(i);
            tabbedForm.addTab(tab);
        }
        // The model is left on the first tab whatever tab is selected in the panel.
        tabbedForm.switchTabTo(0); // switch to the first tab.

        return tabbedForm;
    }

    /*
     * Must have at least one field(attribute) selected
     */
    public boolean hasItem(){

        TabbedForm tabbedForm = new TabbedForm();
        
        // Returns true as soon as any tab has an item; with no tabs the result is false.
        for(int i = 0; i < tabbedPane.getTabCount(); i++){
        	FormTab formTab = (FormTab)tabbedPane.getComponentAt(i);
        	if (formTab.hasItem()) {
        		return true;
        	}        
        }
        return false;
    }

    /*
     * There must be labels specified for controls
     */
    public boolean hasLabels(){

        TabbedForm tabbedForm = new TabbedForm();
        
        // Every tab must report labels; with no tabs the result is true.
        for(int i = 0; i < tabbedPane.getTabCount(); i++){
        	FormTab formTab = (FormTab)tabbedPane.getComponentAt(i);
        	if (!formTab.hasLabels()) {
        		return false;
        	}        
        }
        return true;
    }
    
    /**
     * Only clears the shared reference; the existing panel is not disposed, and the next
     * getInstance call builds a new one.
     */
    public static void destory() {
        instance = null;
    }

    /**
     * Both XML getters rebuild the model from the tabs on each call; this one returns the template
     * form that the baseline uses.
     */
    public String getTemplateXML() {
        Page page = new Page();
        Body body = new Body();
        body.setForm(this.getForm());
        page.setBody(body);
        return page.getTemplateString();
    }

    public String getPreviewXML() {
        Page page = new Page();
        Body body = new Body();
        body.setForm(this.getForm());
        page.setBody(body);
        // The preview uses the page's toString output instead of its template string.
        return page.toString();
    }
}
