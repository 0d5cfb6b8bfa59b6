package com.ibm.itim.remoteservices.provider.directory;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.BindRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.FilterException;
import com.ibm.daml.model.Message;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.SearchRequest;
import com.ibm.directory.Entry;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.remoteservices.transformation.MessageTransformer;
import com.ibm.itim.remoteservices.transformation.MessageTransformerLocator;
import com.ibm.itim.remoteservices.transformation.TransformationException;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StaticMethods;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Converts a provisioning request into a JNDI request and executes it
 * against the directory context of the service provider.
 */
class RequestHandler implements Serializable {
	
	/**
	 * Provides a string representation of the ID used to identify the exception
	 * message indicating that there is no JNDI context defined for the
	 * Directory provider that is being used.
	 */
    private static final String NO_JNDI_CONTEXT_DEFINED = "com.ibm.itim.remoteservices.provider.directory.RequestHandler.NO_JNDI_CONTEXT_DEFINED" ; //$NON-NLS-1$
    private static final String ATTRIBUTE_MODIFICATION_EXCEPTION = "com.ibm.itim.remoteservices.provider.directory.RequestHandler.ATTRIBUTE_MODIFICATION_EXCEPTION" ; //$NON-NLS-1$
    
    /**
     * Provides a string representation of the ID used to identify the exception
     * message indicating that UTF-8 encoding is not supported on the system.
     */

    private static final String EXCPT_UTF8_NOT_SUPPORTED = "com.ibm.itim.remoteservices.provider.directory.RequestHandler.UTF8_NOT_SUPPORTED" ; //$NON-NLS-1$
    private static final String REQ_ID = "java.naming.reqid";
    
    /** Property used to decide whether to do a fetch after a modify */
    private static final String DO_FETCH_ON_MODIFY = "DO_FETCH_ON_MODIFY";

    /** Attributes and name form through which the agent's context takes object classes */
    private static final String OBJECTCLASSES = "objectclasses";
    private static final String REQUEST_TYPE = "RequestType";
    private static final String COMPOUND_DELIMITER = ">";

    // Trace logger
    static private final PDLogger traceLogger = JLogUtil.getTraceLogger(RequestHandler.class);
    static private final String CLASS_NAME = RequestHandler.class.getName();
    
    /**
     * properties map used to create the initial directory context
     */
    private Map properties;
    private MessageTransformer transformer;
    private String profileName;
    /**
     * the initial directory context
     */
    private DirContext context = null;
    private ServiceProviderInformation serviceProviderInfo  ;
   
    /**
     * Constructor
     * @param serviceProviderInfo Service Provider contains the properties for
     * creating the connection to the remote IBM Tivoli Identity Manager server.
     * @throws RemoteServicesException
     */
    RequestHandler(ServiceProviderInformation serviceProviderInfo)
        throws RemoteServicesException
    {
    	this.properties = serviceProviderInfo.getProperties();
    	this.profileName = serviceProviderInfo.getServiceProfileName();
    	this.serviceProviderInfo = serviceProviderInfo;
    }
    
    /**
     * returns the properties map used to create the initial JNDI Directory
     * @see ServiceProviderInformation#getProperties
     * @return the JNDI properties map.
     */
    Map getProperties() {
    	return properties;
    }
   /**
   	 * Initialize and return the JNDI InitialDirContext.
   	 * If the context has already been initialized, simply
   	 * return it.
   	 *
     * @return JNDI Initial context.
     */

