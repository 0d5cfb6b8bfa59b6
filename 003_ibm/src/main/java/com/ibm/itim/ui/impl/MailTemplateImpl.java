/*
 * Edits a mail notification template in UI-side name, subject and body fields, and writes them to
 * the tenant's mail template configuration on save. One constructor starts a draft with an empty
 * NotificationTemplate; the other wraps a stored one and copies its values. Draft status is not a
 * flag: it comes from whether the wrapped template has a distinguished name. Saving a draft first
 * checks that the name is unique, ignoring case, then adds the template and rebinds to the stored
 * copy. Saving a non-draft replaces the stored entry. Deletion is by name, and equality and
 * hashing use only the name.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;

public class MailTemplateImpl implements MailTemplate {

    public static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005"
            + " The source code for this program is not published or otherwise divested"
            + " of its trade secrets, irrespective of what has been deposited with"
            + " the U.S. Copyright Office.";

    /**
     * Session used to obtain the authentication object for tenant lookups and the search instance
     * for the uniqueness check.
     */
    private HttpSession session = null;

    private EJBReferenceFactory ejbReferenceFactory = null;

    /**
     * Name, subject and body start as empty strings, so a draft's getters return "" rather than
     * null before any setter is called.
     */
    private String name = "";

    private String subject = "";

    private String body = "";

    private NotificationTemplate notificationTemplate = null;

    /**
     * Assigned only by the constructor that wraps a stored template; drafts always report false.
     */
    private boolean isDefault = false;

    /**
     * constructor for a draft template
     */
    public MailTemplateImpl(HttpSession session) {
        this.session = session;
        this.ejbReferenceFactory = new EJBReferenceFactory(session);

        // a new template has no distinguished name until it is saved
        this.notificationTemplate = new NotificationTemplate();
    }

    /**
     * constructor for a standard EJB-backed template
     */
    public MailTemplateImpl(NotificationTemplate template,
            HttpSession session) {
        this.session = session;
        this.ejbReferenceFactory = new EJBReferenceFactory(session);

        this.notificationTemplate = template;
        this.name = notificationTemplate.getName();
        this.subject = notificationTemplate.getSubject();
        this.body = notificationTemplate.getTextBody();
        // templates without an erTemplateName attribute are defaults
        this.isDefault = notificationTemplate.getAttribute("erTemplateName") == null;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    /**
     * Draft status comes from the wrapped template's DN, so it turns false only once save has
     * rebound this object to a stored template that carries a DN.
     */
    public boolean isDraft() {
        return (notificationTemplate.getDistinguishedName() == null);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Copies the current fields into the wrapped template before branching, so both the add and
     * replace paths write the latest values. Any failure other than an ITIMUIException comes out
     * as ERROR_COMMUNICATION.
     */
    public void save() throws ITIMUIException {
        try {
            notificationTemplate.setName(getName());
            notificationTemplate.setSubject(getSubject());
            notificationTemplate.setTextBody(getBody());

            AuthenticationObject authObject = ServerCallUtils
                    .getAuthenticationObject(session);

            if (isDraft()) {

                //explicitly ensure that objectclass attribute is correct
                notificationTemplate.addAttribute(new AttributeValue(
                        "objectclass", "erTemplate"));

                // explicitly set enabled attribute in case it is not set
                notificationTemplate.addAttribute(new AttributeValue(
                        "erenabled", true));

                // Check for uniqueness
                Search search = AbstractITIMManagerFactory.getFactory()
                        .getSearchInstance(session);
                // Compares names in lower case, so "Welcome" clashes with an existing "welcome". A
                // null name fails here and is reported as ERROR_COMMUNICATION by the generic
                // catch.
                List mts = search.getMailTemplates();
                for (int i = 0; i < mts.size(); i++) {
                    MailTemplate mt = (MailTemplate) mts.get(i);
                    if (name.toLowerCase().equals(mt.getName().toLowerCase())) {
                        throw new ITIMUIException("MAIL_TEMPLATE_DUPE");
                    }
                }

                // The tenant DN, read from the session's authentication object, locates the
                // directory entity that owns the mail template configuration.
                DistinguishedName tenantDN = (DistinguishedName) authObject
                        .getProperty("tenant_dn");

                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch()
                        .lookup(tenantDN);

                dirSystemEntity.getMailTemplateConfigurationEntity()
                        .addNotificationTemplate(notificationTemplate);

                // set notificationTemplate back from EJB model
                Iterator notificationTemplates = dirSystemEntity
                        .getMailTemplateConfigurationEntity()
                        .getNotificationTemplates().iterator();
                while (notificationTemplates.hasNext()) {
                    NotificationTemplate newNotificationTemplate = ((NotificationTemplate) notificationTemplates
                            .next());
                    // Exact, case-sensitive match, and the first match wins. If nothing matches,
                    // notificationTemplate stays the draft object and isDraft() keeps returning
                    // true.
                    if (getName().equals(newNotificationTemplate.getName())) {
                        notificationTemplate = newNotificationTemplate;
                        break;
                    }
                }
            } else {
                DistinguishedName tenantDN = (DistinguishedName) authObject
                        .getProperty("tenant_dn");

                DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch()
                        .lookup(tenantDN);

                // Replaces the stored template with the wrapped object, which already carries the
                // fields copied above.
                dirSystemEntity.getMailTemplateConfigurationEntity()
                        .setNotificationTemplate(notificationTemplate);
            }
        } catch (ITIMUIException e) {
            // Rethrown as is, so the MAIL_TEMPLATE_DUPE key is not replaced by the generic
            // ERROR_COMMUNICATION wrapping below.
            throw e;
        } catch (Exception e) {
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * Removal is keyed on the current name field, so a rename that has not been saved targets the
     * new name. The authentication lookup sits outside the try, so its failures are not wrapped.
     */
    public void delete() throws ITIMUIException {

        AuthenticationObject authObj = ServerCallUtils
                .getAuthenticationObject(session);
        DistinguishedName tenantDN = (DistinguishedName) authObj
                .getProperty("tenant_dn");

        try {
            DirectorySystemEntity dirSystemEntity = new DirectorySystemSearch()
                    .lookup(tenantDN);

            dirSystemEntity.getMailTemplateConfigurationEntity()
                    .removeNotificationTemplate(getName());
        } catch (Exception e) {
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    public String preview(Locale locale) throws ITIMUIException {
        return null;
    }

    /**
     * Equality rests on name alone; subject, body and draft state are ignored, so two drafts with
     * the same name are equal.
     */
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof MailTemplateImpl) {
            MailTemplateImpl other = (MailTemplateImpl) obj;
            isEqual = equal(name, other.name);
        }

        return isEqual;
    }

    /**
     * Null-safe comparison: two nulls are equal, and exactly one null is unequal.
     */
    private boolean equal(Object o1, Object o2) {
        return (o1 == null ? o2 == null : (o2 == null ? false : o1.equals(o2)));
    }

    /**
     * Matches equals: the name's hash code, or 0 when the name is null.
     */
    public int hashCode() {
        int hashCode = 0;
        hashCode = name == null ? hashCode : hashCode + name.hashCode();

        return hashCode;
    }

}
