package com.ibm.itim.ui.api;

public interface MailActivityDefinition extends ActivityDefinition
{

    /**
     * Subject and body are plain strings, separate from the mail template name below.
     */
    String getSubject();

    void setSubject(String subject);

    String getBody();

    void setBody(String body);
    
    /**
     * Sets the mail template name associated with this mail activity definition.
     */
    void setMailTemplateName(String name);
    
    /**
     * Gets the mail template name associated with this mail activity definition.
     */
    String getMailTemplateName();
    
}