  private DirContext getContext() throws NamingException 
  {

	   // The context is built lazily and cached in the field. Later calls return the same
	   // instance, and the request ID written into its environment stays there.
	   if (context == null)
	   {
		   traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getContext", //$NON-NLS-1$
		"creating new InitialDirContext"); //$NON-NLS-1$

		if (properties.get(Context.INITIAL_CONTEXT_FACTORY) == null) //$NON-NLS-1$
		{
		    throw new NamingException(NO_JNDI_CONTEXT_DEFINED);
		}
		   
		// The provider properties are copied into a new Hashtable so that adding LOG_LEVEL and the
		// ping flag never changes the shared properties map.
		Hashtable env = new Hashtable(properties); // copy
		setAgentFrameworkLog(env);
		// Connection ping is turned off for normal request contexts. test() turns it on instead.
		env.put ("Context.NO_CONNECT_PING", "TRUE"); // do not ping context on creation
		context = new InitialDirContext (env);
	   }
	   return context;
  }
  
   /**
    * test (ping) the connection to the JNDI provider
    * @return true if successful
    * @throws NamingException if no context is defined or the connection fails
    */
   boolean test() throws NamingException
   {
	
       DirContext testContext = null;
	   traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "test", //$NON-NLS-1$
		"entry"); //$NON-NLS-1$

       if (properties.get(Context.INITIAL_CONTEXT_FACTORY) == null)
       {
           throw new NamingException(NO_JNDI_CONTEXT_DEFINED);
       }
           
       // use a new copy of properties
       Hashtable env = new Hashtable(properties); // copy
       // Setting this flag to FALSE forces the provider to ping on creation, so an unreachable
       // server raises a NamingException here instead of returning true.
       env.put ( "Context.NO_CONNECT_PING", "FALSE" ); // force connection ping
       testContext = new InitialDirContext (env);
       try
       {
    	   testContext.close();
       }
       catch (Exception closeE)
       {
    	   // ignore errors from closing a test connection
       }
       
       // This only returns true; every failure comes out as a NamingException from the constructor
       // above.
       return true;
   }

   /**
    * verifies a password by doing an object scope search on the entry
    * with a filter on the erpassword attribute
    * @return true if exactly one result is returned, false otherwise
    * (no error thrown)
    * @param entityDN DN of the entry whose password is verified
    * @param password the UTF-8 encoded password to verify
    * @throws NamingException
    */
   boolean verifyPasswordRequest(String entityDN, byte[] password) 
    throws NamingException, TransformationException,
	   RemoteServicesException
   {
       DirContext compareContext = null;
       
       // call the filter and DN transformer hooks
       if (getMessageTransformer() != null) {
           entityDN = getMessageTransformer().transformCompareDN(entityDN);
       }
       
       String ava = null;
       try
       {
           // The password is escaped before it goes into the filter, so filter syntax characters
           // in it match literally. For example, the password a*b becomes (erpassword=a\2ab).
           ava = new StringBuffer("(erpassword=").append(escapeFilterValue(new String(password, "UTF-8"))).append(')').toString();
       }
       catch (UnsupportedEncodingException e) 
       {
    	   traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "verifyPasswordRequest", //$NON-NLS-1$
        		"UnsupportedEncodingException for UTF-8"); //$NON-NLS-1$
    	   throw new NamingException(EXCPT_UTF8_NOT_SUPPORTED);
       }
       if(getMessageTransformer() != null) {
    	   // The transformer sees the filter only after escaping, so it works on the final filter
    	   // text.
    	   ava = getMessageTransformer().transformFilter(ava);
       }
       // The compare uses its own new context rather than the cached one. This keeps the request
       // ID and LOG_LEVEL of the cached context out of it, and it is always closed in the finally
       // block.
       if (properties.get(Context.INITIAL_CONTEXT_FACTORY) != null)
       {
           // use a new copy of properties
           Hashtable env = new Hashtable(properties); // copy
           
           compareContext = new InitialDirContext (env);

           boolean bVerifyOK = false;
           
           // Setup the search controls for performing a compare by way of a
           // filtered search.
           SearchControls ctls = new SearchControls();
           // An object-scope search with no returned attributes acts as a compare. A single hit
           // means the filter matched the entry itself.
           ctls.setReturningAttributes(new String[0]); // do not return any attributes
           ctls.setSearchScope (SearchControls.OBJECT_SCOPE);
           
           // do a filtered search first
           NamingEnumeration searchResult = null ;
           
           try {
        	   searchResult = compareContext.search ( entityDN, ava, ctls ) ;
        	   // Exactly one result yields true. Zero results, more than one, or any
        	   // NamingException during the search all yield false without throwing.
        	   if (searchResult.hasMore()) {
        		   searchResult.next();
        		   if (searchResult.hasMore()) {
        			   traceLogger.text (Level.DEBUG_MIN, CLASS_NAME, "verifyPasswordRequest", "More than one result returned -- error"); //$NON-NLS-1$
        		   }
        		   else {
        			   traceLogger.text (Level.DEBUG_MAX, CLASS_NAME, "verifyPasswordRequest", "returning TRUE - compare result was verify successful"); //$NON-NLS-1$
                	   bVerifyOK = true;
        		   }
        	   }
        	   else {
        	   	   traceLogger.text (Level.DEBUG_MAX, CLASS_NAME, "verifyPasswordRequest", "returning FALSE - compare result was verify failed"); //$NON-NLS-1$
        	   }
           }
           catch (NamingException e) {
        	   traceLogger.text (Level.DEBUG_MID, CLASS_NAME, "verifyPasswordRequest", "returning FALSE - got Exception: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        	   
        	   // If we have an exception here, just return false, it does
        	   // not matter what exception we have.
           }
           finally{
        	   if (searchResult!=null) {
        		try{
        			searchResult.close();
        		} catch (NamingException e) {
        				traceLogger.exception(Level.DEBUG_MIN,
        					CLASS_NAME,
        					"verifyPasswordRequest", //$NON-NLS-1$
							e,
							"close search result set failed");
				}
        	   }
        	   
        	   try {
				compareContext.close();
        	   } catch (NamingException e) {
				traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME,
					"verifyPasswordRequest", //$NON-NLS-1$
					e,
					"close context failed");
			}
           
           }
           return bVerifyOK;
       }
       else
       {
           throw new NamingException(NO_JNDI_CONTEXT_DEFINED);
       }
   }

   /**
    * Escapes the characters that have a special meaning in a search
    * filter value.
    */
   private static String escapeFilterValue(String value) {
       // Each special character is replaced by a backslash and two hex digits: backslash becomes
       // \5c, asterisk \2a, parentheses \28 and \29, and NUL \00. All other characters pass
       // through unchanged.
       StringBuffer escaped = new StringBuffer(value.length());
       for (int i = 0; i < value.length(); i++) {
           char c = value.charAt(i);
           switch (c) {
           case '\\': escaped.append("\\5c"); break;
           case '*': escaped.append("\\2a"); break;
           case '(': escaped.append("\\28"); break;
           case ')': escaped.append("\\29"); break;
           case '\0': escaped.append("\\00"); break;
           default: escaped.append(c);
           }
       }
       return escaped.toString();
   }

   /**
    * Get and return a message transformer
    * for the service specified in the constructor to translate the
    * attributes and formats for the service provider request parameters.
    * @return a MessageTransformer for the JNDI that is used to do the transformation
    * @throws RemoteServicesException
    */
  MessageTransformer getMessageTransformer() throws RemoteServicesException {
  	// The transformer field is never assigned in this class. As a result, a new locator and
  	// transformer are created on every call.
  	if ( this.transformer != null )
  		return this.transformer;
  	MessageTransformerLocator neLocator;
  	
  	try {
  		neLocator = new MessageTransformerLocator(serviceProviderInfo);
  		return neLocator.getMessageTransformer();
  	} catch (TransformationException e) {
  		// write error to debug log
  	   	traceLogger.exception(Level.DEBUG_MIN,
  	   		CLASS_NAME,
  			"getMessageTransformer", //$NON-NLS-1$
  			e,
  			"Could not get the request handler" );
  		throw new RemoteServicesException(e.getMessage(), e);
  	}
  }

   /**
    * Execute a provisioning request on the JNDI Service.
    * It is converted into a Message before execution
    * @param operation the Operation for the provisioning request
	* @param requestID the identifier of the provisioning request (may be null).
    * @return RequestStatus of the execution
    */
  	RequestStatus executeRequest(Operation operation, String requestID) 
  	  throws NamingException, TransformationException, RemoteServicesException
  	{
           
           Message message = new Message(requestID);
           message.addOperation(operation);
           
           // Only add, modify and search operations go through the transformer. Delete and bind
           // operations are placed in the message unchanged.
           if (operation instanceof AddRequest)
           {
               message = getMessageTransformer().transformAddRequest(message);
           }
           else if (operation instanceof ModifyRequest)
           {
               message = getMessageTransformer().transformModifyRequest(message);
           }
           else if (operation instanceof SearchRequest ) 
           {
           	message = getMessageTransformer().transformSearchRequest(message);
           }
           
           return executeRequestMessage(message);
  	}
  
   /**
    * Execute a provisioning request Message on the JNDI Service.
    * @param message A Message containing the Operation for the provisioning
    * request
    * @return a RequestStatus of the execution
    * @throws NamingException
    */
   RequestStatus executeRequestMessage(Message message) 
   	throws NamingException
   {
	   	
	// The context is closed after every message, even when execution throws. An error from closing
	// is swallowed so it cannot mask the real outcome.
	RequestStatus status = null;
	try{	
		status = executeRequestOnContext(message);
	} finally {
		try {
			// The cached context field is cleared after closing, so the next call to getContext()
			// builds a new instance rather than returning the closed one.
			getContext().close();
		} catch (Exception closeE) {
			// ignore errors closing the context
		}
		context = null;
	}
	return status;
  }

  private RequestStatus executeRequestOnContext(Message message) 
   	throws NamingException
   {
                              
    // Only a non-empty message ID is pushed into the context environment as the request ID. The
    // old value is removed first, so an ID from an earlier request on this cached context does not
    // linger.
    if (message.getId().length() > 0 )
    {
        // This relies on getId() never returning null; a null ID would throw here before any
        // operation runs.
        getContext().removeFromEnvironment ( REQ_ID ) ;
        getContext().addToEnvironment( REQ_ID, message.getId() ) ;
    }

    // The starting status code is 1. It is only replaced when an attribute modification fails or
    // the pending rewrite below applies. A request with no operations, or only bind requests, is
    // returned with this status.
    RequestStatus status = new RequestStatus(RequestStatus.SUCCESSFUL, "");
    
    Collection operations = message.getOperations();
    // A null operation list returns the initial status unchanged.
    if ( operations == null )
        return status ;
    
    // For right now, just do an operation on each element
    for ( Iterator opItor = operations.iterator(); opItor.hasNext(); )
    {
    	Operation op = (Operation) opItor.next();
    
    	// Bind requests are skipped and leave the status untouched.
    	if ( op instanceof BindRequest )
   		{
    		// bind requests are skipped
    		
    		continue ;
   		}
        else if (op instanceof AddRequest)
        {
            AddRequest addRequest = (AddRequest) op;
            Entry entry = addRequest.getEntry();
            Collection attrs = entry.getAttributes();
            // BasicAttributes defaults to case ignore
            BasicAttributes dirAttrs = new BasicAttributes();
            
            Iterator itor = attrs.iterator();
            while (itor.hasNext())
            {
                com.ibm.directory.Attribute attribute =
                    (com.ibm.directory.Attribute) itor.next();
                BasicAttribute dirAttr =
                    new BasicAttribute(attribute.getName());
                    
                Iterator valItor = attribute.getValues().iterator();
                while (valItor.hasNext())
                {
                    Object val = valItor.next();
                    dirAttr.add(val);
                }

                // Attribute names are matched case-insensitively by BasicAttributes. Two source
                // attributes whose names differ only in case will have the later one replace the
                // earlier.
                dirAttrs.put(dirAttr);
            }
            // the object classes and the kind of add travel as the attributes the agent's
            // context reads them from
            if ( !entry.getObjectClasses().isEmpty() )
            {
                BasicAttribute classAttr = new BasicAttribute(OBJECTCLASSES);
                for (Iterator ocItor = entry.getObjectClasses().iterator(); ocItor.hasNext(); )
                    classAttr.add(ocItor.next());
                dirAttrs.put(classAttr);
            }
            if ( addRequest instanceof AddRequest.AddObjRequest )
                dirAttrs.put(new BasicAttribute(REQUEST_TYPE, "AddObjRequest"));
            
           	try
           	{
               // create the entry with the converted attributes
               final DirContext newCtx = getContext().createSubcontext(entry.getDN(), dirAttrs ) ;
               try
               {
            	   // check if the resource provided return values/attributes 
            	   // from the 'add' operation
            	   Attributes returnAttributes = newCtx.getAttributes("");
            	   // Return attributes are recorded only when the new subcontext reports some. A
            	   // provider that does not support this is tolerated and logged.
            	   if (returnAttributes.size() > 0) {
    		           traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "executeRequestOnContext", 
    	            	"AddRequest: returnAttributes received from resource, list size=" + returnAttributes.size()); //$NON-NLS-1$
                       AgentDataConverter converter = new AgentDataConverter();            	      
                	   status.setReturnAttributes(converter.createModelAttributes(returnAttributes));
            	   }
            	   
               }
               catch ( final OperationNotSupportedException e )
               {
   		           traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "executeRequestOnContext", 
   		            	"AddRequest: resource does not support return attributes"); //$NON-NLS-1$
               }
           	} catch ( final AttributeModificationException e ) {
           		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "executeRequestOnContext", 
		            	"AttributeModificationException: the Add request succeeded, but one or more of the attributes were not set: " + e.getMessage()); //$NON-NLS-1$
           		 status = getRequestStatus (e);
           	}

        }   // end of Add Request processing
        else if ( op instanceof ModifyRequest)
        {
			Collection modifications = ((ModifyRequest) op).getModifications();
            Vector dirModItems = new Vector();

            Iterator itor = modifications.iterator();
            while (itor.hasNext())
            {
                Modification mod = (Modification) itor.next();

                javax.naming.directory.Attribute attr = new BasicAttribute(mod.getAttribute().getName());
				Iterator avItor = mod.getAttribute().getValues().iterator();
                while (avItor.hasNext())
                    attr.add( avItor.next() );

				// The only accepted operation codes are add, replace and delete, compared
				// case-sensitively. Any other code aborts the whole message before
				// modifyAttributes is called.
				if ( !mod.getOperation().equals ( "add" ) ) {
					if ( mod.getOperation().equals( "replace" ) )
					{
						dirModItems.addElement( new ModificationItem ( DirContext.REPLACE_ATTRIBUTE, attr ) );
					}
					else if ( mod.getOperation().equals( "delete" ) )
					{
						dirModItems.addElement( new ModificationItem ( DirContext.REMOVE_ATTRIBUTE, attr ) );
					}
					else {
						traceLogger.text (Level.DEBUG_MIN, CLASS_NAME, "executeRequestOnContext", "Invalid operation code in Modification object"); //$NON-NLS-1$
						throw new OperationNotSupportedException();
					}
				}
				else {
					dirModItems.addElement( new ModificationItem ( DirContext.ADD_ATTRIBUTE, attr ) );
				}
			}

			final String modDN = ((ModifyRequest) op).getDN();
			final String modName = op instanceof ModifyRequest.ModifyObjRequest
					? compoundName(((ModifyRequest.ModifyObjRequest) op).getObjectClasses(), modDN) : modDN;
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "executeRequestOnContext", //$NON-NLS-1$
				"calling modifyAttributes, DN = " + modDN); //$NON-NLS-1$
			
			try {
				getContext().modifyAttributes(modName,
    					(ModificationItem[])dirModItems.toArray(new ModificationItem[0]));
			
				// perform a fetch to return attributes after the modify:
				if (Boolean.valueOf((String)getContext().getEnvironment().get(DO_FETCH_ON_MODIFY)).booleanValue()) {
        	   			try
        	   			{
        					final Attributes returnAttributes = getContext().getAttributes(modDN);
        	   				if (returnAttributes.size() > 0) {
        	   					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "executeRequestOnContext", 
        	   							"ModifyRequest: returnAttributes received from resource, list size=" + returnAttributes.size()); //$NON-NLS-1$
        	   					AgentDataConverter converter = new AgentDataConverter();            	      
        	   					status.setReturnAttributes(converter.createModelAttributes(returnAttributes));
        	   				}
        	   			}
        	   			catch ( final OperationNotSupportedException e )
        	   			{
        	   				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "executeRequestOnContext", 
        	   					"ModifyRequest: resource does not support return attributes"); //$NON-NLS-1$
        	   			}
        	      	}
            } catch ( final AttributeModificationException e ) {
		           traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "executeRequestOnContext",  //$NON-NLS-1$
			            	"AttributeModificationException: the Modify request succeeded, but one or more of the attributes were not set: " + e.getMessage()); //$NON-NLS-1$
           		status = getRequestStatus (e);
            }

        }   // end of Modify Request processing
        else if (op instanceof DeleteRequest)
        {
            // Delete failures are not caught here, so they propagate as a NamingException.
            final String delDN = ((DeleteRequest) op).getDn();
            getContext().destroySubcontext(op instanceof DeleteRequest.DeleteObjRequest
            		? compoundName(((DeleteRequest.DeleteObjRequest) op).getObjectClasses(), delDN) : delDN);
	    }
    }

	// if asynchronos mode, then return the status with pending and no attributes
    if ( status != null && status.succeeded() == true && 
    	 serviceProviderInfo != null && serviceProviderInfo.getCurrentMode().equalsIgnoreCase( "com.ibm.itim.remoteservices.ResourceProperties.ASYNCHRONOUS_MODE" )) {
		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "executeRequestOnContext", //$NON-NLS-1$
	             		"Asynchronous request is retuning PENDING"); //$NON-NLS-1$
        status = new RequestStatus( RequestStatus.PENDING, "" );
	}
	
    return status;
}
	
    /**
	 * Takes the AttributeModificationException, extracts the attributes that did not change,
	 *			   and puts them into a failed RequestStatus.
	 *			  For each modification item in the unexecuted modifications list, gets the attribute from
	 *			   the modification item
	 *			  Collects the values of the attribute
	 *			  Adds each unchanged attribute with its values to the status and
	 *			   builds the reason message from the attribute labels
     */
