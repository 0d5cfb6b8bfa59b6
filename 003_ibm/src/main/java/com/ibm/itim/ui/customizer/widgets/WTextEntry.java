package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IFormUpdateCallback;
import com.ibm.psw.wcl.core.form.IValidator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * An extension of WCL WTextEntry to hold the type-specific data across requests.
 */
public class WTextEntry extends com.ibm.psw.wcl.core.form.WTextEntry {

	private static final String copyright = 
		"Acme Corp Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 "
			+ "The source code for this program is not published or otherwise "
			+ "divested of its trade secrets, irrespective of what has been "
			+ "deposited with the U.S. Copyright Office."; 

	private static final String COPYRIGHT =
		"Licensed Materials-Property of Acme Corp\n" +
		"PS for the Web\n" +
		"(C)Copyright Acme Corp 2000,2005\n" +
		"All rights reserved\n" +
		"US Govt Users Restricted Rights-Use,duplication,or disclosure restricted by GSA ADP Schedule Contract w/Acme Corp";

    private static final long serialVersionUID = -4579329879979724418L;
    
    /**
     * compile-time class name string
     */
    public static final String CLASSNAME = "com.ibm.psw.wcl.core.WTextEntry";

    /**
     * Cached class object of this widget, loaded lazily.
     */
    static Class widgetClass;

    /**
     * Internal widget type identifier. Users should not change this in any way.
     */    			
    public static final int WTEXTENTRY_TYPE = (widgetClass == null ? (widgetClass = loadClass("com.ibm.itim.ui.customizer.widgets.WTextEntry")) : widgetClass).hashCode();

    /**
     * Extra place for the jsps to put additional container-specific or proprietary data.
     * A generic object is used to not limit usages.
     */
    public Object pouch = null;

    /** 
     * The committed text value of this entry.
     */
    private Object text_ = null;

    /* default values */
    private int size_ = 0;
    private int maxLength_ = 0;
    private boolean readOnly_ = false;
    private boolean password_ = false;    
    private boolean hidden_ = false;

    /**
     * a record of the current value received by the current request.
     */
    private Object currentValue_ = null;

    /** 
     * This callback is used for updates and validation. 
     */
    private ETextEntryUpdateCallback textEntryUpdate_ = new ETextEntryUpdateCallback();

    public static final String TEXT = "text";
    public static final String SIZE = "size";
    public static final String MAX_LENGTH = "maxlength";
    public static final String READ_ONLY = "read-only";

    private static final boolean debug = false;

    /**
     * Resolves the class through the same lazy cache as WTEXTENTRY_TYPE, so the logger is named
     * after this class's package.
     */
    private static final Logger LOGGER = Logger.getLogger((widgetClass == null ? (widgetClass = loadClass("com.ibm.itim.ui.customizer.widgets.WTextEntry")) : widgetClass).getPackage().getName());


    /**
     * Default Constructor.
     */
    public WTextEntry() {
        super();
    }

    /**
     * Constructor with name and text value.
     * @param String name
     * @param Object text value
     */
    public WTextEntry(String name, Object text) {
        super();
        setName(name);
        text_ = text;
        setDefaultValue(text);
        currentValue_ = text;
    }

    /**
     * Constructor with name, text, and label.
     * @param String name
     * @param Object text
     * @param String label
     */
    public WTextEntry(String name, Object text, String label) {
        super();
        setName(name);
        setLabel(label);
        text_ = text;
        setDefaultValue(text);
        currentValue_ = text;
    }

    /**
     * Returns true if specified type equals this widget type, false otherwise.
     * @param int type
     * @return boolean, true if this widget is of specified type
     */
    public boolean isOfType(int type) {
        if (WTEXTENTRY_TYPE == type)
            return true;
        return super.isOfType(type);
    }

    /**
     * @return String containing the text value 
     */
    public String getText() {
        // Returns the empty string when text_ is null, as after the default constructor or
        // after a stream that held no text.
        return text_ == null ? "" : text_.toString();
    }

