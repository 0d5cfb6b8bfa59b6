package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.util.xml.XMLUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * EditableTextList renders a text input together with a multiple select list
 * of values and add and delete buttons.
 *
 *<editableTextList multiple="true|false">
 * <comboItem>
 *   <size>...</size>
 *   <width>...</width>
 * </comboItem>
 *</editableTextList>
 *
 */

public class EditableTextList extends MultiValued
{

    /**
     * Set as the keypress handler of the text input.
     */
    private static final String JS_DISABLE_ENTERKEY = "disableEnterKey()";



  // attributes, defaults if null
  public boolean multiValued = true;     // value is a multi value (delimited) String
  public String width = Select.DEFAULT_WIDTH;



  /**
   * Default Constructor
   *
   */
  public EditableTextList() {}
  
  public EditableTextList(String size) { this.setSize(size); }

  /**
   * parse the field and set up list
   *
   * @param node, the source node we are building off of
   */
  public void load( Node node )
  {
	  
	// first, get the multiple attribute for this node
	NamedNodeMap attributes = node.getAttributes();

	// Without a "multiple" attribute, multiValued keeps its default of true.
	Node multipleNode = attributes.getNamedItem("multiple");
	if (multipleNode != null) {
		this.setMultiValued( multipleNode.getNodeValue() );
	}

	
     // grab all of the child nodes	
     NodeList comboItemNodes = node.getChildNodes();        //children of this node	
	
      // process all of the child nodes until ALL of the ComboItems are processes
      for (int p = 0; p < comboItemNodes.getLength(); p++) {
        Node thisNode = comboItemNodes.item(p);
             
        // We want to get the childnodes of the comboItem tag
        if ("comboItem".equalsIgnoreCase(thisNode.getNodeName())) {

           // we will get all of the subitems and only the subitems, since we are a special case
           NodeList sizeNodes = thisNode.getChildNodes();

           // process all of the comboItem's children
            for (int q = 0; q < sizeNodes.getLength(); q++) {
              // A repeated size or width child overrides the earlier one, since the last value
              // read wins.
              Node childNode = sizeNodes.item(q);

                 // read the size and width of the item
                 if ("size".equalsIgnoreCase(childNode.getNodeName())) {
                    setSize( XMLUtil.getTextValue(childNode) );
                 }
                  if ("width".equalsIgnoreCase(childNode.getNodeName())) {
                    setWidth( XMLUtil.getTextValue(childNode) );
                 }

              } // end inner FOR loop
        }
      } // end outer FOR loop

  } // end load method


/**
	 * @param multiple "true" to make the list multi valued
	 */
	public void setMultiValued(String multiple) {
		boolean selection = false;
		// The match is exact and case-sensitive. "TRUE" or any other value makes the list single
		// valued.
		if ( multiple.equals("true") ) {
			selection = true;
		}
		setMultiValued(selection);
	}

	public void setMultiValued(boolean multiple) {
		this.multiValued = multiple;
	}

		public boolean isMultiValued() {
	return multiValued;
	}

