package com.ibm.itim.remoteservices.ejb.reconciliation;

import FESI.Exceptions.ProgrammingError;

import com.ibm.directory.Attribute;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;
import com.ibm.ldap.util.RDN;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The PersonPlacementRules provides a means to determine the 
 * placement BU based on attributes from the reconciled user.
 */
public class PersonPlacementRules
{
    // Service attributes to retrieve for fesi access
    private static final String[] REQUIRED_SERVICE_ATTRIBUTES =
    { "erservicename", "erglobalid", "erparent", "eruseworkflow" };

    // The FESI extensions properties file
    private static final String FESIEXTENSIONS_PROPERTIES = "fesiextensions.properties";

    // Extension prefix in FESI extensions properties file
    private static final String FESI_EXTENSION_PREFIX = "fesi.extension.PersonPlacementRules";

    // Error message for invalid return type from evaluateScript
    private static final String INVALID_RETURN_TYPE = "com.ibm.itim.remoteservices.ejb.mediation.PersonPlacementRules.INVALID_RETURN_TYPE";

    // Static class variables
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger( PersonPlacementRules.class );
    private static final String CLASS_NAME = PersonPlacementRules.class.getName();
    private static PersonPlacementRules gInstance = null;

    /*
     * Singleton pattern
     */    
    private PersonPlacementRules()
    {
    }
    
    /*
     * Return singleton instance, creating it on first use.
     */
    public static PersonPlacementRules gInstance()
    {
        // The check and the assignment are not synchronized, so two threads on first use may each
        // build an instance; the object holds no state, so either one serves.
        if (gInstance == null)
            gInstance = new PersonPlacementRules();
        return gInstance;
    }

    /**
     * Evaluates the given placement rule script against the entry, service and
     * organization attributes and returns the resulting placement BU.
     *
     * @param entryDN DN of the entry matched by MCCs for the service
     * @param personAttributes AttributeValues created from recon
     * @param service Service entity for the service instance
     * @param identityRule Script rule to evaluate
     * @param serviceOrg Organization entity for the service container
     * @return String placement BU to apply to the entryDN
     * @throws RemoteServicesException if operation fails.
     */
    public String getPlacementBU( 
    		String entryDN, 
    		AttributeValues personAttributes, 
    		ServiceEntity service, 
    		String identityRule, 
    		OrganizationEntity serviceOrg ) throws RemoteServicesException
    {
        /*
         * Initialize the script engine and create the enrole attribute values.
         */
        try {
            // Set up FESI script evaluator using the extensions properties file.
            ScriptEvaluatorInterface eval = new FESIScriptEvaluator( FESIEXTENSIONS_PROPERTIES, FESI_EXTENSION_PREFIX );

            // Create filtered script object wrapping the new account attributes.
            Map filteredEntryAttrs = filterAttributes( personAttributes.getMap().values(), "" );

            // The entry object is created in its own try so that, on a FESI fatal error, the
            // offending attribute map can be dumped to the trace before the error is rethrown to
            // the outer handler.
            try {
            	eval.createScriptObject( "entry", filteredEntryAttrs );
            } catch ( ProgrammingError pe ) {
            	traceLogger.text( Level.DEBUG_MIN, CLASS_NAME,
                        "getPlacementBU",
                        "FESI fatal error creating script object entry for entry DN \"" + entryDN + "\": " + pe.getMessage() );
            	dumpMap(filteredEntryAttrs);
            	throw pe;
            }

            // Create the service script object.
            eval.createScriptObject( "service", service );

            // Create enroleAttributeValues required in rule.
            // Create the attribute values
            Map enroleAttrVals = createEnroleAttributeValues( entryDN, filteredEntryAttrs, service, serviceOrg );
            
            // Set the enroleAttributeValues as a context item.
            eval.setContextItem( "ATTRIBUTES", enroleAttrVals );

            // Add rootDN to the context for script access.
            DirectoryObject svcObj = service.getDirectoryObject();
            // A tenant DN on the service's directory object wins; only when it is null is the
            // tenant worked out from the service DN through the naming authority.
            if ( svcObj.getTenantDN() != null ) {
            	eval.setContextItem( "rootDN", svcObj.getTenantDN() );
            } else {
            	// Default to the configured tenant for the service.
            	NamingAuthority na = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
            	eval.setContextItem( "rootDN", na.getTenantDN( service.getDistinguishedName() ) );
            }
           
            // Invoke the configured script rule.
            Object scriptReturnObject = eval.evaluate( identityRule, true );
            // Anything other than a String is rejected, including a null return, which is reported
            // with the type name "null".
            if ( !( scriptReturnObject instanceof String ) ) {
            	String typeName = ( scriptReturnObject == null ? "null"
            			: scriptReturnObject.getClass().getName() );
                traceLogger.text( Level.DEBUG_MIN, CLASS_NAME,
                    "getPlacementBU",
                    "evaluateScript returned result objectclass which is not String for RDN " + entryDN + ": " + typeName );
                throw new ScriptEvaluatorException(
                    INVALID_RETURN_TYPE,
                    new Object[] { typeName } );
            }
            String buFilter = (String) scriptReturnObject;
            traceLogger.text( Level.DEBUG_MAX, CLASS_NAME,
                    "getPlacementBU",
                    "evaluateScript result \"" + buFilter + "\" for RDN " + entryDN );
            // The script's String is returned unchanged; an empty string is not rejected here.
            return buFilter;
         }
         catch ( ProgrammingError pe ) {
             // FESI fatal errors, including the one rethrown above, leave this method only as
             // RemoteServicesException.
             traceLogger.text( Level.DEBUG_MIN, CLASS_NAME,
                     "getPlacementBU",
                     "FESI fatal error for entry DN \"" + entryDN + "\": " + pe.getMessage() );
             throw new RemoteServicesException( pe.getMessage(), pe );
         }
        catch (ScriptEvaluatorException see) {
            // This is an exception from eval.evaluate
            traceLogger.text( Level.DEBUG_MIN, CLASS_NAME,
                    "getPlacementBU",
                    "evaluateScript failed for entry DN \"" + entryDN + "\": " + see.getMessage( Locale.ENGLISH ) );
            // The message id and tokens are carried over so the caller's message stays
            // localizable.
            throw new RemoteServicesException( see.getMessageId(), see.getTokens(), see );
        }
    }
    
