/*
 * Builds display labels for form fields whose values refer to directory entries, and fetches the
 * form template XML. resolveSupportingDataLabels walks the parsed form elements and matches each
 * one to the caller's attribute values. For each matched attribute it produces a map from raw
 * value to label. Search-filter fields get their labels from SearchFilterHelper, DN-syntax
 * attributes get theirs from a directory lookup through resolveDN, and other attributes get an
 * empty map. getFormTemplate chains a profile lookup, from profile name to custom class, with a
 * template search by that class under the tenant. Failures are written to the trace log through
 * logError, and most are absorbed rather than thrown.
 */
package com.ibm.itim.util;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.FormParser;
import com.ibm.itim.apps.ejb.formViewer.SearchFilterHelper;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.formModel.FormContent;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.SearchFilter;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.form.FormTemplate;
import com.ibm.itim.dataservices.model.form.FormTemplateEntity;
import com.ibm.itim.dataservices.model.form.FormTemplateSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class DataLabelsResolver {
	private static final String INVALID_OBJECT_PROFILE = "com.ibm.itim.apps.ejb.formdesigner.INVALID_OBJECT_PROFILE";
	/**
	 * This prefix is stripped from form element names so they match the keys of the attribute
	 * values map; for example, data.manager becomes manager.
	 */
	private static final String PRE_DATA_PARAM = "data.";

	/**
	 * Passed to the logger as the source class for every error logged here.
	 */
	private static final String CLASS_NAME = "com.ibm.itim.util.DataLabelsResolver.class";
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger( DataLabelsResolver.class );
	
	public static Map resolveSupportingDataLabels( String profileName,
	                                               Map attributeValuesMap,
	                                               String serviceDN,
	                                               Locale locale,
                                                   String formTemplate
	                                             )
	throws RemoteException, ApplicationException, AuthorizationException
	{
		// Maps each matched attribute name to its own label map; form fields absent from the
		// attribute values map get no entry.
		Map returnMap = new HashMap(0);
		LDAPSchema ldapSchema = new LDAPSchema();
		Collection attributeValues = null;
		// A new map is started for each field; for a search-filter field it is replaced by the
		// search result.
		Map supportingDataMap = new HashMap(0);
		String dnString = null;
		String resolvedName = null;
		// Holds only the values of the current search-filter field.
		Map map = new HashMap(0);
		AttributeValue value = null;
		boolean isDNSyntax = false;
		String attrSyntax = null;
		SchemaAttribute schemaAttr = null;
        SearchFilter sf = null;
		String methodName = "resolveSupportingDataLabels";

		try {  
		    FormParser formParser = new FormParser();
		    // The template XML is parsed once into page form elements, which are visited in form
		    // order.
		    List formElements = formParser.getFormElementsFromPage(FormParser.parse(formTemplate));
		    ListIterator it = formElements.listIterator();
            while( it.hasNext() ) {
                FormElement fe = (FormElement)it.next();
                FormContent fc = fe.getFormContent(); 
                String attributeName = fc.getName();
                if(attributeName.startsWith(PRE_DATA_PARAM)) {
                    attributeName = attributeName.substring(PRE_DATA_PARAM.length());
                }
                // Only fields with caller-supplied values are resolved, and the collection under
                // each key is cast element by element to AttributeValue.
                if(attributeValuesMap.containsKey(attributeName)) {
                    attributeValues = (Collection) attributeValuesMap.get(attributeName);
                    supportingDataMap = new HashMap(0);
                    map = new HashMap(0);
                    if(fc instanceof SearchFilter) {
                        Iterator attributeValuesIterator = attributeValues.iterator();
                        while( attributeValuesIterator.hasNext()) {
                            value = (AttributeValue) attributeValuesIterator.next();              
                            Iterator iter = value.getValues().iterator();
                              while (iter.hasNext()) {
                                 // Every raw value becomes a map key paired with an empty string,
                                 // so duplicate values collapse into one entry.
                                 map.put( (String)iter.next(), "" );   
                            }
                        }
                       
                        sf =(SearchFilter)fc;
                        sf.setValues(map);
                        // The filter's own search result, run against serviceDN, becomes this
                        // field's label map.
                        supportingDataMap = SearchFilterHelper.executeSearchFilter(sf,"","","","",serviceDN,true);        
                        
                    } else {
                        // Any exception here or in resolveDN leaves the loop for the catch blocks
                        // below, so later fields are skipped and only the labels gathered so far
                        // are returned.
                        schemaAttr = ldapSchema.getAttributeSchema( attributeName );
                        attrSyntax = schemaAttr.getSyntax();
                        // LDAP Distinguished Name syntax OID
                        isDNSyntax = attrSyntax.equalsIgnoreCase( "1.3.6.1.4.1.1466.115.121.1.12" );
                        
                        if( isDNSyntax ) {
                            Iterator attrValIter = attributeValues.iterator();
                            while( attrValIter.hasNext())   {
                                value = (AttributeValue) attrValIter.next();              
                                Iterator iter = value.getValues().iterator();
                                while (iter.hasNext())  {
                                    dnString = (String)iter.next();
                                    resolvedName = resolveDN( serviceDN, dnString );
                                    // DNs that resolve to no usable name are left out, so the
                                    // label map can hold fewer entries than the attribute has
                                    // values.
                                    if(resolvedName != null && !resolvedName.equals("")) {
                                        supportingDataMap.put(dnString,resolvedName);
                                    } 
                                } //End of while( iter.hasNext())
                            } //End of while( attrValIter.hasNext())                        
                        }
                    }
                    // An attribute that is neither a search filter nor of DN syntax still gets an
                    // entry, holding an empty map.
                    returnMap.put( attributeName, supportingDataMap);
                } //End of if(attributeValuesMap.containsKey(attributeName))
            }	//End of while(it.hasNext())
                        
		}  catch (SchemaException sce){
			logError( sce, methodName );
		} catch (AppProcessingException ape){
			// Only this failure type reaches the caller, wrapped with its message and cause;
			// schema and other exceptions are logged, and the partial result is returned.
			throw new ApplicationException( ape.getMessage(), ape);
		} catch (Exception e){
			logError( e, methodName );
		}
		
		return returnMap;
	}
	
	public static String getFormTemplate( DistinguishedName tenantDN, 
	                                      String profileName,
	                                      Locale locale
	                                     ) throws RemoteException, AppProcessingException
	{
		String xmlTemplate = null;

		// The profile's custom class name is used as the template name searched for.
		String customClass = getCustomClassName( tenantDN.toString(), profileName );
		// For an unknown profile, getCustomClassName throws AppProcessingException before any
		// template search.
		Collection col = findTemplatesByClass( tenantDN.toString(), customClass );				
		
		// Only the first template is used; an empty collection leaves the result null.
		if( col != null && col.size() > 0 ) {
			Iterator it = col.iterator();
			FormTemplateEntity formTemplateEntity = (FormTemplateEntity) it.next();
			FormTemplate formTemplate = formTemplateEntity.getDirectoryObject();
			xmlTemplate = formTemplate.getXML();        
		}					
		
		return xmlTemplate;
	}
	
	private static Collection findTemplatesByClass( String tenantDN, 
	                                                String className     )
	{
		// Stays empty unless the search succeeds, and at most one entity is ever added.
		Collection result = new Vector(0);		
		FormTemplateSearch formTemplateSearch = new FormTemplateSearch();		
		DistinguishedName tenant = new DistinguishedName(tenantDN);
		String methodName = "findTemplatesByClass";
		
		try  {
			FormTemplateEntity formTemplateEntity = 
				formTemplateSearch.searchByName( new CompoundDN(tenant), className);		
				result.add( formTemplateEntity );
		}  catch( ModelCommunicationException mce )  {
			logError( mce, methodName );
		} catch ( ObjectNotFoundException onfe )  {
			logError( onfe, methodName );
		}	
		
		return result;
	}
	
	private static String getCustomClassName( String tenantDN, String profileName )
	throws RemoteException, AppProcessingException
	{
	    String result = "";
		String methodName = "getCustomClassName";
		
		new ProfileLocator();	    
		// A null profile is logged and then thrown as an AppProcessingException whose message is
		// the error key followed by the profile name.
		ObjectProfile objProfile =
		    ProfileLocator.getProfileByName( new DistinguishedName(tenantDN), profileName);	
		
		if( objProfile != null )	{
		    result = objProfile.getCustomClass();
		} else {
			AppProcessingException ape = new AppProcessingException( INVALID_OBJECT_PROFILE + " : " + profileName );
			logError( ape, methodName );
			throw ape;
		}
		
		return result;
	}
	
	private static void logError(Exception e, String methodName){
		// Logged at DEBUG_MIN, with the exception message as the text.
		traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, methodName, e, e.getMessage());
	}
	
	private static String resolveDN(String serviceDN, String dnString) throws Exception
	{
		DirectoryObjectSearch dirObjSearch = new DirectoryObjectSearch();                
        // Looks up the entry by its DN and takes the directory object's name as the candidate
        // label.
        DirectoryObjectEntity entity = dirObjSearch.lookup(new DistinguishedName(dnString)) ;
        String name = entity.getDirectoryObject().getName();
            
        // A name that differs from the DN string, ignoring case, is returned directly; a name
        // equal to the DN falls through to parsing the DN.
        if(!dnString.equalsIgnoreCase(name))  {                  
            return name;
        }
        // Fall back to the value of the first RDN preceding the service DN
        int i = dnString.indexOf(serviceDN);
        String supportingDataName = dnString;
        // If the service DN does not occur in the DN string, the whole DN string is returned as
        // the label.
        if( i != -1 ) {
           // The two characters just before the service DN are dropped as the separator. For
           // example, dnString "cn=Printers, ou=svc" with serviceDN "ou=svc" gives i = 13 and the
           // prefix "cn=Printers"; then i = 2 and the label is "Printers".
           supportingDataName = supportingDataName.substring( 0, i-2);  
           i = supportingDataName.indexOf("=");
           if( i != -1 ) {
               supportingDataName = supportingDataName.substring(i+1 );                                   
           }
        }
        return supportingDataName;
	}
}
