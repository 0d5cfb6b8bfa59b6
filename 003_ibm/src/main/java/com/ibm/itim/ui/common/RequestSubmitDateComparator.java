/*
 * Orders Request objects by submission date, earliest first.
 */
package com.ibm.itim.ui.common;

import com.ibm.itim.ui.api.Request;

import java.util.Comparator;
import java.util.Date;

public class RequestSubmitDateComparator implements Comparator {
   public int compare(Object o1, Object o2) {
      
      Date dt1 = ((Request)o1).getDateSubmitted();
      Date dt2 = ((Request)o2).getDateSubmitted();

      // A null submission date on either request throws NullPointerException.
      return dt1.compareTo(dt2);
      
   }

}
