package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.customizer.widgets.WTitledLayout;
import com.ibm.psw.uil.util.UilMessageFormat;
import com.ibm.psw.wcl.core.WComponent;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Customizer WTitledLayout Tag
 */
public class WTitledLayoutTag extends com.ibm.psw.wcl.tags.core.layout.WTitledLayoutTag {

    private static final String copyright =
        "Example Corp Confidential - OCO Source Materials " +
        "(C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been " +
        "deposited with the U.S. Copyright Office.";


    private String taskName;



    /**
     * The orientation of this tag (and the JSP that contains it).
     *
     */
    private String orientation = null;
    
    /**
     * The title of this WTitledLayout.
     * 
     */
    private String title = null;
 
     /**
      * The object whose keys contain values that will be substituted in place of 
      * argument placeholders (e.g. {0}) in the description of this WTitledLayout.
      * It is the id of the scope-specific object.
      * 
      */
     private String descriptionArgumentsScopeId = null;
     
          
     /**
      * The scope to expect the descriptionArgumentsScopeObject to exist.  The default
      * is the session scope.
      */
     private String descriptionArgumentsScope = "session";

     /**
      * The object whose keys contain values that will be substituted in place of 
      * argument placeholders (e.g. {0}) in the title of this WTitledLayout.
      * It is the id of the scope-specific object.
      * 
      */
     private String titleArgumentsScopeId = null;
     
          
     /**
      * The scope to expect the titleArgumentsScopeObject to exist.  The default
      * is the session scope.
      */
     private String titleArgumentsScope = "session";
    /**
     * Is this title meant to be a subheading?
     * 
     */
    private String isSubheading = null;

    private WTitledLayout titledLayout = null;
    
    /**
     * Sets id -- the object scope id -- for this tag.
     * 
     * @param objectScopeId
     *        the object scope id for this tag.
     */
    public void setObjectScopeId(String objectScopeId){
    	// The same value serves as both the tag id and the object scope id, so the component
    	// stored under the scope id can be found by the id on later renders.
    	setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }
        
       
    /**
     * Formats the description and title with their arguments, determines
     * the orientation and finds or creates the WTitledLayout component.
     * 
     * @return EVAL_BODY_BUFFERED
     */
    public int doStartTag() throws JspException {
        // Formatting only happens when both an arguments id and a description are set; otherwise
        // the description stays as given.
        if (descriptionArgumentsScopeId != null && description != null) {
            // The cast assumes the scope object is an Object array; any other type stored under
            // this id throws ClassCastException here.
            Object[] arguments = (Object[]) getObjectFromAnyScope(descriptionArgumentsScope,descriptionArgumentsScopeId);
            if (arguments != null) {
            	// Arguments are escaped before being substituted into the pattern, so their raw
            	// text is not inserted.
            	arguments = NLSUtils.escapeCharacters(arguments);
                // setDescription looks the formatted text up again through
                // JspUtils.getInstruction, so the formatted string is passed where a key is
                // expected.
                this.setDescription(UilMessageFormat.format(this.description, arguments));
            }
        }

        if (titleArgumentsScopeId != null && title != null) {
            Object[] arguments = (Object[]) getObjectFromAnyScope(titleArgumentsScope,titleArgumentsScopeId);
            if (arguments != null) {
            	arguments = NLSUtils.escapeCharacters(arguments);
                // setTitle also updates the title field, so the component created later in this
                // method receives the formatted title.
                this.setTitle(UilMessageFormat.format(this.title, arguments));
            }
        } 
          
        // Determine ComponentOrientation.
        //
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // An orientation set explicitly on the tag wins; only when none was given is it taken from
        // the request.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }        

                
        // Find the enclosing Foundation tag or Foundation tag subclass
        //
        com.ibm.psw.wcl.tags.core.FoundationTag foundationTag =
            (com.ibm.psw.wcl.tags.core.FoundationTag)
            findAncestorWithClass(this, com.ibm.psw.wcl.tags.core.FoundationTag.class);

        // The ancestor is checked before any component is created, so a misplaced tag fails
        // without storing anything in the object scope.
        if (foundationTag == null) {
            throw new JspTagException("Error. TitledLayout tag must be " +
                                      "nested inside of a Foundation tag");
        }

        // Find the TitledLayout component referenced by this tag
        //
        titledLayout = (WTitledLayout) getComponentFromObjectScope();

        // When the scope holds no component, one is created and stored so the next render reuses
        // it; title and subheading are applied only at creation.
        if (titledLayout == null) {
            titledLayout = getNewWWTitledLayout();
            
            putComponentInObjectScope(titledLayout);

        } else {

            // Tag is being reused from a previous render of the JSP that
            // contains it.  Prepare the tag for reuse.
            //
            titledLayout.removeAll();
        }

        // buffer the body content
        return EVAL_BODY_BUFFERED;

    }
    
