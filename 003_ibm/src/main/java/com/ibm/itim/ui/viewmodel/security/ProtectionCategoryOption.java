package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.psw.wcl.core.form.Option;

/**
 * Option whose value is the name of a ProtectionCategory and which keeps a reference to that
 * ProtectionCategory alongside its (localized) display value.
 */
public class ProtectionCategoryOption extends Option
{
    private ProtectionCategory oProtectionCategory;

    public ProtectionCategoryOption(ProtectionCategory _oProtectionCategory, String _sDisplayValue)
    {
        // The option's value is the category's name, so a null category throws here, before the
        // field is set.
        super(_oProtectionCategory.getName(), _sDisplayValue);
        this.oProtectionCategory = _oProtectionCategory;
    }

    public ProtectionCategory getProtectionCategory()
    {
        return oProtectionCategory;
    }
}
