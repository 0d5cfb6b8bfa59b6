/*
 * Represents a workflow notice template of a given int type. It holds name, subject and body in
 * fields and persists them through the tenant's workflow configuration entity. Draft state is an
 * explicit flag: true after the session-only constructor and false after the constructor that
 * wraps a stored template. save sends drafts to create and others to update. create rejects names
 * that clash, ignoring case, with notices of the same type, adds the template, clears the flag and
 * re-reads the stored copy to learn its DN. Read-only stored templates count as system defaults
 * and refuse update and delete. Equality and hashing use only the name.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelModificationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.NotificationTemplateImpl;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
* An implementation of {@link NoticeTemplate} interface which defines an object that represents a notice that can be sent via mail.
* <p>This object is <em>not</em> thread safe.</p>
* 
* @see NoticeTemplate
*/
public class NoticeTemplateImpl implements NoticeTemplate
{
    private static final String
    copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2006" +
    " The source code for this program is not published or otherwise divested" +
    " of its trade secrets, irrespective of what has been deposited with" +
    " the U.S. Copyright Office.";
    
    /**
     * Shared by all instances and named after the package. Each failure is logged at SEVERE under
     * the same key as the exception that is then thrown.
     */
    private static final Logger logger = Logger.getLogger( NoticeTemplateImpl.class.getPackage().getName() );
    /**
     * Tracked apart from templateDN. Only create and update clear it, and setDraft can change it
     * from outside, which changes whether save creates or updates.
     */
    private boolean isDraft = true; //true if not saved yet otherwise false
    
    /**
     * Copied from template.isReadOnly() in the stored-template constructor; drafts never count as
     * defaults.
     */
    private boolean isDefaultTemplate = false; // true if system default otherwise false
    
    private HttpSession session_;
    private int type;
    private String name;
    private String subject;
    private String body;
    
    /**
     * Cached DN. It is filled from the stored template, by a lookup in getDN, or after create
     * re-reads the new entry.
     */
    private DistinguishedName templateDN = null;
    
    private NotificationTemplate notificationTemplate = null;
        
    /**
     * Draft constructor: name, subject and body stay null until set, and a null name fails when
     * create lower-cases it.
     */
    public NoticeTemplateImpl(HttpSession session, int type)
    {
        session_ = session;
        this.type = type;
        this.notificationTemplate = new NotificationTemplate();
    }
    
    /**
     * Copies the stored template's values and DN, and treats a read-only template as a system
     * default.
     */
    public NoticeTemplateImpl(HttpSession session, NotificationTemplate template, int type)
    {
        session_ = session;
        this.type = type;
        isDraft = false;
        
        body = template.getTextBody();
        name = template.getName();
        subject = template.getSubject();
        templateDN = template.getDistinguishedName();
        notificationTemplate = template;
        
        isDefaultTemplate=template.isReadOnly();
    }

    public void setName(String name)
    {
        this.name=name;
    }
    
    public String getName()
    {
        return name;
    }

    public String getSubject()
    {
        return subject;
    }
    
    public void setSubject(String subject)
    {
        this.subject=subject;
    }

