/*
 * Turns the XML documents the applet fetches into lookup maps that the form tree and the editor
 * query. These are a categories document, one classes document per category and one attributes
 * document per profile. parseCategories collects prefixed category keys, and retrieveCategoryNames
 * resolves them to display labels. parseClasses fills per-category class and profile lists, which
 * getClassNames turns into label-to-profile maps. parseAttributes records data types, attribute
 * lists and constraints for each profile. All state lives in one lazily created instance and
 * builds up across calls; only categoryList, categoryLabels and shortCategoryLabels are rebuilt on
 * each parseCategories. The enterprise flag decides which category and class tables are handed
 * out.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.Constraint;
import com.ibm.itim.webclient.applet.I18NHashTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormTreeParser {
    /**
     * One shared parser, created by getInstance and dropped by destroy.
     */
    private static FormTreeParser instance = null;
    
    // set the path of the property file 
    public static final String PROPERTY_FOLDER = "/com/ibm/itim/webclient/formdesigner/applet/";
    
    // category characteristics
    public static final String CATEGORY_PREFIX="ObjectProfileCategory.";
    /**
     * Short category and profile names, matched mostly case-insensitively against names from the
     * server. USER_CLASS is the lower-case profile added to Person outside enterprise mode.
     */
    public static final String ROLE="Role";
    public static final String GROUP = "Group";
    public static final String SYSTEM_ROLE = "SystemRole";
    public static final String ACCOUNT = "Account";
    public static final String SERVICE = "Service";
    public static final String PERSON = "Person";
    public static final String USER = "User";
    public static final String USER_CLASS = "user";    
    
    /**
     * Base name of the properties resource that getProperties reads.
     */
    private static final String CUSTOM_FORMS = "CustomForms";
    private static final String FORMDESIGNER = "FormDesigner";
    
    /**
     * Key is profile + "." + attribute name; value is that attribute's ControlProperty. An
     * attribute gets an entry only if at least one constraint is kept for it.
     */
    private HashMap constraintMap = new HashMap();
    /**
     * Attribute name to Attribute. The key is the name alone, so a same-named attribute parsed
     * later for another profile replaces the earlier one.
     */
    private HashMap dataTypeMap = new HashMap();
    
    private Properties properties = null;
    
    private static Document formTreeDoc = null;
    
    /**
     * Category name to a Vector of class names, filled by parseClasses.
     */
    private HashMap formTreeMap = new HashMap();
    /**
     * Category name to a Vector of profile names. getClassNames treats it as a cache.
     */
    private HashMap profileMap = new HashMap();
    /**
     * Profile to a Vector of its attribute names.
     */
    private Hashtable attributeMap = new Hashtable();
    /**
     * Profile to its optional search attribute.
     */
    private Hashtable searchAttrMap = new Hashtable();
    
    /**
     * Display label to short category name, for every category the servlet labelled.
     */
    private Hashtable categoryLabels = new Hashtable();
    /**
     * Express-mode table. It maps the labels of Account, Service and User to those names and the
     * label of Group to Role. It is never cleared, only overwritten entry by entry.
     */
    private Hashtable expressCategoryLabels = new Hashtable();
    /**
     * Same as categoryLabels, minus Role and SystemRole.
     */
    private Hashtable shortCategoryLabels = new Hashtable();   
    private Hashtable profileLabels = new Hashtable();
    
    /**
     * Prefixed category keys such as ObjectProfileCategory.Account, sent to the label servlet.
     */
    private ArrayList categoryList = new ArrayList();
    
    private FormTreeParser() {
    }
    
    public static FormTreeParser getInstance(){
        if(instance==null){
            instance = new FormTreeParser();
        }
        return instance;
    }
    
    public static Document getFormTreeDoc(){
        return formTreeDoc;
    }
    
    /**
     * Reads the top-level categories element and the name attribute of each category child.
     * Example: <category name="Account"/> adds ObjectProfileCategory.Account. A category element
     * without a name attribute throws a NullPointerException.
     */
    public void parseCategories(Document document){
        categoryList = new ArrayList();
        NodeList nodes = document.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++){
            if(nodes.item(i).getNodeName().equalsIgnoreCase("categories")){ 
                NodeList nodes1 = nodes.item(i).getChildNodes();
                for(int j=0; j<nodes1.getLength(); j++){
                    if("category".equalsIgnoreCase(nodes1.item(j).getNodeName())){
                        NamedNodeMap categoryAttributes = nodes1.item(j).getAttributes();
                        Node categoryNode = categoryAttributes.getNamedItem("name");
                        String category = categoryNode.getNodeValue();
                        categoryList.add(CATEGORY_PREFIX + category);
                    }
                }
            }
        }
        // Labels are resolved right after parsing, so the label tables follow the latest document.
        retrieveCategoryNames();
    }
    
    /**
     * Reads <customClasses category=...> elements whose class children carry name, profile and an
     * optional searchAttribute. The category's entries in formTreeMap and profileMap are replaced,
     * while searchAttrMap only gains entries. Both Vectors are created once per call, so several
     * customClasses elements in one document would share them.
     */
    public void parseClasses(Document document){
        Vector classes = new Vector();
        Vector profiles = new Vector();
        NodeList nodes = document.getChildNodes();
        for(int i=0; i<nodes.getLength(); i++){
            Node customClassesNode = nodes.item(i);
            if(customClassesNode.getNodeName().equalsIgnoreCase("customClasses")){
                NamedNodeMap classesAttributes = customClassesNode.getAttributes();
                if(classesAttributes!=null){
                    Node categoryNode = classesAttributes.getNamedItem("category");
                    String category = categoryNode.getNodeValue();
                    NodeList nodes1 = customClassesNode.getChildNodes();
                    for(int j=0; j<nodes1.getLength(); j++){
                        if(nodes1.item(j).getNodeName().equalsIgnoreCase("class")){
                            NamedNodeMap classAttributes = nodes1.item(j).getAttributes();
                            Node classNode = classAttributes.getNamedItem("name");
                            String className = classNode.getNodeValue();
                            classes.add(className);
                            Node profileNode = classAttributes.getNamedItem("profile");
                            String profileName = profileNode.getNodeValue();
                            profiles.add(profileName);
                            Node searchAttrNode = classAttributes.getNamedItem("searchAttribute");
                            // searchAttribute is optional. A class without name or profile throws.
                            if (searchAttrNode != null){
                                String searchAttribute = searchAttrNode.getNodeValue();
                                searchAttrMap.put(profileName, searchAttribute);
                            }
                        }
                    }
                    // Outside enterprise mode, the Person category also lists the user profile,
                    // which loadClasses shows as Person.
                    if(( !FormDesigner.isEnterprise() ) && category.equalsIgnoreCase(PERSON)){
                        profiles.add(USER_CLASS);
                    }
                    profileMap.put(category, profiles);
                    formTreeMap.put(category, classes);
                }
            }
        }
        
    }
    
    /**
     * Fetches and parses a profile's attributes. A null document leaves the existing tables as
     * they were.
     */
    public void loadAttributes(String profile){
        Document attributesDoc = FormDesignerPanel.getInstance().getParentApplet().getAttributes(profile);
        if(attributesDoc!=null){
            parseAttributes(attributesDoc);
        }
    }
    
    /**
     * Reads <attributes profile=...> and each child <attribute name data_type data_type_label>
     * with its nested <constraint> elements. Any exception, such as a missing required attribute,
     * is printed and stops parsing, but what was stored before it stays.
     */
    public void parseAttributes(Document document) {
        try {
            NodeList nodes = document.getChildNodes();
            for(int i=0; i<nodes.getLength(); i++){
                Node attributesNode = nodes.item(i);
                if(attributesNode.getNodeName().equalsIgnoreCase("attributes")){        
                    NamedNodeMap attrsAttributes = attributesNode.getAttributes();
                    if(attrsAttributes!=null){
                        Node profileNode = attrsAttributes.getNamedItem("profile");
                        if(profileNode!=null){
                            String profile = profileNode.getNodeValue();
                            Vector attributes = new Vector();
                            NodeList nodes1 = attributesNode.getChildNodes();
                            for (int j=0; j<nodes1.getLength(); j++){
                                Node attributeNode = nodes1.item(j);
                                if (attributeNode.getNodeName().equalsIgnoreCase("attribute")){
                                    NamedNodeMap attrAttributes = attributeNode.getAttributes();
                                    Node nameNode = attrAttributes.getNamedItem("name");
                                    String name = nameNode.getNodeValue();
                                    Node dataTypeNode = attrAttributes.getNamedItem("data_type");
                                    String dataType = dataTypeNode.getNodeValue();
                                    Node dataTypeLabelNode = attrAttributes.getNamedItem("data_type_label");
                                    String dataTypeLabel = dataTypeLabelNode.getNodeValue();
                                    Attribute attribute = new Attribute(name, dataType, dataTypeLabel);
                                    dataTypeMap.put(name, attribute);
                                    attributes.add(name);
                                    
                                    ControlProperty properties = new ControlProperty();
                                    NodeList nodes2 = nodes1.item(j).getChildNodes();
                                    for (int k=0; k < nodes2.getLength(); k++){
                                        if (nodes2.item(k).getNodeName().equalsIgnoreCase("constraint")){
                                            Constraint constraint = new Constraint();
                                            constraint.load(nodes2.item(k));
                                            // want to assure that only useful constraints are saved in memory
                                            if (constraint.getType() != -1){
                                                properties.addConstraint(constraint);
                                            }
                                        }
                                    }
                                    if (properties.getSize() > 0){
                                        constraintMap.put(profile + "." + name, properties);
                                    }
                                }
                            }
                            // Stored only after all attribute children are read, so a failure
                            // partway through keeps the profile's previous list.
                            attributeMap.put(profile, attributes);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the label servlet for every prefixed key and builds the lookup tables. Example:
     * ObjectProfileCategory.Account with label L gives L -> Account in both categoryLabels and
     * shortCategoryLabels.
     */
    private void retrieveCategoryNames(){
        // Express mode needs labels for Group and User even when the document lists neither
        // category.
        if(!FormDesigner.isEnterprise()){
            categoryList.add(CATEGORY_PREFIX + GROUP);
            categoryList.add(CATEGORY_PREFIX + USER);
        }
        // This local shadows the field of the same name. It maps full prefixed keys to labels, and
        // temp replaces the field at the end.
        I18NHashTable categoryLabels = MessageLibrary.getInstance().getLabelsFromServlet("Labels", categoryList);
        Hashtable temp = new Hashtable();
    	shortCategoryLabels = new Hashtable();
    	Iterator itr = categoryLabels.keySet().iterator();
    	while (itr.hasNext()) {
            String key = (String) itr.next();
            String value = (String)categoryLabels.get(key);
            key = key.substring(key.indexOf('.')+1); // truncate prefix
            temp.put(value, key);
            // Role and SystemRole go only into the full table.
            if (!key.equalsIgnoreCase(ROLE) && !key.equalsIgnoreCase(SYSTEM_ROLE)) { 
                // default categories
                shortCategoryLabels.put(value, key);
            }
        }
    	this.categoryLabels = temp;
    	
    	// add default categories to the express category labels
    	expressCategoryLabels.put((String) categoryLabels.get( CATEGORY_PREFIX + ACCOUNT), ACCOUNT);
    	expressCategoryLabels.put((String) categoryLabels.get( CATEGORY_PREFIX + SERVICE), SERVICE);        
        expressCategoryLabels.put((String) categoryLabels.get( CATEGORY_PREFIX + USER), USER);
        expressCategoryLabels.put((String) categoryLabels.get( CATEGORY_PREFIX + GROUP), ROLE);
    }
    
    /**
     * Enterprise mode gets every category except Role and SystemRole. Express mode gets the four
     * fixed ones.
     */
    public Hashtable getShortCategoryNames(){
        if (FormDesigner.isEnterprise())
            return shortCategoryLabels;
        else
            return expressCategoryLabels;
    }
    
    /**
     * Enterprise mode gets every labelled category, including Role and SystemRole.
     */
    public Hashtable getCategoryNames(){
    	if (FormDesigner.isEnterprise())
            return categoryLabels;
    	else
            return expressCategoryLabels;
    }
    
    /**
     * Returns display label -> profile name for a category. On a miss in profileMap, it fetches
     * and parses the category's classes from the applet first.
     */
    public Hashtable getClassNames(String category){
        Vector classVec = (Vector)profileMap.get(category);
        if(classVec==null){
            Document doc = FormDesignerPanel.getInstance().getParentApplet().getClasses(category);
            if(doc!=null){
                parseClasses(doc);
                classVec = (Vector) profileMap.get(category);
            }
        }
        if(!FormDesigner.isEnterprise() && profileLabels.keySet().contains(PERSON))
            classVec.add(USER_CLASS);
        
        // From here on, profileLabels means this local: the servlet result mapping profile name to
        // label, not the field.
        Hashtable profileLabels = MessageLibrary.getInstance().getLabelsFromServlet("CustomLabels", classVec);
        
        // Inverted to label -> profile so that the tree can sort by label. Outside enterprise
        // mode, ITIMService, HostedService and Person are dropped.
        Hashtable newLabels = new Hashtable();
        Iterator itr = profileLabels.keySet().iterator();
        while(itr.hasNext()){
            String key = (String) itr.next();
            if( !FormDesigner.isEnterprise() &&
                    ( key.equalsIgnoreCase("ITIMService") ||
                            key.equalsIgnoreCase("HostedService") ||
                            key.equalsIgnoreCase(PERSON) ) ){
                continue;
            }
            else{
                newLabels.put((String) profileLabels.get(key),key);      
            }
        }
        // Outside enterprise mode, when Person is among the profiles, the user profile is entered
        // under its own label, and loadClasses then shows it as Person.
        if(!FormDesigner.isEnterprise() && profileLabels.keySet().contains(PERSON))
            newLabels.put((String) profileLabels.get(USER_CLASS),USER_CLASS);
        return newLabels;
    }
        
    /**
     * Null for a profile whose attributes have not been parsed.
     */
    public Vector getAttributeNames(String profile){
        return (Vector)attributeMap.get(profile);
    }
    
    public HashMap getProfileMap(){
        return profileMap;
    }
    
    public HashMap getFormTreeMap(){
        return formTreeMap;
    }
    
    public HashMap getConstraintMap(){
        return constraintMap;
    }
    
    /**
     * Null when the profile's class had no searchAttribute.
     */
    public String getSearchAttribute(String profileName){
        return (String)searchAttrMap.get(profileName);
    }

    /**
     * Returns the data type label of the most recently parsed attribute with this name, or null if
     * there is none.
     */
    public String getAttributeLabel(String name){
        Attribute attribute = (Attribute) dataTypeMap.get(name);
        if (attribute != null){
            return attribute.getDataTypeLabel();
        }
        return null;
    }
    
    /**
     * Looks up constraints under the current form name plus the attribute name. This is the same
     * key shape parseAttributes builds from the profile. No entry means the attribute is not
     * required.
     */
    public boolean isAttributeRequired(String name){
        ControlProperty prop = (ControlProperty) constraintMap.get(
                EditPanel.getInstance().getFormName() + "." + name);
        if (prop != null){
            return prop.isRequired;
        }
        return false;
    }
    
    /**
     * Loads CustomForms.properties from PROPERTY_FOLDER on the classpath into properties. On any
     * failure, the error is printed to standard output and the field keeps its old value.
     */
    private void getProperties() {
		try {
            java.util.Properties properties = new Properties();
            properties.load(getClass().getResourceAsStream(PROPERTY_FOLDER+CUSTOM_FORMS+".properties"));
			this.properties = properties;
		} catch (Exception e) {
			System.out.println("Error Loading properties " + CUSTOM_FORMS);
			e.printStackTrace(System.out);
		}
    }
    
    /**
     * Drops the singleton so that the next getInstance starts with empty tables.
     */
    public static void destroy() {
        instance = null;
    }
}