    /**
     * Sets the text value of this widget. Passes notification to listeners.
     * @param Object text value
     */
    public void setTextValue(Object text) {
        // Compares by reference, so an equal but distinct object still fires a TEXT change;
        // currentValue_ is updated either way.
        if (text_ != text) {
            Object oldText = text_;
            text_ = text;
            firePropertyChange(TEXT, oldText, text);
        }
        currentValue_ = text;
    }

    /**
     * @return the validated text value, or the value received on the current request if not validated
     */
    public Object getTextValue() {
        // Before formUpdated marks the widget validated, callers see the raw request value instead
        // of the committed text.
        if (this.isValidated()) {           
            return text_ ;
        } else {           
            return currentValue_ ;
        }
    }

    /**
     * Returns the size (length) of this text entry box. This value is used to set the display size.
     * @return int the size of the text entry box
     */
    public int getSize() {
        return size_;
    }

    /**
     * Sets the size (length) of this text entry. This value is used to set the display size.
     * @param int size
     */
    public void setSize(int size) {
        if (size_ != size) {
            int oldSize = size_;
            size_ = size;
            firePropertyChange(SIZE, oldSize, size);
        }
    }

    /**
     * Returns the max size (length) of this text entry. This value is used to set the max text length.
     * @return int the max size of the text entry box
     */
    public int getMaxLength() {
        return maxLength_;
    }

    /**
     * Sets the max size (length) of this text entry. This value is used to set the max text length.
     * @param int max length
     */
    public void setMaxLength(int maxLength) {
        if (maxLength_ != maxLength) {
            int oldMaxLength = maxLength_;
            maxLength_ = maxLength;
            firePropertyChange(MAX_LENGTH, oldMaxLength, maxLength);
        }
    }

    /**
     * @return boolean whether this text entry is a password
     */
    public boolean isPassword() {
        return password_;
    }

    /**
     * @return boolean whether this text entry is hidden
     */
    public boolean isHidden() {
        return hidden_;
    }
    
    /**
     * Sets whether this text entry is hidden.
     */
    public void setHidden(boolean encrypted) {
        hidden_ = encrypted;
    }
    
    /**
     * @param boolean whether this text entry is a password
     */
    public void setPassword(boolean password) {
        password_ = password;
    }

    /**
     * @return whether this text entry is read only
     */
    public boolean isReadOnly() {
        return readOnly_;
    }

    /**
     * @param boolean whether this text entry is read only
     */public void setReadOnly(boolean readOnly) {
        if (readOnly_ != readOnly) {
            boolean oldReadOnly = readOnly_;
            readOnly_ = readOnly;
            firePropertyChange(READ_ONLY, oldReadOnly, readOnly);
        }
    }

    // Event handlers.

    /**
     * Returns the script defined for the onKeyPressed event.
     * @return java.lang.String the onKeyPressed event script
     */
    public String getOnKeyPressed() {
        return getAttribute("onKeyPress");
    }
    /**
     * Sets the script for the onKeyPressed event.
     * @param onKeyPressed java.lang.String the onKeyPressed event script
     */
    public void setOnKeyPressed(String onKeyPressed) {
        setAttribute("onKeyPress", onKeyPressed);
    }
    /**
     * Returns the script defined for the onKeyUp' event.
     * @return java.lang.String the onKeyUp event script
     */
    public String getOnKeyUp() {
        return getAttribute("onKeyUp");
    }
    /**
     * Sets the script for the onKeyUp event.
     * @param onKeyUp java.lang.String the onKeyUp event script
     */
    public void setOnKeyUp(String onKeyUp) {
        setAttribute("onKeyUp", onKeyUp);
    }
    /**
     * Returns the script defined for the onKeyDown event.
     * @return java.lang.String the onKeyDown event script
     */
    public String getOnKeyDown() {
        return getAttribute("onKeyDown");
    }
    /**
     * Sets the script for the onKeyDown event.
     * @param onKeyDown java.lang.String the onKeyDown event script
     */  
    public void setOnKeyDown(String onKeyDown) {
        setAttribute("onKeyDown", onKeyDown);
    }

