package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.psw.wcl.core.form.Option;

/**
 * Option whose value is the name of an ObjectClass and which keeps a reference
 * to that ObjectClass alongside its display value.
 * 
 */
public class ObjectClassOption extends Option
{
    private ObjectClass oObjectClass;
    
    /**
     * Constructor
     * 
     * @param _oObjectClass
     * @param _sDisplayValue
     */
    public ObjectClassOption(ObjectClass _oObjectClass, String _sDisplayValue)
    {
        // The option value is the object class name; a null object class throws
        // NullPointerException here.
        super(_oObjectClass.getName(), _sDisplayValue);
        this.oObjectClass = _oObjectClass;
    }

    public ObjectClass getObjectClass()
    {
        return oObjectClass;
    }
}
