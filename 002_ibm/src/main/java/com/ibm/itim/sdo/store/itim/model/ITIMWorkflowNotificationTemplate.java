/*
 * Stores a notification template in the workflow configuration of the directory system that holds
 * a given organizational container. If a template with the same name already exists, it is
 * overwritten; otherwise the template is added as new. The template to store comes from
 * notificationTemplateObject() in the parent class, and update is the only method that does work;
 * the constructors only set the type tag. Data-service failures are logged and rethrown as
 * SDOException, so callers handle one exception type.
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
import com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.Iterator;

public class ITIMWorkflowNotificationTemplate extends ITIMNotificationTemplate {

	/**
	 * Caches the Class used to name the trace logger; the static initializer below fills it in
	 * through classForName when it is still null.
	 */
	static Class itimNotificationTemplateClass;
	/**
	 * The logger is keyed to the parent notification template class, which is resolved once at
	 * class load.
	 */
	private static PDLogger logger = JLogUtil.getTraceLogger((itimNotificationTemplateClass == null) ? (itimNotificationTemplateClass = classForName("com.ibm.itim.sdo.store.itim.model.ITIMNotificationTemplate")) : itimNotificationTemplateClass);

	public ITIMWorkflowNotificationTemplate(NotificationTemplate t) {
		super(t);
        
		// Type tag that marks this as a workflow template; both constructors set it after the
		// parent constructor has run.
		type = "workFlowTemplate";
	}

    public ITIMWorkflowNotificationTemplate() {
        super();
        
        type = "workFlowTemplate";
    }
    
    /**
     * logicalContext must be an OrganizationalContainer; any other object fails the cast with a
     * ClassCastException, which is not caught here.
     */
    public void update(Object logicalContext) throws SDOException {
        NotificationTemplate template = notificationTemplateObject();
        try {
            /**
             * get the workflow configuration entity and add the new workflow template,
             * override all properties if the template already exists
             */
            OrganizationalContainer org = (OrganizationalContainer) logicalContext;
            OrganizationalContainerEntity orgEntity = new OrganizationalContainerEntity(org);

            DirectorySystemSearch dirSystemSearch = new DirectorySystemSearch();
            // Looks up the directory system entity by the container's distinguished name, then
            // moves to its workflow configuration, whose template collection is what gets changed.
            DirectorySystemEntity dirSystemEntity = dirSystemSearch.lookup(orgEntity.getDistinguishedName());
            WorkflowConfigurationEntity workflowConfigEntity = dirSystemEntity.getWorkflowConfigurationEntity();
            Collection notificationTemplates = workflowConfigEntity.getNotificationTemplates();
            Iterator iterator = notificationTemplates.iterator();
            NotificationTemplate currTemplate = null;

            // With an empty collection the loop would find nothing and add the template anyway;
            // the separate else branch only adds the debug trace.
            if (notificationTemplates.size() >= 1) {
                boolean isPresent = false;
                // The loop does not stop at the first match, so every stored template whose name
                // equals the new one gets the subject, text body, HTML body and enabled flag
                // copied over and is saved back one by one. Names are compared with case-sensitive
                // String.equals, and a stored template with a null name would throw
                // NullPointerException.
                while (iterator.hasNext()) {
                    currTemplate = (NotificationTemplate) iterator.next();
                    if (currTemplate.getName().equals(template.getName())) {
                        currTemplate.setSubject(template.getSubject());
                        currTemplate.setTextBody(template.getTextBody());
                        currTemplate.setHTMLBody(template.getHTMLBody());
                        currTemplate.setIsEnabled(template.isEnabled());
                        workflowConfigEntity.setNotificationTemplate(currTemplate);
                        isPresent = true;
                    }
                }
                // Adds only when no name matched, so a template named "X" that is already stored
                // is updated in place rather than duplicated.
                if (!isPresent) {
                    workflowConfigEntity.addNotificationTemplate(template);
                }
            } else {
                if (logger.isLoggable(Level.DEBUG_MID)) logger.text(Level.DEBUG_MID, this, "[setWorkFlowConfigurationTemplate]", "Template did not exist, adding a new one");
                workflowConfigEntity.addNotificationTemplate(template);
            }
        } catch (ModelModificationException e) {
            // Each catch logs the cause and wraps it, keeping its message as the SDOException
            // message.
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
    
    /**
     * Turns a missing class into NoClassDefFoundError so the method can be called from a static
     * field initializer, which cannot throw checked exceptions.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
