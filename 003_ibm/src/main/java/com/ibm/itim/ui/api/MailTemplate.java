package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Locale;

/**
 * Holds a named subject and body that can be saved to, deleted from and previewed against the
 * directory.
 */
public interface MailTemplate
{
    /**
     * Gets the mail template name.
     * 
     * @return The name.
     */
    String getName();

    /**
     * Sets the mail template name.
     * 
     * @param name
     *            The name to set.
     */
    void setName(String name);

    /**
     * Gets the subject.
     * 
     * @return The subject.
     */
    String getSubject();

    /**
     * Sets the subject.
     * 
     * @param subject
     *            The subject to set.
     */
    void setSubject(String subject);

    /**
     * Gets the body.
     * 
     * @return The body. 
     */
    String getBody();

    /**
     * Sets the body.
     * 
     * @param body
     *            The body to set.
     */
    void setBody(String body);

    /**
     * Saves this mail template in the directory.
     * @throws ITIMUIException
     */
    void save() throws ITIMUIException;

    /**
     * Deletes this mail template in the directory.
     * @throws ITIMUIException
     */
    void delete() throws ITIMUIException;
    
    /**
     * Gets the preview of this mail template for the given locale.
     * @return The preview.
     * @throws ITIMUIException
     */
    String preview(Locale locale) throws ITIMUIException;
    
    /**
     * Checks if the mail template is default mail template
     * @return True if is the default mail template, false otherwise.
     */
    boolean isDefault();
}