    /** The Method sets the orientation on the component if set, overrides the base class method
      * 
      * 
     */
    
    public void setComponentOrientation(String componentOrientation) {
      // The field is kept in step with the base class so the null check in doStartTag sees an
      // explicitly set orientation.
      this.orientation = componentOrientation;
      super.setComponentOrientation(componentOrientation);
    }
    
    
    /**
     * Method sets the scope where the description arguments are stored
     */
    public void setDescriptionArgumentsScope(String scope){
        this.descriptionArgumentsScope = scope;
    }

    /**
     * Method sets the id under which the description arguments are stored
     */
    public void setDescriptionArgumentsScopeId(String descriptionArgumentsScopeId){
        // The id is passed through the session wrapper, and the resulting id is what later lookups
        // use; this needs the request to be available when the attribute is set.
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
        String id = wrapper.manageAttribute(descriptionArgumentsScopeId);
        this.descriptionArgumentsScopeId = id;
    }

    /**
     * Method sets the scope where the title arguments are stored
     */
    public void setTitleArgumentsScope(String scope){
        this.titleArgumentsScope = scope;
    }

    /**
     * Method sets the id under which the title arguments are stored
     */
    public void setTitleArgumentsScopeId(String titleArgumentsScopeId){
        SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
        this.titleArgumentsScopeId = wrapper.manageAttribute(titleArgumentsScopeId);
    }
        
    /**
     * Method sets the title text of the component
     */
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    /**
     * Method set the description text used by the component
     */
    public void setDescription(String key) {
        // The incoming value is treated as a key and replaced by its localized instruction text
        // before the base class sees it.
        String localizedString = JspUtils.getInstruction((HttpServletRequest) pageContext.getRequest(), key);
        super.setDescription(localizedString);
    }
    
    /**
    * Method sets whether or not this content block behaves
    * like a subheading 
    */
    public void setIsSubheading(String isSubheading) {
       this.isSubheading = isSubheading;
    }
 
    /**
     * Method sets the WTitledLayout attributes
     */
    protected void setWTitledLayoutAttributes(WTitledLayout component) {
      
      
       if (component != null) {
          if (title != null) component.setTitle(title);
          if (isSubheading != null) {
             // Any value other than a case-insensitive "true" turns the subheading off; null
             // leaves the component's default alone.
             if (isSubheading.equalsIgnoreCase("true")) {
                component.setSubheading(true);
             } else {
                component.setSubheading(false);
             }
          }
          
          // Call WContainer attribute setter
          //
          setWContainerAttributes(component);

       }
       
    }
    
    /**
     * Method to be invoked after evaluation of the body.
     * 
     * @return SKIP_BODY so that the body is not evaluated again
     */
    public int doAfterBody() {
        return SKIP_BODY;
    }


    /**
     * Method to be invoked at rendering time - the end tag.
     * 
     * @return EVAL_PAGE so that the rest of the page is evaluated.
     */
    public int doEndTag() throws JspException {

        addWContentMarkup(titledLayout, "WTitledLayout");
        
        boolean nestedInContainer = 
            addComponentToContainer(titledLayout);

        // Tag state is cleared before the nesting check, so it is reset even when the exception
        // below is thrown.
        reset();
        
        if (!nestedInContainer) {
            throw new JspTagException("Error: WTitledLayout tag must be nested inside a " +
                                      "container tag.  The top-most container tag must be " +
                                      "a Foundation tag.");
        }
                
        return(EVAL_PAGE); 
    }
    
    /**
     * Method to reset the tag state for reuse
     */
    protected void reset() {
        super.reset();
        // Only title, subheading and the component are cleared; orientation and the argument ids
        // and scopes carry over if the tag instance is reused.
        title = null;
        isSubheading = null;
        titledLayout = null;
    }
    
    public WComponent getComponent() {
        return titledLayout;
    }

    private WTitledLayout getNewWWTitledLayout() throws JspException {
        // Marks the component as newly built for the base class before attributes are applied.
        isCreationTime = true;

        titledLayout = new WTitledLayout();

        // Set all attributes
        setWTitledLayoutAttributes(titledLayout);

        return(titledLayout);
    }
}
