package com.ibm.itim.ui.api;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.common.ITIMUIException;

public interface NoticeTemplate
{
    
    /**
     * Values returned by getType; each notice template is either a request or a confirmation
     * notice.
     */
    int REQUEST = 1;
    int CONFIRMATION = 2;
    
    /**
     * Sets the name of the notice template
     * 
     */
    void setName(String name);
    
    /**
     * Gets the name of the notice template
     * 
     * @return A <code>String</code> that contains the name of the notice 
     * template
     */
    String getName();
    
    /**
     * Gets the subject of the notice template
     * 
     * @return A <code>String</code> that contains the subject of the notice
     * template
     */
    String getSubject();
    
    /**
     * Sets the subject of the notice template
     * 
     * @param subject
     */
    void setSubject(String subject);
    
    /**
     * Gets the body of the notice template
     * 
     * @return A <code>String</code> that contains the body of the notice
     * template
     */
    String getBody();
    
    /**
     * Sets the body of the notice template
     * 
     * @param body
     */
    void setBody(String body);
    
    /**
     * Gets the type of the notice template
     * 
     * @return int The type of the notice, which can be either of:<br>
     * 			   NoticeTemplate.REQUEST or NoticeTemplate.CONFIRMATION
     */
    int getType();
    
    /**
     * Gets the distinguished name of the notice template
     * 
     * @return A <code>DistinguishedName</code> specifying the distinguished name of the
     * notice template
     * @throws ITIMUIException
     */
    DistinguishedName getDN() throws ITIMUIException;
    
    /**
     * Returns whether this notice template is one of ITIM system defined notice templates.
     * 
     */
    boolean isSystemDefault();

    /**
     * Returns whether this notice template is in draft mode and being modified.
     */
    boolean isDraft();
    
    /**
     * saves the notice template in the directory
     * 
     * @throws ITIMUIException
     */
    void save() throws ITIMUIException;
    
    
    /**
     * deletes the notice template from the directory
     * @throws ITIMUIException
     */
    void delete() throws ITIMUIException;
}
