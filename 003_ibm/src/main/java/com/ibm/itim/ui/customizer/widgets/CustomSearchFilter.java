/*
 * Configures a search control whose directory query comes from the inputs of the form element's
 * first search filter. When a listener is needed, createListener reads the query UI flag and
 * builds the search request through createSearchRequest, which also records the source attribute
 * as a side effect. It then hands both to one of two listener types, bound to the inherited select
 * box for multi-valued fields or the text entry otherwise. resolveValue relabels a resolved entry
 * using the same filter's inputs.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.listeners.DirectoryFilterSearchControlListener;
import com.ibm.itim.ui.customizer.listeners.DirectorySearchControlListener;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.customizer.xmlschema.beans.Option;
import com.ibm.itim.ui.customizer.xmlschema.beans.SearchFilter;
import com.ibm.itim.ui.customizer.xmlschema.beans.Select;
import com.ibm.itim.ui.listener.ITIMListener;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The search filter control allows the user to open a search filter by which they can search the directory for another entry.
 * 
 *
 */
public class CustomSearchFilter extends CustomSearchControl {
   
   private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " +
         "The source code for this program is not published or otherwise divested of its trade " +
         "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
       
   private static final Logger LOGGER = Logger.getLogger(CustomSearchFilter.class.getPackage().getName());

   /**
    * Built in createListener and passed to the listener it creates; null until then.
    */
   private SearchRequest searchRequest;
   /**
    * Set only as a side effect of createSearchRequest; null when the filter has no sourceAttribute
    * input.
    */
   private String sourceAttribute;
   /**
    * Only ever switched from false to true, by createListener when showQueryUI is "true" in any
    * letter case.
    */
   private boolean showQuery = false;
   
   /**
    * Creates the search filter control.
    * 
    * @param formElement the parsed element
    * @param request the request
    */
   public CustomSearchFilter(FormElement formElement, HttpServletRequest request) {
      super(formElement, request);
   }   
   
   /**
    * Builds the request from inputs looked up by prefix in the first search filter. The attribute
    * input becomes the sort attribute, and the category is always global.
    */
   protected SearchRequest createSearchRequest(FormElement formElement) {
      SearchRequest sr = AbstractITIMManagerFactory.getFactory().createSearchRequest();
      SearchFilter filter = formElement.getSearchFilter(0);
      String sortAttribute = findSearchFilterAttrValue(filter, "attribute");
      sr.setSortAttribute(sortAttribute);
      sr.setCategory("global");
      
      // The context DN is applied only when base is exactly contextual; if no contextbase input
      // exists, the DN passed is null.
      String base = findSearchFilterAttrValue(filter, "base");
      String contextBaseDN = findSearchFilterAttrValue(filter, "contextbase");
      if (base != null && base.equals("contextual")) {
          sr.setContextDN(contextBaseDN);
      }
      
      String extraFilter = findSearchFilterAttrValue(filter, "filter");
      String objectClass = findSearchFilterAttrValue(filter, "objectClass");
      String generatedFilter = generateFilter(objectClass, extraFilter);
      LOGGER.finest("GENERATED FILTER IS:" + generatedFilter);
      sr.setSearchFilter(generatedFilter);
      // Stored on the instance rather than returned, so createListener must call this method
      // before it reads sourceAttribute for the listener.
      sourceAttribute = findSearchFilterAttrValue(filter, "sourceAttribute");
      return sr;
   }
   
   /**
    * ANDs an optional objectClass clause with the extra filter text, which is appended verbatim.
    * For example, objectClass person and extra filter (cn=a*) give (&(objectClass=person)(cn=a*));
    * with both null or empty the result is (&).
    */
   protected String generateFilter(String objectClass, String extraFilter) {
      String objectClassFilter = "";
      if (objectClass != null && objectClass.length() != 0) {
          objectClassFilter = "(objectClass=" + objectClass + ")";
      }
      if ( extraFilter == null ) {
         extraFilter = "";
      }
      return new StringBuffer().append("(&").append(objectClassFilter).append(extraFilter).append(")").toString();
      
   }

   protected ITIMListener createListener(String currentUrl) {
      // Checked on every call, but once true the flag stays true for this instance.
      String showQueryStr = findSearchFilterAttrValue(formElement.getSearchFilter(0), "showQueryUI");
      if (showQueryStr != null && showQueryStr.equalsIgnoreCase("true")) {
         showQuery = true;
      }
      // Must run before the listener arguments below are evaluated, since it sets both
      // searchRequest and sourceAttribute.
      searchRequest = createSearchRequest(formElement);
      // Both branches pass the same arguments; the flag only picks the filter search listener type
      // over the plain one, and isMulti picks which inherited input widget it is bound to.
      if (showQuery) {         
         return isMulti ? new DirectoryFilterSearchControlListener(selectBox, url, searchRequest.getSortAttribute(), formElement.getLabel(), sourceAttribute, searchRequest)
                        : new DirectoryFilterSearchControlListener(textEntry, url, searchRequest.getSortAttribute(), formElement.getLabel(), sourceAttribute, searchRequest);
      }
      return isMulti ? new DirectorySearchControlListener(selectBox, url, searchRequest.getSortAttribute(), formElement.getLabel(), sourceAttribute, searchRequest)
                     : new DirectorySearchControlListener(textEntry, url, searchRequest.getSortAttribute(), formElement.getLabel(), sourceAttribute, searchRequest);
   }
   
   /**
    * Find an attribute of the search filter with the given prefix.
    * 
    * @param sf the search filter
    * @param attrName the prefix of the attribute
    * @return the value of the attribute
    */
   protected String findSearchFilterAttrValue(SearchFilter sf, String attrName) {
      // Returns the value of the first input whose name starts with attrName plus a dot, so base
      // matches base.x but not baseline.x. It returns null when nothing matches, and inputs
      // without a name are skipped.
      for (int i = 0; i < sf.getInputCount(); i++) {         
         Input input = sf.getInput(i);         
         String name = input.getName();
         if (name != null && name.startsWith(attrName + ".")) {
            return input.getValue();
         }
      }
      
      return null;
   }
   
   protected DisplayableValue resolveValue(String dn) {
      // Starts from the superclass result and only overrides its label, never its value.
      DisplayableValue dv = super.resolveValue(dn);  
           
      SearchFilter searchFilter = formElement.getSearchFilter(0);
      
      // Single-valued: uses the first input whose name attribute starts with display.data.; the
      // loop stops there even if its value is empty, in which case the resolved label is kept.
      if (!isMulti) {
         for (int i = 0; i < searchFilter.getInputCount(); i++) {
            Input searchFilterInput = searchFilter.getInput(i);
            String name = searchFilterInput.getAttributeValue("name");
            if (name != null && name.startsWith("display.data.")) {
               String value = searchFilterInput.getAttributeValue("value");
               if (value != null && value.length() != 0) {
                  dv.setLabel(value);
               }
               break;
            }
         }         
      } else {
         // Multi-valued: looks for the option of the first select whose value equals dn, so dn
         // must not be null here. A matching option with empty text keeps the resolved label, and
         // no select or no match leaves dv unchanged.
         if (searchFilter.getSelectCount() > 0) {
            Select select = searchFilter.getSelect(0);
            int numOptions = select.getOptionCount();
            for (int i = 0; i < numOptions; i++) {
               Option option = select.getOption(i);
               String value = option.getValue();
               if (dn.equals(value)) {
                  String label = option.getElementValue();
                  if (label != null && label.length() != 0) {
                     dv.setLabel(label);
                  }
                  break;
               }
            }            
         }
      }
      return dv;
      
   }

   
}