    /**
     * Returns the script defined for the onChange event.
     * @return java.lang.String the onChange event script
     */
    public String getOnChange() {
        return getAttribute("onChange");
    }
    /**
     * Sets the script for the onChange event.
     * @param onChange java.lang.String the onChange event script
     */
    public void setOnChange(String onChange) {
        setAttribute("onChange", onChange);
    }

    /**
     * Returns the validated text, or the value received on the current request, as a string.
     */
    public Object getCurrentValue() {
        // Either branch returns the empty string if the chosen field is null.
        if (this.isValidated()) {           
            return text_ == null ? "" : text_.toString() ;
        } else {           
            return currentValue_ == null ? "" : currentValue_.toString() ;
        }               
    }



    /**
     * Returns the form update callback object, which handles component validation and setting the current value.
     * @return IFormUpdateCallback to be used by this component
     */
    public IFormUpdateCallback getFormUpdateCallback() {
        return textEntryUpdate_;
    }


    /**
     * Destroys the current widget.
     */
    public void destroy() {

        // Destroy the update callback object.
        if (null != textEntryUpdate_) {
            // After destroy, getFormUpdateCallback returns null until the object is deserialized
            // again.
            textEntryUpdate_ = null;
        }
        super.destroy();
    }
    
    /**
     * Resets this component to its default starting value and clears the pouch.
     */
    public void reset() {

        // A null default resets to the empty string so the text never stays null after a reset.
        if (getDefaultValue() == null ) {
            setTextValue("");  //this kicks off the correct firePropertyChange and triggers dirty, if needed
            pouch = null;
        } else {
            setTextValue(getDefaultValue());      
            pouch = null; 
        }
    }
    
    // protected/private methods
    /**
     * Method debug.
     * @param str
     */
    private static void debug(String str) {
        if(debug) {
            System.out.println(str);
        }
    }


    /**
     * Method writeObject.
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // Fields are written by name through putFields, so readObject can fall back to defaults
        // for any that are absent.
        ObjectOutputStream.PutField fields = out.putFields();

        // A null text is left out of the stream instead of being written as null; readObject then
        // restores it as null.
        if (null != text_) {
            fields.put("text_", text_);
        }
        fields.put("size_", size_);
        fields.put("maxLength_", maxLength_);
        fields.put("readOnly_", readOnly_);
        fields.put("password_", password_);        
        fields.put("hidden_", hidden_);        

        if(null != currentValue_) {
            fields.put("currentValue_", currentValue_);
        }
        out.writeFields();
    }


    /**
     * Method readObject.
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {

        ObjectInputStream.GetField fields = in.readFields();

        // Each primitive falls back to its declared default when the stream lacks the field.
        size_ = fields.get("size_", 0);
        maxLength_ = fields.get("maxLength_", 0);
        readOnly_ = fields.get("readOnly_", false);
        password_ = fields.get("password_", false);        
        hidden_ = fields.get("hidden_", false);        

        // Any failure reading one object field only nulls that field and does not abort
        // deserialization.
        try {
            text_ = fields.get("text_", null);
        } catch (Throwable t) {		
            text_ = null;
        }

        try {
            currentValue_ = fields.get("currentValue_", null);
        } catch (Throwable t) {		
            currentValue_ = null;
        }

        // the callback is not serialized, so recreate it
        textEntryUpdate_ = new ETextEntryUpdateCallback();
    }

    /**
     * Returns a string describing the attributes of this widget, 
     * followed by those described by the parent class.
     * @return String description of the properties of this widget.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(400);
        buffer.append("\n");
        buffer.append(getClass().getName());
        buffer.append("@@ \n");
        buffer.append("[SIZE: " + getSize() + "] ");
        buffer.append("[MAX LENGTH: " + getMaxLength() + "] ");
        buffer.append("[READ ONLY: " + isReadOnly() + "] ");
        buffer.append("[PASSWORD: " + isPassword() + "] ");
        buffer.append("[HIDDEN: " + isHidden() + "] ");
        // getText and getCurrentValue both give the empty string for a null value, so a widget
        // with no text still describes itself.
        buffer.append("[TEXT: " + getText() + "] ");
        buffer.append("[CURRENT VALUE: " + getCurrentValue() + "] ");
        buffer.append("[SUPERCLASS: " + super.toString() + "]");        
        return buffer.toString();
    }

    /**
     * Return the container-specific extra object
     */
    public Object getPouch() {
        return pouch;
    }
    