	/**
	 * @param string
	 */
	public void setWidth(String string) {
		width = string;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

 public String templateToString() {
      StringBuffer buff = new StringBuffer();

      Tag editableTextList = new Tag("editableTextList");
      buff.append(editableTextList.open());

      Tag comboItem = new Tag("comboItem");
      comboItem.addAttribute("label",label);
      comboItem.addAttribute("name",name);
      buff.append(comboItem.open());
      
      //Size attribute
      Tag sizeTag = new Tag("size");
      buff.append(sizeTag.open());
      // A null size leaves an empty size element. Width is also left empty when it is "".
      if (getSize() != null) buff.append(getSize());
      buff.append(sizeTag.close());

      //Width attribute
      Tag widthTag = new Tag("width");
      buff.append(widthTag.open());
      if (getWidth() != null && !getWidth().equals("")) buff.append(getWidth());
      buff.append(widthTag.close());

      buff.append(comboItem.close());
      buff.append(editableTextList.close());
      return buff.toString();
}

	/**
	 * get the string representation of listbox in the form of xml.
	 *
	 * @return a string of the list box in the form of XML.
	 */
    public String toString(){
        // Template mode takes precedence over read-only. A read-only list is rendered as an inner
        // table, not as editable controls.
        if ( isTemplate  ) {
            return templateToString();
        } else {
		    if ( isReadOnly() ) {
	           return getInnerTable("select");
            }
			return toXML();
        }
    }

    public String toXML(){
        if ( isTemplate  ) {
            return templateToString();
        }
        StringBuffer buff = new StringBuffer();
      Tag editableTextList = new Tag("editableTextList");
      buff.append(editableTextList.open());

      Tag comboItem = new Tag("comboItem");
	  buff.append(comboItem.open());
      // add the input field with writable button and list with delete button
      buff.append(this.getInputField());
      buff.append(this.getSelectField());
      buff.append(this.getComboAddButton(name));
      buff.append(this.getComboDeleteButton(name));

       buff.append(comboItem.close());

      buff.append(editableTextList.close());
      return buff.toString();
    }

      private String getInputField() {
        StringBuffer buff = new StringBuffer();
        Input input = new Input("text",FieldName.customPrefix("display",name));
        // A width of null, "" or "0" falls back to Select.DEFAULT_WIDTH, so the text input always
        // has a width.
        if (getWidth() != null && !getWidth().equals("") && !getWidth().equals("0")) {
            input.setComboWidth(getWidth());
        } else { //set a default width
            input.setComboWidth(Select.DEFAULT_WIDTH);
        }
        input.setDisableEnterKey(true);
        input.setOnKeyPress(JS_DISABLE_ENTERKEY);
        buff.append(input.toString());
        return buff.toString();
      }

      private String getSelectField(){
        StringBuffer buff = new StringBuffer();

        Select select = new Select();
        select.setName(FieldName.customPrefix("multiple",name));
        // Picking an entry copies it into the "display" input, so the user can edit it and add it
        // again.
        select.setOnChange("javascript:copyToInput('"+FieldName.customPrefix("multiple",name)+"','"+FieldName.customPrefix("display",name)+"')");
        select.setID("multiple");

        if(getSize() != null){
        select.setSize(getSize());
        }
        if (getWidth() != null && !getWidth().equals("")) { //override the default width
            select.setWidth(getWidth());
        }

        if(super.getValues() != null) {
        // The select is filled from the unescaped parent values, not from the escaped getValues of
        // this class.
        select.setOptions( super.getValues(), true );
		}
        

        // This is always multiple regardless of multiValued, so several entries can be selected
        // for deletion.
        select.setMultiple(true);
        buff.append(select.toString());
        return buff.toString();

      }

      public String getComboAddButton(String name){
      ComboButton cbutton = new ComboButton(name,"addItem");

        return cbutton.toString();
      }

      /**
       * return the current Map values with special characters escaped.
       * @return the escaped Map of values
       */
	public Map getValues() {
        return getEscapedValues();
	}
	
	/**
	 * The returned map is sorted by escaped key. If two keys escape to the same text, the later
	 * one in iteration order wins. When there are no values, the map is empty, never null.
	 */
	public TreeMap getEscapedValues() {
		TreeMap map = new TreeMap();
		if (super.getValues() != null) {
			Map textValues = super.getValues();
        	Set keySet = textValues.keySet();
        	Iterator it = keySet.iterator();
        	while ( it.hasNext() ){
        		String key = (String) it.next();
       			String val = (String) textValues.get(key);
       			key = TextUtility.escapeSpecialCharacters(key);
	   			val = TextUtility.escapeSpecialCharacters(val);
   	   			map.put(key, val);
        	}
        	return map;
		}
		return map;
	}

      public String getComboDeleteButton(String name){
        ComboButton cbutton = new ComboButton(name,"delete");

        return cbutton.toString();

      }
}
// end of EditableTextList Class
