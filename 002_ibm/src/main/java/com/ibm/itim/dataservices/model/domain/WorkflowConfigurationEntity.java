/*
 * Wraps a WorkflowConfiguration and reads and writes it and its notification templates in an LDAP
 * directory. Each method that touches the directory opens a new LdapDao, makes one directory call
 * against entries at or directly under a configuration's distinguished name, and closes the DAO in
 * a finally block. That call is a modify, a one-level search, an insert or a remove. JNDI and LDAP
 * server failures are logged to the trace logger and rethrown as model exceptions carrying a
 * message key and tokens. Every method except the constructor calls a before hook on
 * WorkflowConfigurationEntityEntryExit with a JoinPoint, then a guarded after-returning hook that
 * is reached only on normal return.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelModificationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.SearchControls;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds one WorkflowConfiguration whose distinguished name is the search and naming base for every
 * template operation below.
 */
public class WorkflowConfigurationEntity
{
	/**
	 * Assigned only by the constructor. getNotificationTemplates, addNotificationTemplate and
	 * removeNotificationTemplate read its distinguished name, so it must be non-null before they
	 * are called.
	 */
	private WorkflowConfiguration config;
    /**
     * Assigned in the second static initializer. Every catch block logs through it at DEBUG_MIN
     * before rethrowing, and so do the close failures in the finally blocks.
     */
    private static PDLogger trace;
    /**
     * Caches the Class object for this type, so the expression in the second static initializer
     * calls loadClass only when the field is still null.
     */
    static Class workflowConfigurationEntityClass;
    public static PDLogger ajc$interField$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$__TRC;

	/**
	 * Package-private, so only code in this package creates entities. The configuration is stored
	 * by reference, so later changes made to that object through other references are seen here.
	 */
	WorkflowConfigurationEntity(WorkflowConfiguration configuration)
	{
		config = configuration;
	 }

	/**
	 * Retrieves the WorkflowConfiguration object for this IWorkflowConfigurationEntity.
	 * @return Returns the WorkflowConfiguration for this IWorkflowConfigurationEntity.
	 * @description Retrieve WorkflowConfiguration object for this IWorkflowConfigurationEntity.
	 */
    public WorkflowConfiguration getConfiguration()
    {
    	// Builds a runtime JoinPoint from the static part and this object and hands it to the
    	// before hook; every method below opens the same way.
    	JoinPoint point = Factory.makeJP(getConfigurationJp, this, this);
    	WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
    	WorkflowConfiguration result = config;
    	// The after-returning hook receives the returned value and the static part, and runs only
    	// when this guard returns true.
    	if (WorkflowConfigurationEntityEntryExit.ajc$if_1220())
    	{
    		WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$2$c29bdfb4(result, getConfigurationJp);
    	}
    	return result;
    }
    