    /**
     * Set the text equal to the object and then store the object
     */
    public void setPouch(DisplayableValue theObj) {
        // The same object becomes both the text and the pouch, so getText then shows its toString.
        setTextValue(theObj);
        pouch = theObj;
    }    
    
    /**
     * Turns a missing class into an error, since the widget cannot work without its own class.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /** 
     * This inner class implements the updatable behavior for the text entry.
     * It implements the formUpdated() event method, which receives
     * the specified TriggerContext that holds all parameters passed on this 
     * request, and commits the value received on the request as the text.
     */
    private class ETextEntryUpdateCallback implements IFormUpdateCallback {
        public void formUpdated(TriggerContext tc) {
            // Marks the widget validated before committing, so getTextValue and getCurrentValue
            // then read text_.
            setValidated(true);
            Object v = currentValue_;

            // A null request value leaves the committed text unchanged.
            if (v != null) {
                setTextValue(v);

            }
        }
        /**
         * For each IValidator held by this component, validate the data. 
         * This method overrides the default implementation without the value object 
         * since this should get the current value before setting the text. 
         */
        public boolean validate(TriggerContext triggerctx, AWInputComponent component) {

            boolean valid = true;
            // Cleared first so that a failed run leaves the raw request value visible to
            // getTextValue.
            setValidated(false);

            // send both the component and the current value we accepted from the POST to the validator
            if (hasValidators()) {
                for (Iterator it = getValidators(); it.hasNext(); ) {
                    IValidator iv = (IValidator) it.next();
                    boolean result = iv.validate(triggerctx, component, currentValue_);
                    // Every validator runs even after a failure, so all of them can report; the
                    // result is the AND of all results.
                    if (valid)
                        valid = result;
                }
				if(!valid) {
					// Status flag 2 marks that errors exist on this component.
					setStatus(2, true);
				} else {
					/* read the status while marked validated, then clear the invalid flag */
					setValidated(true);
					// The status is read while the widget is flagged validated, and the flag is
					// cleared again before the invalid flag is reset.
					getStatus();
					setValidated(false);
					setStatus(2, false);
				}
            }
            return valid;
        }
        /**
         * Sets the current value from the request parameter named after this component,
         * if it is present in the specified TriggerContext.
         */
        public void setCurrentValue(TriggerContext triggerctx) {
            String newSelectedTextStr = triggerctx.getParameter(getName());
            // A missing parameter leaves the previous value and validation state as they are.
            if (newSelectedTextStr == null) { // the case when this component was not displayed b/c conditioned out
                return;
            }
            Object oldValue = currentValue_;
            setValidated(false);

            if (newSelectedTextStr != null) {
                currentValue_ = newSelectedTextStr;
            } else {
                currentValue_ = "";
            }

            /* general event firing for manual callbacks */
            Object newValue = currentValue_;

            //Fire property change event for currentValue
            if (oldValue != newValue) {
                firePropertyChange("currentValue", oldValue, newValue);
            }
        }
    } // end inner class ETextEntryUpdateCallback

} // end WTextEntry class
