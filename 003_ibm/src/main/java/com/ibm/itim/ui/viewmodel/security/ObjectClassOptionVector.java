package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.common.ITIMUIException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The ObjectClassOptions of a protection category for the object class combo box: the root
 * (auxiliary, "all classes") class first, then the other classes sorted by their display name.
 */
public class ObjectClassOptionVector extends Vector
{
    /**
     * Adds an option for each object class of the category, the root class first and the
     * others in the order of their names for the locale.
     */
    public void addAndSortWithRoot(ProtectionCategory _oProtectionCategory, Locale _oLocale) throws ITIMUIException
    {
        List roots = new ArrayList();
        List others = new ArrayList();
        for (Iterator it = _oProtectionCategory.getObjectClasses().iterator(); it.hasNext();)
        {
            ObjectClass objectClass = (ObjectClass) it.next();
            ObjectClassOption option = new ObjectClassOption(objectClass, objectClass.getName());
            // Every auxiliary class counts as a root. Roots are not sorted and keep the category's
            // order.
            if (objectClass.isAuxiliaryClass())
            {
                roots.add(option);
            }
            else
            {
                others.add(option);
            }
        }
        // Without a locale, the names are sorted for the JVM's default locale.
        final Collator collator = Collator.getInstance(_oLocale != null ? _oLocale : Locale.getDefault());
        Collections.sort(others, new Comparator() {
            public int compare(Object _o1, Object _o2)
            {
                // The display text is the class name given to the option above.
                return collator.compare(((ObjectClassOption) _o1).getDisplayText(),
                        ((ObjectClassOption) _o2).getDisplayText());
            }
        });
        // Roots come before all other classes, whatever their names.
        addAll(roots);
        addAll(others);
    }
}
