/*
 * Writes this notification template into the directory configuration that belongs to an
 * organizational container. The constructors tag the object as "POTemplate". update() looks up the
 * container's directory system by DN and reaches its configuration entity. Configuration templates
 * whose name matches the stored template get its subject, bodies and enabled flag. If no name
 * matches, the stored template is added as a new entry.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelModificationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.POConfigurationEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Iterator;

public class ITIMPONotificationTemplate extends ITIMNotificationTemplate
{
	/**
	 * Trace output is logged under the ITIMNotificationTemplate class category, not under this
	 * subclass.
	 */
	private static PDLogger logger = JLogUtil.getTraceLogger(ITIMNotificationTemplate.class);
	
	/**
	 * Initialize This class
	 * @param initializer <code>NotificationTemplate</code> from which this object is to be initialized
	 */
	public ITIMPONotificationTemplate(NotificationTemplate initializer)
	{
		super(initializer);
		// Assigned after super(initializer) so this subclass's tag is the one that stays on the
		// object.
		this.type = "POTemplate";
	}
	
	/**
	 * This constructor is used when creating a new PO notification template
	 * it calls the default super constructor
	 */
	public ITIMPONotificationTemplate()
	{
		super();
		this.type = "POTemplate";
	}

	public void update(Object logicalContext) throws SDOException
	{
		// The values to write are taken from this wrapped template; the configuration entries only
		// receive them.
		NotificationTemplate storedVal = this.notificationTemplateObject();

		 try {            
             // The context must be an OrganizationalContainer; any other type throws
             // ClassCastException, which none of the catch blocks below wrap.
             OrganizationalContainer org = (OrganizationalContainer)logicalContext;
             OrganizationalContainerEntity orgEntity = new OrganizationalContainerEntity(org);
             DirectorySystemSearch dirSystemSearch = new DirectorySystemSearch();
             // The directory system is found by the container's distinguished name.
             DirectorySystemEntity dirSystemEntity = dirSystemSearch.lookup(orgEntity.getDistinguishedName());
             POConfigurationEntity poConfigEntity = dirSystemEntity.getPOConfigurationEntity();
             
             Collection notificationTemplates = poConfigEntity.getNotificationTemplates();
             Iterator iterator = notificationTemplates.iterator();
             NotificationTemplate currTemplate = null;

             boolean isPresent = false;
             
             // An empty template collection skips the loop and goes to the else branch, which adds
             // the stored template directly.
             if(notificationTemplates.size() >= 1)
             {

             	// The loop has no break, so every template sharing the name is overwritten and
             	// saved, not just the first.
             	while (iterator.hasNext())
             	{
             		currTemplate = (NotificationTemplate) iterator.next();
             		// Names are compared with equals, so the match is case-sensitive and a null
             		// name on a configuration template would throw.
             		if(((currTemplate).getName()).equals(storedVal.getName()))
             		{
             			currTemplate.setSubject(storedVal.getSubject());
    	    	            currTemplate.setTextBody(storedVal.getTextBody());
    	    	            currTemplate.setHTMLBody(storedVal.getHTMLBody());
    	    	            currTemplate.setIsEnabled(storedVal.isEnabled());
    	                		
                         // Each matching template is written back to the configuration as soon as
                         // it has been changed.
                         poConfigEntity.setNotificationTemplate(currTemplate);
                         isPresent = true;
    		      }
             	}
            
            	// Adding only when no name matched keeps the update from creating a duplicate
            	// entry.
            	if (!isPresent)
            		poConfigEntity.addNotificationTemplate(storedVal);
	  }
	  else
	  {
		  if (logger.isLoggable(Level.DEBUG_MID))
			  logger.text(Level.DEBUG_MID, this, "[setWorkFlowConfigurationTemplate]", "Template did not exist, adding a new one");
    	          poConfigEntity.addNotificationTemplate(storedVal);   
    } 
		} catch (ModelModificationException e) {
			// Every catch logs the exception and rethrows it as an SDOException that keeps the
			// original as its cause.
			logger.exception(Level.DEBUG_MIN, this, "[updateWorkflowNotificationTemplate]", e, "Model Modification Exception trying to set template for tenant: ");
            throw new SDOException(e.getMessage(), e);
		} catch (ModelCreationException e) {
			logger.exception(Level.DEBUG_MIN, this, "[updateWorkflowNotificationTemplate]", e, "Model Modification Exception trying to set template for tenant: ");
            throw new SDOException(e.getMessage(), e);
		} catch (ModelCommunicationException e) {
			logger.exception(Level.DEBUG_MIN, this, "[updateWorkflowNotificationTemplate]", e, "Model Communication Exception trying to set template for tenant: ");
            throw new SDOException(e.getMessage(), e);
		} catch (ObjectNotFoundException e) {
			logger.exception(Level.DEBUG_MIN, this, "[updateWorkflowNotificationTemplate]", e, "Ojbect Not Found Exception trying to get config to set template for tenant: ");
            throw new SDOException(e.getMessage(), e);
		}

	  
	}
}