    /**
     *  Sets the new values for this IWorkflowConfigurationEntity.
     *  
     *  @param configuration holds the WorkflowConfiguration for this IWorkflowConfigurationEntity.
     *  
     *  @throws ModelCommunicationException if there is a comunication error while
     *  constructing the other services to be both used and returned.
     *  @throws ModelModificationException if due to model boundary constraints
     *  this prevents the modification of the property.
     *  @throws ObjectNotFoundException if underlying object was deleted by another session.
     */
    public void setConfiguration(WorkflowConfiguration configuration)
        throws ModelCommunicationException, 
               ModelModificationException,
               ObjectNotFoundException
    {
    	// The join point also carries the configuration argument, so the before hook sees what is
    	// being written.
    	JoinPoint point = Factory.makeJP(setConfigurationJp, this, this, configuration);
    	WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
		// Stays null unless there are changes to write, so the finally block skips close when no
		// DAO was created.
		LdapDao ldapDao = null;
		final String thisMethod = "setConfiguration()";		
        // Set to the entry's DN just before the modify call, so the error tokens below can name
        // the entry.
        String ldapDN="";

        try{
        	AttributeChanges changes;
			
            // Only the attributes recorded as changed on the configuration are sent, not its full
            // attribute set.
            changes = configuration.getChanges();        
            Collection AttrColl = changes.values();  
            // An empty change set skips the directory entirely: no LdapDao is created and the
            // method returns normally.
            if(AttrColl.size() > 0)           
            {                   
            	ldapDao = new LdapDao();                
            	// The target entry is taken from the argument's own distinguished name, not from
            	// the stored config field.
            	ldapDN = configuration.getDistinguishedName().getAsString();                
            	ldapDao.changeAttributes(ldapDN, AttrColl);                
            	// Reached only after changeAttributes returns, so if the modify throws, the
            	// pending changes stay on the configuration and a retry sends them again.
            	configuration.clearChanges();
            }
        }        
        catch (AttributeModificationException ex)
        {
            // These specific JNDI subclasses must be caught before NamingException, because Java
            // rejects a catch that an earlier, broader catch already covers. Each maps to its own
            // message key with the DN among the tokens.
            trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
            Object[] tokens = {ldapDN, ex.getExplanation()};
            throw new ModelModificationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",tokens, null);
        }
        catch (NameNotFoundException nef)
        {
            trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
            Object[] tokens = {ldapDN};
            throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens, null);   
        }
        catch (AttributeInUseException aiuEx)
        {
            trace.exception(Level.DEBUG_MIN, this, thisMethod, aiuEx);
            Object[] tokens = {ldapDN, aiuEx.getExplanation()};
            throw new ModelModificationException("com.ibm.itim.dataservices.ATTRIBUTE_IN_USE",tokens, null);   
        }
        catch (LDAPServerException se) {
			// A server failure is reported as a communication error, with the message id and
			// tokens derived from its root exception rather than from the wrapper.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			StandardExceptionParameters sep = new StandardExceptionParameters(
					se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} catch (NamingException ne) {
			// Any other naming failure becomes a modification error whose parameters are derived
			// from the exception itself.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters sep = new StandardExceptionParameters(
					ne);
			throw new ModelModificationException(sep.getMessageId(), sep.getTokens());
		}finally{
			// Close failures are logged and swallowed, so they neither hide an exception already
			// in flight nor fail a write that succeeded.
			try
			{
				if(ldapDao != null)
					ldapDao.close();
			}
			catch (Exception fex)
			{
				trace.exception(Level.DEBUG_MIN, this, thisMethod, fex);
			}
        }
		// Reached only on normal completion. This after-returning hook takes just the static part,
		// because the method returns nothing.
		if (WorkflowConfigurationEntityEntryExit.ajc$if_1229())
		{
			WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$11$96b80ff(setConfigurationJp);
		}
    }
    
	/**
     * Get all notification templates defined for this WorkflowConfigurationEntity.
     * @return Returns a list of all NotificationTemplate objects for this WorkflowConfigurationEntity.
     * @throws ModelCommunicationException if there is a comunication error while
     * constructing the other services to be both used and returned.
     * @throws ObjectNotFoundException if this WorkflowConfigurationEntity no longer exists.
     * @description Get all notification templates defined for this WorkflowConfigurationEntity
     */
    public Collection getNotificationTemplates()
           throws ModelCommunicationException,
                  ObjectNotFoundException
    {
    	JoinPoint point = Factory.makeJP(getNotificationTemplatesJp, this, this);
    	WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
   		// The configuration entry's DN is the search base, and templates are read from its direct
   		// children.
   		DistinguishedName searchBase = config.getDistinguishedName();
		LdapDao ldapDao = null;
		Collection templates = null;
        final String thisMethod = "getNotificationTemplates()";
		String ldapDN = "";

    	// The filter is built on erEnabled with the value *. The one-level scope below keeps
    	// results to direct children of the base, excluding the base entry itself and deeper
    	// descendants.
    	String filter = FilterFactory.create("erEnabled", "*");
   		
		try
		{
			SearchControls ctls = SearchControlFactory.create(SearchControls.ONELEVEL_SCOPE);
			ldapDao = new LdapDao();
			ldapDN = searchBase.toString(); //for error token if occurred
			Collection col = ldapDao.search(searchBase.toString(), filter, ctls);

			//Create a vector of the correct size.
			templates = new Vector(col.size());
				
			// Each search result becomes a NotificationTemplate built from its DN string and its
			// attribute values, added in the order the search returned them. For example, three
			// matching children give a Vector of three templates.
			for(Iterator e=col.iterator(); e.hasNext(); )
			{
				LDAPObject dirObj = (LDAPObject)e.next();
				DistinguishedName dn = new DistinguishedName(dirObj.getDN());
				NotificationTemplate template = new NotificationTemplate(dn, dirObj.getAttributeValues());
				templates.add(template);
			}
		} 
		catch (NameNotFoundException nef)
		{
			// A missing search base means the configuration entry itself cannot be found. It is
			// reported with the DN, the explanation and the root cause as tokens.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
			Object tokens[] = {ldapDN, nef.getExplanation(), nef.getRootCause()};
			throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens);   
		} 
		catch (LDAPServerException se) 
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} 
		catch (NamingException ne) 
		{
			// Other naming failures are reported as ObjectNotFoundException with parameters
			// derived from the exception.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters sep = new StandardExceptionParameters(ne);
			throw new ObjectNotFoundException(sep.getMessageId(), sep.getTokens());
		}
		finally
		{
			try 
			{
				// Only a NamingException from close is caught and logged here.
				if(ldapDao != null) 
					ldapDao.close();
			}
			catch (NamingException fex)
			{
				trace.exception(Level.DEBUG_MIN, this, thisMethod, fex);
			}
		}
		
    	//Return an empty list instead of null.
    	Collection result = (templates == null) ? new Vector(0) : templates;
    	// The collection handed back to the caller is first passed to the after-returning hook.
    	if (WorkflowConfigurationEntityEntryExit.ajc$if_1220())
    	{
    		WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$2$c29bdfb4(result, getNotificationTemplatesJp);
    	}
    	return result;
    }
    
    