    /**
     * Filter any array attribute values in the incoming attribute list.
     * @param attributes
     */
    private Map filterAttributes( Collection attributes, String attPrefix )
    {
    	// Keys are the prefix plus the lowercased attribute name, so two attributes whose names
    	// differ only in case overwrite each other, and the later one wins.
    	Map filteredAttrs = new HashMap( attributes.size() );
    	
        Iterator iter = attributes.iterator();
        while ( iter.hasNext() ) {
        	Object nxt = iter.next();
        	AttributeValue av = null;
        	if ( nxt instanceof Attribute ) {
        		Attribute attr = (Attribute) nxt;
        		av = new AttributeValue( attr.getName(), attr.getValues() );
        	}
        	else if ( nxt instanceof com.ibm.itim.common.AttributeValue ) {
        		av = (com.ibm.itim.common.AttributeValue) nxt;
        	}
        	else {
        		// Very bad - not an attribute object.
                traceLogger.text( Level.DEBUG_MIN, CLASS_NAME,
                        "filterAttributes",
                        "Invalid attribute objectclass: " + nxt.getClass().getName() );
	        	// An element that is neither kind of attribute stops the whole scan, and only the
	        	// attributes already gathered are returned.
	        	return filteredAttrs;
	        }
        	// NB: chars in byte arrays can get converted to the 65533
        	//     unrecognized UTF8 char - this general handling is
        	//     not enough to support binary attrs (only strs).
			Collection vals = av.getValues();
        	if ( !vals.isEmpty() ) {
        		boolean bChanged = false;
        		Collection newVals = new Vector();
        		Iterator itVals = vals.iterator();
        		while (itVals.hasNext()) {
        			Object val = itVals.next();
        			// Object arrays cannot be shown to script, so each is replaced by the literal
        			// "[Array]".
        			if (val instanceof Object[]) {
                		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME,
                						"filterAttributes",
                						"Replacing Object array attribute value with dummy, attrName: " + av.getName() );
        				newVals.add( "[Array]" );
        				bChanged = true;
        			} 
        			else if (val instanceof byte[]) {
        				// "[Array]" is kept only if UTF8 is unavailable; otherwise the bytes are
        				// decoded, and non-text bytes become the replacement character.
        				String newVal = "[Array]";
        				try {
                    		newVal = new String((byte[]) val, "UTF8");
                    	} 
            			catch (UnsupportedEncodingException E) {
            				// do nothing
            			}
            			newVals.add( newVal );
        				bChanged = true;
        			}
        			else {
        				newVals.add( val );
        			}
		        }
		        // A new AttributeValue is built only when some value was replaced, so an unchanged
		        // attribute is the same object as the one passed in.
		        if ( bChanged ) {
            		traceLogger.text( Level.DEBUG_MAX, CLASS_NAME,
								"filterAttributes",
								"Replaced attribute array value for: " + av.getName() );
						av = new AttributeValue( av.getName(), newVals );
		        }
            }
            // Name the attribute using the prefix and lower case it like script attributes.
        	String attName = (new StringBuffer(attPrefix).append( av.getName() )).toString().toLowerCase();
            filteredAttrs.put( attName, av );
        }
        return filteredAttrs;
    }
    
    /**
     * Dumps the contents of an attribute list.
     * @param attrMap
     */
    private void dumpMap( Map attrMap )
    {
    	// Every value in the map is expected to be an AttributeValue, as filterAttributes
    	// produces; any other type fails the cast.
    	Iterator iter = attrMap.keySet().iterator();
    	while ( iter.hasNext() ) {
    		String nxt = (String) iter.next();
            AttributeValue av = (AttributeValue) attrMap.get( nxt );
            Collection vals = av.getValues();
            if ( !vals.isEmpty() ) {
                Iterator itVals = vals.iterator();
                while ( itVals.hasNext() ) {
                	Object val = itVals.next();
                    traceLogger.text( Level.DEBUG_MAX, CLASS_NAME,
                            "dumpMap",
                             "attrName: " + av.getName() + ", value type " + val.getClass().getName()
                             + " = " + val );
                }
            }
            else {
                traceLogger.text( Level.DEBUG_MAX, CLASS_NAME,
                        "dumpMap",
                         "attrName: " + av.getName() + ", value null/empty" );
            }
    	}
    }
    
    /**
     * Create the attribute values in the format required by the
     * placement rule.
     * 
     * @param entryDN The DN of the underlying repository.
     * @param entryAttrs The account attributes passed to script.
     * @param service The service entity being provisioned.
     * @param org The service owning organization entity.
     * @return A map of attribute name, attribute value for use by script.
     */
    private Map createEnroleAttributeValues( String entryDN, Map entryAttrs, ServiceEntity service, OrganizationEntity org )
    {
    	/*
    	 * Builds the ATTRIBUTES map passed into script, keyed by lowercased
    	 * person.<attr>, service.<attr>, entry.dn.<rdnattr> and entry.<attr> names.
    	 */
    	Map enroleAttrVals = new HashMap( entryAttrs.size() + 10 );

    	// Put person. attributes.
    	enroleAttrVals.putAll( filterAttributes( entryAttrs.values(), "person." ) );
    	
    	// One list is reused for each group of attributes and cleared after each group, so no
    	// group carries into the next prefix.
    	Collection attrs = new Vector(20);

    	// Add service attributes.
        if (service != null) {
            // Grab the service attributes
            DirectoryObject svcDO = service.getDirectoryObject();
        	AttributeValue av;
        	// Only the listed service attributes are exposed; any attribute the service lacks is
        	// skipped rather than added as empty.
        	for ( int i = 0; i < REQUIRED_SERVICE_ATTRIBUTES.length; i++) {
        		av = svcDO.getAttribute( REQUIRED_SERVICE_ATTRIBUTES[i] );
        		if (av != null) {
          			attrs.add( av );
                }
        	}
        	if ( !attrs.isEmpty() ) {
        		enroleAttrVals.putAll( filterAttributes(attrs, "service.") );
        		attrs.clear();
        	}
    	}
    	
        // Parse RDN into AttributeValues
		String[] avas = LdapUtil.explodeDN( entryDN, false );
		// Each RDN component becomes entry.dn.<type>. For "cn=joe,ou=hr,o=acme" the result is
		// entry.dn.cn=joe, entry.dn.ou=hr and entry.dn.o=acme; if a type repeats, the later
		// component wins.
		for ( int idx=0; idx < avas.length; idx++ ) {
			RDN rdn = new RDN();
			rdn.setRDN( avas[idx] );
			attrs.add( new AttributeValue( rdn.getAttributeType(), rdn.getAttributeValue() ) );
		}
		if ( !attrs.isEmpty() ) {
			enroleAttrVals.putAll( filterAttributes(attrs, "entry.dn.") );
			attrs.clear();
		}
		
		// Add the ATTRIBUTES entry object attributes
    	attrs.add( new AttributeValue( "dn", entryDN ) );

    	// A lookup failure is only traced, so the script still runs with entry.dn but without the
    	// organization attributes. If org is null and service is also null, the call throws
    	// NullPointerException, which is not caught here.
    	try {
    		// Add the organization name and DN
    		if ( org == null ) {
    			org = service.getOrganization();
    		}
    		attrs.add( new AttributeValue( "organizationName", org.getDirectoryObject().getName() ) );
    		attrs.add( new AttributeValue( "organizationDN", org.getDistinguishedName().getAsString() ) );
    	} 
    	catch ( ModelCommunicationException mce ) {
    		traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME,
    				"createEnroleAttributeValues", mce );
    	}
    	catch ( ModelIntegrityException mie ) {
    		traceLogger.exception( Level.DEBUG_MIN, CLASS_NAME,
					"createEnroleAttributeValues", mie );
    	}
       	
    	// These keys become entry.dn, entry.organizationname and entry.organizationdn, lowercased
    	// like all the others.
    	enroleAttrVals.putAll( filterAttributes( attrs, "entry." ) );

    	return enroleAttrVals;
    }    
}
