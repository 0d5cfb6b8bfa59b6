package com.ibm.itim.ui.customizer.tags.defaults;

import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.markup.WContentMarkup;
import com.ibm.psw.wcl.core.markup.WHyperlink;
import com.ibm.psw.wcl.core.renderer.RendererInfo;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Hyperlink tag whose text is a message key that is localized, with optional arguments, when the
 * tag starts.
 */
public class WHyperlinkTag extends com.ibm.psw.wcl.tags.core.markup.WHyperlinkTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";
    
	private static final Logger LOGGER = Logger.getLogger(WHyperlinkTag.class.getPackage().getName());
    
    private String taskName;
    
    /** Empty constructor is needed for jsp. */
    public WHyperlinkTag(){
        super();
    }
    
    private String orientation = null;

    private String resourceBundle = null;
    private String tempText = null;
    private String textArgumentsScopeId = null;
    /**
     * Arguments are looked up in session scope unless another scope is set.
     */
    private String textArgumentsScope = "session";
    
    /**
     * Order matters here: the text is localized first, then passed through WContentMarkup for
     * HTML, and only then handed to the superclass before the link is built.
     */
    public int doStartTag() throws JspException {
        Object[] arguments = null;
        // Without a scope id, no arguments are looked up and the text is localized without
        // substitution.
        if(textArgumentsScopeId != null)
            arguments = (Object[])getObjectFromAnyScope(textArgumentsScope,textArgumentsScopeId);
        
        // With no bundle, JspUtils supplies the text. With a bundle set, the text is looked up in
        // that bundle through NLSUtils.
        if (resourceBundle == null) {
            if(arguments != null)
                tempText = JspUtils.getText(pageContext.getRequest().getLocale(), tempText, arguments);
            else
                tempText = JspUtils.getText((HttpServletRequest)pageContext.getRequest(), tempText);
        } else {
            if(arguments != null)
                tempText = NLSUtils.getLocalizedString((HttpServletRequest)pageContext.getRequest(), resourceBundle, tempText, arguments);
            else
                tempText = NLSUtils.getLocalizedString((HttpServletRequest)pageContext.getRequest(), resourceBundle, tempText);
        }
    	LOGGER.finest("HYPERLINK:" + tempText);
        // The localized text is rewritten by WContentMarkup for HTML output before it becomes the
        // link text.
        WContentMarkup markup = new WContentMarkup();
        markup.setMarkup(tempText, RendererInfo.HTML_ALL);
        tempText = markup.getMarkup(RendererInfo.HTML_ALL);

    	LOGGER.finest("POOSTHYPERLINK:" + tempText);
        super.setText(tempText);
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // A page-supplied orientation wins. Otherwise the orientation is taken from the request.
        if (orientation == null) {
            super.setComponentOrientation(NLSUtils.getOrientation(request));
        }
        
        return super.doStartTag();
    }
    
    /**
     * Sets the id of the WHyperlink being saved.
     * @param objectScopeId - the object scoped id to save this WHyperlink under
     */
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        super.setObjectScopeId(objectScopeId);
    }
    
    /**
     * set the text of this component.
     * @param text - the text or message key, localized in doStartTag
     */
    public void setText(String text){
        // The text is only stored here, because the arguments and the bundle may be set after it.
        // The superclass receives it in doStartTag.
        tempText = text;
    }    
    
	/**
     * Sets the component orientation
     */
    public void setComponentOrientation(String componentOrientation) {
        orientation = componentOrientation;
        super.setComponentOrientation(componentOrientation);
    }
    
    
    public void setResourceBundle(String resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
    
    public void setTextArgumentsScope(String textArgumentsScope) {
        this.textArgumentsScope = textArgumentsScope;
    }

    public void setTextArgumentsScopeId(String textArgumentsScopeId) {
        // the session wrapper manages the key under which the arguments are looked up
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(getRequest());
        // The stored id is the key returned by the session wrapper, not the raw attribute value.
        this.textArgumentsScopeId = sessionWrapper.manageAttribute(textArgumentsScopeId);
    }
    
/**
 * returns the whyperlink which this tag represents (only called at creation time)
 */
public WHyperlink getNewWHyperlink() throws JspException{
        //need to make a new one
        com.ibm.itim.ui.customizer.widgets.WHyperlink whyperlink = new com.ibm.itim.ui.customizer.widgets.WHyperlink();

        // Must be set before the attributes are applied so they count as creation-time values.
        super.isCreationTime=true;  //flag that we are in the creation phase
        
        try{
            this.setWHyperlinkAttributes(whyperlink);    //set the whyperlink attrs
        }
        catch(JspException e){
            throw e;
        }
                
        return whyperlink;
}
    
}
