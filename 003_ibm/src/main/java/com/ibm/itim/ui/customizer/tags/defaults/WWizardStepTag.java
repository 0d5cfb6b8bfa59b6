package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.uil.util.UilMessageFormat;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Customizer WWizardStep Tag
 */
public class WWizardStepTag extends com.ibm.psw.wcl.tags.components.wizard.WWizardStepTag
{
	private static final String copyright =
		"Example Corp Confidential - OCO Source Materials " +
		"(C) COPYRIGHT Example Corp. 2005 " +
		"The source code for this program is not published or otherwise " +
		"divested of its trade secrets, irrespective of what has been " +
		"deposited with the U.S. Copyright Office.";

	/**
	 * The orientation of this tag (and the JSP that contains it).
	 *
	 */
	private String orientation = null;

	/**
	 * The Method sets the orientation on the component if set, overrides the base class method
	 *
	 *
	 */
	public void setComponentOrientation(String componentOrientation)
	{
		this.orientation = componentOrientation;
		super.setComponentOrientation(componentOrientation);
	}  
	
	private String taskName;

	/**
	 * the arguments substituted into the description
	 */
	private String[] descriptionArguments;
	
	/**
	 * Formats the description with its arguments and determines the
	 * orientation before the step is processed.
	 */
	public int doStartTag() throws JspException
	{
		// Formatting only happens when both the arguments and a description are present.
		if (descriptionArguments != null && description != null) {
            // The escaped array replaces the field, so a reused tag instance escapes the same
            // arguments again on each start.
            descriptionArguments = NLSUtils.escapeCharacters(descriptionArguments);
            // The formatted text goes through setDescription, which looks it up as an instruction
            // key before storing it.
            this.setDescription(UilMessageFormat.format(this.description, descriptionArguments));
		}

		// Determine ComponentOrientation.
		//
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		if (orientation == null) {
			super.setComponentOrientation(NLSUtils.getOrientation(request));
		}

		return super.doStartTag();
	}
	
	/**
	 * Sets text to display in the tab.
	 *
	 * @param tabText
	 *          The text to display.
	 */
	public void setTabText(String tabText)
	{
          super.setTabText(tabText);
	}  

    /**
     * Method set the description text used by the component
     */
    public void setDescription(String key) {
        String localizedString = JspUtils.getInstruction((HttpServletRequest) pageContext.getRequest(), key);
        super.setDescription(localizedString);
    }
	
	/**
	 * Sets the ObjectScopeId and Id for this tag.
	 *
	 * @param objectScopeId
	 *        String name to identify this object
	 *
	 */
	public void setObjectScopeId(String objectScopeId)
	{
        this.setId(objectScopeId);
		super.setObjectScopeId(objectScopeId);
	}
	
    /**
     * Sets the description arguments for the wizard step
     * 
     * @param arguments
     *        comma separated list of the arguments
     */
	public void setDescriptionArguments( String arguments )
	{
        // StringTokenizer skips empty tokens, so "a,,b" gives two arguments, not three, and spaces
        // are kept. A null argument string throws NullPointerException.
        StringTokenizer st = new StringTokenizer(arguments,",");
        descriptionArguments = new String[st.countTokens()];
        int i=0;
        while (st.hasMoreTokens()) {
            descriptionArguments[i++] = st.nextToken();          
        } 
	}
	
}
