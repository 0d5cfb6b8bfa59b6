/*
 * Renders one combo-box helper button as markup. toString maps the type string to a JavaScript
 * function, an image constant and a method/command name, then getButton chooses between a Button
 * typed as a mover button and a Button wrapped in a comboButton tag. The field name becomes the
 * script's single quoted argument, so each call builds a fresh Button from these values. An
 * unknown type, or a null name or type, yields an empty string.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

/**
 *Button Type constants and methods to generate the button
 */

public class ComboButton extends Button {

    /**
     * Selects the rendering branch in toString; matched with case-sensitive equals against the
     * constants below or Button.REMOVE.
     */
    public String type;
    public String name;
    public static final String ADD = "add";
    public static final String ADD_ITEM = "addItem";
    public static final String SEARCH = "search";
    public static final String FILTER = "searchFilter";
    public static final String DELETE = "delete";
    public static final String CLEAR = "clear";
    public static final String MOVE = "move";
    public static final String MOVE_ALL = "moveAll";
    public static final String REMOVE_ALL = "removeAll";
    public static final String SEARCH_MATCH = "searchmatch";
    public static final String JS_SHOW_SEARCH = "javascript:showSearchPopup";
    public static final String JS_REMOVE_COMBO_ITEM = "javascript:removeComboBoxItems";
    public static final String JS_SEARCH_FILTER = "javascript:showSearchFilterPopup";
    public static final String JS_ADD = "javascript:addItem";
    public static final String JS_ADD_ITEM = "javascript:addTextListItem";
    public static final String JS_CLEAR_ITEM = "javascript:clearInputField";
    public static final String JS_MOVE = "javascript:move";
    public static final String JS_MOVE_ALL = "javascript:moveAll";
    public static final String JS_REMOVE = "javascript:remove";
    public static final String JS_REMOVE_ALL = "javascript:removeAll";
    public static final String JS_SHOW_SEARCH_MATCH = "javascript:showSearchMatch";


    public ComboButton(String name, String type){
        // toString never reads the values this superclass constructor sets; every rendering builds
        // its own Button from the type and name fields.
        super(null,null, null);
        this.type = type;
        this.name = name;
    }


    public String toString(){
        StringBuffer buff = new StringBuffer();
        // Both fields must be non-null; this check also keeps isMoverButton from calling equals on
        // a null type.
        if ((type != null) && (name != null))
        {
            // SEARCH, ADD, ADD_ITEM, FILTER and SEARCH_MATCH all use ADD as method and command and
            // differ only in script and image. DELETE uses Button.REMOVE too, but is not a mover
            // button, unlike the Button.REMOVE type.
            if (type.equals(SEARCH)){
                buff.append(getButton(name, JS_SHOW_SEARCH, Button.BUTTON_SEARCH, ADD, ADD));
            }else if (type.equals(ADD)){
                buff.append(getButton(name, JS_ADD, Button.BUTTON_ADD, ADD, ADD));
            }else if (type.equals(ADD_ITEM)){
                buff.append(getButton(name, JS_ADD_ITEM, Button.BUTTON_ADD, ADD, ADD));
            }else if (type.equals(DELETE)){
                buff.append(getButton(name, JS_REMOVE_COMBO_ITEM, Button.BUTTON_DELETE, Button.REMOVE, Button.REMOVE));
            }else if (type.equals(CLEAR)){
                buff.append(getButton(name, JS_CLEAR_ITEM, Button.BUTTON_CLEAR, CLEAR, CLEAR));
            }else if (type.equals(FILTER)){
                buff.append(getButton(name, JS_SEARCH_FILTER, Button.BUTTON_SEARCH, ADD, ADD));
            }else if (type.equals(MOVE)){
                buff.append(getButton(name, JS_MOVE, Button.BUTTON_MOVE, MOVE, MOVE));
            }else if (type.equals(MOVE_ALL)){
                buff.append(getButton(name, JS_MOVE_ALL, Button.BUTTON_MOVE_ALL, MOVE_ALL, MOVE_ALL));
            }else if (type.equals(Button.REMOVE)){
                buff.append(getButton(name, JS_REMOVE, Button.BUTTON_REMOVE, Button.REMOVE, Button.REMOVE));
            }else if (type.equals(REMOVE_ALL)){
                buff.append(getButton(name, JS_REMOVE_ALL, Button.BUTTON_REMOVE_ALL, REMOVE_ALL, REMOVE_ALL));
            }else if (type.equals(SEARCH_MATCH)){
                buff.append(getButton(name, JS_SHOW_SEARCH_MATCH, Button.BUTTON_ADD, ADD, ADD));
            }
        }
        return buff.toString();
    }

    /**
     * Only reached from toString after the null check, so type is known to be non-null here.
     */
    private boolean isMoverButton(){
        return (type.equals(MOVE) ||
                type.equals(MOVE_ALL) ||
                type.equals(Button.REMOVE) ||
                type.equals(REMOVE_ALL));
    }



    /**
     * The name parameter shadows the field; toString always passes the field's value.
     */
    private String getButton(String name, String script, String image, String method, String command){
        StringBuffer buff = new StringBuffer();
        if (isMoverButton())
            buff.append(getMoverButton(name, script, image, method, command));
        else
        {
            Tag comboButtonTag = new Tag("comboButton");
            buff.append(comboButtonTag.open());
            buff.append(getNewButton(name, script, image, method, command));
            buff.append(comboButtonTag.close());
        }
        return buff.toString();
    }

    private String getMoverButton(String name, String script, String image, String method, String command){
        StringBuffer buff = new StringBuffer();
        // For name "owner" and type MOVE the action is "javascript:move('owner')", the second
        // argument is empty, and the last argument is "move" followed by Button.QUERY.
        Button button = new Button(script+"('"+name+"')",
                "",
                image,
                method,
                command,
                command + Button.QUERY);
        // The "moverButton" type is the only difference from getNewButton apart from the missing
        // comboButton wrapper.
        button.setType("moverButton");
        buff.append(button.toString());
        return buff.toString();
    }

    /**
     * Same Button construction as getMoverButton but left untyped; the comboButton tag around it
     * is added by getButton.
     */
    private String getNewButton(String name, String script, String image, String method, String command){
        Button button = new Button(script+"('"+name+"')",
                "",
                image,
                method,
                command,
                command + Button.QUERY);
        return button.toString();
    }

}
