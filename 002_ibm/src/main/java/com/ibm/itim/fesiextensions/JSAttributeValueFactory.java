/*
 * Converts a multi-valued AttributeValue into a script array and back again. On the way in, each
 * value gets one script object through the factory registered on the global object as
 * "globalFactory". Binary values are decrypted to text for password attributes and replaced by a
 * placeholder for all other attributes. The finished array is then set on the parent under the
 * attribute name. On the way out, array slots are read from index 0 and each one is added to a new
 * AttributeValue, with script objects turned back into Java objects by the same global factory.
 */
package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;
import FESI.jslib.JSGlobalObject;
import FESI.jslib.JSObject;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LdapUtil;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;

public class JSAttributeValueFactory implements JSObjectFactory {

    private static final String SCRIPT_OBJECT_CREATION_ERROR = "com.ibm.itim.util.ScriptEvaluator.SCRIPT_OBJECT_CREATION_ERROR"; //$NON-NLS-1$
    private static final String BINARY_STRING = "*BINARY*";
    
    public JSObject createScriptObject(JSGlobalObject go, JSObject parent, String name, Object item)
            throws JSException {
        // Null, or anything other than an AttributeValue, is rejected before any script object is
        // built.
        if (!(item instanceof AttributeValue)) {
            throw new JSException(SCRIPT_OBJECT_CREATION_ERROR);
        }
        JSObject jsObject = null;
        try {
            Collection objs = ((AttributeValue) item).getValues();
            jsObject = go.makeJSArrayObject();
            jsObject.setMember("JSObjectFactory.className",
                    "com.ibm.itim.common.AttributeValue"); //$NON-NLS-1$

            Iterator iter = objs.iterator();
            int i = 0;
            // Fetched once, before the loop. Every element is converted by whatever factory the
            // global object holds under this key.
            JSObjectFactory factory = (JSObjectFactory) go.getMember("globalFactory");

            while (iter.hasNext()) {
                Object obj = iter.next();
                // binary values are only exposed for password attributes, decrypted as text
                if (obj != null && obj.getClass().isArray()) {
                    if(LdapUtil.isPasswordAttribute(name)) {
                        obj = LdapUtil.decryptPasswordAttribute(obj);
                        if(obj instanceof byte[]) {
                            try {
                                // Only a byte[] result of decryption is decoded. Any other result
                                // type is passed on to the element factory unchanged.
                                obj = new String((byte[])obj, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                throw new CustomJSException(SCRIPT_OBJECT_CREATION_ERROR,e);
                            }
                        }
                    } else {
                        // For non-password attributes, the raw bytes never reach the script. Every
                        // binary value of such an attribute shows up as this same marker string.
                        obj = BINARY_STRING;
                    }
                }
                // Slots are filled densely from 0 in the collection's iteration order.
                // createJavaObject depends on that, since it stops reading at the first empty
                // slot.
                jsObject.setSlot(i++, factory.createScriptObject(go, jsObject, "", obj)); //$NON-NLS-1$
            }
            // The array is attached to the parent only after every element has converted. If any
            // JSException occurs, the parent is left without this member and the error is
            // rewrapped.
            parent.setMember(name, jsObject);
        } catch (JSException e) {
            throw new CustomJSException(SCRIPT_OBJECT_CREATION_ERROR,e);
        }
        return jsObject;
    }

    public Object createJavaObject(String name, JSObject o) throws JSException {
        JSObjectFactory factory = (JSObjectFactory) o.getGlobalObject().getMember(
                "globalFactory");
        AttributeValue av = new AttributeValue();
        av.setName(name);

        int i = 0;
        // Reading stops at the first null slot. For slots [a, null, b], only a is added.
        for (Object jo = o.getSlot(i); jo != null; jo = o.getSlot(i)) {
            if (jo instanceof JSObject) {
                av.addValue(factory.createJavaObject("", (JSObject) jo)); //$NON-NLS-1$
            } else {
                // Slots that are not script objects, such as primitive values, are stored exactly
                // as the script returned them.
                av.addValue(jo);
            }
            i++;
        }
        return av;
    }


}
