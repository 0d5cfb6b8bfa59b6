package com.ibm.itim.ui.customizer.builders.text;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.customizer.xmlschema.beans.FormElement;
import com.ibm.itim.ui.customizer.xmlschema.beans.Input;
import com.ibm.itim.ui.customizer.xmlschema.beans.SearchFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * SearchFilterTextBuilder generates compact html for displaying lists of search filter results in view pages.
 * 
 * <br><br>
 * 
 */
public class SearchFilterTextBuilder extends InnerTableTextBuilder
{
	private static final String copyright =
		"Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
            + "The source code for this program is not published or otherwise divested of its trade "
            + "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	/**
	 * The logger is per package, so level settings for the package apply to the generated filter
	 * traces.
	 */
	private static final Logger LOGGER = Logger.getLogger(SearchFilterTextBuilder.class.getPackage().getName());
	
	private String sourceAttribute;
	private String attribute;
	private String extraFilter;
	private String objectClass;	
	private SearchRequest sr;
	private FormElement formElement;
	private HttpSession session;
	
	/**
     * Constructor.
     */
	public SearchFilterTextBuilder(FormElement formElement, HttpSession session)
	{
	    this.formElement = formElement;
	    this.session = session;
	}
	
    /**
     * @param rawValue    ArrayList of a values representing the attribute.
     */
	public String build(List rawValue)
	{
		if(rawValue == null)
		{
			rawValue = new ArrayList();
		}
		
		// The search request is rebuilt on every call, which also refreshes the attribute, filter
		// and objectClass fields used below. Those fields are per-instance state, so one builder
		// should not serve concurrent builds.
		this.sr = createSearchRequest(formElement);
		
		// Lookups run only when sourceAttribute and attribute are both set and differ. Otherwise
		// the raw values are displayed as given.
		if (sourceAttribute != null && attribute != null && !sourceAttribute.equals(attribute))
        {
		
            // One search instance, bound to the user's session, is reused for every value.
            Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
            
            // For each one (assume they are DNs)
            for(int i=0; i<rawValue.size(); i++)
            {
                // Build a filter of the form (&(objectClass=...)<extra filter>(sourceAttribute=value))
                String generatedFilter = generateFilter(objectClass, extraFilter, (String)rawValue.get(i));
                LOGGER.finest("GENERATED FILTER IS:" + generatedFilter);
               
                sr.setSearchFilter(generatedFilter);
                List directoryObjects = null;
                
                try 
				{ 
					// A failed search leaves directoryObjects null, so that value is shown
					// unchanged.
					directoryObjects = search.searchDirectory(sr);
				} 
			    catch (ITIMUIException e) {}

                // Assume there is only 1.
                if(directoryObjects != null && directoryObjects.size() > 0)
                {
                    // Only the first match is used. If its attribute is missing or empty, the
                    // original value is kept.
                    DirectoryObject directoryObject = (DirectoryObject)directoryObjects.get(0);
                    String value = directoryObject.getAttributeValue(attribute);
                    if ( value!=null && value.length()>0 )
                    {
                        // The value is replaced in the caller's list, so the list must be
                        // modifiable. The mapped values are what the table then renders.
                        rawValue.set(i, value);
                    }
                }
            }
        }
		
		return super.build(rawValue);
			
	}
	
	protected String generateFilter(String objectClass, String extraFilter, String sourceAttributeValue)
	{		
		String objectClassFilter = "";
		
		if(objectClass != null && objectClass.length() != 0)
		{
			// An empty or missing objectClass contributes no clause at all instead of
			// "(objectClass=)".
			objectClassFilter = new StringBuffer("(objectClass=").append(objectClass).append(")").toString();
		}
		
		if(extraFilter == null)
		{
			extraFilter = "";
		}
	
		// Only the looked-up value is escaped. The extra filter is inserted verbatim, so it must
		// itself be a valid filter fragment. For example, objectClass "erPerson", no extra filter
		// and source "cn" with value "a*b" give "(&(objectClass=erPerson)(cn=a\2ab))".
		String sourceAttributeValueFilter = 
			new StringBuffer("(").append(sourceAttribute).append("=").append(escapeFilterValue(sourceAttributeValue)).append(")").toString();
		
		return new StringBuffer("(&").append(objectClassFilter).append(extraFilter).append(sourceAttributeValueFilter).append(")").toString();
	}
	
	/**
	 * Escapes the characters that have a special meaning in an LDAP filter value.
	 */
	private static String escapeFilterValue(String value)
	{
		if(value == null)
		{
			// A null value makes the caller's clause read "(attr=null)".
			return null;
		}
		StringBuffer buff = new StringBuffer();
		for(int i=0;i<value.length();i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				// Each special character becomes a backslash followed by its two-digit hex code,
				// as LDAP filter syntax requires.
				case '\\': buff.append("\\5c"); break;
				case '*': buff.append("\\2a"); break;
				case '(': buff.append("\\28"); break;
				case ')': buff.append("\\29"); break;
				case '\0': buff.append("\\00"); break;
				default: buff.append(c); break;
			}
		}
		return buff.toString();
	}
	
	/**
	 * Creates a Search Request from the form information present in the searchFilter under the formElement
	 * 
	 * @param formElement the formElement of the form from which the search filter tag is to be parsed.
	 * @return the search request created with the parameters specified in the searchfilter
	 */
	protected SearchRequest createSearchRequest(FormElement formElement)
	{
		final SearchRequest sr = AbstractITIMManagerFactory.getFactory().createSearchRequest();
	    // The form element must carry a search filter at index 0.
	    SearchFilter filter = formElement.getSearchFilter(0);
	    
		attribute = findSearchFilterAttrValue(filter, "attribute");
		sr.setSortAttribute(attribute);

		sr.setCategory("global");

		final String base = findSearchFilterAttrValue(filter, "base");
		final String contextBaseDN = findSearchFilterAttrValue(filter, "contextbase");
		// The context DN is applied only when base is exactly "contextual". Otherwise the search
		// runs without one.
		if (base != null && base.equals("contextual"))
		{
			sr.setContextDN(contextBaseDN);
		}
			    
	    extraFilter = findSearchFilterAttrValue(filter, "filter");
	    objectClass = findSearchFilterAttrValue(filter, "objectClass");
	    sourceAttribute = findSearchFilterAttrValue(filter, "sourceAttribute");
		
		return sr;
	}
		
	/**
	 * Find an attribute with the name specified in the searchFilter attribute
	 * @param sf the search filter element of the form file to read
	 * @param attrName Name of the search filter attribute whose value is required
	 * @return String value of the attribute whose name was passed
	 */	
	protected String findSearchFilterAttrValue(SearchFilter sf, String attrName)
	{
		for(int i=0;i<sf.getInputCount();i++)
		{
			final Input input = sf.getInput(i);
			final String name = input.getName();
			// Matching is by prefix, so an input named "attribute.x" answers for "attribute". The
			// first matching input wins. Because "filter" and "objectClass" are looked up by name
			// plus ".", they cannot match each other's inputs.
			if( name != null && name.startsWith(new StringBuffer(attrName).append(".").toString()))
			{
				return input.getValue(); 
			}
		}
		
		return null;
	}

}
