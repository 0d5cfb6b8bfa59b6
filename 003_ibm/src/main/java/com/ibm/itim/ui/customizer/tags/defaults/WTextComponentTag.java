package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.customizer.widgets.WTextComponent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWComponentTag;
import com.ibm.psw.wcl.tags.core.FoundationTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WTextComponentTag extends AWComponentTag
{
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Inc. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	//the widget created by this tag
	private WTextComponent textComponent_;
	
	//the text of this component
	private String text_;

	/**
	 * @see com.ibm.psw.wcl.tags.core.AWComponentTag#getComponent()
	 */
	public WComponent getComponent()
	{
		return textComponent_;
	}
	
    /**
     * The object scope id is also used as the component id.
     */
    public void setObjectScopeId(String objectScopeId) 
	{
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);

	}
	
	/**
	 * Set the text in the WTextComponent
	 * @param text - the text of this component
	 */
	public void setText(String text)
	{
		text_ = text;
	}
    
    
    /**
     * Start the WTextComponentTag
     * @exception javax.servlet.jsp.JspException - thrown if the tag is not nested inside of a WFoundation tag
     */
    public int doStartTag() throws javax.servlet.jsp.JspException
    {
        // verify that tag is nested inside of a WFoundation tag
        FoundationTag foundation = (FoundationTag) findAncestorWithClass(
                this, FoundationTag.class);
        // The ancestor check runs first, so nothing is looked up or created without a WFoundation
        // tag.
        if(foundation == null){
            throw new javax.servlet.jsp.JspTagException(
                    "Error. WTextComponent tag must be nested inside of a WFoundation tag");
        }
        // look for corresponding component
        textComponent_ = (WTextComponent)getComponentFromObjectScope();
        // Text and id are applied only when the component is first created; a component found in
        // scope keeps its earlier text.
        if (textComponent_ == null) { // don't exist, create a new component &
            // place in scope
            textComponent_ = new WTextComponent();
            isCreationTime = true;
            textComponent_.setText(text_);
            // The id comes from the id that setObjectScopeId set.
            textComponent_.setID( this.id );
            putComponentInObjectScope(textComponent_);
            return EVAL_BODY_BUFFERED;            
	   }
	   else // skip body
	        return SKIP_BODY;
    }
    
    /**
     * @see javax.servlet.jsp.tagext.Tag#doAfterBody()
     */
    public int doAfterBody()
    {
        return SKIP_BODY;
    }
    
    /**
     * End the WTextComponentTag and add to it's parent (if any)
     */
    public int doEndTag() throws javax.servlet.jsp.JspException
    {
        // check to see if it needs to get added to a parent container
        boolean nestedInContainer = addComponentToContainer(textComponent_);

        // Reset runs before the nesting check, so the tag is cleared even when it throws.
        reset();
        if (nestedInContainer) {
            return EVAL_PAGE;
        }
        else {
            throw new javax.servlet.jsp.JspTagException(
            		 "Error: WTextComponent tag must be nested " +
            		 "inside a container tag.  The top-most container tag must be a " +
            		 "Foundation tag.");
        }

    }
    
    /**
     * This method is used to reset all the tag objects so that they can be
     * reused.
     * 
     */
    protected void reset()
    {
        super.reset();
        // Only the text is cleared; textComponent_ is replaced on the next doStartTag.
        text_=null;
    }

} 
// End of WTextComponentTag.java
