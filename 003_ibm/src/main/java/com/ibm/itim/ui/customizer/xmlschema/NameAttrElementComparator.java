/*
 * Orders DOM elements by their name attribute using String.compareTo, and uses that order to test
 * membership in a list sorted by it. Arguments that are not Elements fail with ClassCastException.
 */
package com.ibm.itim.ui.customizer.xmlschema;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class NameAttrElementComparator implements Comparator
{

   private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Software 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

   public NameAttrElementComparator()
   {
   }

   /* (non-Javadoc)
    * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
    */
   public int compare(Object o1, Object o2)
   {
      Element e1 = (Element)o1;
      Element e2 = (Element)o2;

      String a1 = e1.getAttribute("name"); //$NON-NLS-1$
      String a2 = e2.getAttribute("name"); //$NON-NLS-1$

      // A null name sorts before any non-null one, and two nulls tie. Under DOM, a missing
      // attribute reads as an empty string, so it sorts first among non-null names.
      int ans = (a1 == null) ? ((a2 == null) ? 0 : -1) : ((a2 == null) ? 1 : a1.compareTo(a2));
      return ans;
   }

   public boolean contains(List list, Object o1)
   {
      // list must be sorted with this comparator
      int index = Collections.binarySearch(list, o1, this);
      // binarySearch returns a negative value when nothing matches, so only a non-negative index
      // is a hit, and only if the list was sorted with this comparator.
      if (index > -1 && index < list.size())
      {
         // Matching is by name alone, so a different element with the same name counts as
         // contained.
         return (compare(list.get(index), o1) == 0);
      }
      return false;
   }
}