/**
     *  Creates a new notification template for this WorkflowConfiguration's DistinguishedName.
     *  
     * @param template NotificationTemplate object to create.
     * @throws ModelCommunicationException if there is a comunication error while constructing the other services to be both used and returned
     * @throws ModelCreationException if a notification template with the attributes specified already exist.
     * @throws IllegalArgumentException if the given NotificationTemplate already has a distinguished name
     * @description Creates a new notification template for this WorkflowConfiguration's DistinguishedName.
     */
    public void addNotificationTemplate(NotificationTemplate template)
           throws ModelCommunicationException, 
                  ModelCreationException
    {
    	JoinPoint point = Factory.makeJP(addNotificationTemplateJp, this, this, template);
    	WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
        // A template that already has a DN is rejected with IllegalArgumentException before any
        // directory work, so new templates must arrive without one.
        final DistinguishedName templateDN = template.getDistinguishedName();
		if (templateDN != null)
		{
			throw new IllegalArgumentException();
		}	    	
	    	    
		LdapDao ldapDao = null;
        final String thisMethod = "addNotificationTemplate()";
  	    		    
	    	
        // The naming and attribute steps up to the try run outside it, so anything they throw
        // reaches the caller without the exception mapping below and before any DAO is created.
        DistinguishedName configDN = config.getDistinguishedName();
        AttributeValue  av = template.getAttribute("cn");
        // The new entry's DN comes from the layout's naming authority. It is given the template's
        // cn value, wrapped in a one-element AttributeValues, and the configuration DN as parent.
        NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
        AttributeValues name =new AttributeValues();
        name.put(av);
        DistinguishedName dn = namer.createDN(name, configDN);
        // The template's own attribute set is what gets inserted. Object class values from the
        // schema helper for erTemplate are put into it under the objectclass attribute name first.
        AttributeValues avs = template.getAttributes();
        String objClassStr = "erTemplate";
    	Collection objClasses = LDAPSchemaHelper.getClassForAdd(objClassStr, false);
    	avs.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, objClasses));
		
		try 
		{
			ldapDao = new LdapDao();
			// Inserts the entry at the computed DN with every attribute value in the set.
			ldapDao.insert(dn.toString(), avs.values());		
		} 
		catch (LDAPServerException se)
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} 
		catch (InvalidAttributesException ex)
		{
			// Both invalid attributes and an attribute already in use are reported with the
			// INVALID_ATTRIBUTES key, with the computed DN and the explanation as tokens.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			Object tokens[] = {dn.toString(), ex.getExplanation()};
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES", tokens, null);
		} 
		catch (NameAlreadyBoundException ex)
		{
			// An existing entry at the computed DN becomes ENTRY_ALREADY_EXIST, with that DN as
			// the only token.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);			
			Object tokens[] = {dn.toString()};
			throw new ModelCreationException("com.ibm.itim.dataservices.ENTRY_ALREADY_EXIST", tokens, null);
		} 
		catch (AttributeInUseException ex)
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);		
			Object tokens[] = {dn.toString(), ex.getExplanation()};
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES", tokens, null);
		} 
		catch (NamingException ne)
		{
			// Remaining naming failures become a creation error with parameters derived from the
			// exception.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters sep = new StandardExceptionParameters(ne);
			throw new ModelCreationException(sep.getMessageId(), sep.getTokens());
		}
		finally
		{
			try 
			{
				if(ldapDao != null)
					ldapDao.close();
			} catch (NamingException ex) 
			{
				trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);						
			}
		}
		// Reached only when the insert succeeded and the DAO close has been attempted.
		if (WorkflowConfigurationEntityEntryExit.ajc$if_1229())
		{
			WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$11$96b80ff(addNotificationTemplateJp);
		}
    }
    
    
    /**
     *  Modifies an existing NotificationTemplate object.
     *  
     * @param template holds the NotificationTemplate to modify
     * @throws IllegalArgumentException if the given NotificationTemplate object doesn't contain a distinguished name
     * @throws ModelCommunicationException if there is a comunication error while modifing notification template
     * @throws ModelModificationException if due to model boundary constraints this prevents the modification of the property
     * @throws ObjectNotFoundException if NotificationTemplate doesn't exist
     */
    public void setNotificationTemplate(NotificationTemplate template) 
           throws ModelCommunicationException, 
                  ModelModificationException, 
                  ObjectNotFoundException
    {
    	JoinPoint point = Factory.makeJP(setNotificationTemplateJp, this, this, template);
    	WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
        // The opposite precondition to addNotificationTemplate: only a template that already
        // carries a DN can be modified, and the DN names the entry to change.
        final DistinguishedName dn = template.getDistinguishedName();
		if (dn == null)
        {
			throw new IllegalArgumentException();
		}

		// this is an existing entry to update, so modify it
		LdapDao ldapDao = null;
		final String thisMethod = "setNotificationTemplate";
		// Computed once before the try, so every catch below has the DN for its tokens.
		String ldapDN = dn.toString();
    	
		try
		{
			ldapDao = new LdapDao();			
			// Sends the template's recorded changes as they are. Unlike setConfiguration, there is
			// no empty check before the call and no clearing of the change record after it.
			AttributeChanges atrChanges = template.getChanges();
			ldapDao.changeAttributes(dn.toString(), atrChanges.values());
		} 
		catch (AttributeModificationException ex)
		{
			// AttributeModificationException maps to INVALID_ATTRIBUTES with the DN and
			// explanation. NameNotFoundException below means the template entry no longer exists.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);		
			Object tokens[] = {ldapDN, ex.getExplanation()};
			throw new ModelModificationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES", tokens, null);
		} 
		catch (NameNotFoundException nef) 
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
			Object tokens[] = {ldapDN};
			throw new ObjectNotFoundException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens, null);
		}  
		catch (AttributeInUseException aiuEx)
		{
			// An attribute-in-use error is raised as ObjectNotFoundException carrying the
			// ATTRIBUTE_IN_USE key, with the DN and explanation as tokens.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, aiuEx);		
			Object tokens[] = {ldapDN, aiuEx.getExplanation()};
			throw new ObjectNotFoundException("com.ibm.itim.dataservices.ATTRIBUTE_IN_USE", tokens, null);   
		}
		catch (LDAPServerException se)
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);		
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} 
		catch (NamingException ne)
		{
			// Any other naming failure becomes a modification error with parameters derived from
			// the exception.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);		
			StandardExceptionParameters sep = new StandardExceptionParameters(ne);
			throw new ModelModificationException(sep.getMessageId(), sep.getTokens());
		}
		finally
		{
			try 
			{
				if(ldapDao != null)
					ldapDao.close();
			} 
			catch (Exception ex)
			{
				// Any exception from close is logged and swallowed, as in setConfiguration.
				trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);						
			}
		}
		if (WorkflowConfigurationEntityEntryExit.ajc$if_1229())
		{
			WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$11$96b80ff(setNotificationTemplateJp);
		}
    }
    

    /**
     *  Removes a notification template.
     *  
     * @param templateName the cn of the NotificationTemplate to remove
     */
    public void removeNotificationTemplate(String templateName) 
           throws ModelCommunicationException, 
                  ModelRemoveException
    {    	
    	// The join point carries the template name given by the caller.
    	JoinPoint point = Factory.makeJP(removeNotificationTemplateJp, this, this, templateName);
    	WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
		final String thisMethod = "removeNotificationTemplate";
		String ldapDN = "";
    	
    	DistinguishedName configDN = config.getDistinguishedName();
  	    // The DN is assembled as text: cn=, the name exactly as given, a comma, then the
  	    // configuration DN. For example, the name Welcome under ou=wf,o=x gives
  	    // cn=Welcome,ou=wf,o=x.
  	    DistinguishedName dn = new DistinguishedName("cn="+ templateName + "," + configDN.toString());  	    
		LdapDao ldapDao = null;
		ldapDN = dn.toString();
		try
		{
			ldapDao = new LdapDao();
			// Removes that single entry.
			ldapDao.remove(dn.toString());
		} 
		catch (NotContextException ex) 
		{
			// NotContextException and ContextNotEmptyException both map to REMOVE_ERROR with the
			// DN and explanation as tokens. JNDI raises ContextNotEmptyException when the entry
			// still has children.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);						
			Object tokens[] = {ldapDN, ex.getExplanation()};
			throw new ModelRemoveException("com.ibm.itim.dataservices.REMOVE_ERROR", tokens, null);
		} 
		catch (ContextNotEmptyException ex) 
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);						
			Object tokens[] = {ldapDN, ex.getExplanation()};
			throw new ModelRemoveException("com.ibm.itim.dataservices.REMOVE_ERROR", tokens, null);
		}
		catch (NameNotFoundException nef) 
		{
			// A missing template is reported as a ModelRemoveException carrying the
			// OBJECT_NOT_FOUND key, with the DN as the only token.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, nef);
			Object tokens[] = {ldapDN};
			throw new ModelRemoveException("com.ibm.itim.dataservices.OBJECT_NOT_FOUND", tokens, null);
		}
		catch (LDAPServerException se) 
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);		
			StandardExceptionParameters sep = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(sep.getMessageId(), sep.getTokens());
		} 
		catch (NamingException ne) 
		{
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);		
			StandardExceptionParameters sep = new StandardExceptionParameters(ne);
			// Other naming failures become a removal error with parameters derived from the
			// exception.
			throw new ModelRemoveException(sep.getMessageId(), sep.getTokens(), null);
		}
		finally
		{
			try 
			{
				if(ldapDao != null)
					ldapDao.close();
			} 
			catch (NamingException ex)
			{				
				trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);						
			}   	
		}
		// Reached only after the remove succeeded and the DAO close has been attempted.
		if (WorkflowConfigurationEntityEntryExit.ajc$if_1229())
		{
			WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$11$96b80ff(removeNotificationTemplateJp);
		}
    }
    

	// Join points for the entry/exit tracing done by WorkflowConfigurationEntityEntryExit.
	private static final JoinPoint.StaticPart getConfigurationJp;
	private static final JoinPoint.StaticPart setConfigurationJp;
	private static final JoinPoint.StaticPart getNotificationTemplatesJp;
	private static final JoinPoint.StaticPart addNotificationTemplateJp;
	private static final JoinPoint.StaticPart setNotificationTemplateJp;
	private static final JoinPoint.StaticPart removeNotificationTemplateJp;
	/**
	 * Static part for loadClass. The second static initializer calls loadClass, so this must
	 * already be assigned by then.
	 */
	private static final JoinPoint.StaticPart classLoadJp;

	/**
	 * Builds each static join point part once when the class initializes. Each part records the
	 * method name, declaring type, parameter types and names, declared exceptions and return type,
	 * against this source file name and class.
	 */
	static
	{
		final Factory jpFactory = new Factory("WorkflowConfigurationEntity.java", WorkflowConfigurationEntity.class);
		getConfigurationJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("1", "getConfiguration", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "", "", "", "com.ibm.itim.dataservices.model.domain.WorkflowConfiguration"), 86);
		setConfigurationJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("1", "setConfiguration", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "com.ibm.itim.dataservices.model.domain.WorkflowConfiguration:", "config:", "com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ModelModificationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:", "void"), 97);
		getNotificationTemplatesJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("1", "getNotificationTemplates", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "", "", "com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:", "java.util.Collection"), 146);
		addNotificationTemplateJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("1", "addNotificationTemplate", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "com.ibm.itim.dataservices.model.domain.NotificationTemplate:", "template:", "com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ModelCreationException:", "void"), 216);
		setNotificationTemplateJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("1", "setNotificationTemplate", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "com.ibm.itim.dataservices.model.domain.NotificationTemplate:", "template:", "com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ModelModificationException:com.ibm.itim.dataservices.model.ObjectNotFoundException:", "void"), 303);
		removeNotificationTemplateJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("1", "removeNotificationTemplate", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "java.lang.String:", "templateName:", "com.ibm.itim.dataservices.model.ModelCommunicationException:com.ibm.itim.dataservices.model.ModelRemoveException:", "void"), 364);
		classLoadJp = jpFactory.makeSJP(JoinPoint.METHOD_EXECUTION, jpFactory.makeMethodSig("8", "class$", "com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity", "java.lang.String:", "x0:", "", "java.lang.Class"), 69);
		WorkflowConfigurationEntityEntryExit.ajc$interFieldInit$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntity$__TRC();
	}

	/*
	 * Internal use only.
	 */
	static {
        // Resolves this class through the cached field, or through loadClass when the field is
        // null, and takes its trace logger. Java runs static initializers in source order, so
        // classLoadJp from the block above is already set when loadClass uses it.
        trace = JLogUtil.getTraceLogger(workflowConfigurationEntityClass != null ? workflowConfigurationEntityClass : (workflowConfigurationEntityClass = loadClass("com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity")));
	}

	/*
	 * Internal use only.
	 */
	static Class loadClass(String s)
	{
		// Static, so the join point has no this or target object; it carries only the class name.
		JoinPoint point = Factory.makeJP(classLoadJp, null, null, s);
		WorkflowConfigurationEntityEntryExit.aspectOf().ajc$before$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$1$cd102c33(point);
		Class loaded;
	 	try {
			// A missing class is rethrown as NoClassDefFoundError, an unchecked error, because a
			// static initializer cannot throw checked exceptions.
			loaded = Class.forName(s);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		// On success the after-returning hook receives the loaded Class before it is returned.
		if (WorkflowConfigurationEntityEntryExit.ajc$if_1220())
		{
			WorkflowConfigurationEntityEntryExit.aspectOf().ajc$afterReturning$com_ibm_itim_dataservices_model_domain_WorkflowConfigurationEntityEntryExit$2$c29bdfb4(loaded, classLoadJp);
		}
		return loaded;
    }
	
}