    /**
     * Lazy lookup that searches the tenant's workflow configuration subtree for this type and
     * name, caching the first result's DN. With no result it returns null and searches again on
     * the next call.
     */
    public DistinguishedName getDN() throws ITIMUIException
    {
        if(templateDN==null) {
            try 
            {
                NotificationTemplateImpl nti=new NotificationTemplateImpl();        
                AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
                DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
                
                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);
                DistinguishedName searchBase = dirSystemEntity.getWorkflowConfigurationEntity().getConfiguration().getDistinguishedName();
                
                Collection results = nti.searchByName(searchBase, getType(), getName());
                if (!results.isEmpty()) {
                    NotificationTemplate nt=(NotificationTemplate)results.iterator().next();
                    templateDN=nt.getDistinguishedName();
                }
            } catch (ObjectNotFoundException e) {
                logger.log(Level.SEVERE, "ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
                throw new ITIMUIException("ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
            } catch (ModelCommunicationException e) {
                logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                throw new ITIMUIException("ERROR_COMMUNICATION", e);
            }
        }
        return templateDN;
    }
    
    public String getBody()
    {
        return body;
    }
    
    public void setBody(String body)
    {
        this.body = body;
    }
    public int getType()
    {
        return type;
    }
    
    public boolean isSystemDefault(){
        return isDefaultTemplate;
    }
    public boolean isDraft(){
        return isDraft;
    }
    public void setDraft(boolean state){
        isDraft = state;
    }

    /**
     * Chooses the path from the flag alone: true leads to create, false leads to update.
     */
    public void save() throws ITIMUIException
    {
        if(isDraft) {
            create();
        } else {
            update();
        }
    }
    
    /**
     * The fields are pushed into the wrapped template before anything else, so whichever branch
     * runs writes current values.
     */
    private void create() throws ITIMUIException
    {
        try 
        {
            notificationTemplate.setName(getName());
            notificationTemplate.setSubject(getSubject());
            notificationTemplate.setTextBody(getBody());
            
            AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session_);
            
            if(isDraft()) {
                //explicitly ensure that objectclass attribute is correct
                notificationTemplate.addAttribute(new AttributeValue("objectclass", "erTemplate"));
                
                // explicitly set enabled attribute in case it is not set
                notificationTemplate.setIsEnabled(true);
                
                // Check for uniqueness
                Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session_);
                // Uniqueness is checked only among notices of this template's type and ignores
                // case, so "Reminder" is rejected if "REMINDER" exists.
                List mts=search.getNotifications(type);
                for(int i=0; i<mts.size(); i++) {
                    NoticeTemplate mt=(NoticeTemplate)mts.get(i);
                    if(name.toLowerCase().equals(mt.getName().toLowerCase())) {
                        throw new ITIMUIRecoverableException("NOTICE_TEMPLATE_DUPE");
                    }
                }
                
                DistinguishedName tenantDN = (DistinguishedName) authObject.getProperty("tenant_dn");
                
                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);
                
                // The type is set just before the add, so the stored entry carries this object's
                // type.
                notificationTemplate.setType(getType());
                dirSystemEntity.getWorkflowConfigurationEntity().addNotificationTemplate(notificationTemplate);
                // The flag is cleared before the re-read, so if setNewlyCreatedTemplate throws,
                // the next save still goes to update.
                isDraft=false;
                // Re-reads the new entry so later updates and getDN work against the stored object
                // and its DN.
                setNewlyCreatedTemplate();
            } else {
                DistinguishedName tenantDN = (DistinguishedName) authObject.getProperty("tenant_dn");

                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);

                // In this branch, any same-named template of this type under the workflow
                // configuration counts as a duplicate, found by an exact search rather than the
                // lower-cased comparison.
                DistinguishedName searchBase=dirSystemEntity.getWorkflowConfigurationEntity().getConfiguration().getDistinguishedName();
                
                NotificationTemplateImpl nti=new NotificationTemplateImpl();    
                Collection results=nti.searchByName(searchBase, getType(), getName());
                if(!results.isEmpty()) 
                {
                    throw new ITIMUIRecoverableException("NOTICE_TEMPLATE_DUPE");
                }