private RequestStatus getRequestStatus( final AttributeModificationException ame )
	throws NamingException	
{
	RequestStatus status = null;
	// When the exception has no message, the status reason starts as the
	// ATTRIBUTE_MODIFICATION_EXCEPTION key. That reason is then overwritten below by the list of
	// attribute labels.
	if ( ame.getMessage() == null )
		status = new RequestStatus ( RequestStatus.WARNING, ATTRIBUTE_MODIFICATION_EXCEPTION ) ;		
	else 
		status = new RequestStatus( RequestStatus.WARNING );
	StringBuffer unmodifiedAttributeNames = new StringBuffer(); 
       		
	// get the modification items that failed
	ModificationItem[] mods =  ame.getUnexecutedModifications();
	    
	if ( mods != null ) {
		//save attributes which were not changed in an HashMap
		HashMap unmodifiedAttributes = new HashMap();
	
		NamingEnumeration valueEnum;
		Vector values;
	
		StringBuffer buf=null;
		boolean bLogAttrs = traceLogger.isLoggable(Level.DEBUG_MID);
		if (bLogAttrs) {
		    // log unexecuted attributes and values as available
		   	buf=new StringBuffer(1000);
		   	buf.append("Attributes with modification errors:\n");
		}
			
		for ( int i=0; i < mods.length; i++) {
			if(mods[i] != null && 
					mods[i].getAttribute() != null 
					&& mods[i].getAttribute().getID() != null 
					&& mods[i].getAttribute().getID().equals("") == false) {
		    
			    String attrName = mods[i].getAttribute().getID();
				String attrErrorMsg = "";
			    // check for a ":" which separates the attribute name and the attribute
				// message from the directory resource provider
				int suffixIdx = attrName.indexOf(':');
				if (suffixIdx != -1) {
					attrErrorMsg = ": " + attrName.substring(suffixIdx + 1);
					attrName = attrName.substring(0, suffixIdx);
				}
				if (bLogAttrs) {
				    buf.append(attrName).append(attrErrorMsg).append('\n');
				}
				// get a list of values not set for the attribute in the failed modification
				// and add the attribute and/or values to the list of ones not changed
					valueEnum = mods[i].getAttribute().getAll();
					
					// An attribute with no values is logged but left out of the not-changed list
					// and out of the reason message.
					if (valueEnum!=null && valueEnum.hasMore()) {
						values = new Vector ();
						
						while(valueEnum.hasMore()){
						    Object val=valueEnum.next();
						    if (bLogAttrs) {
						    	buf.append("- Value ");
								// Values of protected attributes are masked in the trace log, but
								// they are still added to the status unmasked.
								if(StaticMethods.isProtectedAttribute(attrName))
									buf.append("\"*******\"");
								else
									buf.append(val);
								buf.append("\" was not set").append('\n');
						    }
						    values.add(val);
						}
						    
						// if there are already unmodified values for this attribute, start the new value list with
						// the current ones
						if (unmodifiedAttributes.containsKey(attrName)) {
							Vector oldValues = (Vector)unmodifiedAttributes.get(attrName);
							if(oldValues != null)
							{
							    values.addAll(0, oldValues);
							}
						}
						unmodifiedAttributes.put(attrName, values);
					}
				}
            }
    
		if (bLogAttrs){
			 // An empty unexecuted-modifications array is read as every attribute having failed.
			 if (mods.length==0){
			    buf.append("- All attributes failed\n");
			 }
	   	 	traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "getRequestStatus", buf.toString());
	    }
	    // create attribute objects for each unchanged attribute and add them to the status
	    // also generate the human readable list of unchanged attributes
	    Set keys = unmodifiedAttributes.keySet();
	    Iterator keyIterator = keys.iterator();
	    while(keyIterator.hasNext()){
		String unchangedAttrName=(String)keyIterator.next();
		Vector unchangedAttrValue=(Vector)unmodifiedAttributes.get(unchangedAttrName);
		AttributeValue unchangedAttribute=new AttributeValue(unchangedAttrName, unchangedAttrValue);
		status.addNotChangedAttributes(unchangedAttribute);
		if (unmodifiedAttributeNames.length() > 0)
			unmodifiedAttributeNames.append(", ");
		// Each attribute name is turned into its CustomLabels display text for the reason message.
		// The resulting list is joined with commas.
		I18NMessage CustomLabels = new I18NMessage( "CustomLabels" ); 
		unmodifiedAttributeNames.append(CustomLabels.getMessage(unchangedAttrName));
		}
	}
	
	if ( ame.getMessage() != null )
		unmodifiedAttributeNames.insert( 0, ame.getMessage() + ": " );
	status.setReasonMessage ( unmodifiedAttributeNames.toString());
       		    
	return status;
}

   /**
    * sends a search message to the JNDI server for the base DN
    * and filter of the search request
    * @param searchRequest search request to convert to JNDI
	* @param filteringSupported true if a search filter can be used,
	* false if it cannot be used.
	* @param requestID a different identifier to identify the
	* transaction to the JNDI server. This will override any
	* that may be contained in the search request.
	* @return SearchRequestStatus containing the search results
    * @throws NamingException
    */
   SearchRequestStatus executeSearchRequest(SearchRequest searchRequest,  boolean filteringSupported, String requestID )
       throws NamingException, FilterException, TransformationException, 
	   RemoteServicesException
   {
       
       // A blank or null request ID leaves any ID already in the environment of the cached context
       // in place.
       if ( requestID != null && requestID.length() > 0 )
       {
           getContext().removeFromEnvironment ( REQ_ID ) ;
           getContext().addToEnvironment( REQ_ID, requestID ) ;
       }

       javax.naming.NamingEnumeration searchResults = null;

       // call the filter and DN transformer hooks
       String baseDN = searchRequest.getBaseObject();
       // A null base object is treated as the empty DN.
       if(baseDN == null) { 
           baseDN = "";
       }
       if(getMessageTransformer() != null) {
       	   baseDN = getMessageTransformer().transformDN(baseDN);
       }
       
       if(filteringSupported == true) {
           String filterStr = "";
           
            if(searchRequest.getFilter() != null) {
    	      filterStr = Filter.genStringFromFilter(searchRequest.getFilter());
	          if(filterStr.equals("") == false) {
		          // This calls the transformer without the null check used for the base DN. It
		          // assumes a transformer is always available.
		          filterStr = getMessageTransformer().transformFilter( filterStr );	      
	          }
            }
           
           Collection attrName = searchRequest.getAttrName();
           
           SearchControls controls = new SearchControls();
           // Searches with filtering cover the whole subtree and never dereference links. An empty
           // attribute list returns all attributes.
           controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
           controls.setDerefLinkFlag(false);
           if ( attrName != null && attrName.isEmpty() == false ) 
           {
               controls.setReturningAttributes((String[]) attrName.toArray(new String[0]));
           }
           searchResults = getContext().search(baseDN, filterStr, controls);
       } else {
       	// Without filtering support this becomes a one-level list of the base DN's attributes. The
       	// filter and the requested attribute names are ignored.
       	searchResults = getContext().search(baseDN, null);
       }
        
       return new SearchRequestStatus(searchResults);
   }

    //
    // Private Methods
    //

    /**
     * The name that carries object classes to the agent's context:
     * delimiter|class1:class2|DN, with a delimiter that a DN string holds only escaped.
     */
    private static String compoundName(Collection objectClasses, String dn) {
        StringBuffer name = new StringBuffer(COMPOUND_DELIMITER).append('|');
        for (Iterator it = objectClasses.iterator(); it.hasNext(); ) {
            name.append(it.next());
            if (it.hasNext())
                name.append(':');
        }
        return name.append(COMPOUND_DELIMITER).append(dn).toString();
    }

    /**
     * Set the LOG_LEVEL on the AgentFramework to that of the traceLogger
     * to match the current protocol log level.
     * @param env the properties Hashtable used to create the context.  Must be
     * mutable (i.e. a Hashtable not a properties) to add log properties to.
     */
    private void setAgentFrameworkLog(Hashtable env) {
        String logLevel;
        
        // set ERROR, INFO or DEBUG for LOG_LEVEL
        if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
            logLevel = "DEBUG";
        } else if (traceLogger.isLoggable(Level.DEBUG_MID)) {
            logLevel = "INFO";
        } else if (traceLogger.isLoggable(Level.DEBUG_MIN)) {
            logLevel = "ERROR";
        } else {
            logLevel = "ERROR";
        }
        env.put("LOG_LEVEL", logLevel);

		traceLogger.text( Level.DEBUG_MID, CLASS_NAME, "setAgentFrameworkLog", //$NON-NLS-1$
            "Protocol logLevel = " + logLevel); //$NON-NLS-1$
    }
    
}
