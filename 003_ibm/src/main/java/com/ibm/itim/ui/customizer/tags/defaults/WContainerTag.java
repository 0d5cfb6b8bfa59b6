package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.widgets.WContainer;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.tags.core.AWContainerTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class WContainerTag extends AWContainerTag {
 
    private WContainer container;

    /**
     * Sets the 'Id' attribute.
     */
    public void setObjectScopeId(String id) { 
       setId(id);
       super.setObjectScopeId(id); 
    }

    
    /**
     * @return int to be returned in doStartTagCall
     */
    public int doStartTag() throws JspException {
    // Orientation comes from the locale only when none was set on the tag.
    if (super.componentOrientation == null) {
      HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();

      setComponentOrientation(NLSUtils.getOrientation(req));
    }

       //check to see if it is nested in required parent tags
       com.ibm.psw.wcl.tags.core.FoundationTag core =
       (com.ibm.psw.wcl.tags.core.FoundationTag) findAncestorWithClass(this, (foundationTagClass==null) ? (foundationTagClass = classForName("com.ibm.psw.wcl.tags.core.FoundationTag")) : foundationTagClass );
       if (core == null)
            throw new JspTagException("Error. WContainer tag must be nested inside of a Foundation tag");

       String wclScope = null;
       wclScope = core.getObjectScope();

       //obtain an instance of WContainer, either new or from a scope
       boolean inJspPage = false;

       // Always search for the instance on the JspPage first
       container = (WContainer)getObjectFromJspPage(this, this.objectScopeId);
       if (container != null) {
           inJspPage = true;
       }
       else {
           // Not found on the JspPage, so search the scope specified by the core
           container = 
               (com.ibm.itim.ui.customizer.widgets.WContainer)getObjectFromAnyScope(wclScope, this.objectScopeId);
       }

       if (container != null)
       {
        // A page-held container is emptied so the body does not append its children a second time;
        // one from the scope is kept as it is.
        if ( inJspPage == true )
		{
			// A container found on the page is reused after being cleared
			container.removeAll();
		}
       }
       else 
       {
          // Marking creation time lets attribute setting apply tag attributes only to new
          // containers.
          container = getNewWContainer();
          
          // put this component in the requested scope
          putComponentInObjectScope(container);
       } 
	
       return EVAL_BODY_BUFFERED;      
    }


    public int doAfterBody() {
       return SKIP_BODY;
    }
    
    
    public int doEndTag() throws JspException {
       // add the body content markup to the container
       addWContentMarkup(container, "WContainer");

	   // Reset runs before the nesting check, so the tag is clean even if it throws.
	   boolean nestedInContainer = addComponentToContainer(container);
	   reset();
	   if (!nestedInContainer)
		   throw new JspTagException("Error: WContainer tag must be nested inside a container tag.  The top-most container tag must be a Foundation tag.");
	   else
		   return EVAL_PAGE;
    }

    
    /**
     * gets the newly created WContainer component.
     * @return WContainer  
     */
    public WComponent getComponent() {
       return container;
    }
    
    
    protected void reset() {
       super.reset();
       container = null;
       // An orientation taken from the request is looked up again on the next use.
       componentOrientation = null;
    }
    
    
    private WContainer getNewWContainer () throws JspException { 
       container = new WContainer();
       isCreationTime = true;
       setWContainerAttributes(container);
	   return container;
    }

    static Class classForName(String className)
    {
      try
      {
         // A missing class is turned into NoClassDefFoundError, an unchecked error.
         return Class.forName(className);
      }
      catch(ClassNotFoundException cnfe)
      {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }

	static Class foundationTagClass;
}