                dirSystemEntity.getWorkflowConfigurationEntity().setNotificationTemplate(notificationTemplate);                    
            }
        } catch (ITIMUIException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_SAVE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_SAVE_ERROR", e);
        } catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ModelModificationException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_SAVE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_SAVE_ERROR", e);
        } catch (ModelCreationException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_SAVE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_SAVE_ERROR", e);
        }
    }
    /**
     * System defaults are refused before any field is copied, so the wrapped template is left
     * untouched.
     */
    private void update() throws ITIMUIException
    {
        // system default templates cannot be modified
        if(isSystemDefault()){
            throw new ITIMUIRecoverableException("DEFAULT_TEMPLATE_MODIFY_NOTALLOWED");
        }
        
        try 
        {
            notificationTemplate.setName(getName());
            notificationTemplate.setSubject(getSubject());
            notificationTemplate.setTextBody(getBody());
            
            AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session_);
            
            if(isDraft()) {
                //explicitly ensure that objectclass attribute is correct
                notificationTemplate.addAttribute(new AttributeValue("objectclass", "erTemplate"));
                
                // explicitly set enabled attribute in case it is not set
                notificationTemplate.setIsEnabled(true);
                
                // Check for uniqueness
                Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session_);
                List mts=search.getNotifications(type);
                for(int i=0; i<mts.size(); i++) {
                    NoticeTemplate mt=(NoticeTemplate)mts.get(i);
                    if(name.toLowerCase().equals(mt.getName().toLowerCase())) {
                        // Duplicates in this branch are reported with the MAIL_TEMPLATE_DUPE key,
                        // not NOTICE_TEMPLATE_DUPE.
                        throw new ITIMUIRecoverableException("MAIL_TEMPLATE_DUPE");
                    }
                }
                
                DistinguishedName tenantDN = (DistinguishedName) authObject.getProperty("tenant_dn");
                
                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);
                
                notificationTemplate.setType(getType());
                dirSystemEntity.getWorkflowConfigurationEntity().addNotificationTemplate(notificationTemplate);
                isDraft=false;
            } else {
                DistinguishedName tenantDN = (DistinguishedName) authObject.getProperty("tenant_dn");

                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);

                // Replaces the stored entry with the wrapped object, which is the stored copy when
                // this instance came from the second constructor or from create's re-read.
                dirSystemEntity.getWorkflowConfigurationEntity().setNotificationTemplate(notificationTemplate);                    
            }
        } catch (ITIMUIException e) {
            throw e;
        } catch (ObjectNotFoundException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_SAVE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_SAVE_ERROR", e);
        } catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ModelModificationException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_SAVE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_SAVE_ERROR", e);
        } catch (ModelCreationException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_SAVE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_SAVE_ERROR", e);
        }
    }
    /**
     * Refuses system defaults, then removes by the current name field. The authentication lookup
     * sits outside the try, so its failures are not wrapped or logged.
     */
    public void delete() throws ITIMUIException
    {
        if(isSystemDefault()){
            throw new ITIMUIRecoverableException("DEFAULT_TEMPLATE_MODIFY_NOTALLOWED");
        }
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        
        try {
            DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);
            dirSystemEntity.getWorkflowConfigurationEntity().removeNotificationTemplate(getName());
        } catch (ObjectNotFoundException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_DELETE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_DELETE_ERROR", e);
        } catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ModelRemoveException e) {
            logger.log(Level.SEVERE, "NOTICE_TEMPLATE_DELETE_ERROR", e);
            throw new ITIMUIException("NOTICE_TEMPLATE_DELETE_ERROR", e);
        }
    }
    
    /**
     * Does nothing when the DN is already known. Otherwise it swaps notificationTemplate for the
     * stored copy found by type and name, so later updates modify that object.
     */
    private void setNewlyCreatedTemplate() throws ITIMUIException {
        if(templateDN==null) {
            try 
            {
                NotificationTemplateImpl nti=new NotificationTemplateImpl();        
                AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
                DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
                
                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch().lookup(tenantDN);
                DistinguishedName searchBase = dirSystemEntity.getWorkflowConfigurationEntity().getConfiguration().getDistinguishedName();
                
                Collection results = nti.searchByName(searchBase, getType(), getName());
                if (!results.isEmpty()) {
                    // The first search result wins; with no result, both the wrapped template and
                    // templateDN stay as they were.
                    notificationTemplate=(NotificationTemplate)results.iterator().next();
                    templateDN=notificationTemplate.getDistinguishedName();
                }
            } catch (ObjectNotFoundException e) {
                logger.log(Level.SEVERE, "ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
                throw new ITIMUIException("ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
            } catch (ModelCommunicationException e) {
                logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                throw new ITIMUIException("ERROR_COMMUNICATION", e);
            }
        }
    }
    
    /**
     * Equality rests on name alone and ignores type, so two templates of different types with the
     * same name are equal.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof NoticeTemplateImpl)
        {
            NoticeTemplateImpl other = (NoticeTemplateImpl) obj;
            isEqual = equal(name, other.name);
        }
        return isEqual;
    }
    
    /**
     * Null-safe comparison: two nulls are equal, and exactly one null is unequal.
     */
    private boolean equal(Object o1, Object o2)
    {
        return (o1 == null ? o2 == null : (o2 == null ? false : o1.equals(o2)));
    }
    
    /**
     * Matches equals: the name's hash code, or 0 when the name is null.
     */
    public int hashCode()
    {
        int hashCode = 0;
        hashCode = (name == null ? hashCode : hashCode +  name.hashCode());
        return hashCode;
    }
}
